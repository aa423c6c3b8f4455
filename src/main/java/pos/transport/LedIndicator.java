/*
 * Tracks four LED flags. Each setter stores the new value and sends a system broadcast so another
 * component can switch the matching light. The getters and the all-on and all-off checks report
 * only these stored flags, not any confirmed hardware state.
 */
package pos.transport;

import android.content.Context;
import android.content.Intent;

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
     * Each setter broadcasts even when the value is unchanged, using its own action and boolean
     * extra; the context given to the constructor must be non-null, since every broadcast goes
     * through it.
     */
    public void setBlueOn(boolean on) {
        this.blueOn = on;
        Intent nextIntent = new Intent(
                "sim.com.ACTION_SHOW_BLUE");
        nextIntent.putExtra("showBlue", on);
        context.sendBroadcast(nextIntent);
    }

    public void setYellowOn(boolean on) {
        this.yellowOn = on;
        Intent nextIntent = new Intent(
                "sim.com.ACTION_SHOW_YELLOW");
        nextIntent.putExtra("showYellow", on);
        context.sendBroadcast(nextIntent);
    }

    public void setGreenOn(boolean on) {
        this.greenOn = on;
        Intent nextIntent = new Intent(
                "sim.com.ACTION_SHOW_GREEN");
        nextIntent.putExtra("showGreen", on);
        context.sendBroadcast(nextIntent);
    }

    public void setRedOn(boolean on) {
        this.redOn = on;
        Intent nextIntent = new Intent(
                "sim.com.ACTION_SHOW_RED");
        nextIntent.putExtra("showRed", on);
        context.sendBroadcast(nextIntent);
    }

    public LedIndicator(Context context) {
        this.context = context;
    }
}
