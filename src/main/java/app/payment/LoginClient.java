/*
 * Signs a user in against a gateway in two network steps and reports each outcome through
 * callbacks. startLogin hands a shared response handler to MultiAcquirerGateway. When that first
 * step answers 201, the decoded body becomes an X-Secret-Session-Id header, and loginMode picks
 * either sendLogin or fetchMcConfig to post an encrypted request. Both second steps wrap encrypted
 * JSON in a DataBaseObj; on a 200 answer they decode the body, read a token from it and add it as
 * a Bearer Authorization header. Progress text goes to LoginCallback.onStatus, and failures go to
 * the login or config callback chosen by loginMode.
 */
package app.payment;

import android.content.Context;

import com.loopj.android.http.TextHttpResponseHandler;

import com.galvevik.sdk.core.modelma.ConfigSend;
import com.galvevik.sdk.core.modelma.DataBaseObj;
import com.galvevik.sdk.core.modelma.LoginRes;
import com.galvevik.sdk.core.modelma.LoginSend;

import json.JsonMapper;
import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import app.gateway.MultiAcquirerGateway;
import app.gateway.RestClient;
import app.util.AppUtils;
import app.util.LocalDataStore;

import java.util.Arrays;
import java.util.Locale;

public class LoginClient {
    private final Context context;
    /**
     * Built lazily by createResponseHandler and then kept, so repeated startLogin calls reuse one
     * handler instance.
     */
    private TextHttpResponseHandler responseHandler;
    private LoginCallback loginCallback;
    /**
     * Receives results of the config path; every use is null-checked, so without it the config
     * outcome only reaches the log and onStatus.
     */
    private ConfigCallback configCallback;
    private final String username;
    private final String password;
    private final String appKey;
    /**
     * Selects the second step: 1 sends the login request and routes first-step failures to
     * LoginCallback; any other value fetches the config and routes them to ConfigCallback.
     */
    private int loginMode = 1;

    public LoginClient(Context context, String username, String password, String appKey,
                       LoginCallback callback) {
        this.context = context;
        this.username = username;
        this.password = password;
        this.appKey = appKey;
        this.loginCallback = callback;
    }

    /**
     * Reads the field into a local once, so the null check and the call see the same callback.
     */
    private void notifyStatus(String status) {
        LoginCallback callback = this.loginCallback;
        if (callback != null) {
            callback.onStatus(status);
        }
    }

    /**
     * Config path of the second step, run from the handler's 201 branch after the session header
     * is set. It builds a ConfigSend from the device language, appKey, username, an empty field
     * and the package name, encrypts its JSON through CryptoHelper and posts the wrapped result.
     */
    private void fetchMcConfig() {
        StringEntity body = null;
        try {
            ConfigSend dataClear =
                    new ConfigSend(Locale.getDefault().getLanguage(), appKey, username, "",
                            context.getPackageName());
            AppUtils.logVerbose("LibLoginMacq",
                    "get MC-config-mcq DataClear: " + JsonMapper.getInstance().toJson(dataClear));
            String dataEncr =
                    CryptoHelper.getInstance().encryptString(JsonMapper.getInstance().toJson(dataClear));
            DataBaseObj dataBaseObj = new DataBaseObj(dataEncr);
            body = new StringEntity(JsonMapper.getInstance().toJson(dataBaseObj));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RestClient.getInstanceWithContext(context)
                .postWithContentType(context, "https://api.gateway.example/api/users/get-config", body,
                        "application/json; charset=utf-8", new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String
                            rawJsonData, Throwable throwable) {
                        AppUtils.logVerbose("LibLoginMacq",
                                "getMCConfig onFailure() called with: statusCode = [" + statusCode + "], headers = " + "[" + Arrays.toString(headers) +
                                        "], rawJsonData = [" + rawJsonData + "], throwable = [" + throwable + "]");
                        notifyStatus("getMCConfig fail: " + statusCode);
                        // The failure body is decoded only for the log; the callback still gets
                        // the raw text.
                        String clearContent = LocalDataStore.getInstance().getDecodedData(rawJsonData);
                        AppUtils.logVerbose("LibLoginMacq", "onFailApi: clearContent=" + clearContent);
                        notifyConfigFailure(statusCode, rawJsonData);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse) {
                        AppUtils.logVerbose("LibLoginMacq", "getMCConfig onSuccess() called with: statusCode = [" + statusCode + "], headers = [" + Arrays.toString(headers) + "], rawJsonResponse = [" + rawJsonResponse + "]");
                        // Only 200 counts as success here; any other status that reaches onSuccess
                        // goes to the config failure callback.
                        if (statusCode == 200) {
                            String decodedData =
                                    LocalDataStore.getInstance().getDecodedData(rawJsonResponse);
                            AppUtils.logVerbose("LibLoginMacq", "onSuccess getMCConfig");
                            LoginRes loginRes = JsonMapper.fromJson(decodedData, LoginRes.class);
                            // The token is added as a Bearer Authorization header before the
                            // config callback is told of success.
                            RestClient.getInstanceWithContext(context)
                                    .addHeader("Authorization", "Bearer " + loginRes.getToken());
                            notifyStatus("getMCConfig success");
                            // The config callback gets the decoded JSON text, not the parsed
                            // LoginRes.
                            if (configCallback != null)
                                configCallback.onConfigSuccess(decodedData);
                        } else {
                            notifyConfigFailure(statusCode, rawJsonResponse);
                        }
                    }
                });

    }

    /**
     * Login path of the second step. The parameters shadow the fields of the same names, and the
     * handler passes the fields. The request carries the credentials and a fixed third value; only
     * the username is logged.
     */
    private void sendLogin(String username, String password, String appKey) {
        StringEntity body = null;
        try {
            LoginSend dataClear = new LoginSend(username, password, "demotester");
            AppUtils.logVerbose("LibLoginMacq",
                    "DataClear: username=" + username);
            String dataEncr =
                    CryptoHelper.getInstance().encryptString(JsonMapper.getInstance().toJson(dataClear));
            DataBaseObj dataBaseObj = new DataBaseObj(dataEncr);
            body = new StringEntity(JsonMapper.getInstance().toJson(dataBaseObj));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RestClient.getInstanceWithContext(context).postWithContentType(context,
                "https://api.gateway.example/api/users/login", body, "application/json; charset=utf-8",
                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String rawJsonData,
                                          Throwable throwable) {
                        AppUtils.logVerbose("LibLoginMacq", "Login onFailure() called with: statusCode = [" + statusCode + "]," +
                                " headers = " + "[" + Arrays.toString(headers) + "], rawJsonData = [" + rawJsonData + "], throwable = [" + throwable + "]");
                        notifyStatus("login fail: " + statusCode);
                        notifyLoginFailure(statusCode, rawJsonData);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse) {
                        AppUtils.logVerbose("LibLoginMacq", "Login onSuccess() called with: statusCode = [" + statusCode + "], headers = " +
                                "[" + Arrays.toString(headers) + "], rawJsonResponse = [" + rawJsonResponse + "]");
                        // A 200 answer is decoded and parsed into LoginRes; its token becomes the
                        // Bearer header before onLoginSuccess receives the parsed object.
                        if (statusCode == 200) {
                            String decodedData =
                                    LocalDataStore.getInstance().getDecodedData(rawJsonResponse);
                            AppUtils.logVerbose("LibLoginMacq", "onSuccess login");
                            LoginRes loginRes = JsonMapper.fromJson(decodedData, LoginRes.class);
                            RestClient.getInstanceWithContext(context)
                                    .addHeader("Authorization", "Bearer " + loginRes.getToken());
                            notifyStatus("login success");
                            if (loginCallback != null)
                                loginCallback.onLoginSuccess(loginRes);
                        } else {
                            notifyLoginFailure(statusCode, rawJsonResponse);
                        }
                    }
                });
    }

    /**
     * Both failure notifiers do nothing when their callback is absent.
     */
    private void notifyConfigFailure(int statusCode, String rawJsonData) {
        if (configCallback != null) {
            configCallback.onConfigFailure(statusCode, rawJsonData);
        }
    }

    private void notifyLoginFailure(int statusCode, String rawJsonData) {
        if (loginCallback != null)
            loginCallback.onLoginFailure(statusCode, rawJsonData);
    }

    /**
     * Entry point. Only the first call builds the handler; later calls pass the same one to the
     * gateway's authentication start.
     */
    public void startLogin() {
        if (responseHandler == null) {
            createResponseHandler();
        }
        MultiAcquirerGateway.getInstance().startAuthenWith(responseHandler);
    }


    /**
     * Builds the first-step handler. loginMode is read when each response arrives, not when the
     * handler is built, so the mode in force at that moment decides the route.
     */
    void createResponseHandler() {
        responseHandler = new TextHttpResponseHandler() {

            // Sends first-step failures to the callback that matches the pending second step.
            private void handleFailure(int statusCode, String responseBody) {
                if (loginMode == 1) {
                    notifyLoginFailure(statusCode, responseBody);
                } else {
                    notifyConfigFailure(statusCode, responseBody);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String rawJsonData,
                                  Throwable throwable) {
                AppUtils.logVerbose("LibLoginMacq", "onFailure() called with: statusCode = [" + statusCode + "], headers = " + "[" + Arrays.toString(headers) + "], rawJsonData = [" + rawJsonData + "], throwable = [" + throwable + "]");
                // The status text includes the throwable, or a fixed note when the library
                // supplies none.
                notifyStatus("init fail: " + "code=" + statusCode +
                        " msgE=" +
                        ((throwable == null) ? "can not get throwable" : throwable.toString()));
                handleFailure(statusCode, rawJsonData);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse) {
                AppUtils.logVerbose("LibLoginMacq", "onSuccess() called with: statusCode = [" + statusCode + "], headers = [" + Arrays.toString(headers) + "], rawJsonResponse = [" + rawJsonResponse + "]");
                notifyStatus("init success: " + statusCode);
                // The first step succeeds only on 201; 200 or any other code goes to
                // handleFailure.
                if (statusCode == 201) {
                    String decodedData =
                            LocalDataStore.getInstance().getDecodedData(rawJsonResponse);
                    // The decoded body is the session id. It is added as a header before the
                    // second request is posted, and it is also forwarded verbatim as a status
                    // message.
                    RestClient.getInstanceWithContext(context)
                            .addHeader("X-Secret-Session-Id", decodedData);
                    notifyStatus(decodedData);
                    if (loginMode == 1)
                        sendLogin(username, password, appKey);
                    else
                        fetchMcConfig();
                } else {
                    handleFailure(statusCode, rawJsonResponse);
                }

            }


        };
    }

    /**
     * Callbacks for the login path; onStatus also receives progress text from the first step and
     * from both second-step paths.
     */
    public interface LoginCallback {
        void onLoginSuccess(LoginRes loginRes);

        void onStatus(String status);

        void onLoginFailure(int statusCode, String rawJsonData);
    }

    /**
     * Callbacks for the config path; success delivers the decoded response text.
     */
    public interface ConfigCallback {
        void onConfigSuccess(String decodedData);

        void onConfigFailure(int statusCode, String rawJsonData);
    }

}
