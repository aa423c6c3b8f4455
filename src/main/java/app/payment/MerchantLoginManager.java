/*
 * Runs a merchant login from stored credentials through to a success or error callback.
 * fetchMerchantConfig first tries a cached session; otherwise it posts GATEWAY_MERCHANT_LOGIN_SDK,
 * and handlerMerchantConfig and applyMerchantConfig persist the returned settings and choose a
 * bank. proceedAfterConfig then takes one of two paths. The multi-acquirer path is login API, then
 * pre-sale. The bank path is encrypted init, then level 1, then an optional level 2. The fields
 * set at the start (reader serial, muid, PIN, bank name, configJson, sessionValid, preSaleRes) are
 * shared by all later asynchronous callbacks, and PrefLibTV and DataCache carry data between steps
 * and between runs. A run stops at finishLogin, finishWithError, onReversalRequired, the wait-sign
 * handler, a showing popup, or the result listener.
 */
package app.payment;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import com.galvevik.sdk.core.model.BaseObjJson;
import com.galvevik.sdk.core.model.CommonConfig;
import com.galvevik.sdk.core.model.DataCache;
import com.galvevik.sdk.core.model.DataError;
import com.galvevik.sdk.core.model.DataReversalLogin;
import com.galvevik.sdk.core.model.LanguageCode;
import com.galvevik.sdk.core.model.LibError;
import com.galvevik.sdk.core.model.PrefLibTV;
import com.galvevik.sdk.core.modelma.LoginRes;
import com.galvevik.sdk.core.modelma.PreSaleRes;
import com.galvevik.sdk.core.modelma.PreSaleSend;
import com.galvevik.sdk.core.modelma.WfDetailRes;

import java.util.List;
import java.util.Locale;

import app.util.AppUtils;

import app.ui.StatusDialog;

import app.resources.ResourceIds;

import app.gateway.MultiAcquirerGateway;
import app.gateway.RestClient;

import app.util.BankServerConfig;
import app.util.DebugFlags;
import app.util.LocalDataStore;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.google.gson.JsonParseException;
import json.JsonMapper;
import com.loopj.android.http.TextHttpResponseHandler;
import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantLoginManager {
    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    String logTag = getClass().getName();

    private final Context context;
    /**
     * log() checks this for null, but finishWithError, finishLogin and the pre-sale and reversal
     * hand-offs call flushBuffer on it directly, so those paths need a non-null instance.
     */
    private final SaveLogController sdkLogger;

    // === Login flow state ===
    private String readerSerial;
    /**
     * Set together with readerSerial and userPin by fetchMerchantConfig or loginWithSavedConfig.
     * The values are read again inside later network callbacks, so starting a second login before
     * the first ends replaces values the first one still uses.
     */
    private String muid;
    /**
     * Held as entered. Cache comparison and storage use the package-keyed encrypted form from
     * encryptForPackage instead.
     */
    private String userPin;
    /**
     * Comes from the merchant config, the cache, or loginWithSavedConfig. The value
     * MPOS_MULTI_ACQUIRER selects the multi-acquirer path in proceedAfterConfig, and any other
     * value takes the bank-server path.
     */
    private String bankName;
    /**
     * Stored only while DebugFlags is enabled, and sent with the merchant config request only
     * under the same condition.
     */
    private String appType;

    /**
     * When true, isRecentLogin returns false, so the multi-acquirer path always calls the login
     * API instead of reusing a recent session.
     */
    private boolean forceLogin = false;

    // === Flags & callbacks ===
    private boolean forceReversal = false;
    /**
     * May be null. setLoading, finishWithError and finishLogin check it before each call, and the
     * reversal hand-off needs it non-null.
     */
    private final LoginListener listener;
    /**
     * Receives pending transactions from the pre-sale response when waitSignEnabled is on. If it
     * is null, login completes normally despite the pending items.
     */
    private WaitSignHandler waitSignHandler;
    /**
     * Gates both the pending-transaction check after pre-sale and the reversal check after level
     * 1.
     */
    private boolean waitSignEnabled = false;
    /**
     * When true, loginWithCredentials ignores canUseCachedLogin and always runs init and level 1.
     */
    private boolean skipCacheCheck = false;
    /**
     * When non-null, the merchant config outcome is reported here and the chain stops.
     * proceedAfterConfig and the error callbacks are then not reached from the config step.
     */
    private ResultCallback resultListener;
    private BankNameListener bankListener;
    private ConfigJsonListener configJsonListener;

    // === Config ===
    private String configJson;
    /**
     * proceedByStep reads this after a level-1 success or a cached bank login. 1 finishes at once,
     * 2 runs loginLevel2, and any other value makes proceedByStep do nothing, so no completion or
     * error callback follows.
     */
    private int nextStep = 1;
    /**
     * Null means Accept-Language falls back to the device default language.
     */
    private LanguageCode language;

    /**
     * Fixed at construction. It is passed as loginType to the level-1 call, where 2 stores reader
     * configuration and CA data, and saveMerchantInfo uses 7 to prefer bankDisplayName.
     */
    private final int flowType;
    /**
     * Null until setLanguage runs. Every localized string lookup falls back to the plain context
     * while it is null.
     */
    private Context localeContext;
    /**
     * Used by saveMerchantInfo only when flowType is 7 and this is non-empty.
     */
    private String bankDisplayName;
    /**
     * Set by isRecentLogin at the start of the multi-acquirer path. The pre-sale failure handler
     * clears it before acting, so a 401 triggers a fresh login at most once per run.
     */
    private boolean sessionValid;

    /**
     * Last parsed pre-sale response. fetchCommonConfig adds its magstripe acquirer as bankCode
     * when it is present.
     */
    private PreSaleRes preSaleRes;

    /**
     * Constructs MerchantLoginManager.
     *
     * @param context App context, used for shared preferences, network checks, string resources.
     * @param listener Callback interface for login lifecycle events. Can be {@code null}.
     * @param loginType Login flow type.
     */
    public MerchantLoginManager(Context context, LoginListener listener, int loginType) {
        this.context = context;
        this.listener = listener;
        this.sdkLogger = SaveLogController.getInstance(context);
        // The login type cannot change for this instance, so a different flow needs a new manager.
        this.flowType = loginType;
    }

    /**
     * Persists the bank name and initialises API settings for it. Both login paths call this
     * before their first bank request, so BankServerConfig URLs match the chosen bank.
     */
    private void applyBankName(String bankName) {
        log("bank: " + bankName);
        PrefLibTV.getInstance(context).saveBankName(bankName);
        BankServerConfig.initApi(context, bankName);
    }

    /**
     * Shows the server-supplied popup and pauses the flow until a button is pressed. OK resumes
     * through onPopupOk and Cancel aborts through onPopupCancel.
     */
    private void showPopupAlert(String messages, String displayTime) {
        StatusDialog dialog = new StatusDialog(context);
        dialog.setType(3);
        dialog.setSubtitle(messages);
        dialog.showAlternateView(true);
        dialog.setIconVisible(false); // disable icon
        dialog.setNegativeButtonText(context.getString(ResourceIds.cancel));
        dialog.setPositiveButtonText(context.getString(ResourceIds.ok));
        dialog.setNegativeClickListener(v -> onPopupCancel(dialog, messages, v));
        dialog.setPositiveClickListener(v -> onPopupOk(dialog, v));

        // TextUtils.isDigitsOnly returns true for an empty string, so emptiness is checked first.
        // For example "15" sets a countdown of 15, while "1.5" leaves none. A digit string too
        // large for int is caught as NumberFormatException.
        if (!TextUtils.isEmpty(displayTime) && TextUtils.isDigitsOnly(displayTime)) {
            try {
                dialog.setCountdown(Integer.parseInt(displayTime));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        dialog.show();
        dialog.startCountdown();
    }

    /**
     * Shared transport-failure exit for the init, level-1, level-2 and merchant-config requests.
     * It reports code -2 with the lo_error text and logout level 0.
     */
    private void onNetworkError() {
        finishWithError(new DataError(-2, getLocalString(ResourceIds.lo_error)), 0);
    }

    /**
     * Writes to the verbose log and also to the SDK action buffer, which finishWithError,
     * finishLogin and the hand-offs flush.
     */
    private void log(String msg) {
        AppUtils.logVerbose(logTag, msg);
        if (sdkLogger != null) {
            sdkLogger.logAction(msg);
        }
    }

    private void setLoading(boolean loading) {
        if (listener != null) {
            listener.onLoadingChanged(loading);
        }
    }

    /**
     * Used for checks that fail before any request is sent, such as no network or empty
     * credentials. It reports code -1 with logout level -1.
     */
    private void failWithMessage(String message) {
        finishWithError(new DataError(-1, message), -1);
    }

    private void applyLocale(Locale locale) {
        // Builds on a copy of the current configuration, so the app's own resources keep their
        // locale and only lookups through localeContext change language.
        Configuration cfg = new Configuration(context.getResources().getConfiguration());
        cfg.setLocale(locale);
        localeContext = context.createConfigurationContext(cfg);
    }

    /**
     * Turns a numeric server error code into a message through LibError, using the chosen language
     * when one was set.
     */
    private void failWithErrorCode(int errorCode, int logoutLevel) {
        DataError err = new DataError(errorCode);
        if (localeContext == null) {
            err.setMsg(LibError.getErrorMsg(errorCode, context));
        } else {
            err.setMsg(LibError.getErrorMsg(errorCode, localeContext));
        }
        finishWithError(err, logoutLevel);
    }

    /**
     * True only when the cached data matches the current credentials and the last multi-acquirer
     * login, stamped by saveLoginResult, is under 42,900,000 ms (11 h 55 min) old. A login 11
     * hours ago passes and one 12 hours ago fails. A missing stamp defaults to 0, which makes the
     * elapsed time huge and the result false.
     */
    private boolean isRecentLogin() {
        if (forceLogin) return false;

        return matchesCachedData()
                && System.currentTimeMillis() -
                PrefLibTV.getInstance(context)
                        .get("last_time_login", Long.class, 0L)
                        < 42900000L;
    }

    /**
     * Decides whether the bank path may skip init and level 1. It needs matching cached
     * credentials, a last sale status of -1 or 3, and a status time under four hours old.
     */
    private boolean canUseCachedLogin() {
        if (!matchesCachedData()) return false;

        int lastStatus = PrefLibTV.getInstance(context)
                .get("lastErrorSale", Integer.class);
        log("checkCanUseCacheLoginBank: lastStatus=" + lastStatus);

        // Any other status forces a fresh init even when the time window has not expired.
        if (lastStatus != -1 && lastStatus != 3) return false;

        long lastErrorTime = PrefLibTV.getInstance(context)
                .get("lastErrorSaleTime", Long.class);

        long elapsed = System.currentTimeMillis() - lastErrorTime;
        log("-> aboutTime=" + elapsed + " lastTime=" + lastErrorTime);

        // 4 × 60 × 60 × 1000 = 14,400,000 ms. A status recorded 3 h 59 min ago passes and one 4 h
        // ago fails.
        return elapsed < 4 * 60 * 60 * 1000;
    }

    /**
     * The PIN is compared in its encrypted form because saveCache stores it that way. Both sides
     * use the same package-name key, so equal PINs produce equal values.
     */
    private boolean matchesCachedData() {
        return DataCache.getInstance().compareData(readerSerial,
                muid,
                encryptForPackage(userPin));
    }

    private void clearDataCache() {
        DataCache.getInstance().clearCache();
    }

    /**
     * Lets fetchMerchantConfig skip the merchant config request. It needs matching credentials, a
     * session DataCache accepts as being within the day, and no pending config reload for this
     * muid. On a hit, bankName is restored from the cache so proceedAfterConfig can branch.
     */
    private boolean tryCachedSession() {
        log("check compare data");
        if (matchesCachedData()
                && DataCache.getInstance().checkSessionInDay()
                && !needsConfigReload()) {

            bankName = DataCache.getInstance().getBankName();
            log("cache -> approval: " + bankName);
            return true;
        }
        return false;
    }

    /**
     * True when a stored common config has the reload flag set and belongs to this muid, so a
     * reload request saved for another muid is ignored. muid must be set, because equals is called
     * on it whenever a flagged config exists.
     */
    private boolean needsConfigReload() {
        CommonConfig config = getCommonConfig();
        return config != null
                && config.getReloadConfig()
                && muid.equals(config.getMuid());
    }

    /**
     * Uses the chosen language code, or else the default locale's language. For example a default
     * of en_US yields "en". The header is added to the shared RestClient instance used by later
     * requests.
     */
    private void applyLanguageHeader() {
        String lang;

        if (language != null) {
            lang = language.getLanguageCode();
            AppUtils.logVerbose(logTag, "loginMultiAcquirer: 1=" + lang);
        } else {
            lang = Locale.getDefault().getLanguage();
            AppUtils.logVerbose(logTag, "loginMultiAcquirer: 2=" + lang);
        }

        AppUtils.logVerbose(logTag, "loginMultiAcquirer: setLanguage=" + lang);
        RestClient.getInstance().addHeader("Accept-Language", lang);
    }

    /**
     * On success, saveLoginResult stores the ids and continues with fetchPreSale. On failure the
     * flow ends through onMerchantApiFail, and onStatus only logs.
     */
    private void loginViaApi() {
        LoginClient client = new LoginClient(context, muid, userPin,
                readerSerial,
                new LoginClient.LoginCallback() {

                    @Override
                    public void onLoginSuccess(LoginRes loginRes) {
                        saveLoginResult(loginRes);
                    }

                    @Override
                    public void onStatus(String jsonString) {
                        log(jsonString);
                    }

                    @Override
                    public void onLoginFailure(int statusCode, String rawJsonData) {
                        onMerchantApiFail(statusCode, rawJsonData);
                    }

                });

        client.startLogin();
    }

    /**
     * Entry to the bank path. When the cache check is allowed and passes, it goes straight to
     * proceedByStep with no network call. Otherwise it runs init, then level 1.
     */
    private void loginWithCredentials(String bankName, String readerSerial, String userId, String userPin) {
        applyBankName(bankName);

        if (!skipCacheCheck && canUseCachedLogin()) {
            proceedByStep();
            return;
        }

        initSessionThenLogin(readerSerial, userId, userPin, flowType);
    }

    /**
     * Loading is shown once here and hidden by whichever exit the chain reaches. sessionValid
     * decides whether to skip the login API and go straight to pre-sale.
     */
    private void loginMultiAcquirer() {
        setLoading(true);
        sessionValid = isRecentLogin();

        // The language header and bank settings are applied before either request, since both
        // requests are sent after this point.
        applyLanguageHeader();

        applyBankName(bankName);

        if (sessionValid) {
            fetchPreSale();
        } else {
            loginViaApi();
        }
    }

    /**
     * Public request for the shared common config. It counts as success only when the returned
     * error code is "1000". The callback gets the parsed object even on a non-success code, and
     * null when the request fails.
     */
    public void fetchCommonConfig(boolean isMacq, boolean showLoading, final CommonConfigCallback callback) {
        if (showLoading) {
            setLoading(true);
        }

        StringEntity body = null;
        try {
            log("GET_COMMON_CONFIG");
            JSONObject jData = new JSONObject();
            jData.put("serviceName", "GET_COMMON_CONFIG");
            jData.put("readerSerial", readerSerial);
            jData.put("versionNo", android.os.Build.VERSION.RELEASE);
            jData.put("platform", "ANDROID");
            jData.put("muid", muid);
            jData.put("isMacqFlow", isMacq ? 1 : 0);
            // Present only after a pre-sale response has been parsed by this instance.
            if (preSaleRes != null) {
                jData.put("bankCode", preSaleRes.getAcquirerMagstripe());
            }

            AppUtils.logVerbose(logTag, "fetchCommonConfig send: " + jData);

            body = new StringEntity(jData.toString());

        } catch (Exception e) {
            AppUtils.logWarning(logTag, "fetchCommonConfig: " + e.getMessage());
        }

        // Loading is hidden on both outcomes, but only when this call showed it.
        RestClient.getInstanceWithContext(context).postWithContentType(context, "https://gateway.example/api/gateway", body, "application/json; charset=utf-8", new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (showLoading) {
                    setLoading(false);
                }
                AppUtils.logThrowable(logTag, "GET_COMMON_CONFIG Error: ", error);
                log("GET_COMMON_CONFIG error: request time out");
                notifyResult(false, null);
            }

            void notifyResult(boolean success, CommonConfig config) {
                if (callback != null) {
                    callback.onConfigResult(success, config);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
                if (showLoading) {
                    setLoading(false);
                }

                String response = new String(responseBytes);
                log("GET_COMMON_CONFIG success: " + response);
                CommonConfig data = JsonMapper.getMapper().fromJson(response, CommonConfig.class);

                // Before saving, the config is stamped with the current muid and the response
                // time, which lets needsConfigReload match a stored config to its muid.
                if (null != data && null != data.getError() && "1000".equals(data.getError().code)) {
                    data.setMuid(muid);
                    data.setTimeResponse(System.currentTimeMillis());
                    PrefLibTV.getInstance(context).put("commonConfig", JsonMapper.getMapper().toJson(data));
                    notifyResult(true, data);
                } else {
                    notifyResult(false, data);
                }
            }
        });
    }

    /**
     * Applies a successful merchant config in a fixed order: decode the init key, persist the
     * settings, pick the bank, notify listeners, record the info, then either show a popup or
     * continue. A listed exception propagates to handlerMerchantConfig, which reports an
     * unexpected error.
     */
    private void applyMerchantConfig(JSONObject json) throws Exception {
        String encryptData = JsonResponseParser.getJsonString(json, "kData");
        // kData, when present, is decrypted with the package name as key. Its keyInit is saved as
        // the key that initSessionThenLogin later uses to encrypt the init request, so it must be
        // stored before the bank path runs.
        if (!TextUtils.isEmpty(encryptData)) {
            String packageName = context.getPackageName();
            String clearData = AesUtil.decrypt(encryptData, packageName);
            AppUtils.logVerbose(logTag, "encryptData="+encryptData);
            JSONObject jsonData = new JSONObject(clearData);
            String keyInit = JsonResponseParser.getJsonString(jsonData, "keyInit");
            PrefLibTV.getInstance(context).saveMpK(keyInit);
        }

        // save config
        PrefLibTV.getInstance(context).createDataLoginMerchant(json.toString());

        saveMerchantSettings(json);

        String isMacqFlow = JsonResponseParser.getJsonStringOrDefault(json, "isMacqFlow", "0");
        // A value of 1 forces the multi-acquirer path whatever bankName the config holds. A
        // missing flag defaults to "0", which reads bankName from the config.
        if ("1".equals(isMacqFlow)) {
            bankName = "MPOS_MULTI_ACQUIRER";
        } else {
            bankName = JsonResponseParser.getJsonString(json, "bankName");
        }

        if (null != configJsonListener) {
            configJsonListener.onConfigJson(json.toString());
        }

        if (null != bankListener) {
            bankListener.onBankName(bankName);
        }

        // Runs after bankName is chosen, so the stored merchant info can include the bank code.
        saveMerchantInfo();

        PrefLibTV.getInstance(context).put("last_time_load_config_mc_ok",
                System.currentTimeMillis()
        );

        // configJson must be set before the popup buttons or the result listener read it, and
        // before saveCache stores it.
        saveConfigJson(json);

        // Check popupMessage after parsing merchant config
        String message = JsonResponseParser.getJsonString(json, "popupMessage");
        AppUtils.logVerbose(logTag, "popupMessage: " + message);
        // A popup pauses the flow here. The rest of the chain continues only from the button
        // handlers, so the flow stays open while the dialog shows.
        if (!TextUtils.isEmpty(message)) {
            String popupDisplayTime = JsonResponseParser.getJsonString(json, "popupDisplayTime");
            showPopupAlert(message, popupDisplayTime);
            return;
        }

        if (resultListener != null) {
            resultListener.onResult(true, configJson);
        } else {
            proceedAfterConfig();
        }
    }

    /**
     * Sorts the merchant config response three ways. An outage flag of "true" wins even over a
     * 1000 code and ends with its message. Code 1000 applies the config, and any other code goes
     * to handleApiError. Any exception, including one raised inside applyMerchantConfig, ends as
     * an unexpected error.
     */
    private void handlerMerchantConfig(String rawJsonData) {
        try {
            AppUtils.logVerbose(logTag, "handlerMerchantConfig: " + rawJsonData);
            JSONObject json = new JSONObject(rawJsonData);
            JsonResponseParser parser = new JsonResponseParser();
            BaseObjJson error = parser.parseErrorField(json);

            String outage = JsonResponseParser.getJsonStringOrDefault(json, "outage", "false");
            boolean isOutage = "true".equals(outage);
            if (isOutage) {
                String msg = JsonResponseParser.getJsonString(json, "outageMessage");
                if (TextUtils.isEmpty(msg)) {
                    // Falls back to the local outage text when the server sends no message.
                    msg = getLocalString(ResourceIds.SERVER_OUTAGE);
                }
                log("outage: " + msg);
                if (resultListener != null) {
                    resultListener.onResult(false, msg);
                } else {
                    finishWithError(new DataError(-1, msg), -1);
                }
            } else if ("1000".equals(error.code)) {
                applyMerchantConfig(json);
            } else {
                handleApiError(error);
            }

        } catch (Exception e) {
            e.printStackTrace();
            log("getMC-config success but error: " + e.getMessage());
            onUnexpectedError();
        }
    }

    /**
     * Returns "" when encryption throws. saveCache treats that as a reason not to cache, and
     * matchesCachedData then compares "".
     */
    private String encryptForPackage(String data) {
        try {
            return AesUtil.encrypt(data, context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private String getLocalString(int resId) {
        if (localeContext == null) {
            return context.getString(resId);
        }
        return localeContext.getString(resId);
    }

    private String getFormattedString(int resId, Object... args) {
        if (localeContext == null) {
            return context.getString(resId, args);
        }
        return localeContext.getString(resId, args);
    }

    // Copy of the JSON without the given keys, for logging
    private static String withoutKeys(JSONObject json, String... keys) {
        // Copies by re-parsing the string, so removing keys leaves the caller's object intact. It
        // hides userPIN, sessionKey and tokenL2 from the logs, and returns "" if the copy fails.
        try {
            JSONObject copy = new JSONObject(json.toString());
            for (String key : keys) {
                copy.remove(key);
            }
            return copy.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * The mpos-* keys written here are what fetchPreSale reads back, so they must be stored before
     * it runs. The last_time_login stamp feeds isRecentLogin on later runs.
     */
    private void saveLoginResult(LoginRes loginRes) {
        PrefLibTV.getInstance(context).put("mpos-mid", loginRes.getmId());
        PrefLibTV.getInstance(context).put("mpos-tid", loginRes.gettId());
        PrefLibTV.getInstance(context).put("mpos-muid", loginRes.getUsername());
        PrefLibTV.getInstance(context).put("last_time_login", System.currentTimeMillis());

        AppUtils.logVerbose(logTag, "onSuccessApi: mId=" + loginRes.getmId() + " tId=" + loginRes.gettId());

        PrefLibTV.setUserId(context, loginRes.getUsername());
        PrefLibTV.setSerialNumber(context, readerSerial);

        fetchPreSale();
    }

    /**
     * A status of 0 uses the loginFailed template and any other status uses onApiFail. Both are
     * formatted with the status as text, so 500 yields a message containing "500", and the raw
     * body is kept as the second build argument.
     */
    private void onMerchantApiFail(int statusCode, String errorMessage) {
        log("fail MA: code=" + statusCode + " ->" + errorMessage);
        DataError error = new DataError();
        if(statusCode==0){
            error.build(statusCode, errorMessage, getFormattedString(ResourceIds.loginFailed, String.valueOf(statusCode)));
        }else {
            error.build(statusCode, errorMessage, getFormattedString(ResourceIds.onApiFail, String.valueOf(statusCode)));
        }
        notifyError(error);
    }

    /**
     * Used when a response arrives but cannot be processed. It reports code 0 with logout level 0.
     */
    private void onUnexpectedError() {
        finishWithError(new DataError(0, getLocalString(ResourceIds.unexpectedError)), 0);
    }

    private void notifyError(DataError lastError) {
        finishWithError(lastError, -1);
    }

    /**
     * The single error exit. It hides loading and flushes the action log before notifying, so the
     * listener sees the final state, and passes the logout level through unchanged.
     */
    private void finishWithError(DataError dataError, int logoutLevel) {
        setLoading(false);
        sdkLogger.flushBuffer();
        if (listener != null) {
            listener.onLoginError(dataError, logoutLevel);
        }
    }

    /**
     * An empty server message falls back to a template with the code. A numeric code is parsed, so
     * "2005" becomes 2005 and "E12" stays -1. With a result listener only the message is reported.
     */
    private void handleApiError(BaseObjJson error) {
        String msg = error.message;

        if (TextUtils.isEmpty(msg)) {
            msg = getFormattedString(ResourceIds.apiErrorWithCode, error.code);
        }

        int code = -1;
        if (TextUtils.isDigitsOnly(error.code)) {
            code = Integer.parseInt(error.code);
        }

        AppUtils.logVerbose(logTag, "ERROR CODE: " + error.code);
        log("error: " + code + " msg: " + msg);
        if (resultListener != null) {
            resultListener.onResult(false, msg);
        } else {
            notifyError(new DataError(code, msg));
        }
    }

    /**
     * Stores the bank, serial, muid, encrypted PIN and configJson that tryCachedSession and
     * matchesCachedData check on the next run. Nothing is stored when encryption fails.
     */
    private void saveCache() {
        String encrypted = encryptForPackage(userPin);
        if (!TextUtils.isEmpty(encrypted)) {
            DataCache.getInstance().putDataCache(
                    bankName,
                    readerSerial,
                    muid,
                    encrypted,
                    configJson
            );
            log("save cache");
        }
    }

    /**
     * The single success exit. Level 1 with step 1, level 2, pre-sale, and a cached bank login all
     * end here, and each of those saves the cache.
     */
    private void finishLogin() {
        setLoading(false);
        saveCache();
        sdkLogger.flushBuffer();
        if (listener != null) {
            listener.onLoginComplete();
        }
    }

    /**
     * String flags count as true only when they equal "1", so a missing flag or any other value
     * stores false. The call ends with a BIN version check that may start a background download
     * without holding up login.
     */
    private void saveMerchantSettings(JSONObject json) {
        if (json == null) return;

        String checkCard = JsonResponseParser.getJsonString(json, "restrictInternationalCard");
        String emvRestrict = JsonResponseParser.getJsonString(json, "emvRestrictInternationalCard");
        String emailMC = JsonResponseParser.getJsonString(json, "emailMerchant");
        String isSaleService = JsonResponseParser.getJsonString(json, "isSaleService");

        String merchantId = JsonResponseParser.getJsonString(json, "merchantId");
        PrefLibTV.setMerchantId(context, merchantId);
        PrefLibTV.setEmailMerchant(context, emailMC);
        PrefLibTV.setRestrictInternationalCard(context, "1".equals(checkCard));
        PrefLibTV.setEmvRestrictInternationalCard(context, "1".equals(emvRestrict));
        PrefLibTV.getInstance(context).put("canSaleService", "1".equals(isSaleService));

        PrefLibTV.setPermitVoid(context, "1".equals(
                JsonResponseParser.getJsonStringOrDefault(json, "permitVoid", "0")));
        PrefLibTV.setPermitSettlement(context, "1".equals(
                JsonResponseParser.getJsonStringOrDefault(json, "permitSettlement", "0")));

        boolean isDisableCheckGps = false;
        // Absent means GPS checking stays enabled (the disable flag is false).
        if (json.has("isDisableCheckGps")) {
            String checkGps = JsonResponseParser.getJsonString(json, "isDisableCheckGps");
            isDisableCheckGps = "1".equals(checkGps);
        }
        AppUtils.logVerbose(logTag, "readMerchantConfig: isDisableCheckGps=" + isDisableCheckGps);
        PrefLibTV.setDisableCheckGps(context, isDisableCheckGps);

        // Default "-1" is stored as-is through setMaxAmountSignature when the server sends no
        // value.
        String maxAmount = JsonResponseParser.getJsonStringOrDefault(json, "signatureMinAmount", "-1");
        PrefLibTV.setMaxAmountSignature(context, maxAmount);

        String blockPanRange = JsonResponseParser.getJsonStringOrDefault(json, "blockPinRange", "");
        AppUtils.logVerbose(logTag, "readMerchantConfig: BLOCK_PAN_RANGE=" + blockPanRange);
        PrefLibTV.getInstance(context).put("block_pan_range", blockPanRange);

        readEmvUpgrade(json);
        readFirmwareUpgrade(json);

        String versionBinLocal = JsonResponseParser.getJsonStringOrDefault(json, "versionBinLocal", "0");
        // A value containing any non-digit is stored as 0. For example "12" stores 12 and "v2"
        // stores 0.
        int verCode = TextUtils.isDigitsOnly(versionBinLocal)
                ? Integer.parseInt(versionBinLocal) : 0;
        PrefLibTV.getInstance(context).put("serverVerBinLocal", verCode);

        // Must follow the put of serverVerBinLocal above, because checkBinVersion compares that
        // stored value.
        checkBinVersion();
    }

    /**
     * upgradeFw ends true only when isFirmwareUpdate parses as true. The link and version are read
     * only in that case and are stored as "" otherwise. If getBoolean throws, the flag is stored
     * false and the earlier URL and version keys keep their values.
     */
    private void readFirmwareUpgrade(JSONObject json) {
        boolean upgradeFlag = false;
        if (json != null && json.has("isFirmwareUpdate")) {
            try {
                boolean upgrade = json.getBoolean("isFirmwareUpdate");
                String urlFw = "";
                if (upgrade && json.has("linkFirmwareUpdate")) {
                    urlFw = json.getString("linkFirmwareUpdate");
                }
                PrefLibTV.getInstance(context).put("urlUpgradeFw", urlFw);

                String version = "";
                if (upgrade && json.has("versionFirmwareUpdate")) {
                    version = json.getString("versionFirmwareUpdate");
                }
                PrefLibTV.getInstance(context).put("versionFwUpgrade", version);
                upgradeFlag = upgrade;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        PrefLibTV.getInstance(context).put("upgradeFw", upgradeFlag);
    }

    /**
     * Unlike the firmware check, both EMV URLs are stored whether or not upgradeEMVConfig is true.
     * The flag is stored false when the key is missing or does not parse.
     */
    private void readEmvUpgrade(JSONObject json) {
        boolean upgradeEmv = false;
        if (json != null && json.has("upgradeEMVConfig")) {
            try {
                boolean upgrade = json.getBoolean("upgradeEMVConfig");
                String urlApp = "";
                if (json.has("urlEmvApp")) {
                    urlApp = json.getString("urlEmvApp");
                }
                PrefLibTV.getInstance(context).put("urlEmvApp", urlApp);

                String urlCapk = "";
                if (json.has("urlEmvCapk")) {
                    urlCapk = json.getString("urlEmvCapk");
                }
                PrefLibTV.getInstance(context).put("urlEmvCapk", urlCapk);
                upgradeEmv = upgrade;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        PrefLibTV.getInstance(context).put("upgradeEMVConfig", upgradeEmv);
    }

    /**
     * Builds "muid | serial" with " | name" appended when a name is found. For example m01, SN1
     * and bank code ABC give "m01 | SN1 | ABC". With flowType 7 a non-empty display name replaces
     * the bank code, and any failure only prints the stack trace.
     */
    private void saveMerchantInfo() {
        try {
            String payFullName = "";

            if(flowType == 7 && !TextUtils.isEmpty(bankDisplayName)){
                payFullName = bankDisplayName;
            } else if(!TextUtils.isEmpty(bankName)){
                payFullName = BankServerConfig.getBankCode(bankName);
            }

            String merchantInfo = muid + " | " + readerSerial + (!TextUtils.isEmpty(payFullName) ? " | " + payFullName : "");
            PrefLibTV.getInstance(context).put("merchant_info", merchantInfo);

            AppUtils.logVerbose(logTag, "saveMerchantInfo: "+merchantInfo);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void startBinDownload() {
        fetchBinLocal(1);
    }

    /**
     * Missing versions default to 0, so a download starts only after the server reports a version
     * above the local one. For example local 3 and server 4 start a download, while 4 and 4 do
     * not.
     */
    private void checkBinVersion() {
        int currentVersion = PrefLibTV.getInstance(context).get(
                "currVerBinLocal", Integer.class, 0);

        int serverVersion = PrefLibTV.getInstance(context).get(
                "serverVerBinLocal", Integer.class, 0);

        if (currentVersion < serverVersion) {
            startBinDownload();
        }
    }

    private void saveConfigJson(JSONObject json) {
        this.configJson = json.toString();
    }

    /**
     * Runs apart from the login callbacks and never touches loading or the listener. Failures at
     * attempts 1 and 2 retry, and a failure at attempt 3 stops.
     */
    private void fetchBinLocal(int attempt) {
        log("GET_BIN_LOCAL->"+attempt);
        StringEntity body = null;
        try {
            JSONObject json = new JSONObject();
            json.put("serviceName", "GET_BIN_LOCAL");
            AppUtils.logVerbose(logTag, "Data: " + json);

            body = new StringEntity(json.toString());
        } catch (Exception e) {
            AppUtils.logWarning(logTag, "loadListBinLocal: " + e.getMessage());
        }

        RestClient.getInstanceWithContext(context).postWithContentType(context, "https://gateway.example/api/gateway", body, "application/json; charset=utf-8", new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppUtils.logThrowable(logTag, "loadListBinLocal Error: ", error);
                log("GET_BIN_LOCAL error: request time out" + attempt);

                if (attempt < 3) {
                    fetchBinLocal(attempt + 1);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
                String response = new String(responseBytes);
                AppUtils.logVerbose(logTag, "loadListBinLocal onSuccess: " + response);
                // Save Bin local
                PrefLibTV.getInstance(context).put("listBinLocal", response);
                // Copies the server version into the current version, so the next checkBinVersion
                // finds them equal and skips the download.
                PrefLibTV.getInstance(context).put("currVerBinLocal", PrefLibTV.getInstance(context).get("serverVerBinLocal", Integer.class, 0));
            }
        });
    }

    /**
     * The branch point after config. Every config route (fresh, cached, popup OK, saved config)
     * reaches one of the two login paths through here.
     */
    private void proceedAfterConfig() {
        log("->" + bankName);
        if ("MPOS_MULTI_ACQUIRER".equals(bankName)) {
            loginMultiAcquirer();
        } else {
            loginWithCredentials(bankName, readerSerial, muid, userPin);
        }
    }

    /**
     * Uses only the first tag entry whose readerType is "2", then saves its issuer entries by
     * name, ignoring case. Issuer names other than MasterCard, VISA and JCB are ignored. An
     * exception stops the loop partway, keeping whatever was already saved.
     */
    private void saveReaderConfig(JSONObject json) {
        if (json == null) {
            AppUtils.logVerbose(logTag, "jReaderConfiguration null");
            return;
        }
        try {
            JSONArray jaTagsValuesList = json.getJSONArray("initTagsValuesList");
            if (jaTagsValuesList.length() > 0) {

                for (int i = 0; i < jaTagsValuesList.length(); i++) {
                    JSONObject jdTagsValues = jaTagsValuesList.getJSONObject(i);
                    String readerType = JsonResponseParser.getJsonString(jdTagsValues, "readerType");
                    if (String.valueOf(2).equals(readerType)) {
                        PrefLibTV.setTagConfig(context, jdTagsValues.toString());

                        ///handler save AID
                        JSONArray jaIsserValuesList = jdTagsValues.getJSONArray("isserValuesList");
                        if (jaIsserValuesList.length() > 0) {
                            for (int j = 0; j < jaIsserValuesList.length(); j++) {
                                JSONObject jsonIssuer = jaIsserValuesList.getJSONObject(j);
                                String nameIssuer = JsonResponseParser.getJsonString(jsonIssuer, "issuerName");

                                if (nameIssuer.equalsIgnoreCase("MasterCard")) {
                                    PrefLibTV.setTagConfigMaster(context, jsonIssuer.toString());
                                } else if (nameIssuer.equalsIgnoreCase("VISA")) {
                                    PrefLibTV.setTagConfigVisa(context, jsonIssuer.toString());
                                } else if (nameIssuer.equalsIgnoreCase("JCB")) {
                                    PrefLibTV.setTagConfigJCB(context, jsonIssuer.toString());
                                }
                            }
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The muid, tid and mid come from the mpos-* keys, written either by saveLoginResult just
     * before or by an earlier login when the session is reused.
     */
    private void fetchPreSale() {
        log("getPreSale: handlerWaitSign="+waitSignEnabled);

        PreSaleSend preSaleSend = new PreSaleSend();

        preSaleSend.setMuid(PrefLibTV.getInstance(context).get("mpos-muid", String.class));
        preSaleSend.setTid(PrefLibTV.getInstance(context).get("mpos-tid", String.class));
        preSaleSend.setMid(PrefLibTV.getInstance(context).get("mpos-mid", String.class));

        StringEntity bodyRequest = MultiAcquirerGateway.getInstance().buildParams(JsonMapper.getMapper().toJson(preSaleSend));

        RestClient.getInstanceWithContext(context).postJson(context, "https://presale.example/api/corewf/mobile-presale", bodyRequest, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String rawJsonData, Throwable throwable) {
                AppUtils.logVerbose(logTag, "getPreSale onFailure() called with: statusCode = [" + statusCode + "], rawJsonData = [" + rawJsonData + "], throwable = [" + throwable + "]");
                log("getPreSale: statusCode=" + statusCode);

                // A 401 on a reused session means it expired, so a full login follows.
                // sessionValid is cleared first, so a second 401 takes the error branch instead of
                // looping.
                if (statusCode == 401 && sessionValid) {
                    sessionValid = false;
                    loginViaApi();
                } else {
                    // Any other failure on a reused session also clears the cache, so the next run
                    // does not trust it.
                    if(sessionValid){
                        sessionValid = false;
                        clearDataCache();
                    }
                    onMerchantApiFail(statusCode, rawJsonData);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse) {
                AppUtils.logVerbose(logTag, "getPreSale onSuccess() called with: statusCode = [" + statusCode + "], rawJsonResponse = [" + rawJsonResponse + "]");

                // Only status 200 counts as success, so other success statuses end through
                // onMerchantApiFail.
                if (statusCode == 200) {
                    String mDataDecoded = LocalDataStore.getInstance().getDecodedData(rawJsonResponse);
                    AppUtils.logVerbose(logTag, "getPreSale onSuccess: " + mDataDecoded);
                    log(mDataDecoded);

                    PrefLibTV.getInstance(context).put("pre_sale_config", mDataDecoded);
                    // Kept so a later fetchCommonConfig can send the acquirer as bankCode.
                    preSaleRes = JsonMapper.parse(mDataDecoded, PreSaleRes.class);
                    PrefLibTV.setMId(context, preSaleRes.getMid());
                    PrefLibTV.setTId(context, preSaleRes.getTid());

                    // When pending transactions exist and a handler is set, control passes to the
                    // handler. Loading is hidden and the log flushed, but onLoginComplete is not
                    // called and the cache is not saved.
                    if (waitSignEnabled
                            && preSaleRes.getTrxPendings() != null && preSaleRes.getTrxPendings().size() > 0) {
                        if (waitSignHandler != null) {
                            setLoading(false);
                            sdkLogger.flushBuffer();

                            waitSignHandler.onPendingTransactions(preSaleRes.getTrxPendings());
                        } else {
                            log("getPreSale have wait trans but not implement Itf");
                            AppUtils.logVerbose(logTag, "You have transaction wait signature, but you don't implement ItfHandlerTransWaitSignature.");
                            finishLogin();
                        }
                    } else {
                        finishLogin();
                    }
                } else {
                    onMerchantApiFail(statusCode, rawJsonResponse);
                }
            }
        });
    }

    /**
     * Both popup buttons report success with configJson to a result listener when one is set.
     * Without it, OK resumes the login through proceedAfterConfig.
     */
    private void onPopupOk(StatusDialog dialog, View view) {
        AppUtils.logVerbose(logTag, "showDialogAlert: click ok");
        dialog.dismiss();
        if (resultListener != null) {
            resultListener.onResult(true, configJson);
        } else {
            proceedAfterConfig();
        }
    }

    private void onPopupCancel(StatusDialog dialog, String messages, View view) {
        AppUtils.logVerbose(logTag, "showDialogAlert: click cancel");
        dialog.dismiss();
        if (resultListener != null) {
            resultListener.onResult(true, configJson);
        } else {
            // Cancel ends with code -5, the popup text, and logout level 2.
            finishWithError(new DataError(-5, messages), 2);
        }
    }

    /**
     * The payload and reply are encrypted with the session key from init. The new sessionKey from
     * the reply is saved before the error check, so it replaces the old key even when login fails.
     */
    private void loginLevel1(String readerSerial, String userID, String userPIN, int loginType) {
        StringEntity bodyEncrypted = null;
        try {

            JSONObject jData = new JSONObject();
            jData.put("serviceName", "LOGIN_LEVEL_1");
            jData.put("readerSerialNo", readerSerial);
            jData.put("udid", "0");
            jData.put("versionNo", android.os.Build.VERSION.RELEASE);
            jData.put("platform", "ANDROID");
            jData.put("userID", userID);
            jData.put("userPIN", userPIN);
            jData.put("appId", "YOUR_APP_ID");
            // Sent as 1 or 0 from the forceReversal field.
            jData.put("forceReversal", forceReversal ? 1 : 0);

            // The PIN is removed from the logged copy only. The encrypted body still carries it.
            AppUtils.logVerbose(logTag, "Data send: " + withoutKeys(jData, "userPIN"));

            bodyEncrypted = new StringEntity(AesUtil.encrypt(jData.toString(),
                    PrefLibTV.getSessionKey(context)));

        } catch (Exception e) {
            e.printStackTrace();
        }

        log("LOGIN");
        AppUtils.logVerbose(logTag, "logIn: url:" + BankServerConfig.getServerUrl(context));

        RestClient.getInstanceWithContext(context).postWithContentType(context, BankServerConfig.getServerUrl(context), bodyEncrypted, "application/json; charset=utf-8", new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppUtils.logWarning("Login Error: ", "" + error.getMessage());
                log("login onFailure");
                onNetworkError();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
                try {
                    JSONObject json = new JSONObject(AesUtil.decrypt(
                            new String(responseBytes),
                            PrefLibTV.getSessionKey(context)));

                    // A reply without sessionKey throws here, and the outer catch turns that into
                    // an unexpected error.
                    PrefLibTV.setSessionKey(context, json.getString("sessionKey"));
                    AppUtils.logVerbose("Login: ", withoutKeys(json, "sessionKey"));

                    // A reply with no error key counts as success.
                    if (!json.has("error")) {
                        PrefLibTV.setUserId(context, userID);
                        if (json.has("applicationList")) {
                            JSONArray jaApplicationList = json.getJSONArray("applicationList");
                            // Only the first application's MID and TID are stored.
                            if (jaApplicationList.length() > 0) {
                                JSONObject jdApp = jaApplicationList.getJSONObject(0);

                                PrefLibTV.setMId(context, JsonResponseParser.getJsonStringOrDefault(jdApp, "MID", ""));
                                PrefLibTV.setTId(context, JsonResponseParser.getJsonStringOrDefault(jdApp, "TID", ""));
                            }
                        }

                        // Failures in these optional fields are printed and skipped, so login
                        // continues with whatever was saved before the failure.
                        try {
                            if (json.has("readerEncryptMode")) {
                                PrefLibTV.setReaderEncryptMode(context, json.getString("readerEncryptMode"));
                            }
                            if (json.has("parameterList")) {
                                // The shop name is the value of the first parameterList entry.
                                PrefLibTV.setShopName(context,
                                        ((JSONObject) json.getJSONArray("parameterList").get(0)).getString("value"));
                            }

                            // Reader tags and CA keys are stored only when the login type is 2.
                            if(loginType==2){
                                PrefLibTV.setTagConfig(context, json.getJSONObject("readerConfiguration").getJSONArray("initTagsValuesList").get(0).toString());
                                if (json.has("readerConfiguration")) {
                                    JSONObject jReaderConfiguration = json.getJSONObject("readerConfiguration");
                                    saveReaderConfig(jReaderConfiguration);
                                }
                                PrefLibTV.setCAKey(context, json.getBoolean("caPublicKeyExpired"));
                                // CA data is read only when the stored expiry flag is true.
                                if (PrefLibTV.getCAKey(context)) {
                                    PrefLibTV.setCAData(context, json.getJSONObject("caPublicKey").getJSONArray("keyList").toString());
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String eZPK = "";
                        if (json.has("eZPK")) {
                            eZPK = json.getString("eZPK");
                        }
                        AppUtils.logVerbose(logTag, "ezpk=" + eZPK);

                        PrefLibTV.setWorkingKey(context, eZPK);
                        PrefLibTV.setSerialNumber(context, readerSerial);
                        // The level-2 token is reset here, so a token from an earlier session is
                        // not reused. loginLevel2 sets a new one.
                        PrefLibTV.setTKL2(context, "");

                        AppUtils.logVerbose(logTag, "onSuccess: handerTranWaitSignature="+waitSignEnabled);
                        // A non-null result from parseReversalLogin replaces completion with
                        // onReversalRequired. In that case the last sale status is not reset and
                        // proceedByStep is not reached.
                        if (waitSignEnabled && listener != null) {
                            DataReversalLogin dataReversalLogin = parseReversalLogin(json);
                            if(dataReversalLogin != null){
                                setLoading(false);
                                sdkLogger.flushBuffer();
                                listener.onReversalRequired(dataReversalLogin);
                                return;
                            }
                        }

                        // -1 is one of the two statuses canUseCachedLogin accepts for its
                        // four-hour reuse window.
                        PrefLibTV.setLastErrorSale(context, -1);
                        proceedByStep();

                    } else {
                        try {
                            // A server error clears the cache first, so the next run cannot reuse
                            // the rejected credentials. It then ends with logout level 0.
                            clearDataCache();

                            int errorCode = json.getJSONObject("error")
                                    .getInt("code");
                            log("error: " + errorCode);
                            failWithErrorCode(errorCode, 0);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            onUnexpectedError();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onUnexpectedError();
                    log("login success but error: " + e.getMessage());
                }
            }
        });
    }

    private void proceedByStep() {
        if (nextStep == 1) {
            finishLogin();
        } else if (nextStep == 2) {
            loginLevel2(muid, userPin);
        }
    }

    /**
     * Returns null unless amount is non-empty. An empty itemDesc is filled from the udid text
     * before its last "|", with underscores turned into spaces. For example "Order_42|x7" gives
     * "Order 42". A missing separator, or one at index 0, leaves itemDesc empty.
     */
    private DataReversalLogin parseReversalLogin(JSONObject json) {
        String amount = JsonResponseParser.getJsonString(json, "amount");
        String trxType = JsonResponseParser.getJsonString(json, "trxType");
        AppUtils.logVerbose(logTag, "amount:" + amount +
                " trxType:" + trxType+"<---");
        log("check waitSignature amount:" + amount +
                " trxType:" + trxType+"<---");

        String txPan = JsonResponseParser.getJsonString(json, "PAN");
        String itemDesc = JsonResponseParser.getJsonString(json, "itemDesc");
        String cardholderName = JsonResponseParser.getJsonString(json, "cardholderName");
        String transReqId = JsonResponseParser.getJsonString(json, "transactionRequestID");
        String transactionDate = JsonResponseParser.getJsonString(json, "transactionDate");
        String paymentIdentify = JsonResponseParser.getJsonString(json, "udid");
        DataReversalLogin dataReversalLogin = null;

        if(!TextUtils.isEmpty(amount)) {
            dataReversalLogin = new DataReversalLogin();
            dataReversalLogin.amount = amount;
            dataReversalLogin.trxType = trxType;
            dataReversalLogin.pan = txPan;
            dataReversalLogin.itemDesc = itemDesc;
            dataReversalLogin.cardholderName = cardholderName;
            dataReversalLogin.transReqId = transReqId;
            dataReversalLogin.transactionDate = transactionDate;
            dataReversalLogin.paymentIdentify = paymentIdentify;

            if(TextUtils.isEmpty(dataReversalLogin.itemDesc) && !TextUtils.isEmpty(paymentIdentify)){
                int separatorIndex = paymentIdentify.lastIndexOf("|");

                if (separatorIndex > 0) {
                    String paymentRefStr = paymentIdentify.substring(0, separatorIndex);

                    String paymentReference = paymentRefStr.replace("_", " ");
                    dataReversalLogin.itemDesc = paymentReference;
                }
            }
        }
        return dataReversalLogin;
    }

    /**
     * Network and non-empty credentials are checked before loading is shown. The request is
     * encrypted with the key saved from kData, and the reply, decrypted with that same key,
     * supplies the first sessionKey that loginLevel1 encrypts with.
     */
    private void initSessionThenLogin(String readerSerial, String userID, String userPIN, int loginType) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            failWithMessage(getLocalString(ResourceIds.lo_error_network));
            return;
        }

        if (TextUtils.isEmpty(userID)
                || TextUtils.isEmpty(userPIN)) {
            failWithMessage(getLocalString(ResourceIds.userNameIncorrect));
            return;
        }

        setLoading(true);

        StringEntity bodyEncrypted = null;
        String key = PrefLibTV.getInstance(context).getMpK();
        try {
            JSONObject jData = new JSONObject();

            jData.put("readerSerialNo", readerSerial);
            jData.put("udid", "0");
            jData.put("versionNo", android.os.Build.VERSION.RELEASE);
            jData.put("platform", "ANDROID");

            AppUtils.logVerbose(logTag, "Data 1: " + jData);
            AppUtils.logVerbose(logTag, "Data 2: " + AesUtil.encrypt(jData.toString(), key));

            bodyEncrypted = new StringEntity(AesUtil.encrypt(jData.toString(), key));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // getServerUrl is called only for its effect, since its result is discarded, and only when
        // no init URL is set yet.
        if(TextUtils.isEmpty(BankServerConfig.getInitUrl())) {
            BankServerConfig.getServerUrl(context);
        }

        log("init");
        AppUtils.logVerbose(logTag, "init: " + BankServerConfig.getInitUrl());
        RestClient.getInstanceWithContext(context)
                .postWithContentType(context, BankServerConfig.getInitUrl(),
                        bodyEncrypted,
                        "application/json; charset=utf-8", new AsyncHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                log("init onFailure");
                                onNetworkError();
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
                                try {
                                    JSONObject json = new JSONObject(AesUtil.decrypt(
                                            new String(responseBytes), key));

                                    PrefLibTV.setSessionKey(context, json.getString("sessionKey"));

                                    loginLevel1(readerSerial, userID, userPIN, loginType);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    log("init success but error: " + e.getMessage());
                                    onUnexpectedError();
                                }
                            }
                        });
    }

    /**
     * Returns null when nothing is stored or the stored JSON does not parse, and callers such as
     * needsConfigReload check for that.
     */
    public CommonConfig getCommonConfig() {
        String configStr = PrefLibTV.getInstance(context).get("commonConfig", String.class, "");
        CommonConfig data = null;
        if (!TextUtils.isEmpty(configStr)) {
            try {
                log("cmConfig: "+ configStr);
                data = JsonMapper.getMapper().fromJson(configStr, CommonConfig.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

        return data;
    }

    /**
     * Public entry point. It stores the credentials in fields that every later step reads, then
     * either uses the cache or requests the merchant config.
     */
    public void fetchMerchantConfig(String muid, String serial, String pin) {
        this.readerSerial = serial;
        this.muid = muid;
        this.userPin = pin;

        // A cache hit skips the request entirely and reuses the cached bankName.
        if (tryCachedSession()) {
            log("use cache mpos");
            saveMerchantInfo();
            proceedAfterConfig();
            return;
        }

        // A cache miss clears stale cache entries before the request is sent.
        clearDataCache();
        saveMerchantInfo();

        setLoading(true);
        StringEntity body = null;

        try {
            JSONObject jData = new JSONObject();
            jData.put("serviceName", "GATEWAY_MERCHANT_LOGIN_SDK");
            jData.put("deviceIdentifier", "");
            jData.put("os", "ANDROID");
            jData.put("verCode", 2);
            jData.put("muid", muid);
            jData.put("readerSerial", serial);
            jData.put("bundle", context.getPackageName());

            if (DebugFlags.isEnabled() && !TextUtils.isEmpty(appType)) {
                jData.put("appType", appType);
            }

            AppUtils.logVerbose(logTag, "REQUEST--MERCHANT_INFO--: " + jData);

            body = new StringEntity(jData.toString());

            log("GATEWAY_MERCHANT_LOGIN_SDK");
        } catch (Exception e) {
            AppUtils.logThrowable(logTag, "Exception", e);
        }

        AppUtils.logVerbose(logTag, "fetchMerchantConfig: https://gateway.example/api/gateway");
        RestClient.getInstanceWithContext(context).postWithContentType(context, "https://gateway.example/api/gateway", body, "application/json; charset=utf-8", new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                log("onFailure GATEWAY_MERCHANT_LOGIN_SDK");
                // Loading is hidden before the response is handled, and the login step that
                // follows shows it again when it needs it.
                setLoading(false);
                onNetworkError();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
                setLoading(false);
                String response = new String(responseBytes);
                handlerMerchantConfig(response);
            }
        });
    }

    /**
     * Public. The reader serial comes from preferences set by level 1, not from the field. The
     * session key travels both inside the payload and as the encryption key.
     */
    public void loginLevel2(String userID, String userPIN) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            failWithMessage(getLocalString(ResourceIds.lo_error_network));
            return;
        }

        StringEntity bodyEncrypted = null;
        try {
            JSONObject jData = new JSONObject();

            jData.put("serviceName", "LOGIN_LEVEL_2");
            jData.put("readerSerialNo", PrefLibTV.getSerialNumber(context));
            jData.put("udid", "0");
            jData.put("versionNo", android.os.Build.VERSION.RELEASE);
            jData.put("platform", "ANDROID");
            jData.put("sessionKey", PrefLibTV.getSessionKey(context));
            jData.put("userID", userID);
            jData.put("userPIN", userPIN);

            AppUtils.logVerbose(logTag, "Data: " + withoutKeys(jData, "sessionKey", "userPIN"));

            bodyEncrypted = new StringEntity(AesUtil.encrypt(jData.toString(),
                    PrefLibTV.getSessionKey(context)));

        } catch (Exception e) {
            e.printStackTrace();
        }

        RestClient.getInstanceWithContext(context)
                .postWithContentType(context, BankServerConfig.getServerUrl(context),
                        bodyEncrypted,
                        "application/json; charset=utf-8", new AsyncHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                AppUtils.logWarning(logTag, "Login lv2 Error: " + error.getMessage());
                                onNetworkError();
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
                                try {
                                    JSONObject json = new JSONObject(AesUtil.decrypt(
                                            new String(responseBytes),
                                            PrefLibTV.getSessionKey(context)));
                                    // The new session key is saved before the error check, as in
                                    // level 1.
                                    PrefLibTV.setSessionKey(context, json.getString("sessionKey"));
                                    AppUtils.logVerbose(logTag, "Login lv2: " + withoutKeys(json, "sessionKey", "tokenL2"));

                                    if (json.has("error")) {
                                        int errorCode = json.getJSONObject("error")
                                                .getInt("code");

                                        // Session-expired codes end with logout level 1 and other
                                        // codes with level 2.
                                        int logoutLevel = LibError.isSessionExpired(errorCode) ? 1 : 2;
                                        failWithErrorCode(errorCode, logoutLevel);
                                    } else {
                                        PrefLibTV.setTKL2(context, json.getString("tokenL2"));

                                        finishLogin();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    log("lin lv2 success but error: " + e.getMessage());
                                    // A reply that cannot be processed ends with code -2 and
                                    // logout level 1.
                                    finishWithError(new DataError(-2, getLocalString(ResourceIds.loginLevel2Error)), 1);
                                }
                            }
                        });
    }

    // ============================
    // region Simple config methods
    // ============================

    public void setNextStep(int step) {
        // Takes effect the next time proceedByStep runs, so set it before starting a login.
        this.nextStep = step;
    }

    public void setWaitSignEnabled(boolean enabled) {
        this.waitSignEnabled = enabled;
    }

    public void setWaitSignHandler(WaitSignHandler handler) {
        this.waitSignHandler = handler;
    }

    public void setSkipCacheCheck(boolean skip) {
        // Applies only to the bank path's cache check. tryCachedSession in fetchMerchantConfig
        // still runs.
        this.skipCacheCheck = skip;
    }

    public void setLanguage(LanguageCode lang) {
        setLanguageAndSave(lang, false);
    }

    /**
     * lang must be non-null, since its code is read unconditionally. The locale affects the
     * message lookups and the Accept-Language header, and the choice is persisted only when save
     * is true.
     */
    public void setLanguageAndSave(LanguageCode lang, boolean save) {
        this.language = lang;
        if (save) {
            PrefLibTV.getInstance(context).saveCustomLanguage(lang.getLanguageCode());
        }
        applyLocale(new Locale(lang.getLanguageCode()));
    }

    public void setAppType(String type) {
        // Ignored unless DebugFlags is enabled.
        if (DebugFlags.isEnabled()) {
            this.appType = type;
        }
    }

    // --- listener ---
    public interface CommonConfigCallback {
        void onConfigResult(boolean isSuccess, CommonConfig commonConfig);
    }
    public interface LoginListener {
        void onLoadingChanged(boolean loading);
        void onLoginComplete();
        /**
         * logoutLevel is one of -1, 0, 1, 2 or the popup-cancel value 2, as passed by the exits
         * above.
         */
        void onLoginError(DataError error, int logoutLevel);
        /**
         * Called instead of onLoginComplete when the level-1 reply carries a reversal amount.
         * Loading is already hidden when it is called.
         */
        void onReversalRequired(DataReversalLogin data);
    }

    public interface WaitSignHandler {
        /**
         * Called instead of onLoginComplete. The login cache is not saved before the hand-off.
         */
        void onPendingTransactions(List<WfDetailRes> pendings);
    }

    public interface ResultCallback {
        /**
         * Receives configJson on success or the error text on failure from the merchant config
         * step.
         */
        void onResult(boolean isSuccess, String responseMsg);
    }

    public interface BankNameListener {
        void onBankName(String bankName);
    }

    public interface ConfigJsonListener {
        void onConfigJson(String json);
    }

    public void loginWithSavedConfig(
            String muid,
            String pin,
            String bankCode,
            String readerSerial
    ) {
        // Works only with DebugFlags enabled and does nothing otherwise. It skips both the
        // merchant config request and the cache lookup and branches directly on the given bank
        // code.
        if (DebugFlags.isEnabled()) {
            this.readerSerial = readerSerial;
            this.muid = muid;
            this.userPin = pin;
            this.bankName = bankCode;

            proceedAfterConfig();
        }
    }
}
