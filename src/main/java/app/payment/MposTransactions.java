/*
 * Sends transaction requests to the bank server: transaction status, e-mailing a receipt,
 * confirming a void, the list of transactions pending signature, and sales detail. Each public
 * method picks either an inherited multi-acquirer call or a private request method, based on the
 * inherited multiAcquirer flag. Each private request builds a JSON message, encrypts it with
 * AesUtil under the session key stored in PrefLibTV, and posts it to the BankServerConfig URL. On
 * reply it decrypts with that same key and stores the session key the server returns. Results
 * reach the callback through onSuccess, or as a DataError through handleResult. The session key,
 * and for some calls the tokenL2 value, are shared through PrefLibTV between calls.
 */
package app.payment;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.galvevik.sdk.core.model.DataError;
import com.galvevik.sdk.core.model.LibError;
import com.galvevik.sdk.core.model.PrefLibTV;
import com.galvevik.sdk.core.model.TransItem;

import cz.msebera.android.httpclient.entity.StringEntity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import cz.msebera.android.httpclient.Header;
import json.JsonMapper;
import app.gateway.RestClient;
import app.resources.ResourceIds;
import app.util.AppUtils;
import app.util.BankServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Everything called here without a receiver and not declared in this class is inherited from
 * MacqTransactions. That includes context, multiAcquirer, logStep, logEvent, handleResult and
 * getLocalizedString.
 */
public class MposTransactions extends MacqTransactions {

    public MposTransactions(Context context) {
        super(context);
    }

    /**
     * Single-acquirer status lookup. It does not send tokenL2, and it puts transactionID and udid
     * in the message only when each is non-empty. If both are null or empty, neither key is sent.
     */
    private void requestTransactionStatus(final String transactionId, final String udid, final TransItemCallback<TransItem> callback) {
        // The key is read once and captured by the handler below. The reply is then decrypted with
        // the key that encrypted the request, even if another request replaces the stored key
        // before this reply arrives.
        final String sessionKey = PrefLibTV.getSessionKey(context);

        // Stays null if any step in the try below throws. The post further down is made either
        // way.
        StringEntity encryptedData = null;
        try {
            JSONObject jo = new JSONObject();

            jo.put("serviceName", "GET_TRANSACTION_STATUS");
            jo.put("readerSerialNo", getSerialNumber());
            jo.put("versionNo", Build.VERSION.RELEASE);
            jo.put("platform", "ANDROID");
            jo.put("userID", getUserId());
            jo.put("sessionKey", sessionKey);
            // TextUtils.isEmpty is true for null and for "". For example, transactionId "" with
            // udid "A1" sends only the udid key.
            if (!TextUtils.isEmpty(transactionId)) {
                jo.put("transactionID", transactionId);
            }
            if (!TextUtils.isEmpty(udid)) {
                jo.put("udid", udid);
            }

            // maskSecrets logs a copy with the session key replaced. jo itself keeps the real key,
            // because it is encrypted next.
            AppUtils.logDebug("Data: ", maskSecrets(jo));

            // The body is the AES ciphertext of the JSON text, not plain JSON, even though the
            // content type below says JSON.
            encryptedData = new StringEntity(AesUtil.encrypt(jo.toString(), sessionKey));

        } catch (Exception e) {
            AppUtils.logError("MposTransactions", "GET_TRANSACTION_STATUS: " + e.getMessage());
        }

        AppUtils.logDebug("MposTransactions", "getSalesDetail: url=" + BankServerConfig.getServerUrl(context));
        RestClient.getInstanceWithContext(context).postWithContentType(
                context, BankServerConfig.getServerUrl(context),
                encryptedData,
                "application/json; charset=utf-8",
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseData) {
                        // Stays null on the success path, where the callback is invoked directly.
                        // Non-null means an error still has to be reported after the try.
                        DataError result = null;
                        try {
                            String encryptedData = new String(responseData);
                            // Any failure to decrypt or parse lands in the catch below and is
                            // reported as code -2.
                            JSONObject response = new JSONObject(AesUtil.decrypt(encryptedData, sessionKey));
                            // The reply carries the next session key, and it is stored before the
                            // error check so that later requests use it. If sessionKey is absent,
                            // getString throws and the reply is reported as a -2 timeout, even
                            // when it holds an error object.
                            PrefLibTV.setSessionKey(context, response.getString("sessionKey"));

                            AppUtils.logDebug("MposTransactions", "Sales detail: " + maskSecrets(response));
                            // The presence of an error object alone decides failure.
                            // parseServerError turns its code into a DataError with a localized
                            // message.
                            if (response.has("error")) {
                                result = parseServerError(response);
                                logEvent("GET_TRANSACTION_STATUS error server:"
                                        + result.getErrorCode() + " " + result.getMsg());
                            } else {
                                // The whole decrypted reply is mapped onto TransItem.
                                TransItem transItem = JsonMapper.fromJson(response.toString(),
                                        TransItem.class);
                                logEvent("GET_TRANSACTION_STATUS success");
                                callback.onSuccess(transItem, TransType.TRANS_STATUS);
                            }
                        } catch (Exception e) {
                            // Every exception here is reported as a timeout with code -2, whatever
                            // its cause.
                            logEvent("GET_TRANSACTION_STATUS exception(timeout)");
                            AppUtils.logException("MposTransactions", "Exception", e);
                            result = new DataError(-2,
                                    getLocalizedString(ResourceIds.errorTimeout));
                        }
                        // Reached with a non-null result only for a server error or an exception.
                        // On success the callback was already called inside the try.
                        if (result != null) {
                            handleResult(callback, result, TransType.TRANS_STATUS);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseData, Throwable error) {
                        // Transport-level failure is reported as a network error with code -12,
                        // whatever the HTTP status.
                        AppUtils.logError("Sales detail error: ", error.getMessage());

                        // The raw reply body is appended when present, otherwise nothing.
                        logEvent("GET_TRANSACTION_STATUS onFailure"
                                + (responseData == null ? "" : new String(responseData)));

                        handleResult(callback, new DataError(-12,
                                getLocalizedString(ResourceIds.errorNetwork)), TransType.TRANS_STATUS);
                    }
                });
    }

    /**
     * Single-acquirer receipt request. udid is fixed to "0", and the transaction id and e-mail
     * address go into the message unchecked.
     */
    private void requestSendReceipt(final String transactionId, final String email, final TransItemCallback<Boolean> callback) {
        // This method logs its own step. The status, void and sales-detail requests log theirs
        // elsewhere: in their public wrappers, or at the start of requestConfirmVoid.
        logStep("SEND_RECEIPT");

        final String sessionKey = PrefLibTV.getSessionKey(context);

        StringEntity encryptedData = null;

        try {
            JSONObject jo = new JSONObject();

            jo.put("serviceName", "SEND_RECEIPT");
            jo.put("udid", "0");
            jo.put("readerSerialNo", getSerialNumber());
            jo.put("versionNo", Build.VERSION.RELEASE);
            jo.put("platform", "ANDROID");
            jo.put("userID", getUserId());
            jo.put("sessionKey", sessionKey);

            jo.put("transactionID", transactionId);
            jo.put("email", email);
            AppUtils.logDebug("Data: ", maskSecrets(jo));

            encryptedData = new StringEntity(AesUtil.encrypt(jo.toString(), sessionKey));

        } catch (Exception e) {
            AppUtils.logException("MposTransactions", "sendEmailByType: ", e);
        }

        RestClient.getInstanceWithContext(context).postWithContentType(
                context, BankServerConfig.getServerUrl(context),
                encryptedData,
                "application/json; charset=utf-8",
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseData) {
                        DataError result = null;
                        try {
                            String encryptedData = new String(responseData);
                            JSONObject response = new JSONObject(AesUtil.decrypt(encryptedData, sessionKey));
                            // As in every handler here, the returned session key replaces the
                            // stored one before the error check.
                            PrefLibTV.setSessionKey(context, response.getString("sessionKey"));

                            AppUtils.logDebug("Send receipt: ", maskSecrets(response));
                            if (response.has("error")) {
                                result = parseServerError(response);
                                logEvent("SEND_RECEIPT error server: "
                                        + result.getErrorCode() + " " + result.getMsg());
                            } else {
                                logEvent("SEND_RECEIPT success");
                                // No fields of the reply are read on success; the callback only
                                // receives Boolean.TRUE.
                                callback.onSuccess(Boolean.TRUE, TransType.SEND_RECEIPT);
                            }
                        } catch (Exception e) {
                            // Unlike the other handlers, an exception here is only printed, not
                            // sent to logEvent. It is still reported as code -2.
                            e.printStackTrace();
                            result = new DataError(-2,
                                    getLocalizedString(ResourceIds.errorTimeout));
                        }
                        if (result != null) {
                            handleResult(callback, result, TransType.SEND_RECEIPT);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseData, Throwable error) {
                        // This handler tolerates a null Throwable and logs "no info" in that case.
                        AppUtils.logDebug("MposTransactions", "onFailure: " + (error == null ? "no info" : error.getMessage()));

                        handleResult(callback, new DataError(-12,
                                getLocalizedString(ResourceIds.errorNetwork)), TransType.SEND_RECEIPT);
                    }
                });
    }

    /**
     * Single-acquirer void. It sends the stored tokenL2 along with the transaction id. Only
     * requestSalesDetail stores a new tokenL2, so a sales-detail call must have stored one for
     * this request to carry it.
     */
    private void requestConfirmVoid(final String transId, final TransItemCallback<Boolean> callback) {
        logStep("CONFIRM_VOID transId=" + transId);

        // When the settlement permission flag is false, no request is sent. Code -4 is reported
        // with TransType.SETTLE, and the method returns.
        if (!PrefLibTV.getPermitSettlement(context)) {
            logStep("CONFIRM_VOID permission denied");
            handleResult(callback, new DataError(-4,
                    getLocalizedString(ResourceIds.errorPermissionDenied)), TransType.SETTLE);
            return;
        }

        // Read only after the permission check, then captured for decrypting the reply, as in the
        // other requests.
        final String sessionKey = PrefLibTV.getSessionKey(context);

        StringEntity encryptedData = null;
        try {
            JSONObject jo = new JSONObject();
            jo.put("serviceName", "CONFIRM_VOID");
            jo.put("udid", "0");
            jo.put("readerSerialNo", getSerialNumber());
            jo.put("versionNo", Build.VERSION.RELEASE);
            jo.put("platform", "ANDROID");
            jo.put("userID", getUserId());
            jo.put("sessionKey", sessionKey);

            jo.put("transactionID", transId);
            // tokenL2 is masked by maskSecrets in the debug log, together with the session key.
            jo.put("tokenL2", PrefLibTV.getTKL2(context));

            AppUtils.logDebug("Data: ", maskSecrets(jo));

            encryptedData = new StringEntity(AesUtil.encrypt(jo.toString(), sessionKey));

        } catch (Exception e) {
            AppUtils.logError("MposTransactions", "voidPayment: " + e.getMessage());
        }

        RestClient.getInstanceWithContext(context).postWithContentType(
                context, BankServerConfig.getServerUrl(context),
                encryptedData,
                "application/json; charset=utf-8",
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseData) {
                        DataError result = null;
                        try {
                            // Decryption and parsing are done in one step here, with the same
                            // captured key.
                            JSONObject response = new JSONObject(AesUtil.decrypt(new String(responseData), sessionKey));
                            PrefLibTV.setSessionKey(context, response.getString("sessionKey"));

                            AppUtils.logDebug("Confirm void: ", maskSecrets(response));
                            if (response.has("error")) {
                                result = parseServerError(response);
                                logEvent("CONFIRM_VOID error server: "
                                        + result.getErrorCode() + " " + result.getMsg());
                            } else {
                                logEvent("CONFIRM_VOID onsuccess");
                                // A void counts as successful whenever the reply has no error
                                // object.
                                callback.onSuccess(Boolean.TRUE, TransType.VOID_TRANS);
                            }

                        } catch (Exception e) {
                            logEvent("CONFIRM_VOID exception(timeout)");
                            AppUtils.logException("MposTransactions", "Exception", e);
                            result = new DataError(-2,
                                    getLocalizedString(ResourceIds.errorTimeout));
                        }
                        if (result != null) {
                            handleResult(callback, result, TransType.VOID_TRANS);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseData, Throwable error) {
                        AppUtils.logError("Confirm void error: ", error.getMessage());

                        logEvent("CONFIRM_VOID onFailure: "
                                + (responseData == null ? "" : new String(responseData)));
                        handleResult(callback, new DataError(-12,
                                getLocalizedString(ResourceIds.errorNetwork)), TransType.VOID_TRANS);
                    }
                });
    }

    /**
     * The code is read from the nested error object. The message is the localized server-error
     * prefix, a space, the code, ": ", and LibError's text for that code. For example, code 105
     * gives "<prefix> 105: <text for 105>". Missing error or code fields throw JSONException,
     * which every caller catches as -2.
     */
    private DataError parseServerError(JSONObject errorResp) throws JSONException {
        JSONObject error = errorResp.getJSONObject("error");
        int errorCode = error.getInt("code");
        return new DataError(
                errorCode,
                (getLocalizedString(ResourceIds.errorServer)
                        + " "
                        + errorCode
                        + ": "
                        + LibError.getErrorMsg(errorCode, (localizedContext == null ? context
                        : localizedContext))));
    }

    // Copy of a message with the session key and level-2 token masked, for logging only
    private static String maskSecrets(JSONObject jo) {
        try {
            // Re-parsing the serialized text gives an independent object, so the "***"
            // replacements never reach the message that is still to be encrypted and sent.
            JSONObject copy = new JSONObject(jo.toString());
            if (copy.has("sessionKey")) {
                copy.put("sessionKey", "***");
            }
            // tokenL2 appears in void and sales-detail messages and in sales-detail replies. Other
            // messages only have sessionKey masked.
            if (copy.has("tokenL2")) {
                copy.put("tokenL2", "***");
            }
            return copy.toString();
        } catch (JSONException e) {
            // If the copy cannot be made, an empty string is logged instead of the message.
            return "";
        }
    }

    /**
     * Single-acquirer request for transactions awaiting signature. It takes no transaction id and
     * sends udid "0".
     */
    private void requestPendingSignatureList(final TransItemCallback<TransItem> callback) {
        final String sessionKey = PrefLibTV.getSessionKey(context);

        StringEntity encryptedData = null;
        try {
            JSONObject jo = new JSONObject();
            jo.put("serviceName", "GET_LIST_PENDING_SIG");
            jo.put("readerSerialNo", getSerialNumber());
            jo.put("versionNo", Build.VERSION.RELEASE);
            jo.put("platform", "ANDROID");
            jo.put("userID", getUserId());
            jo.put("udid", "0");
            jo.put("sessionKey", sessionKey);

            AppUtils.logDebug("Data: ", maskSecrets(jo));
            encryptedData = new StringEntity(AesUtil.encrypt(jo.toString(), sessionKey));
        } catch (Exception e) {
            AppUtils.logError("MposTransactions", "GET_LIST_PENDING_SIG: " + e.getMessage());
        }

        AppUtils.logDebug("MposTransactions", "getListTransactionWaitSignature: url=" + BankServerConfig.getServerUrl(context));
        RestClient.getInstanceWithContext(context).postWithContentType(
                context, BankServerConfig.getServerUrl(context),
                encryptedData,
                "application/json; charset=utf-8",
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseData) {
                        DataError result = null;
                        try {
                            String encryptedData = new String(responseData);
                            JSONObject response = new JSONObject(AesUtil.decrypt(encryptedData, sessionKey));
                            PrefLibTV.setSessionKey(context, response.getString("sessionKey"));

                            AppUtils.logDebug("MposTransactions", "getListTransactionWaitSignature: " + maskSecrets(response));
                            if (response.has("error")) {
                                result = parseServerError(response);
                                logEvent("GET_LIST_PENDING_SIG error server:"
                                        + result.getErrorCode() + " " + result.getMsg());
                            } else {
                                TransItem transItem = JsonMapper.fromJson(response.toString(),
                                        TransItem.class);
                                logEvent("GET_LIST_PENDING_SIG success");
                                // The null checks guard only this debug count. The callback below
                                // still receives transItem even when it or its list is null.
                                if (transItem != null && transItem.getListPendingSig() != null) {
                                    AppUtils.logDebug("MposTransactions", "onSuccess: number trans pending signature=" + transItem.getListPendingSig().size());
                                }
                                // Callers get the list through transItem's getListPendingSig,
                                // typed as LIST_TRANS_PENDING_SIG.
                                callback.onSuccess(transItem, TransType.LIST_TRANS_PENDING_SIG);
                            }
                        } catch (Exception e) {
                            logEvent("GET_LIST_PENDING_SIG exception(timeout)");
                            AppUtils.logException("MposTransactions", "Exception", e);
                            result = new DataError(-2,
                                    getLocalizedString(ResourceIds.errorTimeout));

                        }
                        if (result != null) {
                            handleResult(callback, result, TransType.LIST_TRANS_PENDING_SIG);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseData, Throwable error) {
                        AppUtils.logError("Sales detail error: ", error.getMessage());
                        logEvent("GET_LIST_PENDING_SIG onFailure"
                                + (responseData == null ? "" : new String(responseData)));

                        handleResult(callback, new DataError(-12,
                                getLocalizedString(ResourceIds.errorNetwork)), TransType.LIST_TRANS_PENDING_SIG);
                    }
                });
    }

    /**
     * Single-acquirer sales detail. It sends the stored tokenL2, and on success it stores the
     * tokenL2 the server returns, which later void and detail requests then send.
     */
    private void requestSalesDetail(final String transId, final TransItemCallback<TransItem> callback) {
        final String sessionKey = PrefLibTV.getSessionKey(context);

        StringEntity encryptedData = null;
        try {
            JSONObject jo = new JSONObject();
            jo.put("serviceName", "SALES_HISTORY_DETAIL");
            jo.put("udid", "0");
            jo.put("readerSerialNo", getSerialNumber());
            jo.put("versionNo", Build.VERSION.RELEASE);
            jo.put("platform", "ANDROID");
            jo.put("userID", getUserId());
            jo.put("sessionKey", sessionKey);

            jo.put("transactionID", transId);
            jo.put("tokenL2", PrefLibTV.getTKL2(context));

            AppUtils.logDebug("Data: ", maskSecrets(jo));

            encryptedData = new StringEntity(AesUtil.encrypt(jo.toString(), sessionKey));
        } catch (Exception e) {
            AppUtils.logError("MposTransactions", "SALES_HISTORY_DETAIL: " + e.getMessage());
        }

        AppUtils.logDebug("MposTransactions", "getSalesDetail: url=" + BankServerConfig.getServerUrl(context));
        RestClient.getInstanceWithContext(context).postWithContentType(
                context, BankServerConfig.getServerUrl(context),
                encryptedData,
                "application/json; charset=utf-8",
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseData) {
                        DataError result = null;
                        try {
                            String encryptedData = new String(responseData);
                            JSONObject response = new JSONObject(AesUtil.decrypt(encryptedData, sessionKey));
                            PrefLibTV.setSessionKey(context, response.getString("sessionKey"));

                            AppUtils.logDebug("MposTransactions", "Sales detail: " + maskSecrets(response));
                            if (response.has("error")) {
                                result = parseServerError(response);
                                logEvent("SALES_HISTORY_DETAIL error server:"
                                        + result.getErrorCode() + " " + result.getMsg());
                            } else {
                                // The new token is stored before mapping. If the reply lacks
                                // tokenL2, getString throws, the callback's onSuccess is not
                                // called, and -2 is reported instead.
                                PrefLibTV.setTKL2(context, response.getString("tokenL2"));
                                TransItem transItem = JsonMapper.fromJson(response.toString(),
                                        TransItem.class);
                                logEvent("SALES_HISTORY_DETAIL success");
                                // The whole reply, including tokenL2 and sessionKey, is mapped
                                // onto the TransItem.
                                callback.onSuccess(transItem, TransType.TRANS_DETAIL);
                            }
                        } catch (Exception e) {
                            logEvent("SALES_HISTORY_DETAIL exception(timeout)");
                            AppUtils.logException("MposTransactions", "Exception", e);
                            result = new DataError(-2,
                                    getLocalizedString(ResourceIds.errorTimeout));

                        }
                        if (result != null) {
                            handleResult(callback, result, TransType.TRANS_DETAIL);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseData, Throwable error) {
                        AppUtils.logError("Sales detail error: ", error.getMessage());

                        logEvent("SALES_HISTORY_DETAIL onFailure"
                                + (responseData == null ? "" : new String(responseData)));

                        handleResult(callback, new DataError(-12,
                                getLocalizedString(ResourceIds.errorNetwork)), TransType.TRANS_DETAIL);
                    }
                });
    }

    /**
     * Sends the receipt of a transaction to an e-mail address.
     *
     * @param transactionID
     * @param email
     * @param callback
     */
    public void sendReceipt(final String transactionID, final String email, final TransItemCallback<Boolean> callback) {
        // Multi-acquirer setups use the inherited sendReceiptToEmail. Otherwise the encrypted
        // request above is sent.
        if (multiAcquirer) {
            sendReceiptToEmail(transactionID, email, callback);
        } else {
            requestSendReceipt(transactionID, email, callback);
        }
    }

    /**
     * Voids a transaction.
     *
     * @param transId
     * @param callback
     */
    public void confirmVoid(final String transId, final TransItemCallback<Boolean> callback) {
        // Only the single-acquirer path applies the settlement permission check in
        // requestConfirmVoid.
        if (multiAcquirer)
            voidTransaction(transId, callback);
        else
            requestConfirmVoid(transId, callback);
    }

    /**
     * Get pending signature:
     *
     * @param callback
     */
    public void getPendingSignatureList(final TransItemCallback<TransItem> callback) {
        // Logged before branching, so both paths record the step.
        logStep("GET_LIST_PENDING_SIG");
        if (multiAcquirer) {
            // In multi-acquirer mode the list comes from the inherited onTransItemReceived instead
            // of a server request.
            onTransItemReceived(callback);
        } else {
            requestPendingSignatureList(callback);
        }
    }

    /**
     * Merchant tap Sales Detail:
     *
     * @param transId
     * @param callback
     */
    public void getSalesDetail(final String transId, final TransItemCallback<TransItem> callback) {
        // Logged before branching, so both paths record the transaction id.
        logStep("SALES_HISTORY_DETAIL transId=" + transId);
        if (multiAcquirer) {
            // The multi-acquirer path uses the inherited getTransDetails, which this class does
            // not show storing a tokenL2.
            getTransDetails(transId, callback);
        } else
            requestSalesDetail(transId, callback);
    }

    /**
     * Request transaction status by transaction id or, if that is empty, by udid.
     *
     * @param transId
     * @param udid
     * @param callback
     */
    public void getTransactionStatus(final String transId, final String udid, final TransItemCallback<TransItem> callback) {
        // Both identifiers are logged, including when either is null or empty.
        logStep("GET_TRANSACTION_STATUS TRANDID=" + transId + " UDID=" + udid);
        if (multiAcquirer) {
            // In multi-acquirer mode the transaction id wins. With both set, only
            // getTransDetailsByTxid runs. With both empty, a DataError with code 0 is reported and
            // nothing is sent.
            if (!TextUtils.isEmpty(transId))
                getTransDetailsByTxid(transId, callback);
            else if (!TextUtils.isEmpty(udid))
                getTransDetailsByUdid(udid, callback);
            else
                handleResult(callback, new DataError(0, "transId or udid can not empty"),
                        TransType.TRANS_STATUS);
        } else {
            // In single-acquirer mode both non-empty identifiers are sent together, and an empty
            // pair is still posted without either key.
            requestTransactionStatus(transId, udid, callback);
        }
    }
}
