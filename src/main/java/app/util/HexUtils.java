/*
 * Converts between text and hexadecimal: characters to hex digits, hex pairs back to characters,
 * and one byte to two uppercase digits.
 */
package app.util;

import android.text.TextUtils;

public abstract class HexUtils {
    public static String toHex(String arg) {
        StringBuilder hex = new StringBuilder();
        if(!TextUtils.isEmpty(arg)) {
            char[] chars = arg.toCharArray();
            for (char ch : chars) {
                // No padding and lowercase output: char 10 gives a single a, so the result cannot
                // always be read back as pairs.
                hex.append(Integer.toHexString(ch));
            }
        }
        return hex.toString();
    }

    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    public static String byteToHex(byte data) {
        char[] result = new char[2];
        // The mask drops sign extension, so byte -1 gives F and F, that is FF.
        result[0] = HEX_DIGITS[(data >> 4) & 0x0F];
        result[1] = HEX_DIGITS[ data & 0x0F];
        return new String(result);
    }

    public static String hexToString(String txtInHex)
    {
        StringBuilder sb = new StringBuilder();
        if(!TextUtils.isEmpty(txtInHex)) {
            for (int idx = 0; idx < txtInHex.length(); idx += 2) {
                // Input of odd length or with non-hex characters throws here.
                String hex = txtInHex.substring(idx, idx + 2);
                int val = Integer.parseInt(hex, 16);
                sb.append((char) val);
            }
        }
        return sb.toString();
    }
}
