/*
 * Wraps one QPOSService reader and serves three jobs: Bluetooth scan and connect, key injection
 * and EMV config loading, and a card sale. The reader's callbacks arrive as this object's
 * ReaderEvents methods, and each one goes to whichever listener is set: ConnectionListener for
 * scan and connect, KeyInjectionListener for keys, EmvUpdateListener for config, and ViewListener
 * for screen stages. pendingPair marks a connect in progress and connectedPair the link that
 * succeeded. The trade callbacks check saleRunning first, so a callback that arrives after the
 * sale has ended does nothing.
 */
package app.payment;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.dspread.xpos.QPOSService;
import com.galvevik.sdk.core.model.BluetoothReaderPair;
import com.galvevik.sdk.core.model.DataError;
import com.galvevik.sdk.core.model.DataPrePay;
import com.galvevik.sdk.core.model.PrefLibTV;
import com.galvevik.sdk.core.modelma.DataSaleRes;
import com.galvevik.sdk.core.modelma.DataSaleSend;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import app.resources.ResourceIds;
import app.util.AppUtils;

/**
 * Drives the dspread Bluetooth reader (PR02): scan and connect for DeviceListActivity, key
 * injection for KeyInjector, and the card sale (multi-acquirer sale request) for the payment
 * screen. The reader's callbacks arrive through DeviceListenerForwarder as ReaderEvents.
 */
public class DspreadReaderController extends BaseReaderController implements ReaderEvents {
    /**
     * Used for the verbose scan logs; the other messages go through log.
     */
    static final String TAG = "LibDspread";

    /** Stages given to ViewListener.showViewDspreadByStage. */
    public static final int STAGE_SHOW_PROGRESS = -3;
    public static final int STAGE_HIDE_PROGRESS = -2;
    /**
     * These values are compared by the ViewListener implementation, so changing a number here must
     * be matched there.
     */
    public static final int STAGE_SCANNING = 1;
    public static final int STAGE_CONNECTED = 2;
    public static final int STAGE_USE_CARD = 3;
    public static final int STAGE_PROCESSING = 4;
    public static final int STAGE_DISCONNECTED = 7;

    /**
     * onNoReaderFound gets the pair whose connect ended in a disconnect. onDevicesScanned gets a
     * copy of the scan list, which is empty when the scan could not start.
     */
    public interface ConnectionListener {
        void onReaderConnected(BluetoothReaderPair pair);

        void onNoReaderFound(BluetoothReaderPair reader);

        void onDevicesScanned(ArrayList<BluetoothDevice> foundDevices);
    }

    /**
     * Optional: every call site checks it for null, so a controller with no view set still runs.
     */
    public interface ViewListener {
        void showViewDspreadByStage(int stage);

        void showMessage(String message);

        void showErrorDialog(DataError errorData);
    }

    /**
     * onInjectError receives reader errors only while no sale is running and no connect is
     * pending.
     */
    public interface KeyInjectionListener {
        void onIpekUpdated(boolean success);

        void onMasterKeySet(boolean result);

        void onInjectError(QPOSService.Error error);

        void onKeyCheckValues(List<String> kcvList);
    }

    /** The result of loading an EMV config (application and CAPK lists) into the reader. */
    public interface EmvUpdateListener {
        void onEmvConfigUpdated(boolean success);
    }

    /**
     * Built once with a forwarder to this object, so each reader callback lands on the matching
     * ReaderEvents method below.
     */
    private final QPOSService reader;
    private ConnectionListener connectionListener;
    private ViewListener viewListener;
    private KeyInjectionListener injectListener;
    private EmvUpdateListener emvUpdateListener;
    private int connectType = 1;
    /**
     * The default of 5000 gives a five-second scan.
     */
    private int scanTimeout = 5000;
    /**
     * Filled by onDeviceFound without duplicates and cleared at the start of each scan. Listeners
     * receive copies, so a later scan does not change a list already handed out.
     */
    private final ArrayList<BluetoothDevice> foundDevices = new ArrayList<>();
    /**
     * Set only between connectReaderPair and the reader's connected or disconnected callback.
     * While it is set, onError stays silent and a disconnect means the connect failed.
     */
    private BluetoothReaderPair pendingPair;
    private BluetoothReaderPair connectedPair;
    private boolean saleRunning = false;
    /**
     * Holds the chip's online-request TLV for the current sale and is cleared at each startSale.
     */
    private String emvTlv;

    public DspreadReaderController(Context context) {
        super(context);
        reader = new QPOSService(context, new DeviceListenerForwarder(this));
    }

    public DspreadReaderController(Context context, DataPrePay dataPrePay, PaymentListener paymentListener) {
        this(context);
        this.dataPrePay = dataPrePay;
        initVariables(paymentListener);
    }

    public QPOSService getReader() {
        return reader;
    }

    /** 1 = Bluetooth, the only link this controller drives. */
    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public void setConnectionListener(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    public void setInjectListener(KeyInjectionListener injectListener) {
        this.injectListener = injectListener;
    }

    public void setScanTimeout(int scanTimeout) {
        this.scanTimeout = scanTimeout;
    }

    /** The reader key slot of the bank the server flag names. */
    public int getKeyDataIndex(int typeServer) {
        // Uses the same mapping as Sp02EmvTransaction.getKeyDataIndex and reads no state of this
        // controller.
        return Sp02EmvTransaction.getKeyDataIndex(typeServer);
    }

    /**
     * Loads the EMV application list and the CAPK list (the hex of the files the server named)
     * into the connected reader; the result comes back in onReturnUpdateEMVResult.
     */
    public void updateEmvConfig(String emvAppHex, String emvCapkHex, EmvUpdateListener listener) {
        // Stored before the call so the result callback can find it. A second update before the
        // first result replaces the listener, and only the newer one is told.
        emvUpdateListener = listener;
        // Hex length divided by two gives the byte count: 20 hex characters log as 10 bytes, and
        // null logs as 0.
        log("update EMV config: app=" + (emvAppHex == null ? 0 : emvAppHex.length() / 2) + " bytes, capk="
                + (emvCapkHex == null ? 0 : emvCapkHex.length() / 2) + " bytes");
        reader.updateEmvConfig(emvAppHex, emvCapkHex);
    }

    private void showStage(int stage) {
        if (viewListener != null) viewListener.showViewDspreadByStage(stage);
    }

    /** Scans for scanTimeout ms; the devices found go to ConnectionListener.onDevicesScanned. */
    public void startDeviceScan() {
        AppUtils.logVerbose(TAG, "startDeviceScan: type=" + connectType + " timeout=" + scanTimeout);
        // Cleared before scanning so devices from an earlier scan are not reported again.
        foundDevices.clear();
        showStage(STAGE_SCANNING);
        // When scan cannot start, the listener is told at once with an empty list, so the caller
        // still gets one onDevicesScanned.
        if (!reader.scan(scanTimeout)) {
            log("bluetooth off: scan not started");
            if (connectionListener != null) connectionListener.onDevicesScanned(new ArrayList<>());
        }
    }

    /** Connects to the chosen reader; ends in onReaderConnected or onNoReaderFound. */
    public void connectReaderPair(BluetoothReaderPair pair) {
        // The scan is stopped first so it does not run alongside the connect.
        reader.stopScan();
        // Set before connect so the connected or disconnected callback can tell that it belongs to
        // this attempt. A null pair connects with a null address and logs an empty name.
        pendingPair = pair;
        log("connect reader: " + (pair == null ? "" : pair.name));
        reader.connect(pair == null ? null : pair.addr);
    }

    public BluetoothReaderPair getConnectedPair() {
        return connectedPair;
    }

    /** Stops a scan or a sale in progress; the connection stays. */
    public void stopReader() {
        reader.stopScan();
        reader.cancelTrade();
    }

    /** Stops everything and drops the connection. */
    public void destroyReader() {
        reader.stopScan();
        reader.disconnect();
        // Cleared now rather than waiting for onRequestQposDisconnected, which clears it again and
        // fails a running sale.
        connectedPair = null;
    }

    /** Starts the sale on the connected reader: it waits for the card and reads it. */
    public void startSale() {
        initPresale();
        resetFlags();
        emvTlv = null;
        // Set before startTrade so the first trade callback is not dropped by the saleRunning
        // checks.
        saleRunning = true;
        showStage(STAGE_USE_CARD);
        // Progress 3 is reported here and 9 once card data goes to the host.
        notifyProgress(3);
        log("start trade: amount=" + amountText);
        reader.startTrade(amountText, "0704", 60);
    }

    /**
     * The sale's error code goes through handleSaleError, which on this reader injects the keys
     * on a key error (8102, 10007, 10001) before the failure is posted.
     */
    @Override
    void failWithLibError(int errorCode) {
        handleSaleError(errorCode, null);
    }

    private void failSale(int resId) {
        failWithMessage(getResString(resId));
    }

    @Override
    protected void returnFailurePayment(com.galvevik.sdk.core.model.DataPay dataPay, DataError error, int typeF, int typeVoidF, boolean isNeedVoidFailedTrans) {
        // The card waiting in the reader is released before the failure is reported.
        if (saleRunning) {
            // Cleared before cancelTrade so that an onTradeCancel caused by the cancel does not
            // fail the sale a second time.
            saleRunning = false;
            reader.cancelTrade();
        }
        super.returnFailurePayment(dataPay, error, typeF, typeVoidF, isNeedVoidFailedTrans);
    }

    @Override
    void onSaleResponse(DataSaleSend dataSale, DataSaleRes saleRes) {
        // Magstripe and contactless sales end with the host's answer. A contact chip sale still
        // has to pass that answer to the card, and the card's verdict arrives later in
        // onRequestTransactionResult.
        if ("MAGSTRIPE".equals(cardType) || dataSale.isNFC()) {
            saleRunning = false;
            onSuccessSaleRes(saleRes);
        } else {
            // The issuer's answer goes back to the card: response code 00 plus the script tags.
            String script = parseScriptEmv(saleRes.getScriptField());
            reader.sendOnlineProcessResult("8A023030" + script);
        }
    }

    // ---- ReaderEvents ----

    @Override
    public void onRequestWaitingUser() {
        showStage(STAGE_USE_CARD);
    }

    @Override
    public void onRequestDisplay() {
    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {
        // contains relies on BluetoothDevice.equals, which compares addresses, so a device
        // reported twice in one scan is listed once.
        if (device != null && !foundDevices.contains(device)) {
            foundDevices.add(device);
        }
    }

    @Override
    public void onRequestQposConnected() {
        // The pending pair becomes the connected one. It is null if the connect was not started
        // through connectReaderPair.
        connectedPair = pendingPair;
        pendingPair = null;
        if (connectedPair != null) {
            // The reader's name is saved as the terminal serial number.
            PrefLibTV.setSerialNumber(context, connectedPair.name);
        }
        log("reader connected");
        showStage(STAGE_CONNECTED);
        if (connectionListener != null) connectionListener.onReaderConnected(connectedPair);
    }

    @Override
    public void onRequestQposDisconnected() {
        log("reader disconnected");
        // A disconnect while a connect is pending means the connect failed: the listener gets
        // onNoReaderFound and no stage is shown.
        if (pendingPair != null) {
            BluetoothReaderPair pair = pendingPair;
            pendingPair = null;
            if (connectionListener != null) connectionListener.onNoReaderFound(pair);
            return;
        }
        connectedPair = null;
        showStage(STAGE_DISCONNECTED);
        // A link lost during a sale fails that sale as transactionFailed.
        if (saleRunning) failSale(ResourceIds.transactionFailed);
    }

    @Override
    public void onDecodeData(Hashtable<String, String> decodeData) {
    }

    @Override
    public void onTradeCancel(boolean isReset) {
        if (saleRunning) failSale(ResourceIds.transactionCanceled);
    }

    @Override
    public void onReturnSetMasterKeyResult(boolean result) {
        if (injectListener != null) injectListener.onMasterKeySet(result);
    }

    @Override
    public void onGetKeyCheckValue(List<String> list) {
        if (injectListener != null) injectListener.onKeyCheckValues(list);
    }

    @Override
    public void onReturnGetEMVListResult(String tlvList) {
    }

    @Override
    public void onDoTradeResult(QPOSService.DoTradeResult result, Hashtable<String, String> decodeData) {
        log("trade result: " + result);
        // Results that arrive outside a running sale are only logged.
        if (!saleRunning) return;
        switch (result) {
            // For a contact chip nothing is sent yet; the reader asks for online processing later
            // in onRequestOnlineProcess.
            case ICC:
                setNfcCardType(false);
                showStage(STAGE_PROCESSING);
                break;
            case MCR: {
                setMagstripeCardType();
                cardPan = decodeData.get("maskedPAN");
                // The reader's KSN goes with the request, and the same "4" argument is used for
                // every card type.
                DataSaleSend saleSend = buildSaleRequest(decodeData.get("ksn"), "4");
                // The encrypted track 2 fills both magstripe fields.
                saleSend.setMagstripeTrack2Data(decodeData.get("encTrack2"));
                saleSend.setMagstripeData(decodeData.get("encTrack2"));
                showStage(STAGE_PROCESSING);
                notifyProgress(9);
                sendSaleMa(saleSend);
                break;
            }
            case NFC_ONLINE:
            case NFC_OFFLINE: {
                setNfcCardType(true);
                cardPan = decodeData.get("maskedPAN");
                DataSaleSend saleSend = buildSaleRequest(decodeData.get("ksn"), "4");
                // The contactless TLV comes straight from the decoded data, so no second round
                // trip to the reader is needed before sending.
                saleSend.setEmvTags(decodeData.get("tlv"));
                saleSend.setNFC(true);
                showStage(STAGE_PROCESSING);
                notifyProgress(9);
                sendSaleMa(saleSend);
                break;
            }
            // NO_RESPONSE fails the sale as a timeout; any other result fails it as
            // errorEmptyCard.
            case NO_RESPONSE:
                failSale(ResourceIds.errorTimeout);
                break;
            default:
                failSale(ResourceIds.errorEmptyCard);
                break;
        }
    }

    @Override
    public void onRequestOnlineProcess(String tlv) {
        if (!saleRunning) return;
        // Unlike the magstripe and contactless requests, this chip request carries an empty KSN.
        emvTlv = tlv;
        DataSaleSend saleSend = buildSaleRequest("", "4");
        saleSend.setEmvTags(tlv);
        saleSend.setNFC(false);
        notifyProgress(9);
        sendSaleMa(saleSend);
    }

    @Override
    public void onReturnGetPinResult(Hashtable<String, String> result) {
    }

    @Override
    public void onCheckResult(boolean result) {
    }

    @Override
    public void onRequestEnterAmount() {
    }

    @Override
    public void onRequestDeviceScanFinished() {
        AppUtils.logVerbose(TAG, "scan finished: found=" + foundDevices.size());
        if (connectionListener != null) connectionListener.onDevicesScanned(new ArrayList<>(foundDevices));
    }

    @Override
    public void onReaderStatus(QPOSService.Display status) {
        log("reader status: " + status);
    }

    @Override
    public void onUpdateResult(QPOSService.UpdateInformationResult result) {
    }

    @Override
    public void onRequestTransactionResult(QPOSService.TransactionResult transactionResult) {
        log("transaction result: " + transactionResult);
        // Magstripe and contactless sales already ended with the host response, so only chip sales
        // continue past this line.
        if (!saleRunning || "MAGSTRIPE".equals(cardType) || "NFC".equals(cardType)) return;
        // Cleared first so that a failure path below that reaches returnFailurePayment does not
        // cancel the finished trade.
        saleRunning = false;
        // There are four outcomes: APPROVED with a host response confirms the sale; CANCELED fails
        // it as canceled; any other result after a host response voids it; with no host response
        // it fails as declined.
        if (transactionResult == QPOSService.TransactionResult.APPROVED && saleRes != null) {
            confirmEmvDone = true;
            // The card took the issuer's answer: the gateway is told (confirm-emv), then the sale goes on.
            sendConfirmEmv();
        } else if (transactionResult == QPOSService.TransactionResult.CANCELED) {
            failWithMessage(getResString(ResourceIds.transactionCanceled));
        } else if (saleRes != null) {
            // The host approved but the card declined: the sale is voided.
            failWithReason(true, getResString(ResourceIds.errorEmvDeclined), 2);
        } else {
            failWithMessage(getResString(ResourceIds.errorTransactionDeclined));
        }
    }

    @Override
    public void onRequestSelectEmvApp(ArrayList<String> appList) {
    }

    @Override
    public void onRequestTime() {
    }

    @Override
    public void onRequestBatchData(String tlv) {
        log("batch data received");
    }

    @Override
    public void onTextResult(boolean result, String text) {
    }

    @Override
    public void onSetBuzzerResult(boolean result) {
    }

    @Override
    public void onRequestUpdateWorkKeyResult(QPOSService.UpdateInformationResult result) {
        // Only SUCCESS reports true; every other update result reports false.
        if (injectListener != null) injectListener.onIpekUpdated(result == QPOSService.UpdateInformationResult.SUCCESS);
    }

    @Override
    public void onReturnUpdateEMVRIDResult(boolean result) {
    }

    @Override
    public void onReturnReversalData(String tlv) {
        log("reversal data received");
    }

    @Override
    public void onEmvICCExceptionData(String tlv) {
    }

    @Override
    public void onError(QPOSService.Error error) {
        log("reader error: " + error);
        if (pendingPair != null) {
            // a failed connect ends in onRequestQposDisconnected
            return;
        }
        // Errors are routed to the sale first, then to key injection, then to the view; only the
        // first of these that applies is told.
        if (saleRunning) {
            // TIMEOUT maps to errorTimeout, and every other error maps to transactionFailed.
            failSale(error == QPOSService.Error.TIMEOUT ? ResourceIds.errorTimeout : ResourceIds.transactionFailed);
        } else if (injectListener != null) {
            injectListener.onInjectError(error);
        } else if (viewListener != null) {
            viewListener.showMessage(String.valueOf(error));
        }
    }

    @Override
    public void onReturnUpdateEMVResult(boolean result) {
        log("EMV config loaded: " + result);
        // The listener is cleared before it is called, so each result is delivered once, and a
        // listener set again inside the callback is kept.
        EmvUpdateListener listener = emvUpdateListener;
        emvUpdateListener = null;
        if (listener != null) listener.onEmvConfigUpdated(result);
    }
}
