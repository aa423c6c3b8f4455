/*
 * Converts byte arrays to uppercase hexadecimal text, two characters per byte, and returns null
 * for null input.
 */
package hex;

public class HexUtil {
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 240 before the shift keeps negative bytes in range, so {0x0A, (byte)
            // 0xFF} becomes "0AFF".
            builder.append("0123456789ABCDEF".charAt((b & 240) >> 4));
            builder.append("0123456789ABCDEF".charAt(b & 15));
        }
        return builder.toString();
    }
}
