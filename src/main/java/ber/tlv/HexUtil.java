/*
 * Converts between byte arrays and upper-case hex text, and formats byte ranges as grouped hex
 * dumps.
 */
package ber.tlv;

public class HexUtil {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    /**
     * Lookup indexed by character, from a hex digit to its value; entries that are not set stay 0.
     */
    static final byte[] NIBBLE_VALUES = new byte[128];

    static {
        for (int i = 0; i < 10; i++) {
            NIBBLE_VALUES['0' + i] = (byte) i;
            NIBBLE_VALUES['A' + i] = (byte) (10 + i);
            NIBBLE_VALUES['a' + i] = (byte) (10 + i);
        }
    }

    public static byte[] hexToBytes(final String s) {
        // Newlines and spaces are stripped and letters upper-cased before decoding.
        final char[] chars = s.replace("\n", "").replace(" ", "").toUpperCase().toCharArray();
        // The length is halved and rounded down, so an odd last digit is dropped: "ABC" gives the
        // single byte 0xAB, while "0a 1F" gives 0x0A, 0x1F.
        final byte[] bytes = new byte[chars.length / 2];

        int charIdx = 0;
        int byteIndex = 0;
        while (byteIndex < bytes.length) {
            bytes[byteIndex++] = (byte) (
                    (NIBBLE_VALUES[chars[charIdx++] & 127] << 4) +
                            NIBBLE_VALUES[chars[charIdx++] & 127]);
        }
        return bytes;
    }

    public static String dump(final byte[] aBuf) {
        return dumpRange(aBuf, 0, aBuf.length);
    }

    public static String dumpRange(final byte[] aBuf, final int aStart, final int aLength) {
        final StringBuilder sb = new StringBuilder();
        // The output opens with the length, then puts two spaces before each group of four bytes
        // and one space inside a group: five bytes 01 to 05 give "[5] :  01 02 03 04  05".
        sb.append("[").append(aLength).append("] :");
        int byteNum = 0;
        for (int i = aStart; i < aStart + aLength; i++) {
            final byte val = aBuf[i];
            if (byteNum % 4 == 0) {
                sb.append("  ");
            } else {
                sb.append(' ');
            }
            sb.append(HEX_DIGITS[(val & 0xF0) >>> 4]).append(HEX_DIGITS[val & 0x0F]);
            byteNum++;
        }
        return sb.toString();
    }

    public static String toHex(final byte[] bytes) {
        return toHexRange(bytes, 0, bytes.length);
    }

    public static String toHexRange(final byte[] aBytes, final int aOff, final int aLen) {
        final char[] bytesAsChars = new char[aLen * 2];
        int hexCharIdx = 0;
        for (int byteIdx = aOff; byteIdx < aOff + aLen; byteIdx++) {
            final byte b = aBytes[byteIdx];
            bytesAsChars[hexCharIdx++] = HEX_DIGITS[(b & 0xF0) >>> 4];
            bytesAsChars[hexCharIdx++] = HEX_DIGITS[(b & 0x0F)];
        }
        return new String(bytesAsChars);
    }
}
