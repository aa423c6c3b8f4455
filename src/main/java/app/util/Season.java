/*
 * Holds one integer season value and prints it to standard output when constructed.
 */
package app.util;

public class Season {

    int season = 0;
    public Season(int season) {
        System.out.println("Season :" + season);
        this.season = season;
    }

    public int getSeason() {
        return season;
    }
}
