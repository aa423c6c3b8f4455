/*
 * Runs a card sale on an SP02 reader through the POIEmvCoreManager kernel and feeds the host's
 * answer back to the card. startPaymentAsyncTask runs runEmvTransaction on a background task,
 * which resets per-run state and starts the kernel with amount and encryption settings. The kernel
 * calls EmvCoreListener.onRequestOnlineProcess with card data, which builds a sale request and
 * posts sendSaleMa to the main thread. onSaleResponse then either finishes a magstripe or
 * contactless sale or hands the issuer script to the kernel, and onTransactionResult confirms or
 * fails a chip sale. processUpdateEmvConfig separately replaces the kernel's AIDs, CAPKs and
 * terminal settings.
 */
package app.payment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvevik.sdk.core.model.AppSp02;
import com.galvevik.sdk.core.model.CapkSp02;
import com.galvevik.sdk.core.model.DataError;
import com.galvevik.sdk.core.model.DataPrePay;
import com.galvevik.sdk.core.model.EmvConfigSP02;
import com.galvevik.sdk.core.model.EmvConfigSp01;
import com.galvevik.sdk.core.model.PrefLibTV;
import com.galvevik.sdk.core.modelma.DataSaleRes;
import com.galvevik.sdk.core.modelma.DataSaleSend;
import com.pos.sdk.accessory.POIGeneralAPI;
import com.pos.sdk.emvcore.IPosEmvCoreListener;
import com.pos.sdk.emvcore.POIEmvCoreManager;
import com.pos.sdk.emvcore.PosEmvAid;
import com.pos.sdk.emvcore.PosEmvCapk;
import com.pos.sdk.utils.PosUtils;

import ber.tlv.HexUtil;
import ber.tlv.BerTlvBuilder;
import ber.tlv.BerTlv;
import ber.tlv.TlvParser;
import ber.tlv.BerTag;

import app.resources.ResourceIds;
import app.util.AppUtils;
import app.util.BankServerConfig;
import app.util.HexUtils;

import app.progress.ProgressListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class Sp02EmvTransaction extends BaseReaderController {
    /**
     * Model prefix that getSerialNumber uses when it rebuilds a serial.
     */
    public final String deviceModel = "SP02";
    ProgressListener progressListener;
    private POIEmvCoreManager emvCoreManager;
    private EmvCoreListener emvCoreListener;
    private PaymentTask paymentTask;
    private Bundle resultBundle;
    private String lastScript = "";
    private boolean authDone = false;
    private boolean scriptDone = false;
    private boolean errorReported = false;
    private final String okCode = "OK";
    private final String[] okCodes = {okCode};
    boolean stopRequested = false;
    /**
     * Parsed to an int and sent to the kernel as transMode.
     */
    private final String transModeCode = "7";
    /**
     * Holds the script field of the last chip sale response, which is passed on to runScriptEmv.
     */
    private String emvScript = "";
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    private final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    /** The amount is sent in minor units (x100) when set. */
    boolean amountInCents = false;
    /** Marks the request; "-fb" is appended on a fallback retry. */
    String requestTag = "";

    /**
     * Base state is set through initVariables first; the kernel manager and listener are created
     * last, before any payment can start.
     */
    public Sp02EmvTransaction(Context context, DataPrePay dataPrePay, ProgressListener listener,
                              PaymentListener paymentListener) {
        super(context);
        this.dataPrePay = dataPrePay;
        this.progressListener = listener;
        initVariables(paymentListener);
        setupFallbackHandler();
        initEmvCore();
    }

    /**
     * Builds one encryption settings bundle shared by the contact, contactless and magstripe
     * reads. The key slot comes from getEncryptKeyIndex. The padding is the first byte of the
     * string "0", the character zero rather than a zero byte, and the vector is eight zero bytes.
     * EMV data is encrypted, and the output is not Base64.
     */
    private Bundle buildEncryptBundle() {
        int keyIndex = getEncryptKeyIndex();
        AppUtils.logVerbose("LibDozenP5", "getEncryptConfig: indexKey=" + keyIndex);
        byte[] padding = "0".getBytes();
        AppUtils.logVerbose("LibDozenP5", "getEncryptConfig: padding=" + HexUtil.toHex(padding));
        Bundle b = new Bundle();
        b.putInt("encryptKeyIndex", keyIndex);
        b.putInt("encryptType", 3);
        b.putByte("encryptPadding", padding[0]);
        b.putInt("encryptMode", 2);
        b.putByteArray("encryptVector", HexUtil.hexToBytes("0000000000000000"));
        b.putBoolean("encryptEmvData", true);
        b.putBoolean("encryptBase64", false);
        return b;
    }

    /**
     * Turns a hex TLV script from the host into the kernel's online response bundle. Tag 91 goes
     * to outAuthData; every tag 71 and 72 is rebuilt, in input order, into one byte run for
     * outIssuerScript; all other tags are dropped. If 91 appears more than once the last one wins.
     * A key whose tag is absent is left out, and outAuthRespCode starts at 0 for callers to
     * override.
     */
    private Bundle buildScriptBundle(String script) {
        logStep("buildScriptToBundle: emvScript=" + script);
        Bundle bundle = new Bundle();
        BerTlvBuilder scriptBuilder = new BerTlvBuilder();
        List<BerTlv> tlvList = new TlvParser().parse(HexUtil.hexToBytes(script)).getList();
        logStep("buildScriptToBundle: size=" + tlvList.size());
        String tag9f5b;
        String tag91;
        tag9f5b = tag91 = null;
        // Tags 71/72 are issuer scripts, tag 91 is the issuer authentication data
        for (BerTlv tlv : tlvList) {
            switch (HexUtil.toHex(tlv.getTag().bytes)) {
                case "91":
                    tag91 = tlv.getValueString();
                    break;
                case "72":
                case "71":
                    scriptBuilder.add(tlv);
                    break;
            }
        }
        // An empty builder means no script tag was present, so tag9f5b stays null and
        // outIssuerScript is omitted.
        if (scriptBuilder.size() != 0) {
            tag9f5b = HexUtil.toHex(scriptBuilder.toBytes());
        }
        bundle.putInt("outAuthRespCode", 0);
        if (tag91 != null) {
            bundle.putByteArray("outAuthData", HexUtil.hexToBytes(tag91));
        }
        if (tag9f5b != null) {
            bundle.putByteArray("outIssuerScript", HexUtil.hexToBytes(tag9f5b));
        }
        logStep("buildScriptToBundle: authCode=" + tag91 + " script=" + tag9f5b);
        return bundle;
    }

    /**
     * Installed only when fallback handling is on. A pending fallback sends a denial to the card;
     * a retry marks requestTag and asks the user to restart; a server error returns the issuer
     * data with response code 2.
     */
    private void setupFallbackHandler() {
        if (fallbackHandlingEnabled) {
            fallbackHandler = new FallbackHandler() {
                @Override
                public void onPending() {
                    sendDenialToTerminal();
                }

                @Override
                public void onRetryNeeded() {
                    // Appended on each retry, so a second retry gives a tag ending in "-fb-fb".
                    requestTag += "-fb";
                    promptRetry();
                }

                @Override
                public void onServerError(int errorCode, String message) {
                    sendErrorCodeToPos(errorCode, message);
                }
            };
        }
    }

    /**
     * The server type comes from the acquirer's magstripe setting in the presale response when
     * isMacq is set, and from stored preferences otherwise. The mapped slot is shifted by one:
     * type 4 maps to 1 and is returned as 2, and an unlisted type gives -1 plus one, which is 0.
     */
    private int getEncryptKeyIndex() {
        int flagServer;
        if (isMacq) {
            flagServer = BankServerConfig.getFlagForBank(preSaleRes.getAcquirerMagstripe());
        } else {
            flagServer = PrefLibTV.getFlagServer(context);
        }
        int index = getKeyDataIndex(flagServer);
        index++;
        log("isMA: " + isMacq + " flagS=" + flagServer + "index=" + index);
        AppUtils.logVerbose("LibDozenP5", "getKeyIndex: indexP5=" + index);
        return index;
    }

    // Maps the server type to the key slot used by the reader
    public static int getKeyDataIndex(int typeServer) {
        AppUtils.logVerbose("LibDozenP5", "getKeyDataIndex: typeServer=" + typeServer);
        // Stays -1 for any type not listed below.
        int indexKey = -1;
        if (typeServer == 2) {
            indexKey = 0;
        } else if (typeServer == 4) {
            indexKey = 1;
        } else if (typeServer == 1) {
            indexKey = 2;
        } else if (typeServer == 5) {
            indexKey = 4;
        } else if (typeServer == 8) {
            indexKey = 5;
        } else if (typeServer == 10) {
            indexKey = 6;
        }
        AppUtils.logVerbose("LibDozenP5", "getKeyDataIndex: index=" + indexKey);
        return indexKey;
    }

    private void initEmvCore() {
        emvCoreManager = POIEmvCoreManager.getDefault();
        emvCoreListener = new EmvCoreListener();
    }

    private void runScriptEmv(String emv_script) {
        logStep("runScriptEMV() called with: emv_script = [" + emv_script + "]");
        String result = parseScriptEmv(emv_script);
        sendScriptBundle(result);
    }

    /**
     * Clears the per-run result bundle and flags, so a retried payment starts from a clean state.
     */
    private void clearResultState() {
        resultBundle = null;
        authDone = scriptDone = errorReported = false;
    }

    private void sendScriptBundle(String script) {
        sendOnlineResponse(buildScriptBundle(script));
    }

    /**
     * Answers the kernel's online request with response code 2 and the two characters Z3, as
     * bytes, for the special response code, with no host data.
     */
    private void sendDenialToTerminal() {
        log("send Z3 to terminal");
        String z3 = HexUtils.toHex("Z3");
        AppUtils.logVerbose("LibDozenP5", "sendDenialToTerminal: z3=" + z3);
        Bundle b = new Bundle();
        b.putInt("outAuthRespCode", 2);
        b.putByteArray("outSpecialAuthRespCode", HexUtil.hexToBytes(z3));
        sendOnlineResponse(b);
    }

    /**
     * Sets confirmEmvDone before answering, then sends the parsed issuer data with response code
     * 2. Alerts are off, so a failure while sending does not post another error.
     */
    private void sendErrorCodeToPos(int errCode, String issuerScript) {
        AppUtils.logVerbose("LibDozenP5", "sendErrorCodeToPos: " + errCode + " issuerAuthenData: " +
                issuerScript);
        confirmEmvDone = true;
        String parsedScript = parseScriptEmv(issuerScript);
        AppUtils.logVerbose("LibDozenP5", "sendErrorCodeToPos: afterParse=" + parsedScript);
        // The card gets the issuer's script with a declined answer; the failure is already posted.
        Bundle b = buildScriptBundle(parsedScript);
        b.putInt("outAuthRespCode", 2);
        sendOnlineResponseSafely(b, false);
    }

    private void sendOnlineResponse(Bundle b) {
        sendOnlineResponseSafely(b, true);
    }

    /**
     * An onSetOnlineResponse exception is printed; with alertOnError the user also gets a
     * script_fail error through postError.
     */
    private void sendOnlineResponseSafely(Bundle b, boolean alertOnError) {
        try {
            emvCoreManager.onSetOnlineResponse(b);
        } catch (Exception e) {
            e.printStackTrace();
            if (alertOnError) {
                postError(getFormattedString(ResourceIds.errorWithCode, "script_fail"));
            }
        }
    }

    /**
     * Every error raised through here carries code -2000.
     */
    private void postError(String message) {
        postFailure(new DataError(-2000, message));
    }

    /**
     * The confirm action restarts the whole payment task.
     */
    private void showRetryDialog(String message) {
        showConfirmDialog(message, this::startPaymentAsyncTask);
    }

    private void promptRetry() {
        showRetryDialog(getResString(ResourceIds.retryPrompt));
    }

    private void logStep(String message) {
        AppUtils.logVerbose("LibDozenP5", "->" + message);
        log(message);
    }


    /**
     * Runs on the PaymentTask thread. Presale data and flags are reset before stage 4 is reported
     * and the kernel is started.
     */
    private void runEmvTransaction() {
        initPresale();
        resetFlags();
        clearResultState();
        notifyStage(4);
        String status = null;

        try {
            Bundle b = new Bundle();
            b.putInt("transType", 1);
            // With amountInCents, the text "150" becomes 15000; otherwise it is sent as 150.
            // Non-numeric text throws here and ends in the catch below.
            if (amountInCents) {
                b.putLong("transAmount", Long.parseLong(this.amountText) * 100);
            } else {
                b.putLong("transAmount", Long.parseLong(this.amountText));
            }
            b.putLong("transAmountOther", 0);
            int transMode = Integer.parseInt(transModeCode);
            b.putInt("transMode", transMode);
            b.putInt("transTimeout", 60);
            b.putBoolean("specialContact", false);
            b.putBoolean("specialMagstripe", false);
            b.putBoolean("transFallback", true);
            b.putInt("accountMaskHead", 8);
            b.putInt("accountMaskTail", 4);
            b.putInt("openEncrypt", 7);
            // The same bundle object is reused for all three card interfaces.
            Bundle encryptBundle = buildEncryptBundle();
            b.putBundle("encryptContact", encryptBundle);
            b.putBundle("encryptContactless", encryptBundle);
            b.putBundle("encryptMagstripe", encryptBundle);
            // The return value maps to a message: 0 leaves status null, -1 uses the canceled text,
            // -4 the not-allowed text, and any other code is formatted into the generic error
            // text.
            int result = emvCoreManager.startTransaction(b, emvCoreListener);
            log("p5 startTrans: " + result);
            switch (result) {
                case 0:
                    log("p5: EMV_OK");
                    break;
                case -1:
                    log("p5: EMV_CANCEL");
                    status = getResString(ResourceIds.transactionCanceled);
                    break;
                case -4:
                    status = getResString(ResourceIds.transactionNotAllowed);
                    break;
                default:
                    status = getFormattedString(ResourceIds.errorWithCode, String.valueOf(result));
                    break;
            }
            log("res after startTrasn: " + status);
            // A transaction that could not run is reported; a cancel was reported by whoever stopped it.
            if (status != null && result != -1) {
                postError(status);
            }
        } catch (Exception e) {
            // Any exception while building the request or starting the kernel ends in the
            // start-failed message.
            e.printStackTrace();
            failWithMessage(getResString(ResourceIds.startTransactionFailed));
        }

    }

    private void notifyStage(int stage) {
        ProgressListener progress = this.progressListener;
        if (progress != null) {
            progress.onStageChanged(stage);
        }
    }

    /**
     * Runs after the host answers a sale. Magstripe and contactless sales finish at once with the
     * stored saleRes. Chip sales store the script field and return it to the waiting kernel, whose
     * onTransactionResult then closes the sale.
     */
    @Override
    void onSaleResponse(DataSaleSend dataSaleSend, DataSaleRes dataSaleRes) {
        if (cardType.equals("MAGSTRIPE") || dataSaleSend.isNFC()) {
            onSuccessSaleRes(saleRes);
        } else {
            emvScript = dataSaleRes.getScriptField();
            runScriptEmv(emvScript);
        }
    }

    @Override
    protected void returnFailurePayment(com.galvevik.sdk.core.model.DataPay dataPay, DataError error, int typeF, int typeVoidF, boolean isNeedVoidFailedTrans) {
        // A card still waiting in the kernel for the online answer is released first.
        stopTransaction();
        super.returnFailurePayment(dataPay, error, typeF, typeVoidF, isNeedVoidFailedTrans);
    }

    /**
     * Does nothing when the manager was never created.
     */
    public void stopTransaction() {
        if (this.emvCoreManager != null) {
            this.emvCoreManager.stopTransaction();
        }
    }

    /**
     * Normalises the value of getVersion(7) so that it starts with SP02. A value longer than 13
     * characters without that prefix keeps only its last 10 characters: the 16-character
     * ABC1234567890XYZ becomes SP024567890XYZ. A shorter or already prefixed value is returned
     * unchanged, and null or empty gives an empty string.
     */
    public String getSerialNumber() {
        POIGeneralAPI mPOIGeneralAPI = POIGeneralAPI.getDefault();
        String originSN = mPOIGeneralAPI.getVersion(7);
        AppUtils.logVerbose("LibDozenP5", "getSerialNumber: originSN=" + originSN);
        String rs;
        if (!TextUtils.isEmpty(originSN) && originSN.length() > 13 && !originSN.startsWith(deviceModel)) {
            rs = deviceModel + originSN.substring(originSN.length() - 10);
        } else {
            if (!TextUtils.isEmpty(originSN)) {
                return originSN;
            }
            rs = "";
        }
        return rs;
    }

    /**
     * Replaces the kernel's EMV data from an EmvConfigSp01; a null config does nothing. Each
     * section runs only when its list is non-empty. Existing AIDs are logged and all deleted
     * before the new ones are added, then the same is done for CAPKs, and finally each terminal
     * config is set by type. Per-item result codes are only logged, so a rejected entry does not
     * stop the rest.
     */
    public void processUpdateEmvConfig(EmvConfigSp01 emvConfigSp01) {
        if (emvConfigSp01 == null) return;
        AppUtils.logVerbose("LibDozenP5", "processUpdateEmvConfig: --start-->");
        StringBuilder stringBuilder = new StringBuilder().append("processUpdateEmvConfig SP02");
        if (emvConfigSp01.getAppSP02() != null && emvConfigSp01.getAppSP02().size() > 0) {
            POIEmvCoreManager mPOIEmvCoreManager = POIEmvCoreManager.getDefault();
            List<PosEmvAid> posEmvAidList = mPOIEmvCoreManager.EmvGetAid();
            stringBuilder.append("app curr: size=")
                    .append( posEmvAidList.size())
                    .append("\n");
            for (PosEmvAid aid : posEmvAidList) {
                stringBuilder.append(PosUtils.bytesToHexString(aid.AID))
                        .append("-");
            }
            mPOIEmvCoreManager.EmvDeleteAid();
            stringBuilder.append("\nStart add: size=")
                    .append(emvConfigSp01.getAppSP02().size())
                    .append(" add:");
            for (AppSp02 app : emvConfigSp01.getAppSP02()) {
                int rs = mPOIEmvCoreManager.EmvSetAid(app.convertToPosEmvAid());
                stringBuilder.append(app.getAid())
                        .append(" ->")
                        .append(rs)
                        .append("|");
            }
        }

        if (emvConfigSp01.getCapkSP02() != null && emvConfigSp01.getCapkSP02().size() > 0) {
            POIEmvCoreManager mPOIEmvCoreManager = POIEmvCoreManager.getDefault();
            List<PosEmvCapk> posEmvCapkList = mPOIEmvCoreManager.EmvGetCapk();
            stringBuilder.append("\ncapk curr: size=")
                    .append( posEmvCapkList.size())
                    .append("\n");
            for (PosEmvCapk capk : posEmvCapkList) {
                stringBuilder.append(PosUtils.bytesToHexString(capk.RID))
                        .append("-");
            }
            mPOIEmvCoreManager.EmvDeleteCapk();
            stringBuilder.append("\nStart add:");
            for (CapkSp02 capk : emvConfigSp01.getCapkSP02()) {
                int rs = mPOIEmvCoreManager.EmvSetCapk(capk.convertToPosEmvCapk());
                stringBuilder.append("add: ")
                        .append(capk.getRid())
                        .append(" ->")
                        .append(rs);
            }
        }
        if (emvConfigSp01.getEmvConfigSP02() != null && emvConfigSp01.getEmvConfigSP02().size() > 0) {
            for (EmvConfigSP02 config : emvConfigSp01.getEmvConfigSP02()) {
                Bundle b = new Bundle();
                BerTlvBuilder tlvBuilder = new BerTlvBuilder();
                stringBuilder
                        .append("->type=")
                        .append( config.getType());
                for (EmvConfigSP02.TLV tlv : config.getData()) {
                    // The tag's byte length is half its hex length, so the tag "9F1A" builds a
                    // two-byte BerTag.
                    tlvBuilder.add(new BerTlv(new BerTag(HexUtil.hexToBytes(tlv.getTag()), 0, tlv.getTag().length() / 2), HexUtil.hexToBytes(tlv.getValue())));
                    stringBuilder.append("|t=")
                            .append(tlv.getTag())
                            .append("-v=")
                            .append(tlv.getValue());
                }
                b.putByteArray("Config", tlvBuilder.toBytes());
                POIEmvCoreManager.getDefault().EmvSetTerminal(config.getType(), b);
            }
        }
        AppUtils.logVerbose("LibDozenP5", "processUpdateEmvConfig: " + stringBuilder);
        log(stringBuilder.toString());
    }

    /**
     * Cancels any running task with interruption before starting a new one, so only the newest
     * task stays referenced.
     */
    public void startPaymentAsyncTask() {
        if (paymentTask != null) {
            paymentTask.cancel(true);
            paymentTask = null;
        }
        AppUtils.logVerbose("LibDozenP5", "startPaymentWitAsyncTask: -->");
        paymentTask = new PaymentTask(this);
        paymentTask.execute();
    }

    /**
     * Static, and holds only a weak reference, so a queued task does not keep the transaction
     * alive; a collected transaction or a missing context skips the run.
     */
    private static class PaymentTask extends AsyncTask<Void, Void, Void> {

        WeakReference<Sp02EmvTransaction> transactionRef;

        PaymentTask(Sp02EmvTransaction ref) {
            transactionRef = new WeakReference<>(ref);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            AppUtils.logVerbose("LibDozenP5", "doInBackground: ====>>");
            if (transactionRef != null) {
                Sp02EmvTransaction transaction = transactionRef.get();
                if (transaction != null && transaction.context != null)
                    transaction.runEmvTransaction();
            }
            return null;
        }
    }

    class EmvCoreListener extends IPosEmvCoreListener.Stub {

        private final String listenerName = "PosEmvCoreListener";

        EmvCoreListener() {

        }

        /**
         * Called by the kernel when the card needs host authorisation. It stores the masked PAN
         * and builds a sale request. Magstripe cards attach track 1 and 2 data as hex; chip cards
         * attach EMV tag data and the contactless flag. Stage 9 is reported before the sale is
         * sent.
         */
        @Override
        public void onRequestOnlineProcess(Bundle data) {
            int type = data.getInt("cardType");
            AppUtils.logVerbose("LibDozenP5", listenerName + " onRequestOnlineProcess: cardType=" + type);
            cardPan = data.getString("maskedPan", "");
            DataSaleSend saleSend = buildSaleRequest("", "6");
            if (type == IPosEmvCoreListener.CARD_MAGSTRIPE) {
                setMagstripeCardType();
                saleSend.setMagstripeTrack1Data(HexUtil.toHex(data.getByteArray("track1")));
                saleSend.setMagstripeTrack2Data(HexUtil.toHex(data.getByteArray("track2")));
            } else {
                setNfcCardType(type == IPosEmvCoreListener.CARD_CONTACTLESS);
                saleSend.setEmvTags(HexUtil.toHex(data.getByteArray("emvData")));
                saleSend.setNFC(type == IPosEmvCoreListener.CARD_CONTACTLESS);
            }
            notifyStage(9);
            // The kernel calls back on the transaction thread; the sale runs on the main thread.
            mainHandler.post(() -> sendSaleMa(saleSend));
        }

        /**
         * Chip sales end here once a sale response exists. Approval confirms the EMV sale on the
         * main thread, and any other result takes the declined failure path.
         */
        @Override
        public void onTransactionResult(int result, Bundle data) {
            AppUtils.logVerbose("LibDozenP5", listenerName + " onTransactionResult: " + result);
            log("p5 transResult: " + result);
            // Magstripe and contactless sales end on the sale response (onSaleResponse).
            if (!"EMV".equals(cardType) || saleRes == null) {
                return;
            }
            if (result == IPosEmvCoreListener.RESULT_APPROVED) {
                mainHandler.post(() -> sendConfirmEmv());
            } else {
                // The host approved but the card declined: the sale is voided.
                mainHandler.post(() -> failWithReason(true, getResString(ResourceIds.errorEmvDeclined), 2));
            }
        }

    }

}
