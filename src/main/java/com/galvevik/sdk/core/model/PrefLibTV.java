/*
 * Stores the SDK's terminal, merchant, reader and configuration settings in a single Android
 * SharedPreferences file, named by PREFIX_NUM_OF_WIDGET, through two access styles that share that
 * file. The static set/get pairs take a Context, reopen the file on every call and write one key
 * each with apply(). The instance methods go through a lazily created singleton whose generic
 * put/get choose the typed SharedPreferences call from the value's class. Building the singleton
 * records the app package name, which setPW/getPW and saveMpK/getMpK then pass to AesUtil as the
 * key. clearDataAuto resets a chosen subset of keys together with the in-memory DataCache.
 */
package com.galvevik.sdk.core.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import app.payment.AesUtil;

/**
 * Final, with a private constructor, so callers reach it only through getInstance or the static
 * helpers.
 */
public final class PrefLibTV {

    private static final String TAG = "PrefLibTV";

    /**
     * Despite its name, this is the preferences file name rather than a key prefix; every accessor
     * in the class passes it to getSharedPreferences, so all keys live side by side in one file.
     */
    public static final String PREFIX_NUM_OF_WIDGET = "LIBNOTIFY";
    public static final String PREFIX_RESTRICT_INTERNATIONAL_CARD = "pref_restrict_international_card";
    public static final String PREFIX_EMV_RESTRICT_INTERNATIONAL_CARD = "pref_emv_restrict_international_card";
    public static final String PREFIX_TID = "pref_tid";
    public static final String PREFIX_MID = "pref_mid";
    /**
     * The value under this key is the AesUtil ciphertext written by setPW, not the plain input;
     * clearDataAuto blanks it to an empty string.
     */
    public static final String PREFIX_PW = "pref_pou";
    public static final String PREFIX_MERCHANT_ID = "pref_merchantId";
    public static final String PREFIX_BLUETOOTH_ADDRESS = "pref_bluetooth_address";
    public static final String PREFIX_BLUETOOTH_NAME = "pref_bluetooth_name";
    public static final String PREFIX_EMAIL_MERCHANT = "pref_email_merchant";
    public static final String PREFIX_CONFIG_MASTER = "pref_config_master";
    public static final String PREFIX_CONFIG_JCB = "pref_config_jcb";
    public static final String PREFIX_CONFIG_VISA = "pref_config_visa";
    public static final String PREFIX_COUNT_FALL_BACK = "pref_count_fall_back";
    public static final String PREFIX_IS_SAVE_LOGIN = "pref_is_save_login";
    public static final String PREFIX_FLAG_SERVER = "flag_server";
    public static final String PREFIX_FLAG_DEVICES = "flag_devices";
    public static final String TKL2 = "pref_tkl2";
    public static final String PREFIX_WKK_MAILINH = "wkk_mailinh";
    /**
     * Private and not final; only getDisableCheckGps and setDisableCheckGps use it as their key.
     */
    private static String PREFIX_IS_DISABLE_CHECK_GPS = "IS_DISABLE_CHECK_GPS";


    public final static String urlEmvApp = "urlEmvApp";
    public final static String urlEmvCapk = "urlEmvCapk";
    public final static String currVerBinLocal = "currVerBinLocal";
    public final static String serverVerBinLocal = "serverVerBinLocal";
    public final static String listBinLocal = "listBinLocal";
    public static final String commonConfig = "commonConfig";
    public static final String canSaleService = "canSaleService";
    public static final String timeTrans = "timeTrans";
    public final static String versionLite = "versionLite";
    public final static String upgradeFw = "upgradeFw";
    public final static String upgradeEMVConfig = "upgradeEMVConfig";
    public final static String urlUpgradeFw = "urlUpgradeFw";
    public final static String versionFwUpgrade = "versionFwUpgrade";
    /**
     * The stored key text is shortened to lastTimeCA; setSessionKey writes it and getLastTimeCA
     * reads it.
     */
    public static final String lastTimeCallApi = "lastTimeCA";
    public static final String lastTimeCommonConfigOk = "lastTimeCommonConfigOk";
    public static final String lastTimeCommonConfigFail = "lastTimeCommonConfigFail";
    public static final String readersInjected = "readersInjected";
    public static final String lastErrorSale = "lastErrorSale";
    public static final String lastErrorSaleTime = "lastErrorSaleTime";
    public static final String numSaleRemain = "numSaleRemain";
    public static final String reportError = "reportError";
    public static final String installmentInfo = "installmentInfo";
    public static final String BANK_NAME = "bank_name";
    public static final String BLOCK_PAN_RANGE = "block_pan_range";
    /**
     * Holds the ciphertext produced by saveMpK; read it through getMpK, which decrypts it with the
     * stored package name.
     */
    public static final String MP_K = "mP_k";
    public static final String CUSTOM_LANGUAGE = "custom_language";
    public static final String PRE_SALE_CONFIG = "pre_sale_config";
    public static final String MAX_AMOUNT_SIGNATURE = "max_amount_signature";
    private static final String BLUETOOTH_ADDRESS_PRINTER = "BLUETOOTH_ADDRESS_PRINTER";

    public static final String WORKING_KEY = "working_key";
    public static final String WORKING_KEY_LAST_OK = "working_key_last_success";
    public static final String DATA_LOGIN_CACHE = "data_login_cache";
    private static final String LOG_DATA_KEY = "lgdt";
    public static final String MPOS_TID = "mpos-tid";
    public static final String MPOS_MID = "mpos-mid";
    public static final String MPOS_MUID = "mpos-muid";
    public static final String LAST_TIME_LOGIN_MA = "last_time_login";
    /**
     * Written by the constructor on every creation of the singleton and read back as the AesUtil
     * key for the password and MP_K values. Changing it would make values already stored
     * unreadable.
     */
    public static final String PACKAGE_NAME = "package_name";
    public static final String MERCHANT_INFO = "merchant_info";
    public static final String LAST_TIME_LOAD_CONFIG_MC_OK = "last_time_load_config_mc_ok";

    /**
     * An instance field, but every instance holds the same literal, so all of them read and write
     * the same stored key.
     */
    private String dataLoginMerchant = "dataLoginMerchant";

    /**
     * Single shared instance; getInstance replaces it whenever it was built without a Context.
     */
    private static PrefLibTV prefLibTV;

    /**
     * Stays null when the constructor got a null Context; put and get test this and then only log.
     */
    SharedPreferences sharedPreferences;

    /**
     * Synchronized so two threads cannot both build an instance. A null Context is logged but not
     * rejected: the call builds and returns an instance with no preferences, whose puts are
     * skipped and whose gets return the caller's default or the type default. Because isInitFail
     * then reports true, the next call with a real Context builds a working replacement.
     */
    public static synchronized PrefLibTV getInstance(Context context) {
        if (context == null) {
            Log.e(TAG, "PrefLibTV: context must not null.");
        }
        if (prefLibTV == null || prefLibTV.isInitFail()) {
            prefLibTV = new PrefLibTV(context);
        }
        return prefLibTV;
    }

    private PrefLibTV(Context context) {
        if (context != null) {
            Log.i(TAG, "PrefLibTV: init sharePreference ok");
            // MODE_MULTI_PROCESS asks the framework to reload the file if another process has
            // changed it, so values written elsewhere are picked up by this instance.
            sharedPreferences = context.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_MULTI_PROCESS);
            // Writing the package name here guarantees it is stored before any encrypt or decrypt
            // call made through this instance reads it as the key.
            put(PACKAGE_NAME, context.getPackageName());
        }
    }

    private boolean isInitFail() {
        return sharedPreferences == null;
    }

    public void saveCustomLanguage(String ln) {
        put(CUSTOM_LANGUAGE, ln);
    }

    public String getCustomLanguage() {
        // Returns an empty string when no language has been saved or the instance has no
        // preferences.
        return get(CUSTOM_LANGUAGE, String.class, "");
    }

    /**
     * Picks the editor method from the runtime class of data. A value of any other class, such as
     * Double, or a null value, matches no branch, so nothing is written, yet apply still runs on
     * the empty edit.
     */
    public <T> void put(String key, T data) {
        if (sharedPreferences == null) {
            Log.e(TAG, "context is null");
            return;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (data instanceof String) {
            editor.putString(key, (String) data);
        } else if (data instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        } else if (data instanceof Float) {
            editor.putFloat(key, (Float) data);
        } else if (data instanceof Integer) {
            editor.putInt(key, (Integer) data);
        } else if (data instanceof Long) {
            editor.putLong(key, (Long) data);
        }

        // apply updates the in-memory copy at once and writes to disk in the background, so
        // failures are not reported to the caller.
        editor.apply();
    }

    /**
     * Supplies a type default and delegates to the three-argument get: "" for String, false, 0f, 0
     * and 0L for the wrapper types. For example, get(timeTrans, Long.class) returns 0L when the
     * key was never written.
     */
    public <T> T get(String key, Class<T> type) {
        if (type == String.class) {
            return get(key, type, "");
        } else if (type == Boolean.class) {
            return get(key, type, false);
        } else if (type == Float.class) {
            return get(key, type, 0f);
        } else if (type == Integer.class) {
            return get(key, type, 0);
        } else if (type == Long.class) {
            return get(key, type, 0L);
        }
        // Any class outside the five supported ones gets the empty string, cast unchecked to T.
        return (T) "";
    }

    /**
     * defVal must be of the same wrapper class as type, because each branch casts it. A Long
     * default passed with Integer.class throws ClassCastException, and a null default for a number
     * or boolean throws NullPointerException when unboxed. If the key already holds a different
     * stored type, the SharedPreferences getter itself throws ClassCastException.
     */
    public <T> T get(String key, Class<T> type, Object defVal) {

        if (sharedPreferences == null) {
            Log.e(TAG, "context is null");
            // Without preferences the default is returned unchanged and never converted, so a
            // String request with a null default yields null here. With preferences, the same
            // request yields the text "null".
            return (T) defVal;
        }

        if (type == String.class) {
            // String.valueOf turns any default into text. For example, a default of 5 is returned
            // as "5" when the key is absent.
            return (T) sharedPreferences.getString(key, String.valueOf(defVal));
        } else if (type == Boolean.class) {
            return (T) Boolean.valueOf(sharedPreferences.getBoolean(key, (Boolean) defVal));
        } else if (type == Float.class) {
            return (T) Float.valueOf(sharedPreferences.getFloat(key, (Float) defVal));
        } else if (type == Integer.class) {
            return (T) Integer.valueOf(sharedPreferences.getInt(key, (Integer) defVal));
        } else if (type == Long.class) {
            return (T) Long.valueOf(sharedPreferences.getLong(key, (Long) defVal));
        }
        // Same fallback as the two-argument get for unsupported classes.
        return (T) "";
    }

    /**
     * The static helpers open the file by name with MODE_PRIVATE, so they see the same keys the
     * singleton reads and writes.
     */
    public static void setBluetoothAddress(Context ctx, String address) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString(PREFIX_BLUETOOTH_ADDRESS, address);
        editor.apply();
    }

    public static String getBluetoothAddress(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_PRIVATE);
        return pref.getString(PREFIX_BLUETOOTH_ADDRESS, "");
    }

    public static void setBluetoothName(Context ctx, String name) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString(PREFIX_BLUETOOTH_NAME, name);
        editor.apply();
    }

    public static String getBluetoothName(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_PRIVATE);
        return pref.getString(PREFIX_BLUETOOTH_NAME, "");
    }

    public static void setTKL2(Context ctx, String tkl2) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString(TKL2, tkl2);
        editor.apply();
    }

    public static String getTKL2(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_PRIVATE);
        return pref.getString(TKL2, "");
    }

    public static void setWkkMaiLinh(Context ctx, String wkk) {
        // Uses MODE_MULTI_PROCESS like the singleton, so the value is reloaded when another
        // process changes the file.
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_MULTI_PROCESS);
        Editor editor = pref.edit();
        editor.putString(PREFIX_WKK_MAILINH, wkk);
        editor.apply();
    }

    public static String getWkkMaiLinh(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_MULTI_PROCESS);
        return pref.getString(PREFIX_WKK_MAILINH, "");
    }

    public static void setTId(Context ctx, String tid) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString(PREFIX_TID, tid);
        editor.apply();
    }

    public static String getTId(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_PRIVATE);
        return pref.getString(PREFIX_TID, "");
    }

    public static void setMId(Context ctx, String mid) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString(PREFIX_MID, mid);
        editor.apply();
    }

    public static String getMId(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_PRIVATE);
        return pref.getString(PREFIX_MID, "");
    }

    /**
     * Encrypts pw with the stored package name as key and saves it under PREFIX_PW through the
     * singleton. Any exception from AesUtil is printed and swallowed, so on failure the old stored
     * value stays in place and the caller is not told.
     */
    public static void setPW(Context ctx, String pw) {
        try {
            String PW = AesUtil.encrypt(pw,
                    PrefLibTV.getInstance(ctx).get(PrefLibTV.PACKAGE_NAME, String.class));
            PrefLibTV.getInstance(ctx).put(PrefLibTV.PREFIX_PW, PW);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts the PREFIX_PW value with the stored package name. If nothing was saved, the empty
     * string is what gets passed to AesUtil. An exception during decryption yields the empty
     * string instead of propagating.
     */
    public static String getPW(Context ctx) {
        String PW = null;
        try {
            PW = AesUtil.decrypt(
                    PrefLibTV.getInstance(ctx).get(PrefLibTV.PREFIX_PW, String.class),
                    PrefLibTV.getInstance(ctx).get(PrefLibTV.PACKAGE_NAME, String.class));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return PW;
    }

    public static void setMerchantId(Context ctx, String merchantId) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString(PREFIX_MERCHANT_ID, merchantId);
        editor.apply();
    }

    /**
     * The working key is read and written in multi-process mode and is not among the keys
     * clearDataAuto resets.
     */
    public static void setWorkingKey(Context ctx, String workingKey) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_MULTI_PROCESS);
        Editor editor = pref.edit();
        editor.putString(WORKING_KEY, workingKey);
        editor.apply();
    }

    public static String getWorkingKey(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_MULTI_PROCESS);
        return pref.getString(WORKING_KEY, "");
    }

    /**
     * Reads the key written by setMerchantId; empty when never set.
     */
    public static String getMerchantsId(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_PRIVATE);
        return pref.getString(PREFIX_MERCHANT_ID, "");
    }

    /**
     * Falls back to a fixed default string when lib_ga has never been written.
     */
    public static String getGa(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFIX_NUM_OF_WIDGET,
                Context.MODE_PRIVATE);
        return pref.getString("lib_ga", "UA-00000000-0");
    }

    public static void setGa(Context context, String ga) {
        SharedPreferences pref = context.getSharedPreferences(PREFIX_NUM_OF_WIDGET,
                Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString("lib_ga", ga);
        editor.apply();
    }

    /**
     * ca_key and ca_data are stored independently; nothing here keeps the flag and the data
     * consistent with each other.
     */
    public static void setCAKey(Context context, boolean b) {
        SharedPreferences pref = context.getSharedPreferences(PREFIX_NUM_OF_WIDGET,
                Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putBoolean("ca_key", b);
        editor.apply();
    }

    public static void setCAData(Context context, String s) {
        SharedPreferences pref = context.getSharedPreferences(PREFIX_NUM_OF_WIDGET,
                Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString("ca_data", s);
        editor.apply();
    }

    public static boolean getCAKey(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFIX_NUM_OF_WIDGET,
                Context.MODE_PRIVATE);
        return pref.getBoolean("ca_key", false);
    }

    public static String getCAData(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFIX_NUM_OF_WIDGET,
                Context.MODE_PRIVATE);
        return pref.getString("ca_data", "");
    }

    public static String getShopName(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFIX_NUM_OF_WIDGET,
                Context.MODE_PRIVATE);
        // Returns MPOS when no shop name has been stored.
        return pref.getString("shop_name", "MPOS");
    }

    public static void setShopName(Context context, String shop_name) {
        SharedPreferences pref = context.getSharedPreferences(PREFIX_NUM_OF_WIDGET,
                Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString("shop_name", shop_name);
        editor.apply();
    }

    public static void setEmailMerchant(Context ctx, String address) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString(PREFIX_EMAIL_MERCHANT, address);
        editor.apply();
    }
    /**
     * The session key and the current time are put into one editor and applied together, so the
     * timestamp read by getLastTimeCA always matches the latest session key.
     */
    public static void setSessionKey(Context ctx, String sessionKey) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString("pref_session_key", sessionKey);
        editor.putLong(lastTimeCallApi, System.currentTimeMillis());
        editor.apply();
    }
    public static String getSessionKey(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_PRIVATE);
        return pref.getString("pref_session_key", "");
    }
    /**
     * The partner id is stored under the literal key flag_amount, so it can only be read back
     * through getPartner.
     */
    public static void setPartner(Context ctx, String partnerId) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_MULTI_PROCESS);
        Editor editor = pref.edit();
        editor.putString("flag_amount", partnerId);
        editor.apply();
    }

    public static String getPartner(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_MULTI_PROCESS);
        return pref.getString("flag_amount", "");
    }
    public static void setReaderEncryptMode(Context ctx, String readerEncryptMode) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_MULTI_PROCESS);
        Editor editor = pref.edit();
        editor.putString("readerEncryptMode", readerEncryptMode);
        editor.apply();
    }

    public static String getReaderEncryptMode(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_MULTI_PROCESS);
        // Defaults to the string "1" when no mode has been saved.
        return pref.getString("readerEncryptMode", "1");
    }
    public static void setRouter(Context ctx, String router) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_MULTI_PROCESS);
        Editor editor = pref.edit();
        editor.putString("flag_router", router);
        editor.apply();
    }

    public static String getRouter(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_MULTI_PROCESS);
        return pref.getString("flag_router", "");
    }
    /**
     * Coordinates are kept as strings; both getters return "0" when unset.
     */
    public static void setLongtitude(Context ctx, String value){
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_MULTI_PROCESS);
        Editor editor = pref.edit();
        editor.putString("pref_longtitude", value);
        editor.apply();
    }
    public static String getLongtitude(Context ctx){
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_MULTI_PROCESS);
        return  pref.getString("pref_longtitude", "0");
    }
    public static void setLatitude(Context ctx, String value){
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_MULTI_PROCESS);
        Editor editor = pref.edit();
        editor.putString("pref_latitude", value);
        editor.apply();
    }
    public static String getLatitude(Context ctx){
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_MULTI_PROCESS);
        return  pref.getString("pref_latitude", "0");
    }

    public static String getEmailMerchant(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_PRIVATE);
        return pref.getString(PREFIX_EMAIL_MERCHANT, "");
    }

    public static void setSerialNumber(Context ctx, String sn) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString("pref_serial_number", sn);
        editor.apply();
    }

    public static String getSerialNumber(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_PRIVATE);
        return pref.getString("pref_serial_number", "");
    }

    public static void setTagConfigMaster(Context ctx, String tag) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_MULTI_PROCESS);
        Editor editor = pref.edit();
        editor.putString(PREFIX_CONFIG_MASTER, tag);
        editor.apply();
    }

    public static String getTagConfigMaster(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_MULTI_PROCESS);
        return pref.getString(PREFIX_CONFIG_MASTER, "");
    }

    public static void setTagConfigVisa(Context ctx, String tag) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_MULTI_PROCESS);
        Editor editor = pref.edit();
        editor.putString(PREFIX_CONFIG_VISA, tag);
        editor.apply();
    }

    public static String getTagConfigVisa(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_MULTI_PROCESS);
        return pref.getString(PREFIX_CONFIG_VISA, "");
    }

    public static void setTagConfigJCB(Context ctx, String tag) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_MULTI_PROCESS);
        Editor editor = pref.edit();
        editor.putString(PREFIX_CONFIG_JCB, tag);
        editor.apply();
    }

    public static String getTagConfigJCB(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_MULTI_PROCESS);
        return pref.getString(PREFIX_CONFIG_JCB, "");
    }

    public static void setUserId(Context ctx, String id) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString("pref_user_id", id);
        editor.apply();
    }

    public static void setTagConfig(Context ctx, String tag) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString("tag_config", tag);
        editor.apply();
    }

    public static String getTagConfig(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_PRIVATE);
        return pref.getString("tag_config", "");
    }

    public static String getUserId(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_PRIVATE);
        return pref.getString("pref_user_id", "");
    }

    /**
     * Integer flag; getFlagServer returns 0 when it was never set.
     */
    public static void setFlagServer(Context ctx, int code) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_MULTI_PROCESS);
        Editor editor = pref.edit();
        editor.putInt(PREFIX_FLAG_SERVER, code);
        editor.apply();
    }

    public static int getFlagServer(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_MULTI_PROCESS);
        return pref.getInt(PREFIX_FLAG_SERVER, 0);
    }

    public static void setMaxAmountSignature(Context ctx, String maxAmountSignature) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_MULTI_PROCESS);
        Editor editor = pref.edit();
        editor.putString(MAX_AMOUNT_SIGNATURE, maxAmountSignature);
        editor.apply();
    }

    public static String getMaxAmountSignature(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_MULTI_PROCESS);
        // The default "-1" matches what clearDataAuto writes, so a reset value and a never-set
        // value read the same.
        return pref.getString(MAX_AMOUNT_SIGNATURE, "-1");
    }

    public static void setFlagDevices(Context ctx, int devices) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_MULTI_PROCESS);
        Editor editor = pref.edit();
        editor.putInt(PREFIX_FLAG_DEVICES, devices);
        editor.apply();
    }

    public static int getFlagDevices(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_MULTI_PROCESS);
        return pref.getInt(PREFIX_FLAG_DEVICES, 0);
    }

    public static void setRestrictInternationalCard(Context ctx, boolean b) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putBoolean(PREFIX_RESTRICT_INTERNATIONAL_CARD, b);
        editor.apply();
    }

    public static boolean getRestrictInternationalCard(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_PRIVATE);
        return pref.getBoolean(PREFIX_RESTRICT_INTERNATIONAL_CARD, false);
    }

    public static void setEmvRestrictInternationalCard(Context ctx, boolean b) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putBoolean(PREFIX_EMV_RESTRICT_INTERNATIONAL_CARD, b);
        editor.apply();
    }

    public static boolean getEmvRestrictInternationalCard(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_PRIVATE);
        return pref.getBoolean(PREFIX_EMV_RESTRICT_INTERNATIONAL_CARD, false);
    }

    public static void setCountFallBack(Context ctx, int fallBackCount) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_MULTI_PROCESS);
        Editor editor = pref.edit();
        editor.putInt(PREFIX_COUNT_FALL_BACK, fallBackCount);
        editor.apply();
    }

    /**
     * Reads the counter written by setCountFallBack, with 0 as the default.
     */
    public static int getCountFallBackk(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_MULTI_PROCESS);
        return pref.getInt(PREFIX_COUNT_FALL_BACK, 0);
    }

    public static void setIsSaveLogin(Context ctx, boolean b) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putBoolean(PREFIX_IS_SAVE_LOGIN, b);
        editor.apply();
    }

    public static boolean getIsSaveLogin(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_PRIVATE);
        return pref.getBoolean(PREFIX_IS_SAVE_LOGIN, false);
    }

    /**
     * Logout-style reset. It overwrites selected keys with blank or default values rather than
     * removing them, and only those keys are affected. Merchant id, session key, working key, user
     * id and the permit flags survive.
     */
    public static void clearDataAuto(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString(PREFIX_BLUETOOTH_ADDRESS, "");
        editor.putString(PREFIX_BLUETOOTH_NAME, "");
        editor.putBoolean(PREFIX_IS_SAVE_LOGIN, false);
        editor.putString(PREFIX_PW, "");
        editor.putString(PREFIX_TID, "");
        editor.putString(PREFIX_MID, "");
        editor.putString(TKL2, "");
        editor.putString(readersInjected, "");

        editor.putString(WORKING_KEY_LAST_OK, "");

        editor.putString(commonConfig, "");

        // numSaleRemain is reset to 10, not removed, so readers see 10 after a reset.
        editor.putInt(numSaleRemain, 10);
        editor.putInt(PREFIX_FLAG_DEVICES, 0);
        editor.putString(MAX_AMOUNT_SIGNATURE, "-1");
        // This key is normally written by the instance method createBluetoothAddressPrinter.
        // Resetting it through this editor works because both open the same file.
        editor.putString(BLUETOOTH_ADDRESS_PRINTER, "");

        editor.apply();

        // apply has already updated the in-memory preferences, so code in this process that runs
        // after the cache is cleared reads the reset values even before the disk write ends.
        DataCache.getInstance().clearCache();
    }

    public static void setPermitSettlement(Context ctx, boolean b) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putBoolean("pref_permitSettlement", b);
        editor.apply();
    }

    public static boolean getPermitSettlement(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_PRIVATE);
        return pref.getBoolean("pref_permitSettlement", false);
    }

    public static void setPermitVoid(Context ctx, boolean b) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putBoolean("pref_permitVoid", b);
        editor.apply();
    }

    public static boolean getPermitVoid(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_PRIVATE);
        return pref.getBoolean("pref_permitVoid", false);
    }

    /**
     * Saves the error code and the current time in one apply, so getLastErrorSaleTime always
     * refers to the latest recorded error.
     */
    public static void setLastErrorSale(Context context, int error) {
        SharedPreferences pref = context.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putInt(lastErrorSale, error);
        editor.putLong(lastErrorSaleTime, System.currentTimeMillis());
        editor.apply();
    }

    public static long getLastErrorSaleTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_PRIVATE);
        return pref.getLong(lastErrorSaleTime, 0);
    }

    public static long getLastTimeCA(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_PRIVATE);
        // Defaults to the current time when no session key has been saved yet. Time elapsed since
        // the last API call therefore comes out near zero instead of very large.
        return pref.getLong(lastTimeCallApi, System.currentTimeMillis());
    }


    public static boolean getDisableCheckGps(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_PRIVATE);
        return pref.getBoolean(PrefLibTV.PREFIX_IS_DISABLE_CHECK_GPS, false);
    }

    public static void setDisableCheckGps(Context context, boolean b) {
        SharedPreferences pref = context.getSharedPreferences(PREFIX_NUM_OF_WIDGET, Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putBoolean(PrefLibTV.PREFIX_IS_DISABLE_CHECK_GPS, b);
        editor.apply();
    }

    public String getBankName() {
        return get(BANK_NAME, String.class, "");
    }

    public void saveBankName(String bankName) {
        put(BANK_NAME, bankName);
    }

    /**
     * Stores the merchant login data under the dataLoginMerchant key; getDataLoginMerchant returns
     * an empty string if it was never stored.
     */
    public void createDataLoginMerchant(String dataMerchant) {
        put(dataLoginMerchant, dataMerchant);
    }

    public String getDataLoginMerchant() {
        return get(dataLoginMerchant, String.class, "");
    }


    /**
     * Same scheme as setPW: encrypted with the stored package name as key. An exception is printed
     * and nothing is written.
     */
    public void saveMpK(String key) {
        try {
            put(PrefLibTV.MP_K, AesUtil.encrypt(key,
                    get(PrefLibTV.PACKAGE_NAME, String.class)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts MP_K with the stored package name; any exception is printed and the empty string
     * returned.
     */
    public String getMpK() {
        try {
            return AesUtil.decrypt(get(PrefLibTV.MP_K, String.class),
                    get(PACKAGE_NAME, String.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void saveLogData(String data) {
        put(LOG_DATA_KEY, data);
    }

    public String getLogData() {
        // Uses the two-argument get, so an unset value reads as the empty string.
        return get(LOG_DATA_KEY, String.class);
    }

    public void createBluetoothAddressPrinter(String address) {
        put(BLUETOOTH_ADDRESS_PRINTER, address);
    }

    public String getBluetoothAddressPrinter() {
        // Returns an empty string when no printer address is stored, including after
        // clearDataAuto.
        return get(BLUETOOTH_ADDRESS_PRINTER, String.class);
    }
}
