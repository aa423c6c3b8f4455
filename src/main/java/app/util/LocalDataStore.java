package app.util;

import android.text.TextUtils;

import app.payment.CryptoHelper;

import com.galvevik.sdk.core.modelma.DataBaseObj;

import json.JsonMapper;

public class LocalDataStore {

    private static LocalDataStore instance;
    /**
     * Created on first use. synchronized makes concurrent first calls build only one instance.
     */
    public static synchronized LocalDataStore getInstance() {
        if (instance == null)
            instance = new LocalDataStore();
        return instance;
    }

    /**
     * Parses the wrapper object and returns its decrypted data, or an empty string when there is none.
     */
    public String getDecodedData(String strConfigData) {
        // strConfigData is JSON for a DataBaseObj, and only its data field is used.
        DataBaseObj obj = JsonMapper.fromJson(strConfigData, DataBaseObj.class);
        if( obj == null || TextUtils.isEmpty(obj.getData()))
        {
            return "";
        }
        return CryptoHelper.getInstance().decryptBase64(obj.getData());
    }
}
