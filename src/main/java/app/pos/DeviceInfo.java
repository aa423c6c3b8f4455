/*
 * Static helpers that each fetch the POS service from PosServiceLocator and read one device
 * detail, plus the Android build label. Version readers send an empty command through hashData and
 * check whether the hex reply ends in status 9000. On success they decode part of the reply as
 * text; otherwise they return the raw hex. A missing service gives the literal string "null", and
 * a null reply gives "".
 */
package app.pos;

import android.os.Build;
import android.os.RemoteException;

import com.cylalix.smartpos.service.IPosService;
import com.cylalix.smartpos.service.PosServiceLocator;

import codec.ChipCodec;

public class DeviceInfo {



    public static String getHardwareInfo() {
        String hardVer = "";
        IPosService mService = PosServiceLocator.getPosService();
        if(mService == null)
            return "null";
        try {
            byte[] data = mService.hashData(new byte[]{});
            if(data==null)
                return hardVer;
            hardVer = ChipCodec.bytesToHex(data);
            if(!hardVer.endsWith("9000"))
                return hardVer;
            // Skips the first two bytes and the trailing status word, e.g. a 10-byte reply yields
            // text from bytes 2 through 7.
            hardVer = new String(data, 2, data.length-4);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return hardVer;
    }

    public static String getBuildVersion() {
        String buildVersion = Build.DISPLAY;
        // Uses the display label only if it contains the incremental build number; otherwise the
        // incremental number alone.
        if (!buildVersion.contains(Build.VERSION.INCREMENTAL))
            buildVersion = Build.VERSION.INCREMENTAL;
        return buildVersion;
    }

    public static String getFirmwareVersion() {
        String m4Ver = "";
        IPosService mService = PosServiceLocator.getPosService();
        if(mService==null)
            return "null";
        try {
            byte[] data = mService.hashData(new byte[]{});
            if(data==null)
                return m4Ver;
            m4Ver = ChipCodec.bytesToHex(data);
            if(m4Ver.endsWith("9000")) {
                try {
                    // Takes the first four reply bytes as text, then a space and the hex of the
                    // two bytes just before the status, e.g. a reply ending 01 02 90 00 gives
                    // "0102". A reply too short for this throws and yields "".
                    m4Ver = new String(data, 0, 4) + " " + m4Ver.substring(m4Ver.length() - 8, m4Ver.length() - 4);
                } catch (Exception e) {
                    e.printStackTrace();
                    m4Ver = "";
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return m4Ver;
    }

    public static String getDeviceSn() {
        String deviceSn = "";
        IPosService mService = PosServiceLocator.getPosService();
        if(mService == null)
            return "null";
        try {
            // Returns whatever string the service's getFirmwareVersion gives, or "" if the call
            // throws.
            deviceSn = mService.getFirmwareVersion();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return deviceSn;
    }

    public static String getSoftwareInfo() {
        String c7v = "";
        IPosService mService = PosServiceLocator.getPosService();
        if(mService == null)
            return "null";
        try {
            byte[] data = mService.hashData(new byte[]{});
            if(data==null)
                return c7v;
            c7v = ChipCodec.bytesToHex(data);
            if(!c7v.endsWith("9000"))
                return c7v;
            // Same decoding as the hardware reader: two leading bytes and the two status bytes are
            // removed.
            c7v = new String(data, 2, data.length-4);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return c7v;
    }

    public static String getKernelInfo() {
        String coreVer = "";
        IPosService mService = PosServiceLocator.getPosService();
        if(mService == null)
            return "null";
        try {
            byte[] data = mService.hashData(new byte[]{});
            if(data==null)
                return coreVer;
            coreVer = ChipCodec.bytesToHex(data);
            if(!coreVer.endsWith("9000"))
                return coreVer;
            // The same reply layout is used here, so only the text between the first two bytes and
            // the status is returned.
            coreVer = new String(data, 2, data.length-4);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return coreVer;
    }


}
