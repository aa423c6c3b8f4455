// Stand-in for the SP02 terminal vendor SDK class com.pos.sdk.security.POIHsmManage: the terminal's
// secure key store (PIN pad). Written from the app's calls only. Keys live in memory for the run;
// getKey lets a test or the start see what was written.
package com.pos.sdk.security;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class POIHsmManage {

    public static final int PED_OK = 0;
    public static final int PED_ERR_PARAM = -1;
    public static final int PED_ERR_KCV = -2;
    public static final int PED_ERR_NO_KEY = -3;
    /** Key type the DUKPT initial keys (TIK / IPEK) are kept under. */
    public static final int KEY_TYPE_TIK = 7;

    private static final POIHsmManage INSTANCE = new POIHsmManage();

    private final Map<String, byte[]> keys = new HashMap<>();

    public static POIHsmManage getDefault() {
        return INSTANCE;
    }

    /**
     * Writes a DUKPT initial key into slot index, with its initial KSN. groupIndex and keyLen
     * describe the key (keyLen 8, 16 or 24 bytes); the key data must hold keyLen bytes.
     */
    public synchronized int PedWriteTIK(int index, int groupIndex, int keyLen, byte[] key, byte[] ksn, PedKcvInfo kcvInfo) {
        if (key == null || key.length < keyLen || ksn == null || ksn.length == 0) {
            return PED_ERR_PARAM;
        }
        byte[] tik = Arrays.copyOf(key, keyLen);
        int check = checkKcv(tik, kcvInfo);
        if (check != PED_OK) {
            return check;
        }
        keys.put(KEY_TYPE_TIK + ":" + index, tik);
        return PED_OK;
    }

    /** Writes a key (e.g. a master key) into the store, checked against kcvInfo. */
    public synchronized int PedWriteKey(PedKeyInfo keyInfo, PedKcvInfo kcvInfo) {
        if (keyInfo == null || keyInfo.keyData == null || keyInfo.keyData.length < keyInfo.keyLength
                || keyInfo.dstKeyIndex < 0) {
            return PED_ERR_PARAM;
        }
        byte[] data = Arrays.copyOf(keyInfo.keyData, keyInfo.keyLength);
        boolean sameSlot = keyInfo.srcKeyType == keyInfo.dstKeyType && keyInfo.srcKeyIndex == keyInfo.dstKeyIndex;
        byte[] plain = data;
        if (!sameSlot) {
            byte[] src = keys.get(keyInfo.srcKeyType + ":" + keyInfo.srcKeyIndex);
            if (src == null) {
                return PED_ERR_NO_KEY;
            }
            plain = tdes(Cipher.DECRYPT_MODE, src, data);
        }
        int check = checkKcv(plain, kcvInfo);
        if (check != PED_OK) {
            return check;
        }
        keys.put(keyInfo.dstKeyType + ":" + keyInfo.dstKeyIndex, plain);
        return PED_OK;
    }

    /** The key held under (type, index), or null. */
    public synchronized byte[] getKey(int type, int index) {
        byte[] k = keys.get(type + ":" + index);
        return k == null ? null : k.clone();
    }

    private static int checkKcv(byte[] key, PedKcvInfo kcvInfo) {
        if (kcvInfo == null || kcvInfo.checkMode == 0) {
            return PED_OK;
        }
        byte[] buf = kcvInfo.checkBuf;
        if (buf == null || buf.length < 1) {
            return PED_ERR_PARAM;
        }
        int len = Math.min(buf[0] & 0xFF, buf.length - 1);
        byte[] kcv = tdes(Cipher.ENCRYPT_MODE, key, new byte[8]);
        for (int i = 0; i < len && i < kcv.length; i++) {
            if (kcv[i] != buf[i + 1]) {
                return PED_ERR_KCV;
            }
        }
        return PED_OK;
    }

    /** 3DES (or single DES for an 8-byte key) in ECB mode without padding. */
    static byte[] tdes(int mode, byte[] key, byte[] data) {
        try {
            byte[] k24 = new byte[24];
            if (key.length == 8) {
                for (int i = 0; i < 3; i++) System.arraycopy(key, 0, k24, 8 * i, 8);
            } else if (key.length == 16) {
                System.arraycopy(key, 0, k24, 0, 16);
                System.arraycopy(key, 0, k24, 16, 8);
            } else {
                System.arraycopy(key, 0, k24, 0, Math.min(24, key.length));
            }
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            c.init(mode, new SecretKeySpec(k24, "DESede"));
            int n = (data.length + 7) / 8 * 8;
            return c.doFinal(Arrays.copyOf(data, n));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
