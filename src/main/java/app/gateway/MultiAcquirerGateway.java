package app.gateway;

import cf.c_2;
import cf.q_2;

import com.galvevik.sdk.core.modelma.DataBaseObj;

import gh.e_2;

import app.util.AppUtils;

import yh.g_2;

import app.json.JsonMapper;

import app.payment.CryptoHelper;

public class MultiAcquirerGateway {
    private static MultiAcquirerGateway instance = null;

    /**
     * Synchronized so that concurrent first calls share one lazily created instance.
     */
    public static synchronized MultiAcquirerGateway getInstance() {
        if (instance == null) {
            instance = new MultiAcquirerGateway();
        }
        return instance;
    }

    /**
     * Returns null when building the cipher data throws; the exception is only printed.
     */
    public g_2 buildParams(String data) {
        g_2 encryptedBody = null;
        try {
            encryptedBody = new g_2(CryptoHelper.getInstance().buildCipherData(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedBody;
    }

    public void startAuthen() {
        startAuthenWith(null);
    }

    public void startAuthenWith(c_2 responseHandler) {
        String encryptedKey = CryptoHelper.getInstance().encryptKeyForServer();
        g_2 encryptedBody = null;
        try {
            DataBaseObj dataBaseObj = new DataBaseObj(encryptedKey);
            AppUtils.logVerbose("ApiMultiAcquirerInterfa", "initAuthen DataSend: " + JsonMapper.getInstance().toJson(dataBaseObj));
            // If building the body throws, encryptedBody stays null and the post below is still
            // sent with a null body.
            encryptedBody = new g_2(JsonMapper.getInstance().toJson(dataBaseObj));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (responseHandler == null) {
            // Default handler stores the decrypted session id as a header for later requests
            responseHandler = new q_2() {
                @Override
                public void E(int statusCode, e_2[] headers, String rawJsonData, Throwable throwable) {
                    AppUtils.logVerbose("ApiMultiAcquirerInterfa", "initAuthen onFailure() called with: statusCode = [" + statusCode + "], headers = [" + headers + "], rawJsonData = [" + rawJsonData + "], throwable = [" + throwable + "]");
                }

                @Override
                public void F(int statusCode, e_2[] headers, String rawJsonResponse) {
                    AppUtils.logVerbose("ApiMultiAcquirerInterfa", "initAuthen onSuccess() called with: statusCode = [" + statusCode + "], headers = [" + headers + "], rawJsonResponse = [" + rawJsonResponse + "]");
                    // Only status 201 sets the header; any other status here leaves the shared
                    // client's headers unchanged.
                    if (statusCode == 201) {
                        DataBaseObj responseObj = JsonMapper.fromJson(rawJsonResponse, DataBaseObj.class);
                        String sessionId = CryptoHelper.getInstance().decryptBase64(responseObj.getData());
                        // addHeader works on the static client, so every later request from any
                        // RestClient caller carries this value.
                        RestClient.getInstance().addHeader("X-Secret-Session-Id", sessionId);
                    }
                }
            };
        }
        String url = "https://api.example/api/gateway/init";
        AppUtils.logVerbose("ApiMultiAcquirerInterfa", "initAuthen: url=" + url);
        RestClient.getInstance().postWithoutContext(url, encryptedBody, "application/json; charset=utf-8", responseHandler);
    }
}
