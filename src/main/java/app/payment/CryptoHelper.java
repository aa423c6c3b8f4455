/*
 * Keeps one process-wide AES-256-GCM keyset and the AEAD primitive built from it, and uses them to
 * turn strings into Base64 ciphertext and back. Data sent to a server is encrypted with
 * encryptString and wrapped as JSON by buildCipherData; replies go through decryptJson,
 * decryptData or decryptBase64, which all end in decryptBytes. For the other side to decrypt
 * anything, it first needs the keyset itself, which encryptKeyForServer serializes and seals with
 * RSA-OAEP. The keyset exists only in memory. After resetKeyset, ciphertexts made under the old
 * key no longer decrypt here, and the new key has to be sent again.
 */
package app.payment;

import android.text.TextUtils;
import android.util.Base64;

import com.galvevik.sdk.core.modelma.DataBaseObj;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

import json.JsonMapper;
import app.util.AppUtils;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.CleartextKeysetHandle;
import com.google.crypto.tink.KeysetHandle;
import com.google.crypto.tink.aead.AeadConfig;
import com.google.crypto.tink.aead.AesGcmKeyManager;
import com.google.crypto.tink.proto.Keyset;

public class CryptoHelper {
    /**
     * Created lazily by getInstance and then shared by every caller in the process.
     */
    private static CryptoHelper instance;
    /**
     * Built from keysetHandle. It must be rebuilt through initAead whenever the handle is
     * replaced, or it would keep using the old key.
     */
    private Aead aead;
    /**
     * Generated on first use and held only in this field; nothing in this class writes it
     * anywhere, so a new process starts with a new key.
     */
    private KeysetHandle keysetHandle;

    private CryptoHelper() {
        try {
            // The AEAD key managers must be registered before initAead asks the handle for an Aead
            // primitive.
            AeadConfig.register();
            initAead();

        } catch (GeneralSecurityException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * DEFAULT decoding tolerates the line breaks that encodeBase64 inserts.
     */
    private static byte[] decodeBase64(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    /**
     * With DEFAULT flags, Android wraps the output every 76 characters and ends it with a newline.
     */
    private static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    /**
     * Synchronized so that two threads racing on the first call cannot each construct an instance
     * with its own key.
     */
    public static synchronized CryptoHelper getInstance() {
        if (instance == null) {
            instance = new CryptoHelper();
        }
        return instance;
    }

    private KeysetHandle getOrCreateKeysetHandle() throws GeneralSecurityException {
        AppUtils.logVerbose("ApiInterface", "getOrGenerateNewKeysetHandle: -->");
        if (keysetHandle == null) {
            AppUtils.logVerbose("ApiInterface", "create new KeysetHandle ");
            // The Tink template adds a 5-byte key-id prefix, a 12-byte IV and a 16-byte tag to
            // each message: 10 bytes of plaintext become 43 bytes, or 60 Base64 characters.
            keysetHandle = KeysetHandle.generateNew(AesGcmKeyManager.aes256GcmTemplate());
        }
        return keysetHandle;
    }

    private void initAead() throws GeneralSecurityException, IOException {
        AppUtils.logVerbose("ApiInterface", "initAead: ");
        aead = getOrCreateKeysetHandle().getPrimitive(Aead.class);
    }

    /**
     * The publicKey argument is Base64 of a whole PEM text. The first decode yields that text;
     * after the header and footer are stripped, a second decode of the body gives the X.509 DER
     * key. Returns "" when any of the caught crypto exceptions occurs.
     */
    private String encryptWithRsa(byte[] plainText, String publicKey) {
        byte[] decoded = android.util.Base64.decode(publicKey, android.util.Base64.DEFAULT);

        //This is your key as a string
        String pubKey = new String(decoded, StandardCharsets.UTF_8);
        String encrypted = "";
        //remove first and last line
        pubKey = pubKey.replace("-----BEGIN PUBLIC KEY-----\n", "").replace("-----END PUBLIC KEY-----", "");

        try {
            X509EncodedKeySpec publicSpec = new X509EncodedKeySpec(
                    android.util.Base64.decode(pubKey, android.util.Base64.DEFAULT));
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicFinalKey = keyFactory.generatePublic(publicSpec);

            Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPPadding");
            // SHA-256 is used both as the OAEP digest and inside MGF1, so the receiver must
            // decrypt with the same parameters. The plaintext is limited to the modulus size minus
            // 66 bytes; with a 2048-bit modulus, for instance, that is 190 bytes.
            OAEPParameterSpec oaepSpec = new OAEPParameterSpec(
                    "SHA-256",
                    "MGF1",
                    new MGF1ParameterSpec("SHA-256"),
                    PSource.PSpecified.DEFAULT
            );
            rsa.init(Cipher.ENCRYPT_MODE, publicFinalKey, oaepSpec);
            AppUtils.logVerbose("ApiInterface", "size plainText=" + plainText.length);


            byte[] encryptedBytes = rsa.doFinal(plainText);
            encrypted = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
            AppUtils.logVerbose("ApiInterface", "cipher text: {}" + encrypted.replace("\n", ""));// <=== Your RSA encrypted message
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeySpecException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | InvalidAlgorithmParameterException e) {
            AppUtils.logVerbose("ApiInterface", e.getMessage());
        }
        return encrypted;
    }

    /**
     * Encrypts through the shared singleton, wraps the Base64 ciphertext in a DataBaseObj and
     * serializes it to JSON. Any exception yields "".
     */
    public String buildCipherData(String data) {

        String dataSendToServer = "";
        try {
            String cipherData = CryptoHelper.getInstance().encryptString(data);
            DataBaseObj dataSend = new DataBaseObj(cipherData);
            AppUtils.logVerbose("ApiInterface", "buildCipherData DataSend: " + JsonMapper.getInstance().toJson(dataSend));
            dataSendToServer = JsonMapper.getInstance().toJson(dataSend);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataSendToServer;
    }

    /**
     * A null object or empty data gives "". Otherwise the data is decoded, and a result of null
     * means decryption or authentication failed.
     */
    public String decryptData(DataBaseObj dataRes) {

        if (dataRes != null && !TextUtils.isEmpty(dataRes.getData())) {

            return decryptBytes(decodeBase64(dataRes.getData()));
        }
        return "";
    }

    public String decryptBase64(String ciphertext) {
        return decryptBytes(decodeBase64(ciphertext));
    }

    /**
     * Associated data is null on both the encrypt and decrypt side, so the two must stay matched.
     * The bytes are decoded with the platform default charset, which is UTF-8 on Android, the same
     * charset encryptString uses.
     */
    public String decryptBytes(byte[] ciphertext) {
        try {
            byte[] plaintext = aead.decrypt(ciphertext, null);
            return new String(plaintext);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses the JSON envelope written by buildCipherData, then follows the same path as
     * decryptData.
     */
    public String decryptJson(String ciphertext) {
        return decryptData(JsonMapper.fromJson(ciphertext, DataBaseObj.class));
    }

    public String encryptString(String plaintext) {
        return encryptBytes(plaintext.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Unlike decryptBytes, a failure here returns "" rather than null.
     */
    public String encryptBytes(byte[] plaintext) {

        try {
            byte[] ciphertext = aead.encrypt(plaintext, null);
            return encodeBase64(ciphertext);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The RSA key text can be overridden with a system property; the embedded default is used
     * otherwise. Returns "" on failure.
     */
    public String encryptKeyForServer() {
        try {
            // RSA
            String rsaPub = System.getProperty("app.payment.macqRsaPublicKey", "LS0tLS1CRUdJTiBQVUJMSUMgS0VZLS0tLS0KTUlJQklqQU5CZ2txaGtpRzl3MEJBUUVGQUFPQ0FROEFNSUlCQ2dLQ0FRRUF1SmRGa3ZtRjBqVWYzVzdLNFI4eApRYng0a2pnalFqbDlnc09QRjBjTFVZK1RIeUN6TFpiaWxVT1RHREV0Y2IzYS9RK0F0NXovREE3ZjlvaklpS2FuCnZhS0NWbC8yKytVOHNxMFhxNjl5b2RnY2ZSQWt3TyttamZSTkdmVGdjN1o3L0RLQ0Fjc0ZzSmxTbG5KbEdyQUMKZ2RpWkNRUDN0eFhqaFl2K0pPQ2FLTVNzUEJiMU5sN045MjNwRXdwSlBQQS9jcTkxdVlXL2Y1eEc0Q0hqRGpvNgpwczYyMldSelp4dTErbGV6MU42R2pmUy8wajROdjRTcUJsMm1hTE1ucWt1ekhmekkzVCtSOVJ4RDJGVzh4cjJPCkpCSnhRWnBOenRmZmxtL25sZ1pTeHpvSzMzNEhXdUxzNGFaczFvVDlKREQ1NHFwWjQ3eTlnRnVGRUJNZGtIV2UKMHdJREFRQUIKLS0tLS1FTkQgUFVCTElDIEtFWS0tLS0tCg==");
            return encryptWithRsa(getKeyBytes(), rsaPub);

        } catch (IOException | GeneralSecurityException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Serializes the whole keyset protobuf, raw key material included, creating the keyset first
     * if none exists yet. Returns null when the keyset holds no keys.
     */
    public byte[] getKeyBytes() throws IOException, GeneralSecurityException {
        Keyset ks = CleartextKeysetHandle.getKeyset(this.getOrCreateKeysetHandle());
        AppUtils.logVerbose("ApiInterface", "getKey: sizeKey=" + ks.getKeyCount());
        AppUtils.logVerbose("ApiInterface", "getKey: primaryKeyId=" + ks.getPrimaryKeyId());

        if (ks.getKeyCount() > 0) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            ks.writeTo(outputStream);
            AppUtils.logVerbose("ApiInterface", "getKey: ---->" + outputStream.size());
            return outputStream.toByteArray();
        }

        return null;
    }

    /**
     * Drops the current handle so that initAead generates a fresh key. Earlier ciphertexts can no
     * longer be decrypted, and the new key must be sent again through encryptKeyForServer.
     */
    public void resetKeyset() {
        AppUtils.logVerbose("ApiInterface", "resetKeyUsed: ===>");
        keysetHandle = null;
        try {
            initAead();
        } catch (GeneralSecurityException | IOException e) {
            e.printStackTrace();
        }

    }
}
