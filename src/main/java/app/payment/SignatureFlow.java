/*
 * Confirms an approved sale by posting its signature to one of two hosts, and maps each outcome
 * onto the SignatureCallback methods. Both requests use the REST client's long timeout. The bank
 * path builds, encrypts and decrypts with the stored session key and replaces that key from the
 * answer. The gateway path relies on the gateway's parameter builder and the data store's decoder.
 * Every onFailure call in this class passes typeF 0 and false for the void flag.
 */
package app.payment;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.galvevik.sdk.core.model.DataError;
import com.galvevik.sdk.core.model.DataPay;
import com.galvevik.sdk.core.model.LibError;
import com.galvevik.sdk.core.model.PrefLibTV;
import com.galvevik.sdk.core.modelma.DataConfirmPaymentSend;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import org.json.JSONObject;

import app.gateway.MultiAcquirerGateway;
import app.gateway.RestClient;
import app.resources.ResourceIds;
import app.util.AppUtils;
import app.util.BankServerConfig;
import app.util.LocalDataStore;
import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import json.JsonMapper;

/**
 * Sends the cardholder's signature of an approved sale and so confirms the payment: on the
 * multi-acquirer gateway with {wfId, receiptBase64} (startConfirmPayment), or on the bank host with
 * the A-scheme service CONFIRM_PAYMENT (confirmPayment). A null or empty signature confirms a sale
 * that needs none. The outcome goes to the SignatureCallback: onSuccess once the host has the
 * signature; otherwise onFailure with type 8 when the host could not be reached or its answer could
 * not be read (the sale stays waiting for its signature), or type 10 when the host refused it.
 */
public class SignatureFlow {
    static final String TAG = "SignatureFlow";
    static final String URL_CONFIRM_PAYMENT_MA = "https://api.payments.example/api/corewf/confirm-payment";

    private final Context context;
    private final DataPay dataPay;
    private final SignatureCallback callback;
    /**
     * Whether the caller looks the sale up among those waiting for a signature when this flow
     * fails; only logged here.
     */
    private boolean autoCheckWaitSign = false;

    public interface SignatureCallback {
        void onSuccess();

        void onFailure(int type, DataError error, int typeF, boolean isNeedVoidFailedTrans);

        void onLog(String msg);
    }

    public SignatureFlow(Context context, DataPay dataPay, SignatureCallback callback) {
        this.context = context;
        this.dataPay = dataPay;
        this.callback = callback;
    }

    public void setAutoCheckWaitSign(boolean autoCheckWaitSign) {
        this.autoCheckWaitSign = autoCheckWaitSign;
    }

    /**
     * Multi-acquirer confirm: the T-scheme body {wfId, receiptBase64}; any 2xx answer confirms.
     */
    public void startConfirmPayment(DataConfirmPaymentSend confirmPaymentSend) {
        log("CONFIRM_PAYMENT MA wfId=" + confirmPaymentSend.getWfId()
                + " signature=" + (TextUtils.isEmpty(confirmPaymentSend.getReceiptBase64()) ? "none" : "yes"));
        StringEntity content = MultiAcquirerGateway.getInstance().buildParams(JsonMapper.getMapper().toJson(confirmPaymentSend));
        // Only the status decides success and the response body is ignored, so any answer the
        // client treats as successful confirms the sale.
        RestClient.getInstanceWithContext(context).useLongTimeout().postWithContentType(context, URL_CONFIRM_PAYMENT_MA, content, "application/json; charset=utf-8", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse) {
                AppUtils.logVerbose(TAG, "CONFIRM_PAYMENT MA onSuccess: status=" + statusCode);
                log("CONFIRM_PAYMENT MA success");
                callback.onSuccess();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String rawJsonData, Throwable throwable) {
                AppUtils.logVerbose(TAG, "CONFIRM_PAYMENT MA onFailure: status=" + statusCode + " throwable=" + throwable);
                // Status 0 means no HTTP answer came back, and an empty body leaves nothing to
                // parse; both count as unreachable (type 8) rather than as a refusal.
                if (statusCode == 0 || TextUtils.isEmpty(rawJsonData)) {
                    log("CONFIRM_PAYMENT MA no answer: " + (throwable == null ? "" : throwable.getMessage()));
                    failUnreachable();
                    return;
                }
                String decrypt = LocalDataStore.getInstance().getDecodedData(rawJsonData);
                log("CONFIRM_PAYMENT MA refused: " + statusCode + " " + decrypt);
                // A body that decodes to nothing, or that fails to map, falls back to a default
                // server error carrying the HTTP status.
                DataError error = TextUtils.isEmpty(decrypt) ? null : JsonMapper.fromJson(decrypt, DataError.class);
                if (error == null) {
                    error = new DataError(statusCode, getResString(ResourceIds.serverErrorDefault));
                }
                error.setHttpCode(statusCode);
                // Gaps are filled from the status: for example, a 409 whose body has no error code
                // ends with errorCode 409 and the library's message for 409.
                if (error.getErrorCode() == 0) {
                    error.setErrorCode(statusCode);
                }
                if (TextUtils.isEmpty(error.getMsg())) {
                    error.setMsg(LibError.getErrorMsg(error.getErrorCode(), context));
                }
                callback.onFailure(10, error, 0, false);
            }
        });
    }

    /**
     * Bank confirm: CONFIRM_PAYMENT with the sale's transactionRequestID and transactionID, the
     * Base64 PNG signature and its type, AES-encrypted with the session key. An answer without
     * "error" confirms; the new session key is stored either way.
     */
    public void confirmPayment(String signature, int signatureType) {
        // Read once, because it both encrypts the request and decrypts the answer, which arrives
        // under this old key even though it carries a new one.
        final String sessionKey = PrefLibTV.getSessionKey(context);
        StringEntity entity;
        try {
            JSONObject data = new JSONObject();
            data.put("serviceName", "CONFIRM_PAYMENT");
            data.put("readerSerialNo", PrefLibTV.getSerialNumber(context));
            data.put("udid", dataPay.getUdid());
            data.put("versionNo", Build.VERSION.RELEASE);
            data.put("platform", "ANDROID");
            data.put("userID", PrefLibTV.getUserId(context));
            data.put("transactionRequestID", dataPay.getTrId());
            data.put("transactionID", dataPay.getTxId());
            data.put("amount", dataPay.getAmount());
            data.put("signatureType", signatureType);
            // A missing signature is sent as an empty string rather than left out.
            data.put("signature", signature == null ? "" : signature);
            log("CONFIRM_PAYMENT trId=" + dataPay.getTrId() + " txid=" + dataPay.getTxId()
                    + " signature=" + (TextUtils.isEmpty(signature) ? "none" : "yes"));
            data.put("sessionKey", sessionKey);
            // Any exception while building or encrypting is reported as unreachable (type 8), and
            // nothing is sent.
            entity = new StringEntity(AesUtil.encrypt(data.toString(), sessionKey));
        } catch (Exception e) {
            AppUtils.logThrowable(TAG, "CONFIRM_PAYMENT build: ", e);
            log("CONFIRM_PAYMENT exception: " + e.getMessage());
            failUnreachable();
            return;
        }
        RestClient.getInstanceWithContext(context).useLongTimeout().postWithContentType(context, BankServerConfig.getServerUrl(context), entity, "application/json; charset=utf-8", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                JSONObject raw;
                try {
                    // The new session key is stored before the error check, so it changes even
                    // when the host refuses; an answer without "sessionKey" throws here and is
                    // reported as unreachable, not as refused.
                    raw = new JSONObject(AesUtil.decrypt(new String(responseBody), sessionKey));
                    PrefLibTV.setSessionKey(context, raw.getString("sessionKey"));
                } catch (Exception e) {
                    AppUtils.logThrowable(TAG, "CONFIRM_PAYMENT answer: ", e);
                    log("CONFIRM_PAYMENT unreadable answer");
                    failUnreachable();
                    return;
                }
                if (raw.has("error")) {
                    // The code falls back to 0 when "error" is not a JSON object; the message then
                    // comes from the library's table for that code.
                    int code = raw.optJSONObject("error") != null ? raw.optJSONObject("error").optInt("code") : 0;
                    log("CONFIRM_PAYMENT error: " + code);
                    callback.onFailure(10, new DataError(code, LibError.getErrorMsg(code, context)), 0, false);
                } else {
                    log("CONFIRM_PAYMENT ok");
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                log("CONFIRM_PAYMENT onFailure: " + statusCode + " " + (error == null ? "" : error.getMessage()));
                // HTTP failures of any status land here, so a host error status is treated the
                // same as having no connection.
                failUnreachable();
            }
        });
    }

    /**
     * Build errors, unreadable answers and transport failures on both paths all end here, with
     * code -2, the timeout text and type 8.
     */
    private void failUnreachable() {
        log("confirm payment not done, autoCheckWaitSign=" + autoCheckWaitSign);
        DataError error = new DataError(-2, getResString(ResourceIds.errorTimeout));
        callback.onFailure(8, error, 0, false);
    }

    private String getResString(int id) {
        // With no context the message is an empty string.
        return context == null ? "" : context.getString(id);
    }

    private void log(String msg) {
        AppUtils.logVerbose(TAG, msg);
        if (callback != null) {
            callback.onLog(msg);
        }
    }
}
