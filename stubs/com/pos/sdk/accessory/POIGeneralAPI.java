// Stand-in for the SP02 terminal vendor SDK class com.pos.sdk.accessory.POIGeneralAPI (device
// information). Written from the app's calls only. The terminal's serial number is the one the
// run gives in the system property "sp02.serial" (else Android's Build.SERIAL).
package com.pos.sdk.accessory;

import android.os.Build;

public class POIGeneralAPI {

    /** Version/information item that holds the terminal serial number. */
    public static final int VERSION_SERIAL_NUMBER = 7;

    private static final POIGeneralAPI INSTANCE = new POIGeneralAPI();

    public static POIGeneralAPI getDefault() {
        return INSTANCE;
    }

    /** Returns the information item asked for; unknown items give null. */
    public String getVersion(int type) {
        if (type == VERSION_SERIAL_NUMBER) {
            return System.getProperty("sp02.serial", Build.SERIAL);
        }
        if (type == 0) {
            return Build.DISPLAY;
        }
        return null;
    }
}
