/*
 * Sends the gateway init request that sets up an encrypted session, and turns payloads for later
 * calls into encrypted request bodies. startAuthenWith wraps a server-encrypted key in a
 * DataBaseObj and posts its JSON to a fixed init URL through the shared RestClient. With the
 * default handler, it decrypts the returned data into a session id header. RestClient keeps one
 * static HTTP client, so that header is then sent with every later request from any caller, and
 * the init call has to complete before requests that need the session.
 */
package app.gateway;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import com.galvevik.sdk.core.modelma.DataBaseObj;

import cz.msebera.android.httpclient.Header;

import app.util.AppUtils;

import cz.msebera.android.httpclient.entity.StringEntity;

import json.JsonMapper;

import app.payment.CryptoHelper;

public class MultiAcquirerGateway {
    /**
     * Created lazily on the first getInstance call; the class holds no other state, so the single
     * instance only serves as a shared entry point.
     */
    private static MultiAcquirerGateway instance = null;

    public static synchronized MultiAcquirerGateway getInstance() {
        if (instance == null) {
            instance = new MultiAcquirerGateway();
        }
        return instance;
    }

    /**
     * Encrypts data with CryptoHelper and wraps the ciphertext as a request entity; if encryption
     * or wrapping throws, the stack trace is printed and null is returned.
     */
    public StringEntity buildParams(String data) {
        StringEntity encryptedBody = null;
        try {
            encryptedBody = new StringEntity(CryptoHelper.getInstance().buildCipherData(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedBody;
    }

    public void startAuthen() {
        startAuthenWith(null);
    }

    /**
     * A caller-supplied handler replaces the default one entirely, so it must store the session
     * header itself if later requests need it.
     */
    public void startAuthenWith(AsyncHttpResponseHandler responseHandler) {
        String encryptedKey = CryptoHelper.getInstance().encryptKeyForServer();
        StringEntity encryptedBody = null;
        try {
            DataBaseObj dataBaseObj = new DataBaseObj(encryptedKey);
            AppUtils.logVerbose("ApiMultiAcquirerInterfa", "initAuthen DataSend: " + JsonMapper.getInstance().toJson(dataBaseObj));
            encryptedBody = new StringEntity(JsonMapper.getInstance().toJson(dataBaseObj));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (responseHandler == null) {
            // Default handler stores the decrypted session id as a header for later requests
            responseHandler = new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String rawJsonData, Throwable throwable) {
                    AppUtils.logVerbose("ApiMultiAcquirerInterfa", "initAuthen onFailure() called with: statusCode = [" + statusCode + "], headers = [" + headers + "], rawJsonData = [" + rawJsonData + "], throwable = [" + throwable + "]");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse) {
                    AppUtils.logVerbose("ApiMultiAcquirerInterfa", "initAuthen onSuccess() called with: statusCode = [" + statusCode + "], headers = [" + headers + "], rawJsonResponse = [" + rawJsonResponse + "]");
                    // Only status 201 counts, so any other success status leaves the session
                    // header unset.
                    if (statusCode == 201) {
                        DataBaseObj responseObj = JsonMapper.fromJson(rawJsonResponse, DataBaseObj.class);
                        String sessionId = CryptoHelper.getInstance().decryptBase64(responseObj.getData());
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
