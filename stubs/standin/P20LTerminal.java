// Stand-in for the SP01 (P20L) terminal's device side: its "posservice" binder (the app reaches it
// through PosServiceLocator and IPosService's Proxy, by transaction code). It tells its serial
// number, closes the card reader's channels, acknowledges the EMV parameters and CAPKs, and answers
// the APDUs that reach its security module through hashData (1214). Nothing here is the vendor's:
// the app's own commands to the module are blank, and a blank or unknown command gets 6D00; the one
// command of this stand-in's own that the app sends before it stops is chip/ChipProtocol's firmware
// package check, CLA F0:
//   F0 70 00 00 Lc data        check the package head: its version and 9000 (6A80 when unreadable)
// A firmware package of this stand-in is text: its "version=VV.VV.VV" is the version (bytes VV VV VV).
package standin;

import android.os.Binder;
import android.os.Parcel;

import emv.parcel.EmvConfig;
import emv.parcel.TaggedValue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class P20LTerminal extends Binder {

    static final String DESCRIPTOR = "com.cylalix.smartpos.service.IPosService";

    /** The terminal's serial number (property terminal.serial). */
    public static final String SERIAL = System.getProperty("terminal.serial", "SP01-00000001");

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        data.enforceInterface(DESCRIPTOR);
        switch (code) {
            case 2110: // close magstripe / chip / contactless
            case 2112:
            case 2114:
                return status(reply, 0x9000, null);
            case 2006: // terminal serial number
                reply.writeNoException();
                reply.writeInt(1);
                new EmvConfig(SERIAL).writeToParcel(reply, 0);
                return true;
            case 1212:
                reply.writeNoException();
                reply.writeString(SERIAL);
                return true;
            case 1214: // APDU to the security module
                byte[] answer = apdu(data.createByteArray());
                reply.writeNoException();
                reply.writeByteArray(answer);
                return true;
            case 2601: // AIDs, CAPKs and their clearing: the kernel keeps its own defaults
            case 2604:
            case 2603:
            case 2606:
            case 1041:
            case 1043:
                reply.writeNoException();
                return true;
            default:
                return false;
        }
    }

    private static boolean status(Parcel reply, int sw, Object value) {
        reply.writeNoException();
        reply.writeInt(1);
        new TaggedValue(sw, value).writeToParcel(reply, 0);
        return true;
    }

    // --- security module and chip ---

    static byte[] apdu(byte[] c) {
        if (c == null || c.length < 4 || (c[0] & 0xFF) != 0xF0 || (c[1] & 0xFF) != 0x70) {
            return sw(0x6D00);
        }
        byte[] v = version(c.length > 5 ? Arrays.copyOfRange(c, 5, c.length) : new byte[0]);
        return v == null ? sw(0x6A80) : ok(v);
    }

    private static final Pattern VERSION = Pattern.compile("version=(\\d\\d)\\.(\\d\\d)\\.(\\d\\d)");

    private static byte[] version(byte[] pkg) {
        Matcher m = VERSION.matcher(new String(pkg, StandardCharsets.ISO_8859_1));
        if (!m.find()) {
            return null;
        }
        return new byte[]{(byte) Integer.parseInt(m.group(1)), (byte) Integer.parseInt(m.group(2)), (byte) Integer.parseInt(m.group(3))};
    }

    private static byte[] ok(byte[] data) {
        return concat(data, new byte[]{(byte) 0x90, 0x00});
    }

    private static byte[] sw(int sw) {
        return new byte[]{(byte) (sw >> 8), (byte) sw};
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
