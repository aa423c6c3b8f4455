/*
 * Sends transaction requests to a workflow gateway (detail lookups by transaction id or device id,
 * emailing a receipt, and voiding a sale) and reads pending-signature items from stored
 * preferences. Each request serializes a model to JSON, turns it into the HTTP body with
 * MultiAcquirerGateway.buildParams, and posts it through RestClient. Replies arrive asynchronously
 * in a TextHttpResponseHandler. Failures share one exit, handleResult, which may clear the stored
 * session value and cache, flushes the SaveLogController buffer, and calls onError. Success paths
 * call the listener directly and skip that flush.
 */
package app.payment;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.galvevik.sdk.core.model.DataCache;
import com.galvevik.sdk.core.model.DataError;
import com.galvevik.sdk.core.model.LibError;
import com.galvevik.sdk.core.model.PrefLibTV;
import com.galvevik.sdk.core.model.TransItem;
import com.galvevik.sdk.core.modelma.PreSaleRes;
import com.galvevik.sdk.core.modelma.ReceiptSend;
import com.galvevik.sdk.core.modelma.WfDetailRes;
import com.galvevik.sdk.core.modelma.WorkFlow;
import com.galvevik.sdk.core.modelma.WorkFlowTxId;
import com.galvevik.sdk.core.modelma.WorkFlowUdid;

import app.resources.ResourceIds;

import app.util.AppUtils;
import app.util.LocalDataStore;

import app.gateway.MultiAcquirerGateway;
import app.gateway.RestClient;

import json.JsonMapper;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Base for the transaction classes. The constructor is protected, so instances come from
 * subclasses or from this package.
 */
public class MacqTransactions {

    /**
     * Set from the stored bank name at construction; setMultiAcquirer can override it later.
     */
    protected boolean multiAcquirer = false;

    /**
     * Cached serial number. A null or empty value makes getSerialNumber read it again from
     * PrefLibTV.
     */
    protected String serialNumber;

    protected String userId;

    /**
     * localizedContext stays null unless a custom language is stored, and the string helpers then
     * fall back to context.
     */
    protected Context context, localizedContext;

    /**
     * Shared log sink from SaveLogController.getInstance. logStep and logEvent write to it, and
     * releaseResources flushes it.
     */
    protected SaveLogController helper;

    /**
     * The log helper and the localized context are set here, before any request can build an error
     * message through formatLocalizedString.
     */
    protected MacqTransactions(Context context) {
        this.context = context;
        helper = SaveLogController.getInstance(context);
        loadCustomLanguage();
        checkMultiAcquirer();
    }

    /**
     * Runs only from the constructor, so a later change to the stored language has no effect on an
     * existing instance.
     */
    private void loadCustomLanguage() {

        String currentLanguage = PrefLibTV.getInstance(context).getCustomLanguage();
        AppUtils.logVerbose("MposTransactionsMacq", "checkCustomLanguage: " + currentLanguage);
        if (!TextUtils.isEmpty(currentLanguage)) {
            // Copies the current configuration so the app's own resources keep their locale; only
            // the derived context gets the new one. For example, a stored code "de" makes
            // getLocalizedString return German strings wherever such resources exist.
            Configuration config = new Configuration(context.getResources().getConfiguration());
            config.setLocale(new Locale(currentLanguage));
            localizedContext = context.createConfigurationContext(config);
        }
    }


    private void checkMultiAcquirer() {
        String bankName = PrefLibTV.getInstance(context).getBankName();

        // Exact, case-sensitive match. A null bank name leaves the flag false, because equals is
        // called on the literal.
        if ("MPOS_MULTI_ACQUIRER".equals(bankName)) {
            multiAcquirer = true;
        }
    }

    protected String getSerialNumber() {
        // Lazy load. An empty value, including one passed to setSerialNumber(""), makes the next
        // call read PrefLibTV again.
        if (TextUtils.isEmpty(serialNumber)) {
            serialNumber = PrefLibTV.getSerialNumber(context);
        }
        return serialNumber;
    }

    protected String getUserId() {
        // Same lazy rule as getSerialNumber: a null or empty value triggers a fresh read from
        // preferences.
        if (TextUtils.isEmpty(userId)) {
            userId = PrefLibTV.getUserId(context);
        }
        return userId;
    }

    protected String getLocalizedString(int stringCode) {
        if (localizedContext == null) return context.getString(stringCode);
        return localizedContext.getString(stringCode);
    }

    /**
     * Every HTTP error text in this class comes from here, with args filling the resource's
     * placeholders; for example, status 500 is passed as the string "500".
     */
    protected String formatLocalizedString(int stringCode, Object... args) {
        if (localizedContext == null) return context.getString(stringCode, args);
        return localizedContext.getString(stringCode, args);
    }


    /**
     * On success the body goes through CryptoHelper.decryptJson, is parsed as WfDetailRes, and is
     * wrapped in a TransItem reported as TRANS_DETAIL, whatever the status code. Failures go
     * through handleResult instead.
     */
    protected void getTransDetails(final String trxid, final TransItemCallback<TransItem> listener) {
        String objectToBase64 = JsonMapper.getMapper().toJson(new WorkFlowTxId(trxid));

        // The request model's JSON becomes the HTTP body through the gateway helper; every request
        // in this class follows the same pattern.
        StringEntity encryptedBody = MultiAcquirerGateway.getInstance().buildParams(objectToBase64);
        RestClient.getInstanceWithContext(context).postJson(context, "https://api.gateway.example/api/corewf/get-wf-info-by-txid", encryptedBody,

                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String rawJsonData, Throwable throwable) {

                        AppUtils.logVerbose("MposTransactionsMacq", "TransDetails onFailure() called with: "
                                + "statusCode = [" + statusCode + "], headers = [" + Arrays.toString(headers) + "]"
                                + ", rawJsonData = [" + rawJsonData + "], throwable = [" + throwable + "]");
                        DataError err = new DataError();
                        err.build(statusCode, rawJsonData, formatLocalizedString(ResourceIds.error_http_status, String.valueOf(statusCode)));
                        logEvent("SALES_HISTORY_DETAIL onFailure httpStatus=" + statusCode);
                        // The listener receives onError here, and the log buffer is flushed first
                        // inside handleResult.
                        handleResult(listener, err, TransType.TRANS_DETAIL);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData) {
                        AppUtils.logVerbose("MposTransactionsMacq", "TransDetails onSuccess() called with: "
                                + "statusCode = [" + statusCode + "], headers = [" + Arrays.toString(headers) + "], rawJsonResponse = ["
                                + rawJsonData + "]");

                        String json = CryptoHelper.getInstance().decryptJson(rawJsonData);
                        AppUtils.logVerbose("MposTransactionsMacq", "TransDetails onSuccess: " + json);
                        WfDetailRes transItem = JsonMapper.fromJson(json, WfDetailRes.class);
                        TransItem result = new TransItem(transItem);

                        // This success path does not call releaseResources, so buffered log lines
                        // stay unflushed.
                        listener.onSuccess(result, TransType.TRANS_DETAIL);
                    }
                });
    }

    /**
     * Posts the same body to the same endpoint as getTransDetails. Only the reported TransType
     * (TRANS_STATUS) and the log text differ, which lets callers tell a status check from a detail
     * view.
     */
    protected void getTransDetailsByTxid(final String txId, final TransItemCallback<TransItem> listener) {
        String objectToBase64 = JsonMapper.getMapper().toJson(new WorkFlowTxId(txId));
        StringEntity encryptedBody = MultiAcquirerGateway.getInstance().buildParams(objectToBase64);
        RestClient.getInstanceWithContext(context).postJson(context, "https://api.gateway.example/api/corewf/get-wf-info-by-txid", encryptedBody,

                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String rawJsonData, Throwable throwable) {

                        AppUtils.logVerbose("MposTransactionsMacq", "TransDetailsByTxid onFailure() called with: "
                                + "statusCode = [" + statusCode + "], headers = [" + Arrays.toString(headers) + "]"
                                + ", rawJsonData = [" + rawJsonData + "], throwable = [" + throwable + "]");
                        DataError err = new DataError();
                        err.build(statusCode, rawJsonData, formatLocalizedString(ResourceIds.error_http_status, String.valueOf(statusCode)));
                        logEvent("SALES_HISTORY_DETAIL onFailure httpStatus=" + statusCode);
                        handleResult(listener, err, TransType.TRANS_STATUS);

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData) {
                        AppUtils.logVerbose("MposTransactionsMacq", "TransDetailsByTxid onSuccess() called with: "
                                + "statusCode = [" + statusCode + "], headers = [" + Arrays.toString(headers) + "], rawJsonResponse = ["
                                + rawJsonData + "]");

                        String json = CryptoHelper.getInstance().decryptJson(rawJsonData);
                        AppUtils.logVerbose("MposTransactionsMacq", "TransDetailsByTxid onSuccess: " + json);
                        WfDetailRes transItem = JsonMapper.fromJson(json, WfDetailRes.class);
                        TransItem result = new TransItem(transItem);
                        listener.onSuccess(result, TransType.TRANS_STATUS);
                    }
                });
    }

    /**
     * Looks the workflow up by device identifier instead. The body is a WorkFlowUdid, the endpoint
     * differs, and results come back as TRANS_STATUS, as in getTransDetailsByTxid.
     */
    protected void getTransDetailsByUdid(final String udid, final TransItemCallback<TransItem> listener) {
        String objectToBase64 = JsonMapper.getMapper().toJson(new WorkFlowUdid(udid));
        StringEntity encryptedBody = MultiAcquirerGateway.getInstance().buildParams(objectToBase64);
        RestClient.getInstanceWithContext(context).postJson(context, "https://api.gateway.example/api/corewf/get-wf-info-by-udid", encryptedBody,

                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String rawJsonData, Throwable throwable) {

                        AppUtils.logVerbose("MposTransactionsMacq", "TransDetailsByUdid onFailure() called with: "
                                + "statusCode = [" + statusCode + "], headers = [" + Arrays.toString(headers) + "]"
                                + ", rawJsonData = [" + rawJsonData + "], throwable = [" + throwable + "]");
                        DataError err = new DataError();
                        err.build(statusCode, rawJsonData, formatLocalizedString(ResourceIds.error_http_status, String.valueOf(statusCode)));
                        logEvent("SALES_HISTORY_DETAIL onFailure httpStatus=" + statusCode);
                        handleResult(listener, err, TransType.TRANS_STATUS);

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData) {
                        AppUtils.logVerbose("MposTransactionsMacq", "TransDetailsByUdid onSuccess() called with: "
                                + "statusCode = [" + statusCode + "], headers = [" + Arrays.toString(headers) + "], rawJsonResponse = ["
                                + rawJsonData + "]");

                        String json = CryptoHelper.getInstance().decryptJson(rawJsonData);
                        AppUtils.logVerbose("MposTransactionsMacq", "TransDetailsByUdid onSuccess: " + json);
                        WfDetailRes transItem = JsonMapper.fromJson(json, WfDetailRes.class);
                        TransItem result = new TransItem(transItem);
                        listener.onSuccess(result, TransType.TRANS_STATUS);
                    }
                });
    }

    /**
     * Common failure exit for every request here. The listener must not be null, because onError
     * is called on it unconditionally. A null err skips the session check and reaches onError as
     * null.
     */
    protected void handleResult(TransItemCallback listener, DataError err, TransType transType) {
        // An expired session drops the stored key and the cached data
        if (err != null && (LibError.isSessionExpired(err.getErrorCode()) || err.getErrorCode() == -2)) {
            // Error code -2 takes this path as well as any code that LibError reports as an
            // expired session.
            PrefLibTV.setTKL2(context, "");
            DataCache.getInstance().clearCache();
        }
        // Flushes buffered log lines before the listener runs, so they are written before the
        // caller reacts to the error.
        releaseResources();
        listener.onError(err, transType);
    }

    /**
     * Builds the pending-signature list from JSON stored under "pre_sale_config" without a network
     * call. A config that parses to null, or one with no pending list, yields a TransItem over an
     * empty list rather than an error.
     */
    protected void onTransItemReceived(TransItemCallback<TransItem> listener) {
        PreSaleRes preSaleRes = JsonMapper.fromJson(PrefLibTV.getInstance(context).get("pre_sale_config", String.class), PreSaleRes.class);
        listener.onSuccess(new TransItem(preSaleRes == null || preSaleRes.getTrxPendings() == null
                ? new ArrayList<WfDetailRes>() : preSaleRes.getTrxPendings()), TransType.LIST_TRANS_PENDING_SIG);
    }

    /**
     * logStep writes through logRequest and logEvent through logResponse, both on the shared
     * SaveLogController.
     */
    protected void logStep(String message) {
        helper.logRequest(message);
    }

    protected void logEvent(String message) {
        helper.logResponse(message);
    }


    /**
     * Asks the gateway to email the receipt of transaction fromTrxId to toEmail. The result comes
     * back as a Boolean tagged SEND_RECEIPT.
     */
    protected void sendReceiptToEmail(String fromTrxId, String toEmail, final TransItemCallback<Boolean> listener) {
        String objectToBase64 = JsonMapper.getMapper().toJson(new ReceiptSend(fromTrxId, toEmail));
        StringEntity encryptedBody = MultiAcquirerGateway.getInstance().buildParams(objectToBase64);
        RestClient.getInstanceWithContext(context).postJson(context, "https://api.gateway.example/api/corewf/sent-receipt", encryptedBody,

                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String rawJsonData, Throwable throwable) {
                        AppUtils.logVerbose("MposTransactionsMacq", "sendReceiptToEmailMA onFailure() called with: "
                                + "statusCode = [" + statusCode + "], headers = [" + Arrays.toString(headers) + "]"
                                + ", rawJsonData = [" + rawJsonData + "], throwable = [" + throwable + "]");
                        logEvent("SEND_RECEIPT MA--onFailure ");

                        DataError error = new DataError();
                        error.build(statusCode, rawJsonData,formatLocalizedString(ResourceIds.error_http_status, String.valueOf(statusCode)));
                        handleResult(listener, error, TransType.SEND_RECEIPT);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse) {
                        AppUtils.logVerbose("MposTransactionsMacq", "sendReceiptToEmailMA onSuccess() called with: "
                                + "statusCode = [" + statusCode + "], headers = [" + Arrays.toString(headers) + "], "
                                + "rawJsonResponse = [" + rawJsonResponse + "]");

                        String json = CryptoHelper.getInstance().decryptJson(rawJsonResponse);
                        AppUtils.logVerbose("MposTransactionsMacq", "voidMultiAcquirer onSuccess: " + json);
                        logEvent("SEND_RECEIPT MA--success statusHttp=" + statusCode);

                        // Only exactly 200 counts as sent. Any other status that reaches
                        // onSuccess, such as 204, becomes a DataError built from the decoded body
                        // and goes through handleResult.
                        if (statusCode == 200) {
                            listener.onSuccess(true, TransType.SEND_RECEIPT);
                        } else {
                            DataError error = new DataError();
                            error.build(statusCode, json, formatLocalizedString(ResourceIds.error_http_status, String.valueOf(statusCode)));
                            handleResult(listener, error, TransType.SEND_RECEIPT);
                        }
                    }


                });
    }

    /**
     * The setters replace values otherwise taken from preferences; setMultiAcquirer overrides the
     * flag computed from the bank name in the constructor.
     */
    public void setMultiAcquirer(boolean multiAcquirer) {
        this.multiAcquirer = multiAcquirer;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Within this class it is called only from handleResult, so the log is flushed on failure
     * paths alone.
     */
    protected void releaseResources() {
        if (helper != null) {
            helper.flushBuffer();
        }
    }

    /**
     * Only transport-level failures go through handleResult and onError. A response with a status
     * other than 200 is reported as onSuccess(false), not as an error.
     */
    protected void voidTransaction(final String trxId, final TransItemCallback<Boolean> listener) {
        String objectToBase64 = JsonMapper.getMapper().toJson(new WorkFlow(trxId));
        StringEntity encryptedBody = MultiAcquirerGateway.getInstance().buildParams(objectToBase64);
        RestClient.getInstanceWithContext(context).postJson(context, "https://api.gateway.example/api/corewf/do-confirm-void", encryptedBody,
                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String rawJsonData, Throwable throwable) {

                        AppUtils.logVerbose("MposTransactionsMacq", "voidTransactionMacq onFailure() called with: "
                                + "statusCode = [" + statusCode + "], headers = [" + Arrays.toString(headers) + "]"
                                + ", rawJsonData = [" + rawJsonData + "], throwable = [" + throwable + "]");
                        DataError err = new DataError();
                        err.build(statusCode, rawJsonData, formatLocalizedString(ResourceIds.error_http_status, String.valueOf(statusCode)));
                        logEvent("URL_DO_VOID onFailure httpStatus=" + statusCode);
                        handleResult(listener, err, TransType.VOID_TRANS);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse) {
                        AppUtils.logVerbose("MposTransactionsMacq", "voidTransactionMacq onSuccess() called with: "
                                + "statusCode = [" + statusCode + "], headers = [" + Arrays.toString(headers) + "], "
                                + "rawJsonResponse = [" + rawJsonResponse + "]");
                        // The decoded body is only logged; the outcome depends on the status code
                        // alone.
                        String json = LocalDataStore.getInstance().getDecodedData(rawJsonResponse);
                        AppUtils.logVerbose("MposTransactionsMacq", "voidMultiAcquirer onSuccess: " + json);
                        // For example, 200 gives true and 202 gives false, and neither path calls
                        // handleResult or flushes the log.
                        boolean isSuccess =  statusCode == 200;
                        listener.onSuccess(isSuccess, TransType.VOID_TRANS);
                    }
                });
    }

    /**
     * Tags each callback with the request that produced it, so one TransItemCallback can serve
     * several requests.
     */
    public enum TransType {
        LIST_TRANS,

        TRANS_DETAIL,
        TRANS_STATUS,
        VOID_TRANS,
        GET_RECEIPT,
        GET_RECEIPT_SETTLE,
        SETTLE,
        SEND_RECEIPT,
        LIST_TRANS_PENDING_SIG;


    }

    /**
     * Results of the requests above arrive through onSuccess with a typed item or through onError
     * with a DataError. Both carry the TransType.
     */
    public interface TransItemCallback<T> {
        void onSuccess(T item, TransType transType);

        void onError(DataError err, TransType transType);
    }

}
