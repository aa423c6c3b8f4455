package pos.transport;

import android.content.Context;
import android.content.Intent;

/**
 * Keeps the on/off state of four lights and announces each change as a broadcast with one action
 * and one boolean extra per color.
 */
public class LedIndicator {
    private Context context;
    private boolean blueOn;
    private boolean yellowOn;
    private boolean greenOn;
    private boolean redOn;

    public boolean isBlueOn() {
        return blueOn;
    }

    public boolean isYellowOn() {
        return yellowOn;
    }

    public boolean isGreenOn() {
        return greenOn;
    }

    public boolean isRedOn() {
        return redOn;
    }

    public boolean isAllOn() {
        return blueOn && yellowOn && greenOn && redOn;
    }

    public boolean isAllOff() {
        return !blueOn && !yellowOn && !greenOn && !redOn;
    }

    /**
     * The state is stored before sending, so the getters report the requested state even when no
     * receiver acts on it.
     */
    public void setBlueOn(boolean b) {
        this.blueOn = b;
        Intent nextIntent = new Intent(
                "sim.com.ACTION_SHOW_BLUE");
        nextIntent.putExtra("showBlue", b);
        context.sendBroadcast(nextIntent);
    }

    public void setYellowOn(boolean b) {
        this.yellowOn = b;
        Intent nextIntent = new Intent(
                "sim.com.ACTION_SHOW_YELLOW");
        nextIntent.putExtra("showYellow", b);
        context.sendBroadcast(nextIntent);
    }

    public void setGreenOn(boolean b) {
        this.greenOn = b;
        Intent nextIntent = new Intent(
                "sim.com.ACTION_SHOW_GREEN");
        nextIntent.putExtra("showGreen", b);
        context.sendBroadcast(nextIntent);
    }

    public void setRedOn(boolean b) {
        this.redOn = b;
        Intent nextIntent = new Intent(
                "sim.com.ACTION_SHOW_RED");
        nextIntent.putExtra("showRed", b);
        context.sendBroadcast(nextIntent);
    }

    /**
     * context must not be null, because every setter sends through it.
     */
    public LedIndicator(Context context) {
        this.context = context;
    }
}
