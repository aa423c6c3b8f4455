// Stand-in for the dspread QPOS SDK helper com.dspread.xpos.ByteUtils. Written from the app's
// calls only (pos/transport channels, and the QPOSService stand-in).
package com.dspread.xpos;

public class ByteUtils {

    /** Upper-case hex, two digits a byte; null gives "". */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0x0F, 16)));
            sb.append(Character.toUpperCase(Character.forDigit(b & 0x0F, 16)));
        }
        return sb.toString();
    }

    /** Big-endian unsigned value of the bytes, e.g. {0x01, 0x02} gives 258. */
    public static int bytesToInt(byte[] data) {
        int v = 0;
        for (byte b : data) {
            v = (v << 8) | (b & 0xFF);
        }
        return v;
    }
}
