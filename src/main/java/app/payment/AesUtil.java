/*
 * Encrypts text to a hex string and decrypts hex back to text with AES, using a key derived from
 * any string. Both public methods build the key the same way, so text encrypted under one key
 * string decrypts only under a key string that normalizes to the same 16 characters. Errors from
 * the cipher or from hex decoding leave unchecked, so callers need no throws clause.
 */
package app.payment;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import ber.tlv.HexUtil;

/**
 * AES encryption helpers.
 */
public class AesUtil {

    /**
     * Build AES key from string, truncated or padded with 'F' to 16 characters
     */
    private static Key buildKey(String key) {
        // Short keys are left-aligned in 16 columns and every space is turned into 'F', so "abc"
        // becomes "abc" plus thirteen 'F's, and spaces inside a short key also become 'F'. Keys
        // over 16 characters keep only their first 16, spaces included.
        String keyValue = key.length() > 16
            ? key.substring(0, 16)
            : String.format("%1$-16s", key).replace(" ", "F");
        // Sixteen characters give a 16-byte AES-128 key when each character encodes to one byte in
        // the platform charset.
        return new SecretKeySpec(keyValue.getBytes(), "AES");
    }

    /** Decrypt AES hex → string */
    public static String decrypt(String encryptedHex, String key) {
        try {
            Key secretKey = buildKey(key);
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] decoded = cipher.doFinal(HexUtil.hexToBytes(encryptedHex));
            return new String(decoded);
        } catch (Throwable e) {
            // sneakyThrow always throws by itself; the throw keyword here only gives the compiler
            // a terminating statement for this path.
            throw sneakyThrow(e);
        }
    }

    /** Encrypt string → AES hex */
    public static String encrypt(String text, String key) {
        try {
            Key secretKey = buildKey(key);
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] encoded = cipher.doFinal(text.getBytes());
            return HexUtil.toHex(encoded);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /** Rethrows any throwable without declaring it */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
