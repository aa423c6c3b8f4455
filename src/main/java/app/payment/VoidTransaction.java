/*
 * Undoes a card transaction, identified by udid, through one of two server calls and reports the
 * outcome as a boolean to ResultCallback. doReversal posts the udid inside a WorkFlow to the
 * gateway's reversal endpoint; runVoidFailedTransaction sends an encrypted VOID_FAILED_TRANSACTION
 * request to the bank server. Both report their outcome through notifyResult, and a LogListener
 * set beforehand with setListener receives progress messages. The amount and udid given to the
 * constructor are sent with the request.
 */
package app.payment;

import android.content.Context;
import android.os.Build;

import com.galvevik.sdk.core.model.DataError;
import com.galvevik.sdk.core.model.PrefLibTV;
import com.galvevik.sdk.core.modelma.WorkFlow;

import app.resources.ResourceIds;
import app.gateway.MultiAcquirerGateway;
import app.gateway.RestClient;
import json.JsonMapper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import app.listener.LogListener;
import app.util.AppUtils;
import app.util.BankServerConfig;
import app.util.LocalDataStore;

import java.util.Arrays;

import org.json.JSONObject;

public final class VoidTransaction {
    /**
     * Sent exactly as given, as text, in the amount field of the void request.
     */
    String amount;
    ResultCallback callback;
    Context context;
    LogListener listener;
    String udid;

    public interface ResultCallback {
        void onResult(boolean success);
    }

    public VoidTransaction(Context context, String amount, String udid, ResultCallback callback) {
        this.context = context;
        this.amount = amount;
        this.udid = udid;
        this.callback = callback;
    }

    private void notifyStatus(String message) {
        LogListener listener = this.listener;
        if (listener != null) {
            listener.onLog(LogListener.LogType.action, message);
        }
    }

    /**
     * A null callback means the result is dropped without notice.
     */
    void notifyResult(boolean success) {
        ResultCallback resultCallback = this.callback;
        if (resultCallback != null) {
            resultCallback.onResult(success);
        }
    }

    public void setListener(LogListener listener) {
        this.listener = listener;
    }

    /**
     * Only HTTP 200 counts as success; any other status that reaches onSuccess, such as 204, is
     * reported as false. On failure a DataError is built from the status and reply only so its
     * message can go into the progress log.
     */
    public void doReversal() {
        notifyStatus("call DO_REVERSAL");
        WorkFlow workFlow = new WorkFlow(null);
        workFlow.setUdid(this.udid);
        RestClient.getInstanceWithContext(this.context).postJson(this.context, "https://ma.gateway.example/api/corewf/do-reversal", MultiAcquirerGateway.getInstance().buildParams(JsonMapper.getInstance().toJson(workFlow)), new TextHttpResponseHandler() {

            @Override
            public void onFailure(int httpStatusCode, Header[] headers, String responseData, Throwable throwable) {
                AppUtils.logVerbose("LibVoidFail", "do_reversal onFailure() called with: statusCode = [" + httpStatusCode + "], headers = [" + Arrays.toString(headers) + "], rawJsonData = [" + responseData + "], throwable = [" + throwable + "]");
                DataError error = new DataError();
                error.build(httpStatusCode, responseData, VoidTransaction.this.context.getString(ResourceIds.errorHttpStatus, String.valueOf(httpStatusCode)));
                VoidTransaction.this.notifyStatus("do_reversal onFailure httpStatus=" + httpStatusCode + error.getMsg());
                VoidTransaction.this.notifyResult(false);
            }

            @Override
            public void onSuccess(int httpStatusCode, Header[] headers, String responseData) {
                AppUtils.logVerbose("LibVoidFail", "do_reversal onSuccess() called with: statusCode = [" + httpStatusCode + "], headers = [" + Arrays.toString(headers) + "], rawJsonResponse = [" + responseData + "]");
                AppUtils.logVerbose("LibVoidFail", "do_reversal onSuccess: " + LocalDataStore.getInstance().getDecodedData(responseData));
                VoidTransaction.this.notifyResult(httpStatusCode == 200);
            }
        });
    }

    /**
     * isTimeOut chooses the key and the address: true uses the getMpK key from PrefLibTV and
     * appends /void-failed-trx to the bank server URL, false uses the current session key and the
     * plain server URL. The body is the JSON below, encrypted with that key; if building or
     * encrypting it throws, false is reported and nothing is sent.
     */
    public void runVoidFailedTransaction(final boolean isTimeOut, DataError errorParent) {
        String errorMsg = errorParent == null ? "" : errorParent.getMsg();
        AppUtils.logVerbose("LibVoidFail", " udid=" + this.udid + " errorParent=" + errorMsg + " isTimeOut=" + isTimeOut);
        notifyStatus("VOID_FAILED_TRANSACTION  udid=" + this.udid + " errorParent=" + errorMsg + " isTimeOut=" + isTimeOut);
        String urlPath = "";
        String sessionKey;
        if (isTimeOut) {
            sessionKey = PrefLibTV.getInstance(this.context).getMpK();
            urlPath = "/void-failed-trx";
        } else {
            sessionKey = PrefLibTV.getSessionKey(this.context);
        }
        StringEntity body = null;
        try {
            JSONObject data = new JSONObject();
            data.put("serviceName", "VOID_FAILED_TRANSACTION");
            data.put("readerSerialNo", PrefLibTV.getSerialNumber(this.context));
            data.put("versionNo", Build.VERSION.RELEASE);
            data.put("platform", "ANDROID");
            data.put("userID", PrefLibTV.getUserId(this.context));
            data.put("sessionKey", sessionKey);
            data.put("udid", this.udid);
            data.put("amount", this.amount);
            // The session key is left out of the logged copy
            JSONObject logged = new JSONObject(data.toString());
            logged.remove("sessionKey");
            AppUtils.logVerbose("Data: ", logged.toString());
            body = new StringEntity(AesUtil.encrypt(data.toString(), sessionKey));
        } catch (Exception e) {
            e.printStackTrace();
            notifyResult(false);
            return;
        }
        // Only whether a key exists is logged; the key itself is shown as ***.
        AppUtils.logVerbose("LibVoidFail", "runVoidFailedTransaction: send ssK=" + (sessionKey == null ? "null" : "***"));
        // This request uses the client's long timeout.
        RestClient.getInstanceWithContext(this.context).useLongTimeout().postWithContentType(this.context, BankServerConfig.getServerUrl(this.context) + urlPath, body, "application/json; charset=utf-8", new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                VoidTransaction.this.notifyStatus("VOID_FAILED_TRANSACTION onFailure");
                AppUtils.logWarning("runVoidFailedTransaction Error: ", error.getMessage());
                VoidTransaction.this.notifyResult(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                AppUtils.logVerbose("LibVoidFail", "runVoidFailedTransaction isTimeOut=" + isTimeOut + " success:" + new String(response));
                VoidTransaction.this.notifyStatus("VOID_FAILED_TRANSACTION success");
                JSONObject res = null;
                // A non-timeout reply is decrypted with the session key still stored, and only
                // then is that key replaced by the reply's sessionKey, since the old key is needed
                // to read the reply. A reply without sessionKey throws and reports false.
                if (!isTimeOut) {
                    try {
                        res = new JSONObject(AesUtil.decrypt(new String(response), PrefLibTV.getSessionKey(VoidTransaction.this.context)));
                        JSONObject logged = new JSONObject(res.toString());
                        logged.remove("sessionKey");
                        AppUtils.logVerbose("LibVoidFail", "onSuccess: " + logged.toString());
                        PrefLibTV.setSessionKey(VoidTransaction.this.context, res.getString("sessionKey"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        VoidTransaction.this.notifyResult(false);
                        return;
                    }
                }
                // A reply that could not be read reported false above. A timeout reply is not read.
                VoidTransaction.this.notifyResult(true);
            }
        });
    }
}
