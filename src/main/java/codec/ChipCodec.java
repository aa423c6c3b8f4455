package codec;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import ber.tlv.HexUtil;

/**
 * Hex, integer and 3DES helpers for the terminal's APDUs. Hex text is upper case; null arrays give
 * null or "" as each method says.
 */
public class ChipCodec {

    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        return HexUtil.hexToBytes(hex);
    }

    /** Upper-case hex of the whole array; null gives "". */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        return HexUtil.toHex(bytes);
    }

    /** Hex of the whole array, as bytesToHex. */
    public static String toHexString(byte[] bytes) {
        return bytesToHex(bytes);
    }

    /** Hex of the first len bytes. */
    public static String toHexString(byte[] bytes, int len) {
        if (bytes == null) {
            return "";
        }
        return HexUtil.toHexRange(bytes, 0, Math.min(len, bytes.length));
    }

    /** The bytes as text (ISO-8859-1, one char per byte); null gives "null". */
    public static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    /** Big-endian unsigned value of up to four bytes, e.g. {0x90, 0x00} gives 0x9000. */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    /** The value as upper-case hex, left-padded with zeros to width characters. */
    public static String intToHex(int value, int width) {
        StringBuilder hex = new StringBuilder(Integer.toHexString(value).toUpperCase());
        while (hex.length() < width) {
            hex.insert(0, '0');
        }
        return hex.toString();
    }

    /**
     * 3DES-ECB without padding over hex data. A 16-byte key is used as K1 K2 K1, an 8-byte key as
     * single DES. Mode 0 encrypts, any other mode decrypts. Returns upper-case hex, or null when
     * the key or data is unusable.
     */
    public static String encrypt(String keyHex, String dataHex, int mode) {
        try {
            byte[] key = hexToBytes(keyHex);
            byte[] data = hexToBytes(dataHex);
            byte[] full = new byte[24];
            if (key.length == 8) {
                System.arraycopy(key, 0, full, 0, 8);
                System.arraycopy(key, 0, full, 8, 8);
                System.arraycopy(key, 0, full, 16, 8);
            } else if (key.length == 16) {
                System.arraycopy(key, 0, full, 0, 16);
                System.arraycopy(key, 0, full, 16, 8);
            } else {
                System.arraycopy(key, 0, full, 0, Math.min(24, key.length));
            }
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(mode == 0 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                    new SecretKeySpec(full, "DESede"));
            return bytesToHex(cipher.doFinal(data));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
