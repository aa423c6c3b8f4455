/*
 * Runs the shared steps of a card-reader payment and reports the result to one PaymentListener.
 * The usual path is initVariables, then a sale request, which sendSaleMa posts and onSaleResponse
 * receives. It continues through the success builders (onSuccessSaleRes or onSuccessSaleJson) into
 * processSale, where the signature is captured or skipped, and ends in onSuccessSale or
 * returnFailurePayment. The fields currentStage, saleRes, cachedPay and the wait-sign flags carry
 * state between these asynchronous steps. Stage 19 means a signature is pending and stage 20 means
 * a result was already reported. Server and reader errors go through handleServerError and
 * handleSaleError, which may clear injected-key preferences, inject keys, clear the TID or void
 * the sale before reporting the failure.
 */
package app.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvevik.sdk.core.model.DataError;
import com.galvevik.sdk.core.model.DataPay;
import com.galvevik.sdk.core.model.DataPrePay;
import com.galvevik.sdk.core.model.DataReversalLogin;
import com.galvevik.sdk.core.model.LibError;
import com.galvevik.sdk.core.model.MposCustom;
import com.galvevik.sdk.core.model.PrefLibTV;
import com.galvevik.sdk.core.modelma.DataConfirmPaymentSend;
import com.galvevik.sdk.core.modelma.DataSaleRes;
import com.galvevik.sdk.core.modelma.DataSaleSend;
import com.galvevik.sdk.core.modelma.DataTcSend;
import com.galvevik.sdk.core.modelma.MetaDataMa;
import com.galvevik.sdk.core.modelma.PreSaleRes;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import json.JsonMapper;
import app.listener.LogListener;
import app.gateway.MultiAcquirerGateway;
import app.gateway.RestClient;
import app.resources.ResourceIds;
import com.google.gson.JsonObject;
import app.ui.BaseSignatureDialog;
import app.ui.ReceiptSignatureDialog;
import app.ui.SignatureDialog;
import app.util.AccentRemover;
import app.util.AppExecutors;
import app.util.AppUtils;
import app.util.BankServerConfig;
import app.util.CardBinUtils;
import app.util.DebugFlags;
import app.util.LocalDataStore;
import app.util.TlvHelper;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base payment controller that coordinates key injection, signature capture,
 * error handling and transaction APIs.
 */
public abstract class BaseReaderController implements MerchantLoginManager.LoginListener {
    /**
     * Log tag passed to AppUtils verbose and info logging for every message in this class.
     */
    static String TAG = "LibReaderController";

    /**
     * Scans every detail and keeps the metadata of the last one that has a "metadata" key, so with
     * two such details the second wins. It returns null for a null or empty list, or when no
     * detail has that key.
     */
    public static MetaDataMa parseMetaDataMacq(List<JsonObject> details) {
        AppUtils.logVerbose(TAG, "parseMetaDataMacq: details=");
        MetaDataMa metaDataMa = null;
        if (details != null && details.size() > 0) {
            for (JsonObject detail : details) {
                if (detail.has("metadata")) {
                    metaDataMa = JsonMapper.fromJson(detail.get("metadata").toString(), MetaDataMa.class);
                }
            }
        }
        return metaDataMa;
    }

    /**
     * Reference values for voidFailedTransaction; they start empty and are passed as they stand to
     * runVoidFailedTransaction.
     */
    protected String voidSaleCode = "";
    protected String voidTrxId = "";
    protected String voidRefNo = "";
    /**
     * PAN read from the card. changeAmount uses it to pick the domestic or international amount,
     * canContinuePay checks it against the mask policy, and returnFailurePayment copies it into a
     * DataPay that has no PAN.
     */
    protected String cardPan = "";
    protected String paymentBrand;
    protected String cardType;

    /**
     * Receives every message from log and logRequest through appendLog, and is also handed to
     * VoidTransaction; when it is null, messages go only to the verbose log.
     */
    private LogListener logSink;
    public void setLogSink(LogListener logSink) {
       this.logSink = logSink;
    }

    /**
     * Maps the void outcome to typeVoidF 1 on success or -1 on failure. It reports nothing when
     * currentStage is already 20, so the listener does not get a second result after success or
     * failure has been reported.
     */
    private void onVoidResult(DataError error, int type, boolean isNeedVoidFailedTrans, boolean success) {
        logRequest("VOID_FAILED_TRANSACTION result: " + (success ? "ok" : "false"));
        if (currentStage != 20)
            returnFailurePayment(null, error, type, success ? 1 : -1, isNeedVoidFailedTrans);
    }

    /**
     * Once this flag is set, processSale caches the DataPay instead of showing the signature
     * dialog; processSignatureOnResume clears the flag and replays the cached pay.
     */
    public void onSaveState(Bundle outState) {
        savedInstanceState = true;
        log("-+-onSaveInstanceState-+-");
    }

    public int getCurrentStage() {
        return currentStage;
    }

    public void resetSaveInstanceState(boolean reset) {
        log("resetSaveInstanceState-->" + reset);
        this.savedInstanceState = reset;
    }

    /**
     * Starts the sale clock and writes -2 to lastErrorSale. In this class that value is later
     * replaced by -1 on success or by the failure type on failure.
     */
    private void onCardTypeSet() {
        log("nameTypeCard=" + cardType);
        markStartTime();
        PrefLibTV.getInstance(context).put("lastErrorSale", -2);
    }


    /**
     * Time of the transaction, used by onSuccessSaleJson when it is above 0; otherwise that method
     * uses the current time.
     */
    protected long transactionTimeMillis;

    protected void markStartTime() {
        this.startTimeMillis = System.currentTimeMillis();
    }

    /**
     * Only trxType "2" sends both amounts, as Long values, or as empty strings when dataPrePay is
     * null. trxType must not be null, so call this after initVariables. A JSONException is
     * rethrown unchecked through sneakyThrow.
     */
    void addSaleAmounts(JSONObject jsonData) {
        try {
            if (trxType.equals("2")) {
                jsonData.put("amountDomestic", dataPrePay != null ? Long.valueOf(dataPrePay.getAmountDomestic()) : ""); //Trong nước
                jsonData.put("amountInternational", dataPrePay != null ? Long.valueOf(dataPrePay.getAmountInternational()) : ""); //Nước ngoài
            }
            jsonData.put("trxType", trxType);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    /**
     * Copies every extra field into the request and overwrites any key that is already there with
     * the same name. A key whose put fails is printed and skipped, and the rest are still copied.
     */
    void addMoreFields(JSONObject jsonData) {
        if (extraFields != null) {
            Iterator<String> keys = extraFields.keys();
            while (keys.hasNext()) {
                try {
                    String key = keys.next();
                    jsonData.put(key, extraFields.get(key));
                    AppUtils.logVerbose(TAG, "addMoreFieldSale: -->key=" + key + " value=" + extraFields.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Amount as text, first set by updateAmount and possibly replaced by changeAmount. It is the
     * amount sent in the sale request and placed in every DataPay built here.
     */
    protected String amountText;
    protected String currencySuffix = " VND";
    protected JSONObject extraFields;

    protected String cardNetwork = "napas";

    protected long startTimeMillis;

    /**
     * Created anew by each processSale; sendSignature calls it, so a signature may only be sent
     * after processSale has run.
     */
    private SignatureFlow saleFlow;
    private MposCustom custom;

    private PaymentListener listener;
    /**
     * Kept so that the signature flow's dismissDialog can close the dialog when the flow finishes.
     */
    private BaseSignatureDialog signatureDialog;

    /**
     * Caller's pre-pay data; it may be null, and most readers here check for that.
     * checkWaitSignWithStage does not check and needs it to be set.
     */
    protected DataPrePay dataPrePay;
    /**
     * Response of the last accepted multi-acquirer sale. sendSaleMa clears it before each request,
     * and processSale rebuilds it from a wfId when it is null.
     */
    DataSaleRes saleRes;

    protected Context context;
    long amountValue;
    /**
     * Payment id and transaction type; initVariables fills in a generated id and type "1" when
     * they are empty.
     */
    protected String udid, trxType;
    /**
     * Pre-sale config, loaded only by initPresale when isMacq is set; getReaderKey reads its
     * domestic key.
     */
    protected PreSaleRes preSaleRes;
    protected boolean maskPEnabled = false;
    /**
     * When set, a failed signature confirmation or a server error without a message triggers a
     * wait-sign status check before failing.
     */
    private boolean autoCheckWaitSign = false;

    protected boolean demoMode = false;
    /**
     * Set by checkWaitSignWithStage and cleared by resetFlags, so a failed confirmation starts at
     * most one automatic wait-sign check per sale.
     */
    protected boolean waitingSign = false;

    protected MaskPolicy maskPolicy;
    private boolean signatureEnabled = false;
    private String merchantName;
    protected String signature;
    /**
     * True routes a successful sale through processSale for signature handling; false reports
     * success at once through onSuccessSale.
     */
    private boolean libHandlerSignature = true;
    /**
     * Gates whether the signature flow closes a visible signature dialog when it ends; it starts
     * false.
     */
    private boolean dismissDialogOnCheck = false;
    private boolean savedInstanceState = false;
    /**
     * Set by initPresale when the server flag is 9. It selects the confirm-payment call, the
     * reversal path, the reader key and whether code 96 clears the TID.
     */
    protected boolean isMacq = false;
    // Colour resource ids and the pad size handed to the signature dialog; 0 leaves its defaults.
    protected int viewBgColor, extraColor, buttonTextColor, containerColor, textColor, accentColor;
    protected int signatureWidth, signatureHeight;
    /**
     * initVariables sets these to true in certify builds; handleServerError needs
     * fallbackHandlingEnabled for any fallback callback.
     */
    protected boolean fallbackHandlingEnabled = false, certifyModeEnabled = false, certifyChecksEnabled = false;
    /**
     * Allows handleSaleError to start key injection for device flag 4 on codes 8102, 10007 or
     * 10001.
     */
    protected boolean injectKeyOnError = true;

    /**
     * onProgress comes from notifyProgress, onPaySuccess from onSuccessSale and onPayFailed from
     * returnFailurePayment, which are the only places that call the listener.
     */
    public interface PaymentListener {

        void onProgress(int currentStage);

        void onPayFailed(DataPay dataPay, DataError error, int type, int typeVoidF, boolean isNeedVoidFailedTrans);

        void onPaySuccess(DataPay pay);
    }

    /**
     * Returning false for the card PAN makes canContinuePay stop the payment, but only while
     * maskPEnabled is set.
     */
    public interface MaskPolicy{
        boolean checkMaskedPan(String maskPan);
    }

    public BaseReaderController(Context context) {
        this.context = context;
    }

    public BaseReaderController(Context context, DataPrePay dataPrePay) {
        this.context = context;
        this.dataPrePay = dataPrePay;
    }

    /**
     * The context must be an Activity, because the dialog is shown through its fragment manager.
     * The dialog is made non-cancelable and given every colour and size field, then stored so
     * dismissDialog can close it later. A ready signature goes to sendSignature, and only when
     * DebugFlags is enabled is it also copied into the DataPay as base64.
     */
    private void showSignatureDialog(BaseSignatureDialog signatureDialog, DataPay dataPay) {
        this.signatureDialog = signatureDialog;
        log("show Signature");
        AppUtils.logVerbose(TAG, "showDialogSignature: ");
        Activity activity = ((Activity) context);
        signatureDialog.setCancelable(false);
        signatureDialog.setCustomization(custom);
        signatureDialog.setViewBgColor(viewBgColor);
        signatureDialog.setExtraColor(extraColor);
        signatureDialog.setButtonTextColor(buttonTextColor);
        signatureDialog.setContainerColor(containerColor);
        signatureDialog.setTextColor(textColor);
        signatureDialog.setAccentColor(accentColor);
        signatureDialog.setSignatureWidth(signatureWidth);
        signatureDialog.setSignatureHeight(signatureHeight);
        signatureDialog.setSubtitle(merchantName);
        signatureDialog.setCallback(new BaseSignatureDialog.SignatureCallback() {
            @Override
            public void onSignatureReady(String signature, int type) {
                sendSignature(signature);
                if (dataPay != null && DebugFlags.isEnabled()) {
                    dataPay.setSignatureBase64(signature);
                }

            }

            @Override
            public void onLog(String msg) {
                BaseReaderController.this.log(msg);
            }
        });
        signatureDialog.show(activity.getFragmentManager(), "DialogSignature");
    }

    /**
     * Applies only to trxType "2" with a known PAN and pre-pay data. A PAN starting with "9704"
     * takes the domestic amount and any other PAN the international one, and an amount of 0 or
     * less leaves amountText unchanged. For example, PAN 9704… with a domestic amount of 150000
     * sets amountText to "150000". trxType must not be null.
     */
    protected void changeAmount() {
        logRequest("changeAmount: trxType= " + trxType);
        if (trxType.equals("2") && !TextUtils.isEmpty(cardPan) && dataPrePay != null) {
            try {
                if (cardPan.startsWith("9704")) { //Trong nước
                    if (dataPrePay.getAmountDomestic() > 0)
                        amountText = String.valueOf(dataPrePay.getAmountDomestic());
                } else {
                    if (dataPrePay.getAmountInternational() > 0)
                        amountText = String.valueOf(dataPrePay.getAmountInternational());
                }
                logRequest("amount change to: " + amountText);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Builds the DataPay from a multi-acquirer response. The amount comes from amountText, while
     * the server amount is only logged; the date is the current time, and the wfId is carried so
     * the signature confirmation can find the workflow. Auth code, invoice number and label are
     * left empty.
     */
    protected void onSuccessSaleRes(DataSaleRes saleRes) {
        AccentRemover accentRemover = new AccentRemover();
        String additionalInfo = "";
        if (dataPrePay != null && !TextUtils.isEmpty(dataPrePay.getDesc())) {
            additionalInfo = accentRemover.removeAccents(dataPrePay.getDesc());
        }
        String email = dataPrePay != null ? dataPrePay.getEmail() : "";
        String amount = String.valueOf(amountText);

        String txid = saleRes.getTxid();
        String amtDataSale = saleRes.getAmount();
        String PAN = saleRes.getPan();
        String nameUser = saleRes.getCardHolderName();

        // The PAN is replaced by its masked form before it is logged or stored in the DataPay.
        PAN = CardBinUtils.maskMiddle(PAN, 6, 4);

        AppUtils.logVerbose(TAG, "onSuccessSale: trId=" + "" + " txid=" + txid + " amount=" + amtDataSale
                + " pan=" + PAN + " label=" + "" + " name=" + nameUser + " authCode=" + "" + " invoice=" + ""
                + " isLibHandlerSignature:" + libHandlerSignature);
        DataPay dataPay = new DataPay("", txid, amount, PAN, "", nameUser, email, additionalInfo, udid, trxType);
        dataPay.setAuthCode("");
        dataPay.setInvoiceNumber("");
        dataPay.setTypeCard(cardType);
        dataPay.setWfId(saleRes.getWfId());
        dataPay.setTransactionDate(String.valueOf(System.currentTimeMillis()));

        log(" name:" + nameUser + " mp:" + PAN + " --label:" + "" + " --amount: " + amtDataSale + " --transid: " + txid + " wfid=" + saleRes.getWfId() + " isLibHandlerSignature:" + libHandlerSignature);
        if (libHandlerSignature) {
            processSale(dataPay);
        } else {
            onSuccessSale(dataPay);
        }
    }

    /**
     * JSON counterpart of onSuccessSaleRes: it reads ids and amount from jsonData, and the card
     * fields, auth code and invoice from jsonCard. The PAN is masked with maskCardNumber. The date
     * is transactionTimeMillis when set, otherwise now, and libHandlerSignature chooses between
     * signature handling and immediate success.
     */
    void onSuccessSaleJson(JSONObject jsonData, JSONObject jsonCard) {
        AccentRemover accentRemover = new AccentRemover();
        String additionalInfo = "";
        if (dataPrePay != null && !TextUtils.isEmpty(dataPrePay.getDesc())) {
            additionalInfo = accentRemover.removeAccents(dataPrePay.getDesc());
        }
        String email = dataPrePay != null ? dataPrePay.getEmail() : "";
        String amount = String.valueOf(amountText);

        String transactionRequestID = JsonResponseParser.getJsonString(jsonData, "transactionRequestID");
        String txid = JsonResponseParser.getJsonString(jsonData, "transactionID");
        String amtDataSale = JsonResponseParser.getJsonString(jsonData, "amount");
        String PAN = JsonResponseParser.getJsonString(jsonCard, "pan");
        String label = JsonResponseParser.getJsonString(jsonCard, "applicationLabel");
        String nameUser = JsonResponseParser.getJsonString(jsonCard, "cardHolderName").trim();
        String authCode = JsonResponseParser.getJsonString(jsonCard, "authCode");
        String invoiceNumber = JsonResponseParser.getJsonString(jsonCard, "invoiceNumber");
        String PANmasked = CardBinUtils.maskCardNumber(PAN);

        AppUtils.logVerbose(TAG, "onSuccessSale: TRANDID=" + transactionRequestID + " txid=" + txid + " AMOUNT=" + amtDataSale
                + " PAN=" + PANmasked + " label=" + label + " name=" + nameUser + " authCode=" + authCode + " invoice=" + invoiceNumber
                + " isLibHandlerSignature:" + libHandlerSignature);
        DataPay dataPay = new DataPay(String.valueOf(transactionRequestID), txid, amount, PANmasked, label, nameUser, email, additionalInfo, udid, trxType);
        dataPay.setAuthCode(authCode);
        dataPay.setInvoiceNumber(invoiceNumber);
        dataPay.setTypeCard(cardType);
        dataPay.setTransactionDate(String.valueOf(transactionTimeMillis > 0 ? transactionTimeMillis : System.currentTimeMillis()));

        log(" name:" + nameUser + " PAN:" + PANmasked + " --label:" + label + " --AMOUNT: " + amtDataSale + " --TRANDID: " + txid + " isLibHandlerSignature:" + libHandlerSignature);
        if (libHandlerSignature) {
            processSale(dataPay);
        } else {
            onSuccessSale(dataPay);
        }
    }

    public void setMaskPolicy(MaskPolicy maskPolicy) {
        this.maskPolicy = maskPolicy;
    }

    /**
     * Blocks the payment only when all four hold: masking is enabled, a policy is set, a PAN is
     * known and the policy rejects it. With no policy set, or an empty PAN, it always allows the
     * payment.
     */
    boolean canContinuePay(){
        if(maskPEnabled && maskPolicy != null && !TextUtils.isEmpty(cardPan) && !maskPolicy.checkMaskedPan(cardPan)){
            logRequest("maskP can not continue pay");
           return false;
        }
        return true;
    }

    public void setLibHandlerSignature(boolean libHandlerSignature) {
        this.libHandlerSignature = libHandlerSignature;
    }

    /**
     * Adapter for KeyInjector's log callback; it drops the type and logs every message as an
     * action.
     */
    private void logMessage(LogListener.LogType logType, String msg) {
        log(msg);
    }

    /**
     * Also runs onCardTypeSet, so setting the card type this way starts the sale timer;
     * setCardType does not.
     */
    void setNfcCardType(boolean nfc) {
        cardType = nfc ? "NFC" : "EMV";
    onCardTypeSet();
   }

    void setMagstripeCardType() {
        cardType = "MAGSTRIPE";
      onCardTypeSet();
    }

    protected void setCardType(String cardType) {
        this.cardType = cardType;
    }


    protected boolean pendingFlag = false;


    /**
     * Voids through runVoidFailedTransaction, using the void reference fields stored on this
     * controller.
     */
    private void voidFailedTransaction(boolean isNeedVoidFailedTrans, DataError error, int type) {
        runVoidFailedTransaction(type, voidRefNo, voidSaleCode, voidTrxId, isNeedVoidFailedTrans, error);
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }
    /**
     * Called by sendSaleMa only for result code "00", after saleRes has been stored, so
     * implementations can read saleRes.
     */
    abstract void onSaleResponse(DataSaleSend dataSale, DataSaleRes saleRes);

    /**
     * Reads the number before the first '-': "1013 - Declined" gives "1013 " and then 1013. It
     * returns 0 when the text is empty, when '-' is missing or first ("-12" gives 0), when the
     * prefix is not all digits, or when it overflows an int (the NumberFormatException is caught).
     */
    public int parseErrorCode(String errorCode) {
        int code = 0;
        try {
            if (!TextUtils.isEmpty(errorCode) && errorCode.indexOf("-") > 0) {
                String errCode = errorCode.substring(0, errorCode.indexOf("-")).replace(" ", "");
                if (!TextUtils.isEmpty(errCode)) {
                    if (TextUtils.isDigitsOnly(errCode)) {
                        code = Integer.parseInt(errCode);
                    }

                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return code;
    }

    private void appendLog(LogListener.LogType logType, String message) {
        AppUtils.logVerbose(TAG, "appendlog=" + message);
        if(logSink != null){
            logSink.onLog(logType, message);
        }
    }

    /**
     * Needs saleRes to be set, since its wfId is sent. currentStage becomes 17 while the request
     * runs. Success continues into onSuccessSaleRes with the stored response; failure decodes the
     * body and reports it without fallback.
     */
    protected void sendConfirmEmv() {
        DataTcSend tcSend = new DataTcSend(saleRes.getWfId());
        AppUtils.logVerbose(TAG, "sendMsgConfirmEmv: ---->>");
        log("send confirm EMV MA");
        currentStage = 17;
        StringEntity content = MultiAcquirerGateway.getInstance().buildParams(JsonMapper.getMapper().toJson(tcSend));
        RestClient.getInstanceWithContext(context).postWithContentType(context, "https://api.payments.example/api/corewf/confirm-emv", content, "application/json; charset=utf-8", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String rawJsonData, Throwable throwable) {
                AppUtils.logVerbose(TAG, "CONFIRM_EMV onFailure() called with: statusCode = [" + statusCode + "], headers = [" + Arrays.toString(headers) + "], rawJsonData = [" + rawJsonData + "], throwable = [" + throwable + "]");
                String decrypt = LocalDataStore.getInstance().getDecodedData(rawJsonData);
                AppUtils.logVerbose(TAG, "CONFIRM_EMV onFailure: "+decrypt);
                logRequest("onFail  confirmEmv MA: " + decrypt);
                BaseReaderController.this.failWithServerMsg(statusCode, decrypt);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse) {
                AppUtils.logVerbose(TAG, "CONFIRM_EMV onSuccess() called with: statusCode = [" + statusCode + "], headers = [" + Arrays.toString(headers) + "], rawJsonResponse = [" + rawJsonResponse + "]");
                BaseReaderController.this.onSuccessSaleRes(saleRes);
            }
        });
    }



    /**
     * Must run before a sale. updateAmount comes first so amountText matches the pre-pay amount,
     * then the udid, type and signature mode are taken from dataPrePay. An empty udid gets a
     * generated one, and an empty type becomes "1".
     */
    protected void initVariables(PaymentListener listener) {
        updateAmount();
        if(dataPrePay!=null){
            udid = dataPrePay.getUdid();
            trxType  = dataPrePay.getTrxType();
            libHandlerSignature = dataPrePay.isLibHandlerSignature();
        }
        setListener(listener);
        if (TextUtils.isEmpty(udid))
            udid = AppUtils.generateUuid();
        if (TextUtils.isEmpty(trxType)){
            trxType  = "1";
        }
        // Certify builds turn on the fallback, certify and demo flags together, which
        // handleServerError and processSale then read.
        if(AppUtils.isCertifyBuild()) {
            fallbackHandlingEnabled = true;
            certifyModeEnabled = true;
            demoMode = true;
            certifyChecksEnabled = true;
        }

    }


    /**
     * Starts a new sale at stage 1 and clears the wait-sign, skipped-signature and confirm-EMV
     * flags left by an earlier sale.
     */
    protected void resetFlags() {
        currentStage =  1;
        waitingSign = false;
        signatureSkipped = false;
        confirmEmvDone = false;
    }

    /**
     * Stores the signature so onReversalRequired can send it again. The multi-acquirer path needs
     * saleRes for its wfId, and the other path confirms with type 1. A null signature, as passed
     * when the signature is skipped, is forwarded as it stands.
     */
    void sendSignature(String signature) {
        this.signature= signature;
        if (isMacq) {
            DataConfirmPaymentSend confirmPaymentSend = new DataConfirmPaymentSend(saleRes.getWfId(), signature);
            saleFlow.startConfirmPayment(confirmPaymentSend);
        } else {
            saleFlow.confirmPayment(signature,1);
        }
    }

    public void setAutoCheckWaitSign(boolean isAutoCheckWaitSign) {
        autoCheckWaitSign = isAutoCheckWaitSign;
    }

    /**
     * Remembers the stage for continueAfterRelogin and caches the DataPay, which may be null. It
     * then fetches the merchant config with the cache check skipped and wait-sign enabled. The
     * outcome arrives through onReversalRequired, onLoginComplete or onLoginError. dataPrePay must
     * be non-null here.
     */
    protected void checkWaitSignWithStage(DataPay dataPay, int stage) {
        waitSignStageValue = stage;
        waitingSign = true;
        AppUtils.logVerbose(TAG, "checkWaitSign: --->");
        log("checkWaitSign");
        this.cachedPay = dataPay;
        MerchantLoginManager connectManager = new MerchantLoginManager(context, this, dataPrePay.getReaderType().getCode());
        connectManager.setSkipCacheCheck(true);
        connectManager.setWaitSignEnabled(true);
        connectManager.fetchMerchantConfig(PrefLibTV.getUserId(context), PrefLibTV.getSerialNumber(context), dataPrePay.getMobilePass());
    }


    protected void checkWaitSign(DataPay dataPay) {
        checkWaitSignWithStage(dataPay, waitSignStage);
    }


    /**
     * Only codes 10007, 8102 and 10001 log the tags, with spaces removed so the tag string fits on
     * one line.
     */
    void logErrorTags(int errorCode, String tags) {
        if (errorCode == 10007 || errorCode == 8102 || errorCode == 10001) {
            log("error:" + errorCode + " data:" + tags.trim().replace(" ", "") + "<--end");
        }
    }

    /**
     * With no pre-pay data the amount is 0 and amountText is "0".
     */
    void updateAmount() {
        amountValue = dataPrePay != null ? dataPrePay.getAmount() : 0;
        amountText = String.valueOf(amountValue);
    }



    /**
     * Expects an "error" object with an integer "code"; a missing or malformed one is printed and
     * nothing is logged.
     */
    void logServerError(JSONObject jsonObject, String tags) {
        try {
            JSONObject jsonError = jsonObject.getJSONObject("error");
            int errorCode = jsonError.getInt("code");
            logErrorTags(errorCode, tags);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A reversal whose id matches this payment's udid belongs to this sale. At stage 19 the stored
     * signature is sent again, and at any other stage the signature step restarts from the
     * reversal data. A reversal for another payment ends the sale through continueAfterRelogin.
     */
    @Override
    public void onReversalRequired(DataReversalLogin dataReversalLogin) {
        log("reLogin check: have waitSign, currStage="+currentStage+" udidWait=" +  dataReversalLogin.paymentIdentify+" udidCheck="+udid);
        if (dataReversalLogin.paymentIdentify.equals(udid )) {
            if (currentStage == 19) {
                sendSignature(signature);
            } else {
                processSale(new DataPay(dataReversalLogin));
            }

        } else {
            continueAfterRelogin();
        }
    }


    /**
     * Success is reported only when a signature was pending (stage 19) and a DataPay was cached;
     * any other case ends in failure.
     */
    @Override
    public void onLoginComplete() {
        log("reLogin check: successLogin, currStage="+currentStage+" DataPay: "+(cachedPay==null?"not":"have"));
        if (currentStage == 19 && cachedPay != null) {
            onSuccessSale(cachedPay);

        } else {
            continueAfterRelogin();
        }
    }

    @Override
    public void onLoadingChanged(boolean isActive) {

    }

    /**
     * Any login error ends the sale through the same failure path as a failed wait-sign check.
     */
    @Override
    public void onLoginError(DataError error, int type) {
        continueAfterRelogin();
    }

    /////////HELPER
    void log(String msg) {
        appendLog(LogListener.LogType.action, msg);
    }
    void logRequest(String msg) {
        appendLog(LogListener.LogType.request, msg);
    }
    /**
     * Runs the task on the network executor; a null task is ignored.
     */
    void runAsync(Runnable task){
        if(task!=null)AppExecutors.getInstance().getNetworkExecutor().execute(task);
    }
    /**
     * Returns an empty string when no context is set.
     */
    protected String getResString(int idRes) {
        if (context != null) {
            return context.getString(idRes);
        }
        return "";
    }

    /**
     * A null args array is replaced by a single empty string, so the format call still gets an
     * argument.
     */
    protected String getFormattedString(int idRes, String... args) {
        if (context != null) {
            return context.getString(idRes, args == null ? new Object[]{""} : args);
        }
        return "";
    }


    /**
     * Marks the sale finished (stage 20) before calling the listener, so a late onVoidResult
     * reports nothing. It sets lastErrorSale to -1.
     */
    private void onSuccessSale(DataPay dataPay) {
        currentStage = 20;
        if (listener != null) {
            listener.onPaySuccess(dataPay);

        } else {
            AppUtils.logInfo(TAG, "onSuccessSale but not listener callback");
        }
        PrefLibTV.setLastErrorSale(context, -1);
    }

 /**
  * Pay kept for later: checkWaitSignWithStage sets it to the pay being checked, and processSale
  * sets it when the dialog cannot be shown. processSignatureOnResume and onLoginComplete read it.
  */
 protected DataPay cachedPay;

    public void setSignatureEnabled(boolean signatureEnabled) {
        this.signatureEnabled = signatureEnabled;
    }

    /**
     * Lazily runs initPresale so isMacq is known. It rebuilds saleRes from the pay's wfId when
     * that is missing, so a multi-acquirer confirmation still works after a reversal or a resume.
     * It then sets stage 19 and creates a fresh SignatureFlow. The signature is then sent empty
     * (certify build with signature skipped), sent null (amount within the skip limit), shown in a
     * dialog, or cached until resume.
     */
    public void processSale(DataPay dataPay) {
        if(!presaleInitialized) initPresale();
        if (saleRes == null && !TextUtils.isEmpty(dataPay.getWfId())) {
            (saleRes = new DataSaleRes()).setWfId(dataPay.getWfId());
        }
        currentStage =  19;
        saleFlow = new SignatureFlow(context, dataPay, new SignatureFlow.SignatureCallback() {
            @Override
            public void onSuccess() {
                dismissDialog();
                onSuccessSale(dataPay);
            }

            @Override
            public void onFailure(int type, DataError error, int typeF, boolean isNeedVoidFailedTrans) {
                dismissDialog();
                // With auto-check on, a failed confirmation first starts one wait-sign check,
                // except on the multi-acquirer path; once waitingSign is set, the next failure is
                // reported directly.
                if(autoCheckWaitSign && !waitingSign && !isMacq){
                    checkWaitSign(dataPay);
                }else {
                    returnFailurePayment(dataPay, error, type, typeF, isNeedVoidFailedTrans);
                }
            }

            @Override
            public void onLog(String msg) {
                BaseReaderController.this.log(msg);
            }

            public void dismissDialog() {
                try {
                    AppUtils.logVerbose(TAG, "checkDismissDialog: " + dismissDialogOnCheck);
                    if (dismissDialogOnCheck) {
                        AppUtils.logVerbose(TAG, "checkDismissDialog: " + (signatureDialog == null ? "null" : signatureDialog.isVisible()));

                        if (signatureDialog != null && signatureDialog.isVisible())
                            signatureDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        saleFlow.setAutoCheckWaitSign(autoCheckWaitSign);
        // When TlvHelper finds the amount within its limit, no dialog is shown and a null
        // signature is sent.
        boolean isSkipSignature = new TlvHelper().isWithinMaxAmount(context, dataPay.getAmount());
        log("signature: isSkipSignature="+isSkipSignature);
        if(AppUtils.isCertifyBuild() && signatureSkipped) {
            sendSignature("");
        }else if (isSkipSignature) {
            sendSignature(null);
        } else {
            AppUtils.logVerbose(TAG, "startSignature: isSaveInstanceState=" + savedInstanceState + " autoCheckWaitSignWhenTimeOut:" + autoCheckWaitSign);

            // The dialog is shown only with a network connection and while the screen state is not
            // saved; otherwise the pay is cached so processSignatureOnResume can retry.
            if (NetworkUtil.isNetworkAvailable(context) && !savedInstanceState) {
                // signatureEnabled picks the receipt-style dialog over the plain one.
                BaseSignatureDialog signatureDialog = this.signatureEnabled ? ReceiptSignatureDialog.newInstance(dataPay) : SignatureDialog.newInstance(dataPay);
                showSignatureDialog(signatureDialog, dataPay);
            } else {
                log("pending signature: cause state isSaveInstanceState");
                cachedPay = dataPay;
                AppUtils.logVerbose(TAG, "startSignature: store data cache==>" + cachedPay.getAmount());
            }

        }
    }

    /**
     * Clears the saved-state flag first, so the replayed processSale can show the dialog. It
     * replays only when a signature is pending at stage 19 and a pay was cached.
     */
    public void processSignatureOnResume() {
        AppUtils.logVerbose(TAG, "processSignatureWhenResumeScreen: currStage="+currentStage+" dataPayCache=" + (cachedPay == null ? "null" : "have data"));

        savedInstanceState = false;
        if (currentStage == 19 && cachedPay != null) {
            log("--continue signature from resume screen--0H0==>>>");
            processSale(cachedPay);
        }
    }

    /**
     * Fails with typeF 0 and requests a void of the failed transaction.
     */
    private void failSaleWithError( DataError error) {
        returnFailurePayment(null, error, 0, 0, true);
    }

    public void setCustom(MposCustom custom) {
        this.custom = custom;
    }

    public void setListener(PaymentListener listener) {
        this.listener = listener;
    }

    void notifyProgress(int stage){
        if (listener != null) {
            listener.onProgress(stage);
        }
    }
    /**
     * Marks the sale finished (stage 20). With no DataPay it builds one from amountText and udid;
     * otherwise it fills a missing udid, and in both cases it sets the card type and a missing PAN
     * from this controller. typeF is stored as lastErrorSale, for example 2 for failSale and 3 for
     * a user cancel.
     */
    protected void returnFailurePayment(DataPay dataPay, DataError error, int typeF, int typeVoidF, boolean isNeedVoidFailedTrans) {
        log("returnFailurePayment: typeF="+typeF+" typeVoidF="+typeVoidF+" relogin="+isNeedVoidFailedTrans+" msg:"+(error==null?"":error.getMsg())+" code:"+(error==null?"":error.getErrorCode()));
        currentStage = 20;
        if (dataPay == null) {
            dataPay = new DataPay(amountText, "", udid);
        } else if (TextUtils.isEmpty(dataPay.getUdid())) {
            dataPay.setUdid(udid);
        }
        dataPay.setTypeCard(cardType);

        if (TextUtils.isEmpty(dataPay.getPan()) && !TextUtils.isEmpty(cardPan)) {
            dataPay.setPan(cardPan);
        }

        if (listener != null) {
            listener.onPayFailed(dataPay, error, typeF, typeVoidF, isNeedVoidFailedTrans);
        } else {
            AppUtils.logInfo(TAG, "onFailPay -- not listener callback");
        }
        PrefLibTV.getInstance(context).put("lastErrorSale", typeF);

    }



    int currentStage = 0;

    /**
     * When on, handleServerJsonError puts a label and the numeric code before the server error
     * message.
     */
    public void setShowErrorCode(boolean isShowCode) {
        showErrorCode = isShowCode;
    }

    private boolean showErrorCode = true;

    /**
     * Reports every posted failure with typeF 2 and no void request.
     */
    private void failSale(DataError error){
        returnFailurePayment(null, error, 2, 0, false);
    }

    /**
     * OK runs the given action on the dialog's button callback. Cancel ends the sale with error
     * -8, the cancelled-by-user text and typeF 3.
     */
    protected void showConfirmDialog(String msg, Runnable success) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(getResString(ResourceIds.confirmTitle));
        alert.setCancelable(false);
        alert.setMessage(msg);
        alert.setPositiveButton(android.R.string.ok, (DialogInterface dialogInterface, int i) -> success.run());
        alert.setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> {
                    returnFailurePayment(null, new DataError(-8, getResString(ResourceIds.cancelledByUser)), 3, 0, false);
                });
        AlertDialog dialog = alert.create();
        dialog.show();
    }

    //REST SERVER
    void postFailure(DataError error){
        // The failure is reported from the network executor, so listeners get onPayFailed on that
        // thread, not on the caller's.
        AppExecutors.getInstance().getNetworkExecutor().execute(() -> failSale(error));
    }

    /**
     * Decodes the error body, or uses an empty error, and records the HTTP status. A zero code
     * with a message takes the number from the message: "1013 - Declined" gives 1013. Key
     * preferences are cleared for codes 96, 10007 and 10001. With a message, code 8103 with
     * fallback goes to onRetryNeeded; every other case reports the failure and may then also call
     * onServerError or onPending. With no message, retryOrFail decides.
     */
    void handleServerError(boolean allowFallback, int statusCode, String rawJsonResponse ){
        DataError error = JsonMapper.fromJson(rawJsonResponse, DataError.class);
        if (error == null) error = new DataError();
        error.setHttpCode(statusCode);
        if(error.getErrorCode() == 0 && !TextUtils.isEmpty(error.getMsg())) error.setErrorCode(parseErrorCode(error.getMsg()));
        clearReaderCache(error.getErrorCode());
        if (!TextUtils.isEmpty(error.getMsg())) {
            // Outside certify builds, an error still coded 0 takes the HTTP status, so a 500 with
            // a plain message is reported as 500.
            if(error.getErrorCode() == 0 && !AppUtils.isCertifyBuild()) error.setErrorCode(statusCode);
            if(fallbackHandlingEnabled && error.getErrorCode() == 8103 && fallbackHandler!= null){
                fallbackHandler.onRetryNeeded();
            }else
            postFailure(error);
            // In certify builds with fallback allowed, the fail-script field from the error
            // details' metadata goes to the handler, or an empty string when no metadata is found.
            if(allowFallback && fallbackHandlingEnabled && error.getErrorCode() > 0 && AppUtils.isCertifyBuild() && fallbackHandler!= null){
                MetaDataMa metaDataMa = parseMetaDataMacq(error.getDetails());
                fallbackHandler.onServerError(error.getErrorCode(), metaDataMa ==null ? "":metaDataMa.getFailScriptField());
            } else if(allowFallback && fallbackHandlingEnabled && statusCode == 500){
                if (fallbackHandler != null) {
                    fallbackHandler.onPending();
                }
            }
        } else {
            retryOrFail();
        }
    }


    /**
     * The message is LibError's text for the code; the failure is posted asynchronously with typeF
     * 2.
     */
    void failWithLibError(final int errorCode) {
        DataError error = new DataError(errorCode);
        error.setMsg(LibError.getErrorMsg(errorCode, context));
        postFailure(error);
    }

    /**
     * Passes false for allowFallback, so the fallback handler's onServerError and onPending are
     * not called, although code 8103 can still reach onRetryNeeded.
     */
    void failWithServerMsg(final int httpStatusCode, String errorJson) {
        handleServerError(false, httpStatusCode, errorJson);
    }

    void failWithText(final String desc) {
        failSaleWithError( new DataError(desc));
    }


    //////////
    // CARD READER COMMON Logic
    /////////
    protected boolean confirmEmvDone = false;

    void failSaleCode(int errorCode) {
        handleSaleError(errorCode, null);
    }

    /**
     * Reports the generic transaction-failed text with the given code as typeF; retryOrFail passes
     * 1 and continueAfterRelogin passes 8.
     */
    private void failWithCode(int saleResCode) {
        returnFailurePayment(null, new DataError(0, getResString(ResourceIds.transactionFailed)), saleResCode, 0, false);
    }

    /**
     * An empty message is replaced by the default server error text.
     */
    void failWithMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = getResString(ResourceIds.serverErrorDefault);
        }
        postFailure(new DataError(0, msg));
    }

    void retryOrFail() {
        // If waitSign enabled, check status
        if (autoCheckWaitSign) {
            checkWaitSign(null);
        } else {
            failWithCode(1);
        }
    }

    /**
     * The flag passed as confirmEmvDone becomes isNeedVoidFailedTrans for the void, and the reason
     * becomes the error text reported once the void finishes.
     */
    void failWithReason(boolean confirmEmvDone, String reason, int type) {
        DataError error = new DataError(0, reason);
        voidFailedTransaction(confirmEmvDone, error, type);
    }

    /**
     * Without a DataError, one is built from LibError's text. Code 2002 fails at once on the
     * caller's thread. Device flag 4 with 8102, 10007 or 10001 (and injectKeyOnError on) injects
     * keys first. Flags 4 to 6 with 96, 10007 or 10001 clear key preferences, and 96 outside
     * multi-acquirer also clears the TID before failing. Everything else is posted as a failure.
     */
    void handleSaleError(int errorCode, DataError error){
        log("--error sale: "+errorCode);
        if(error==null) {
            error = new DataError(errorCode, LibError.getErrorMsg(errorCode, context));
        }
        if (errorCode == 2002) {
            failSaleWithError(error);
        } else {
            int idDevices = PrefLibTV.getFlagDevices(context);
            if (injectKeyOnError && idDevices == 4 && (errorCode == 8102 || errorCode == 10007 || errorCode == 10001)) {
                injectKey(idDevices, error);
            } else {
                if ((idDevices== 4 || idDevices== 5 || idDevices== 6)&&(errorCode == 96 || errorCode == 10007 || errorCode == 10001)) {
                    clearReaderCache(errorCode);
                    if (errorCode == 96 && !isMacq) {
                        sendClearTid(error);
                    } else {
                        postFailure(error);
                    }
                } else {
                    postFailure(error);
                }

            }
        }
    }



    //////////
    // CARD READER SUBROUTINES
    /////////


    private void clearReaderCache(int errorCode) {
        if (errorCode == 96 || errorCode == 10007 || errorCode == 10001) {
            PrefLibTV.getInstance(context).put("readersInjected", "");
            PrefLibTV.getInstance(context).put("working_key_last_success", "");
            log("clear cache injected ->now=" + PrefLibTV.getInstance(context).get("readersInjected", String.class));

        }
    }

    /**
     * Builds the message from LibError's text for the server code, with the code prefix when
     * showErrorCode is on, and hands it to handleSaleError. A missing "error" object or "code"
     * ends in the default server error message.
     */
    void handleServerJsonError(JSONObject jsonObject) {
        try {
            DataError dataError = new DataError();
            JSONObject jsonError = jsonObject.getJSONObject("error");
            int errorCode = jsonError.getInt("code");
            String codeStr = showErrorCode ? (getResString(ResourceIds.errorCodeLabel) + " " + errorCode + ": ") : "";
            String errorMessage = codeStr + LibError.getErrorMsg(jsonError.getInt("code"), context);
            logRequest(">>error in server: code=" + errorCode + " -->" + errorMessage);
            dataError.setErrorCode(errorCode);
            dataError.setMsg(errorMessage);
            handleSaleError(errorCode, dataError);
        } catch (JSONException e) {
            e.printStackTrace();
            logRequest(">>error parse JsonError from server: " + e.getMessage());
            failWithMessage(getResString(ResourceIds.serverErrorDefault));
        }
    }


    /** The multi-acquirer sale request of this pay, for a reader of the given type ("4" PR02, "5" SP01, "6" SP02). */
    protected DataSaleSend buildSaleRequest(String ksn, String readerType) {
        // Runs first, so the amount sent matches the card's domestic or international amount.
        changeAmount();
        DataSaleSend saleSend = new DataSaleSend(udid, PrefLibTV.getSerialNumber(context),
                Build.VERSION.RELEASE, amountText,
                trxType,
                PrefLibTV.getLongtitude(context),
                PrefLibTV.getLatitude(context),
                ksn,
                readerType,
                PrefLibTV.getUserId(context),
                PrefLibTV.getInstance(context).get("mpos-mid", String.class),
                PrefLibTV.getInstance(context).get("mpos-tid", String.class));

        if (dataPrePay != null) {
            if (!TextUtils.isEmpty(dataPrePay.getDesc())) {
                saleSend.setDescription(dataPrePay.getDesc());
            }

            if (!TextUtils.isEmpty(dataPrePay.getEmail())) {
                saleSend.setCustomerEmail(dataPrePay.getEmail());
            }
            if (!TextUtils.isEmpty(dataPrePay.getPhoneNumber())) {
                saleSend.setCustomerPhone(dataPrePay.getPhoneNumber());
            }

        }
        return saleSend;
    }

    /**
     * Trims the request fields and clears saleRes before posting with the extra-long timeout. The
     * encoded response is decoded with LocalDataStore before parsing. HTTP failures go through
     * handleServerError with fallback allowed.
     */
    protected void sendSaleMa(DataSaleSend dataSale) {
        AppUtils.logVerbose(TAG, "sendMsgSale: ---->>");
        dataSale.trimFields();
        saleRes = null;
        log("send msg sale MA");
        StringEntity content = MultiAcquirerGateway.getInstance().buildParams(JsonMapper.getMapper().toJson(dataSale));
        RestClient.getInstanceWithContext(context).useExtraLongTimeout().postWithContentType(context, "https://api.payments.example/api/corewf/new-payment", content, "application/json; charset=utf-8", new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse) {
                AppUtils.logVerbose(TAG, "NewPayment onSuccess() called with: statusCode = [" + statusCode + "], headers = [" + Arrays.toString(headers) + "], rawJsonResponse = [" + rawJsonResponse + "]");
                String decrypt = LocalDataStore.getInstance().getDecodedData(rawJsonResponse);

                DataSaleRes saleRes = JsonMapper.fromJson( decrypt, DataSaleRes.class);
                // Only a "00" result is stored in saleRes. sendSaleMa cleared saleRes before
                // sending, so a failed sale leaves it null. An unreadable body is reported as -50.
                if (saleRes == null) {
                    failWithLibError(-50);
                } else if ("00".equals(saleRes.getSaleResCode())) {
                    BaseReaderController.this.saleRes = saleRes;
                    onSaleResponse(dataSale, saleRes);

                } else {
                    try {
                        // A numeric non-"00" code, for example "51", has its tags logged and key
                        // preferences cleared when it matches, and is reported as lib error 51. A
                        // non-numeric code becomes -50.
                        int saleCode = Integer.parseInt(saleRes.getSaleResCode());
                        logErrorTags(saleCode, dataSale.getEmvTags());
                        clearReaderCache(saleCode);
                        failWithLibError(saleCode);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        saleRes.setFlagPassPinRequired(false);
                        failWithLibError(-50);
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String rawJsonData, Throwable throwable) {
                AppUtils.logVerbose(TAG, "NewPayment onFailure() called with: statusCode = [" + statusCode + "], headers = [" + Arrays.toString(headers) + "], rawJsonData = [" + rawJsonData + "], throwable = [" + throwable + "]");
                String decrypt = LocalDataStore.getInstance().getDecodedData(rawJsonData);
                logRequest("onFail  sale MA: " + decrypt);
                AppUtils.logVerbose(TAG, "NewPayment onFailure: " + decrypt);
                handleServerError(true, statusCode, decrypt);


            }

        });
    }

    /**
     * Expects the form "{TAG=[value], TAG=[value]}": it strips the outer braces, splits on commas
     * and strips the brackets from each value. The result is always script 71, then 72, then 91,
     * whatever their input order. "{KEY_RAW_ARRAY_91=[AB],KEY_RAW_ARRAY_71=[CD]}" gives "CDAB".
     * Entries that cannot be split are skipped, and empty input gives "".
     */
    protected String parseScriptEmv(String scriptTag){
        String result = "";
        if(!TextUtils.isEmpty(scriptTag)){
            String[] splits = scriptTag
                    .substring(1, scriptTag.length()-1)
                    .split(",");
            String scrip72="", scrip91="";
            for(String strInfo: splits){
                try {
                    String sTag = strInfo.split("=")[0].trim();
                    String sValue = strInfo.split("=")[1];
                    if(sTag.equals("KEY_RAW_ARRAY_71")){
                        log("->71:");
                        result= sValue.substring(1, sValue.length() -1);
                    }else if(sTag.equals("KEY_RAW_ARRAY_72")){
                        log("->72:");
                        scrip72= sValue.substring(1, sValue.length() -1);

                    }else if(sTag.equals("KEY_RAW_ARRAY_91")){
                        log("->91:");
                        scrip91= sValue.substring(1, sValue.length() -1);
                        AppUtils.logVerbose(TAG, "tag91:"+scrip91);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            result = result+scrip72+scrip91;
        }
       AppUtils.logVerbose(TAG, "parseScriptEmv: scriptRun="+result);
        return result;
    }

    /**
     * Stage passed to the last wait-sign check; continueAfterRelogin compares it with
     * waitSignStageAlt to pick the failure message.
     */
    private int waitSignStageValue = 1;
    protected int waitSignStage = 1;
    protected int waitSignStageAlt = 2;


    /**
     * In certify builds this makes processSale send an empty signature without a dialog.
     */
    protected boolean signatureSkipped = false;
    /**
     * Makes processSale run initPresale only once per controller.
     */
    private boolean presaleInitialized = false;

    /**
     * Fallback callbacks for server errors. While this is null, every fallback branch in
     * handleServerError falls through to a plain failure.
     */
    protected FallbackHandler fallbackHandler;
    protected interface FallbackHandler {
        void onPending();

        void onRetryNeeded();

        void onServerError(int errCode, String errMsg);
    }


    public void setMaskPEnabled(boolean maskPEnabled) {
        this.maskPEnabled = maskPEnabled;
    }

    /**
     * Only sets isMacq to true, never back to false. On the multi-acquirer path, a missing or
     * unreadable stored config gives an empty PreSaleRes, so getReaderKey does not see a null
     * response.
     */
    protected void initPresale(){
        presaleInitialized = true;
        int flagServer= PrefLibTV.getFlagServer(context);
        AppUtils.logVerbose(TAG, "initVariable: flagServer="+flagServer);
        if(flagServer==9) isMacq = true;
        log("init presale: "+flagServer+" isMacq="+ isMacq);
        if(isMacq) {
            String preSaleConfig = PrefLibTV.getInstance(context).get("pre_sale_config", String.class);
            AppUtils.logVerbose(TAG, "initVariable: "+preSaleConfig);
            preSaleRes = JsonMapper.fromJson( preSaleConfig, PreSaleRes.class);
            if(preSaleRes == null) {
                preSaleRes = new PreSaleRes();
            }
        }
    }


    /**
     * A check started with the alternate stage fails with the wait-sign message; any other stage
     * fails with typeF 8 and the generic text.
     */
    private void continueAfterRelogin() {
        if (waitSignStageValue == waitSignStageAlt) {
            failWithMessage(getResString(ResourceIds.waitSignCheckFailed));
        } else {
            failWithCode(8);
        }
    }

    /**
     * On the multi-acquirer path this needs initPresale to have run so preSaleRes is set;
     * otherwise the key comes from the stored working key.
     */
    protected String getReaderKey(){
        return  isMacq ? preSaleRes.geteZPKDomestic() : PrefLibTV.getWorkingKey(context);
    }

    private void sendClearTid(DataError error) {
        // The same session key encrypts the request and decrypts the reply, so it is read once,
        // before either step.
        final String sessionKey = PrefLibTV.getSessionKey(context);
        StringEntity encodeData;
        try {
            String TAG_SERVICE_NAME = "serviceName";
            String CLEAR_TID_EZPK = "CLEAR_TID_EZPK";
            logRequest(CLEAR_TID_EZPK);
            JSONObject jsonData = new JSONObject();
            jsonData.put(TAG_SERVICE_NAME, CLEAR_TID_EZPK);
            jsonData.put("readerSerialNo", PrefLibTV.getSerialNumber(context));
            jsonData.put("versionNo", Build.VERSION.RELEASE);
            jsonData.put("platform", "ANDROID");
            jsonData.put("userID", PrefLibTV.getUserId(context));
            jsonData.put("udid", "0");
            // Logged before the session key is added so it never reaches the log
            AppUtils.logVerbose(TAG, "Data: " + jsonData);
            jsonData.put("sessionKey", sessionKey);

            encodeData = new StringEntity(AesUtil.encrypt(jsonData.toString(), sessionKey));

        } catch (Exception e) {
            AppUtils.logThrowable(TAG, "CLEAR_TID_EZPK Exception: ", e);
            encodeData = null;
        }

        // Every outcome ends by posting the original error, so the sale still fails after the TID
        // is cleared; only a decrypted success also stores the new session key.
        RestClient.getInstanceWithContext(context).postWithContentType(context, BankServerConfig.getServerUrl(context), encodeData, "application/json; charset=utf-8", new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                logRequest("CLEAR_TID_EZPK onFailure");
                AppUtils.logThrowable(TAG, "CLEAR_TID_EZPK Error: ", throwable);
                BaseReaderController.this.postFailure(error);
            }

            @Override
            public void onStart() {
                BaseReaderController.this.onLoadingChanged(true);
                super.onStart();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String response = new String(responseBody);
                    String decrypted = AesUtil.decrypt(response, sessionKey);
                    JSONObject data = new JSONObject(decrypted);
                    PrefLibTV.setSessionKey(context, data.getString("sessionKey"));
                    logRequest("CLEAR_TID_EZPK success");
                } catch (Exception e) {
                    logRequest("CLEAR_TID_EZPK exception:" + e.getMessage());
                    AppUtils.logThrowable(TAG, "Exception", e);
                }
                BaseReaderController.this.postFailure(error);
            }
        });
    }


    /**
     * The injector gets this controller, its log and loading callbacks, and a result callback that
     * keeps the original error, so the failure can be reported after injection.
     */
    private void injectKey(int flagDevice, DataError dataError) {
        log("process inject key");
        final String serialDevice = PrefLibTV.getSerialNumber(context);
        int flagServer= PrefLibTV.getFlagServer(context);
        KeyInjector keyInjector = new KeyInjector(context, flagDevice, flagServer, serialDevice );
        keyInjector.setPosDevice(this);
        keyInjector.setLogListener(this::logMessage);
        keyInjector.setLoadingListener(this::onLoadingChanged);
        keyInjector.setResultListener((typeKey, code, msg) -> onInjectKeyResult(dataError, typeKey, code, msg));
        keyInjector .start();
    }

    private void onInjectKeyResult(DataError dataError, int typeKey, int code, String msg) {
        log("onResultInjectKey() called with: typeKey = [" + typeKey + "], code = [" + code + "], msg = [" + msg + "]");
        // Only MODE_FOURTH and CODE_ERROR results post the stored failure; any other result posts
        // nothing.
        if (typeKey == KeyDownloader.MODE_FOURTH || typeKey == KeyDownloader.CODE_ERROR) {
            postFailure(dataError);
        }
    }

    /**
     * Multi-acquirer sales are reversed, and other sales use the void-failed-transaction call with
     * the void flag and the error. Either way, the outcome returns through onVoidResult with the
     * given type.
     */
    void runVoidFailedTransaction(int type, String refNo, String saleCode, String trxId, boolean isNeedVoidFailedTrans, DataError error) {
        AppUtils.logVerbose(TAG, "runVoidFailedTransaction: -->");
        logRequest("VOID_FAILED_TRANSACTION");
            VoidTransaction voidTransaction = new VoidTransaction(context, amountText, udid, isVoidResult -> BaseReaderController.this.onVoidResult(error, type, isNeedVoidFailedTrans, isVoidResult));
            voidTransaction.setListener(logSink);
        if(isMacq){
            voidTransaction.doReversal();
        }else {
            voidTransaction.runVoidFailedTransaction(isNeedVoidFailedTrans, error);
        }

    }


}
