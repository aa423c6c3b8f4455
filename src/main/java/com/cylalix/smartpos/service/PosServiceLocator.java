/*
 * Looks up the system service registered as "posservice", passes its binder through
 * IPosService.Stub.asInterface and keeps the result in a static field.
 */
package com.cylalix.smartpos.service;

import android.os.ServiceManager;
import android.util.Log;

public class PosServiceLocator {
    private static final String TAG = "a";

    private static IPosService posService = null;

    /*
    Get a instance of PosService
    */
    public static IPosService getPosService() {
        // The lookup runs again on every call; if it throws, the field keeps its earlier value, so
        // the caller gets the last result or null.
        try {
            Log.e(TAG, "SmartPosService get IPosService execute");
            posService =  IPosService.Stub.asInterface(ServiceManager.getService("posservice"));
            Log.e(TAG, "SmartPosService get IPosService is init and return: " + posService);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return posService;
    }
}
