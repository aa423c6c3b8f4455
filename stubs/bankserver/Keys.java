// Stands in for the bank's and gateway's servers: the reader key service (the bank's DOWNLOAD_KEY_INJECT and the multi-acquirer get-ipek), and the check of the reader key a sale carries.
package bankserver;

import static bankserver.BankServer.obj;
import static bankserver.BankServer.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Data "readerKeys": the base derivation key ("bdk") the IPEKs come from (ANSI X9.24 DUKPT), and
 * one terminal master key per bank code ("tmk"). A merchant with "readerKeyRequired" accepts a
 * sale only with a KSN this server issued to it; any other answers the key error "keyError".
 * The TMK goes to the reader as the reader loads it, with its check value; this test server wraps
 * it under no transport key.
 */
class Keys {
    private static final String KSN_MASK = "FFFFFFFFFFFFFFE00000";

    /** The IPEK of a 20-hex KSN under the BDK. */
    static String ipek(String bdk, String ksn) {
        byte[] k = BankServer.unhex(bdk);
        byte[] serial = and(BankServer.unhex(ksn), BankServer.unhex(KSN_MASK));
        byte[] reg = java.util.Arrays.copyOf(serial, 8);
        byte[] left = tdes(k, reg);
        byte[] k2 = k.clone();
        byte[] variant = BankServer.unhex("C0C0C0C000000000C0C0C0C000000000");
        for (int i = 0; i < 16; i++) k2[i] ^= variant[i];
        byte[] right = tdes(k2, reg);
        return BankServer.hex(left) + BankServer.hex(right);
    }

    /** Check value: 3DES of eight zero bytes under the key, first 3 bytes. */
    static String kcv(String key) {
        return BankServer.hex(tdes(BankServer.unhex(key), new byte[8])).substring(0, 6);
    }

    private static byte[] tdes(byte[] key16, byte[] block) {
        try {
            byte[] k24 = new byte[24];
            System.arraycopy(key16, 0, k24, 0, 16);
            System.arraycopy(key16, 0, k24, 16, 8);
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k24, "DESede"));
            return c.doFinal(block);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] and(byte[] a, byte[] b) {
        byte[] out = new byte[a.length];
        for (int i = 0; i < a.length; i++) out[i] = (byte) (a[i] & b[i]);
        return out;
    }

    /** The KSN without its transaction counter (the key the reader was given). */
    static String initialKsn(String ksn) {
        return BankServer.hex(and(BankServer.unhex(ksn), BankServer.unhex(KSN_MASK)));
    }

    static boolean isKsn(String ksn) {
        return ksn != null && ksn.matches("[0-9A-Fa-f]{20}");
    }

    /**
     * A magstripe track of an SP02 sale, sent as hex of the terminal's bytes: the stripe's text, or
     * that text enciphered (3DES-CBC, zero IV) under an IPEK issued to the merchant's terminal.
     */
    static String track(Store st, JsonObject merchant, String hex) {
        byte[] data = BankServer.unhex(hex);
        String text = new String(data, java.nio.charset.StandardCharsets.ISO_8859_1);
        if (text.matches("[ -~]*")) return text;
        String issuedTo = s(merchant, "muid") + "/";
        for (String issued : st.issuedKsn) {
            if (!issued.startsWith(issuedTo)) continue;
            String clear = new String(Sales.decipher(ipek(s(conf(st), "bdk"), issued.substring(issuedTo.length())), data),
                    java.nio.charset.StandardCharsets.ISO_8859_1);
            if (clear.matches("[ -~]*")) return clear;
        }
        return text;
    }

    private static JsonObject conf(Store st) {
        return st.data.getAsJsonObject("readerKeys");
    }

    /** Multi-acquirer get-ipek: IpekSend {ksn} → IpekRes {ipek, tmkKeys[{bankCode, encryptedTMK, kcv, orderBy, readerType}]}. */
    static JsonObject ipekFor(Store st, JsonObject merchant, String ksn) {
        JsonObject conf = conf(st);
        st.issuedKsn.add(s(merchant, "muid") + "/" + initialKsn(ksn));
        JsonArray tmks = new JsonArray();
        int order = 1;
        for (Map.Entry<String, JsonElement> e : conf.getAsJsonObject("tmk").entrySet()) {
            for (JsonElement type : conf.getAsJsonArray("readerTypes")) {
                tmks.add(obj("bankCode", e.getKey(), "encryptedTMK", e.getValue().getAsString(),
                        "kcv", kcv(e.getValue().getAsString()), "orderBy", order, "readerType", type.getAsString()));
            }
            order++;
        }
        BankServer.log("IPEK issued to " + s(merchant, "muid") + " for KSN " + ksn + " with " + tmks.size() + " TMKs");
        return obj("ipek", ipek(s(conf, "bdk"), ksn), "tmkKeys", tmks);
    }

    /**
     * Bank DOWNLOAD_KEY_INJECT: a new KSN for the reader (key set FFFF, 11 hex of the reader's
     * serial number, zero counter), its IPEK, and the TMK of the merchant's bank with its check value.
     */
    static JsonObject downloadFor(Store st, JsonObject merchant, String reader, String bankCode) {
        JsonObject conf = conf(st);
        String tmk = s(conf.getAsJsonObject("tmk"), bankCode);
        if (tmk.isEmpty()) return null;
        String ksn = ("FFFF" + BankServer.hex(reader.getBytes()) + "00000000000").substring(0, 15) + "00000";
        st.issuedKsn.add(s(merchant, "muid") + "/" + initialKsn(ksn));
        BankServer.log("reader keys of " + reader + " (" + bankCode + ") issued to " + s(merchant, "muid") + ": KSN " + ksn);
        return obj("IPEK", ipek(s(conf, "bdk"), ksn), "KSN", ksn, "tmkKIS", tmk, "tmkKCV", kcv(tmk));
    }

    /** 0 when the merchant takes this sale's KSN, else the key error code. */
    static int check(Store st, JsonObject merchant, String ksn) {
        if (!merchant.has("readerKeyRequired") || !merchant.get("readerKeyRequired").getAsBoolean()) return 0;
        if (isKsn(ksn) && st.issuedKsn.contains(s(merchant, "muid") + "/" + initialKsn(ksn))) {
            BankServer.log("reader key of KSN " + ksn + " accepted for " + s(merchant, "muid"));
            return 0;
        }
        return conf(st).get("keyError").getAsInt();
    }
}
