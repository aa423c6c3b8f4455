package com.galvevik.sdk.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvevik.dspread.DeviceListActivity;
import com.galvevik.sdk.core.model.BluetoothReaderPair;
import com.galvevik.sdk.core.model.DataError;
import com.galvevik.sdk.core.model.DataPay;
import com.galvevik.sdk.core.model.DataPrePay;
import com.galvevik.sdk.core.model.DataReversalLogin;
import com.galvevik.sdk.core.model.EmvConfigSp01;
import com.galvevik.sdk.core.model.LibError;
import com.galvevik.sdk.core.model.PrefLibTV;
import com.galvevik.sdk.core.model.TransItem;

import app.listener.LogListener;
import app.payment.BaseReaderController;
import app.payment.DspreadReaderController;
import app.payment.EmvConfigUpdater;
import app.payment.ErrorReporter;
import app.payment.LocationTracker;
import app.payment.MacqTransactions;
import app.payment.MerchantLoginManager;
import app.payment.MposTransactions;
import app.payment.PaymentSession;
import app.payment.SaleController;
import app.payment.SaveLogController;
import app.payment.Sp02EmvTransaction;
import app.util.AppUtils;
import app.util.DeviceUtils;
import app.util.LocationUtils;
import config.AppConfigManager;
import json.JsonMapper;

/**
 * Joins MposPaymentActivity to the payment controllers of app.payment. It opens the reader the
 * prePay names (SP01 terminal, SP02 terminal, or the PR02 Bluetooth reader picked in
 * DeviceListActivity and connected), logs the merchant in with the reader's serial
 * (merchant config, then the bank or multi-acquirer login), answers the server's word (EMV config
 * update, P20L firmware upgrade), checks location, then runs the sale on the reader: card, sale,
 * EMV confirm and signature happen in the reader controller, which reports back through
 * PaymentListener. Actions other than a sale (CONTINUE_TRANS, UNSIGNATURE_TRANS, GET_STATUS,
 * GET_LIST_WAIT_SIGN, VOID_TRANS, UPDATE_POS_CONFIG) run on the server after the login. Every
 * outcome ends in one of the screen's result calls, which answer the caller.
 */
class PaymentController implements ScreenCallbacks, BaseReaderController.PaymentListener, MerchantLoginManager.LoginListener {
    private static final String TAG = "PaymentController";
    /**
     * Request code of the firmware-upgrade screen that PaymentScreen.startUpgradeFw starts.
     */
    private static final int REQUEST_UPGRADE_FW = 99;
    /**
     * Request code of DeviceListActivity, where the PR02 reader is picked.
     */
    private static final int REQUEST_PICK_READER = 100;
    /**
     * ScreenData result code while the PR02 reader is lost: the screen's reconnect icon then calls
     * retryReader.
     */
    private static final int STAGE_RECONNECT = 12;

    private final Activity activity;
    private final PaymentScreen screen;
    private final ScreenData data;
    private DataPrePay prePay;
    private DataPay pay;

    /**
     * The reader controller of the running sale, or the SaleController that takes the signature of
     * a sale left unsigned.
     */
    private BaseReaderController reader;
    private LocationTracker locationTracker;
    private boolean loggedIn = false;
    private boolean configAsked = false;
    private boolean firmwareAsked = false;
    private boolean saleStarted = false;

    PaymentController(Activity activity, PaymentScreen screen, ScreenData data) {
        this.activity = activity;
        this.screen = screen;
        this.data = data;
    }

    public void setDataPrePay(DataPrePay prePay) {
        this.prePay = prePay;
    }

    public void setDataPay(DataPay pay) {
        this.pay = pay;
    }

    // ── ScreenCallbacks ───────────────────────────────────────────────

    @Override
    public void start() {
        log("start: action=" + prePay.getActionType() + " reader=" + prePay.getReaderType()
                + " amount=" + prePay.getAmount() + " udid=" + prePay.getUdid());
        screen.showStep(0);
        // Failure reports that could not be sent before go out first, one after the other.
        new ErrorReporter(activity).resendStoredReports();
        openReader();
        // The PR02 reader is connected for a sale only; other actions log in with the serial of
        // the reader used last.
        if (reader instanceof DspreadReaderController && isSale()) {
            connectReader();
        } else {
            continueFlow();
        }
    }

    private boolean isSale() {
        String action = prePay.getActionType() == null ? "" : prePay.getActionType();
        switch (action) {
            case "CONTINUE_TRANS":
            case "UNSIGNATURE_TRANS":
            case "GET_STATUS":
            case "GET_LIST_WAIT_SIGN":
            case "UPDATE_POS_CONFIG":
            case "VOID_TRANS":
                return false;
            default:
                return true;
        }
    }

    @Override
    public int getCurrentStage() {
        return reader == null ? 0 : reader.getCurrentStage();
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        log("activity result: request=" + requestCode + " result=" + resultCode);
        if (requestCode == REQUEST_UPGRADE_FW) {
            if (resultCode == Activity.RESULT_OK) {
                PrefLibTV.getInstance(activity).put("upgradeFw", false);
            }
            proceed();
        } else if (requestCode == REQUEST_PICK_READER) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                BluetoothReaderPair pair = new BluetoothReaderPair(
                        intent.getStringExtra(DeviceListActivity.EXTRA_DEVICE_SERIAL_NUMBER),
                        intent.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
                log("reader picked: " + pair.name);
                screen.showStep(1);
                ((DspreadReaderController) reader).connectReaderPair(pair);
            } else {
                log("no reader picked");
                screen.finishWithStatus("CANCEL", null, prePay, pay);
            }
        }
    }

    /**
     * Stops the card reading of the running sale, so that continueFlow can start it again.
     */
    @Override
    public void cancelFlow() {
        log("cancel flow");
        stopReader();
        saleStarted = false;
    }

    /**
     * Called when the screen is destroyed: the reader and the location updates are released.
     */
    @Override
    public void release() {
        log("release flow");
        stopReader();
        if (reader instanceof DspreadReaderController) {
            ((DspreadReaderController) reader).destroyReader();
        }
        if (locationTracker != null) {
            locationTracker.stop();
            locationTracker = null;
        }
    }

    /**
     * The reader may be used again (Bluetooth permission granted, or reconnect asked for).
     */
    @Override
    public void retryReader() {
        saleStarted = false;
        if (reader instanceof DspreadReaderController && isSale() && ((DspreadReaderController) reader).getConnectedPair() == null) {
            connectReader();
        } else {
            proceed();
        }
    }

    /**
     * The caller skipped an update; numSaleRemain is the number of sales it may still skip it for.
     */
    @Override
    public void saveNumSaleRemain(int numSaleRemain) {
        PrefLibTV.getInstance(activity).put("numSaleRemain", Math.max(numSaleRemain, 0));
    }

    /**
     * The screen is in front again: a signature held back while its state was saved is taken now.
     */
    @Override
    public void onScreenResumed() {
        if (reader != null) {
            reader.processSignatureOnResume();
        }
    }

    /**
     * The caller agreed to the firmware upgrade.
     */
    @Override
    public void acceptUpgradeFw() {
        screen.startUpgradeFw();
    }

    /**
     * Runs the flow from where it stands: the login first, then the steps that follow it.
     */
    @Override
    public void continueFlow() {
        if (!loggedIn) {
            login();
        } else {
            proceed();
        }
    }

    /**
     * The caller agreed to the EMV config update.
     */
    @Override
    public void acceptUpdateConfig() {
        updateEmvConfig();
    }

    @Override
    public void saveState(Bundle outState) {
        if (reader != null) {
            reader.onSaveState(outState);
        }
    }

    @Override
    public void saveLog(LogListener.LogType type, String message) {
        SaveLogController.getInstance(activity).log(type, message);
    }

    // ── Reader and login ──────────────────────────────────────────────

    /**
     * Opens the terminal's own reader, which also gives the serial number the login needs.
     */
    private void openReader() {
        switch (prePay.getReaderType()) {
            case SP01: {
                PaymentSession session = new PaymentSession(activity, prePay, screen.getProgressListener(), this);
                prepareReader(session);
                saveSerial(session.getSerialNumber());
                break;
            }
            case SP02: {
                Sp02EmvTransaction transaction = new Sp02EmvTransaction(activity, prePay, screen.getProgressListener(), this);
                prepareReader(transaction);
                saveSerial(transaction.getSerialNumber());
                break;
            }
            case PR02: {
                DspreadReaderController dspread = new DspreadReaderController(activity, prePay, this);
                prepareReader(dspread);
                dspread.setConnectionListener(connectionListener);
                dspread.setViewListener(dspreadViewListener);
                break;
            }
            default:
                log("no reader for " + prePay.getReaderType());
                break;
        }
    }

    /**
     * The PR02 reader: Bluetooth permission first, then the pick in DeviceListActivity, whose
     * result connects it (handleActivityResult).
     */
    private void connectReader() {
        if (!LocationUtils.hasBluetoothPermission(activity)) {
            screen.requestBluetoothPermission();
            return;
        }
        screen.showStep(1);
        activity.startActivityForResult(new Intent(activity, DeviceListActivity.class), REQUEST_PICK_READER);
    }

    private final DspreadReaderController.ConnectionListener connectionListener = new DspreadReaderController.ConnectionListener() {
        @Override
        public void onReaderConnected(BluetoothReaderPair pair) {
            activity.runOnUiThread(() -> {
                saveSerial(pair == null ? null : pair.name);
                data.setResultCode(3);
                screen.showStep(3);
                continueFlow();
            });
        }

        @Override
        public void onNoReaderFound(BluetoothReaderPair pair) {
            log("reader not connected: " + (pair == null ? "" : pair.name));
            activity.runOnUiThread(() -> {
                data.setResultCode(STAGE_RECONNECT);
                screen.showStep(-1);
            });
        }

        @Override
        public void onDevicesScanned(java.util.ArrayList<android.bluetooth.BluetoothDevice> foundDevices) {
        }
    };

    private final DspreadReaderController.ViewListener dspreadViewListener = new DspreadReaderController.ViewListener() {
        @Override
        public void showViewDspreadByStage(int stage) {
            activity.runOnUiThread(() -> {
                switch (stage) {
                    case DspreadReaderController.STAGE_SHOW_PROGRESS:
                        screen.showStatusMessage("", true);
                        break;
                    case DspreadReaderController.STAGE_HIDE_PROGRESS:
                        screen.showStatusMessage("", false);
                        break;
                    case DspreadReaderController.STAGE_SCANNING:
                        screen.showStep(1);
                        break;
                    case DspreadReaderController.STAGE_CONNECTED:
                        screen.showStep(3);
                        break;
                    case DspreadReaderController.STAGE_USE_CARD:
                        screen.showStep(4);
                        break;
                    case DspreadReaderController.STAGE_PROCESSING:
                        screen.showStep(9);
                        break;
                    case DspreadReaderController.STAGE_DISCONNECTED:
                        data.setResultCode(STAGE_RECONNECT);
                        screen.showStep(-1);
                        break;
                }
            });
        }

        @Override
        public void showMessage(String message) {
            activity.runOnUiThread(() -> screen.showMessage(message));
        }

        @Override
        public void showErrorDialog(DataError errorData) {
            activity.runOnUiThread(() -> screen.showDataError(errorData));
        }
    };

    private void prepareReader(BaseReaderController controller) {
        reader = controller;
        controller.setLogSink(this::saveLog);
        controller.setCustom(AppConfigManager.getInstance().getConfig());
        controller.setMerchantName(PrefLibTV.getShopName(activity));
        // The skip-signature extra hands the signature back to the caller.
        if (data.isSkipSignature()) {
            controller.setLibHandlerSignature(false);
        }
    }

    private void saveSerial(String serial) {
        log("reader serial=" + serial);
        if (!TextUtils.isEmpty(serial)) {
            PrefLibTV.setSerialNumber(activity, serial);
        }
        data.setMessage(PrefLibTV.getSerialNumber(activity));
    }

    private void stopReader() {
        if (reader instanceof PaymentSession) {
            ((PaymentSession) reader).releaseSession();
        } else if (reader instanceof Sp02EmvTransaction) {
            ((Sp02EmvTransaction) reader).stopTransaction();
        } else if (reader instanceof DspreadReaderController) {
            ((DspreadReaderController) reader).stopReader();
        }
    }

    private void login() {
        screen.showStep(0);
        MerchantLoginManager loginManager = new MerchantLoginManager(activity, this, prePay.getReaderType().getCode());
        loginManager.fetchMerchantConfig(PrefLibTV.getUserId(activity), PrefLibTV.getSerialNumber(activity), prePay.getMobilePass());
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        activity.runOnUiThread(() -> screen.showStatusMessage("", loading));
    }

    @Override
    public void onLoginComplete() {
        log("login complete");
        loggedIn = true;
        activity.runOnUiThread(this::proceed);
    }

    @Override
    public void onLoginError(DataError error, int logoutLevel) {
        log("login error: " + error.getErrorCode() + " " + error.getMsg() + " level=" + logoutLevel);
        activity.runOnUiThread(() -> {
            screen.showStatusMessage("", false);
            screen.showDataError(error);
        });
    }

    /**
     * A login that reports a sale waiting for its signature: the signature is taken for it.
     */
    @Override
    public void onReversalRequired(DataReversalLogin reversalLogin) {
        log("login found a sale waiting for its signature: " + reversalLogin.paymentIdentify);
        activity.runOnUiThread(() -> takeSignature(new DataPay(reversalLogin)));
    }

    // ── After the login ───────────────────────────────────────────────

    private void proceed() {
        if (data.isClosed()) {
            return;
        }
        String action = prePay.getActionType() == null ? "" : prePay.getActionType();
        switch (action) {
            case "CONTINUE_TRANS":
            case "UNSIGNATURE_TRANS":
                continueUnsigned();
                return;
            case "GET_STATUS":
                transactions().getTransactionStatus(prePay.getTxId(), prePay.getUdid(), transCallback());
                return;
            case "GET_LIST_WAIT_SIGN":
                transactions().getPendingSignatureList(transCallback());
                return;
            case "VOID_TRANS":
                voidTransaction();
                return;
            case "UPDATE_POS_CONFIG":
                if (!configAsked) {
                    configAsked = true;
                    screen.showUpdateConfigDialog();
                }
                return;
            default:
                proceedSale();
        }
    }

    private void proceedSale() {
        if (reader == null) {
            screen.showDataError(new DataError(-1, LibError.getErrorMsg(-1, activity)));
            return;
        }
        PrefLibTV prefs = PrefLibTV.getInstance(activity);
        // The EMV profile is loaded into the terminals' own readers (SP01, SP02); the PR02 reader
        // loads the EMV application and CAPK files that the merchant config names.
        if (!configAsked && prefs.get("upgradeEMVConfig", Boolean.class, false)) {
            configAsked = true;
            screen.showUpdateConfigDialog();
            return;
        }
        if (!firmwareAsked && DeviceUtils.isP20Lite() && prefs.get("upgradeFw", Boolean.class, false)) {
            firmwareAsked = true;
            screen.showUpgradeFwDialog();
            return;
        }
        if (!PrefLibTV.getDisableCheckGps(activity)) {
            if (!LocationUtils.hasLocationPermission(activity)) {
                screen.requestLocationPermission();
                return;
            }
            if (!LocationUtils.isLocationEnabled(activity)) {
                screen.requestEnableGps();
                return;
            }
        }
        if (locationTracker == null && LocationUtils.hasLocationPermission(activity)) {
            locationTracker = new LocationTracker(activity);
            locationTracker.start();
        }
        startSale();
    }

    private void startSale() {
        if (saleStarted) {
            return;
        }
        saleStarted = true;
        log("start sale on " + prePay.getReaderType());
        screen.showStep(3);
        if (reader instanceof PaymentSession) {
            ((PaymentSession) reader).startPaymentAsync();
        } else if (reader instanceof Sp02EmvTransaction) {
            ((Sp02EmvTransaction) reader).startPaymentAsyncTask();
        } else if (reader instanceof DspreadReaderController) {
            ((DspreadReaderController) reader).startSale();
        }
    }

    /**
     * Downloads the EMV profile the server asked for and loads it into the reader. The update
     * flag is cleared once it is loaded; an UPDATE_POS_CONFIG request then ends with UPDATED.
     */
    private void updateEmvConfig() {
        log("update EMV config");
        if (reader instanceof DspreadReaderController && ((DspreadReaderController) reader).getConnectedPair() != null) {
            updateReaderEmvConfig((DspreadReaderController) reader);
            return;
        }
        new EmvConfigUpdater(activity, new EmvConfigUpdater.FetchListener() {
            @Override
            public void onConfigLoaded(String json) {
                EmvConfigSp01 config = null;
                try {
                    config = JsonMapper.fromJson(json, EmvConfigSp01.class);
                } catch (RuntimeException e) {
                    AppUtils.logThrowable(TAG, "EMV config: ", e);
                }
                if (config == null) {
                    onConfigError(LibError.getErrorMsg(-2, activity));
                    return;
                }
                if (reader instanceof PaymentSession) {
                    ((PaymentSession) reader).applyEmvConfig(config);
                } else if (reader instanceof Sp02EmvTransaction) {
                    ((Sp02EmvTransaction) reader).processUpdateEmvConfig(config);
                }
                PrefLibTV.getInstance(activity).put("upgradeEMVConfig", false);
                log("EMV config loaded");
                if ("UPDATE_POS_CONFIG".equals(prePay.getActionType())) {
                    screen.finishWithStatus("UPDATED", null, prePay, null);
                } else {
                    proceed();
                }
            }

            @Override
            public void onConfigError(String errorMsg) {
                log("EMV config error: " + errorMsg);
                screen.showDataError(new DataError(-2, errorMsg));
            }

            @Override
            public void setLoading(boolean isLoading) {
                screen.showStatusMessage("", isLoading);
            }

            @Override
            public void onMessage(String msg) {
                log(msg);
            }
        }).start();
    }

    /**
     * The PR02 reader: the EMV application and CAPK files of the merchant config are downloaded
     * and loaded into it; the sale then goes on. A failed download or load ends with the error.
     */
    private void updateReaderEmvConfig(DspreadReaderController dspread) {
        PrefLibTV prefs = PrefLibTV.getInstance(activity);
        new EmvConfigUpdater(activity, prefs.get(PrefLibTV.urlEmvApp, String.class), prefs.get(PrefLibTV.urlEmvCapk, String.class),
                new EmvConfigUpdater.UpgradeListener() {
                    @Override
                    public void onDownloadsComplete(String emvAppEncrypted, String capkEncrypted) {
                        dspread.updateEmvConfig(emvAppEncrypted, capkEncrypted, success -> activity.runOnUiThread(() -> {
                            if (success) {
                                PrefLibTV.getInstance(activity).put("upgradeEMVConfig", false);
                                log("EMV config loaded");
                                proceed();
                            } else {
                                onUpgradeError(0, LibError.getErrorMsg(-2, activity));
                            }
                        }));
                    }

                    @Override
                    public void onUpgradeError(int mpStatus, String message) {
                        log("EMV config error: " + message);
                        activity.runOnUiThread(() -> screen.showDataError(new DataError(-2, message)));
                    }

                    @Override
                    public void setUpgradeRunning(boolean isRunning, String desc) {
                        activity.runOnUiThread(() -> screen.showStatusMessage(desc == null ? "" : desc, isRunning));
                    }

                    @Override
                    public void onMessage(String msg) {
                        log(msg);
                    }
                }).start();
    }

    // ── Server-only actions ───────────────────────────────────────────

    private MposTransactions transactions() {
        return new MposTransactions(activity);
    }

    private MacqTransactions.TransItemCallback<TransItem> transCallback() {
        return new MacqTransactions.TransItemCallback<TransItem>() {
            @Override
            public void onSuccess(TransItem item, MacqTransactions.TransType transType) {
                activity.runOnUiThread(() -> screen.showGenericResult(item, transType));
            }

            @Override
            public void onError(DataError err, MacqTransactions.TransType transType) {
                activity.runOnUiThread(() -> screen.showDataError(err));
            }
        };
    }

    private void voidTransaction() {
        transactions().confirmVoid(prePay.getTxId(), new MacqTransactions.TransItemCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean done, MacqTransactions.TransType transType) {
                activity.runOnUiThread(() -> screen.showVoidResult(prePay, pay));
            }

            @Override
            public void onError(DataError err, MacqTransactions.TransType transType) {
                activity.runOnUiThread(() -> screen.showDataError(err));
            }
        });
    }

    /**
     * A sale left unsigned (found by its udid): its signature is taken and the payment confirmed.
     * A sale that is not found ends as NOT_FOUND; one that is no longer waiting for its signature
     * is answered with its status.
     */
    private void continueUnsigned() {
        transactions().getTransactionStatus("", prePay.getUdid(), new MacqTransactions.TransItemCallback<TransItem>() {
            @Override
            public void onSuccess(TransItem item, MacqTransactions.TransType transType) {
                activity.runOnUiThread(() -> onUnsignedFound(item, transType));
            }

            @Override
            public void onError(DataError err, MacqTransactions.TransType transType) {
                // The gateway answers 404 for a udid it does not know: the sale is not found.
                activity.runOnUiThread(() -> screen.showDataError(err.getHttpCode() == 404 ? new DataError(-10, "") : err));
            }
        });
    }

    private void onUnsignedFound(TransItem item, MacqTransactions.TransType transType) {
        TransItem.TransactionDetail detail = item == null ? null : item.getTransactionDetail();
        if (detail == null) {
            log("unsigned sale not found: " + prePay.getUdid());
            screen.showDataError(new DataError(-10, ""));
            return;
        }
        log("sale " + detail.getTransactionID() + " status=" + detail.getTransactionStatus());
        if (detail.getTransactionStatus() != 103) {
            screen.showGenericResult(item, transType);
            return;
        }
        DataPay unsigned = new DataPay(item);
        if (TextUtils.isEmpty(unsigned.getTxId())) {
            unsigned.setTrId(detail.getTransactionID());
            unsigned.setTxId(detail.getTransactionID());
        }
        unsigned.setUdid(TextUtils.isEmpty(detail.getUdid()) ? prePay.getUdid() : detail.getUdid());
        unsigned.setWfId(detail.getWfId());
        unsigned.setLabel(detail.getApplicationLabel() == null ? "" : detail.getApplicationLabel());
        unsigned.setResign(true);
        takeSignature(unsigned);
    }

    /**
     * The signature of an approved sale, taken outside a card sale.
     */
    private void takeSignature(DataPay unsigned) {
        pay = unsigned;
        SaleController signer = new SaleController(activity, prePay, screen.getSaleListener(), this);
        prepareReader(signer);
        signer.processSale(unsigned);
    }

    // ── PaymentListener ───────────────────────────────────────────────

    @Override
    public void onProgress(int currentStage) {
        log("reader stage " + currentStage);
    }

    @Override
    public void onPayFailed(DataPay dataPay, DataError error, int type, int typeVoidF, boolean isNeedVoidFailedTrans) {
        log("pay failed: type=" + type + " void=" + typeVoidF + " code=" + (error == null ? "" : error.getErrorCode()));
        DataError failure = error != null ? error : new DataError(-1, LibError.getErrorMsg(-1, activity));
        new ErrorReporter(activity).reportFailure(dataPay, failure);
        activity.runOnUiThread(() -> {
            if (data.isClosed()) {
                return;
            }
            pay = dataPay;
            ScreenData.PayResult result = data.new PayResult(dataPay, failure, type, getCurrentStage());
            data.setResult(result);
            screen.applyPayResult(result);
        });
    }

    @Override
    public void onPaySuccess(DataPay dataPay) {
        log("pay success: txid=" + dataPay.getTxId());
        activity.runOnUiThread(() -> {
            if (data.isClosed()) {
                return;
            }
            pay = dataPay;
            sendReceipt(dataPay);
        });
    }

    /**
     * The receipt goes to the e-mail of the prePay. Without one, when the merchant config gives a
     * merchant e-mail, the cardholder is asked for an address. The sale is answered afterwards,
     * whatever the receipt's fate.
     */
    private void sendReceipt(DataPay dataPay) {
        String email = prePay.getEmail();
        if (!TextUtils.isEmpty(email)) {
            mailReceipt(dataPay, email);
        } else if (!TextUtils.isEmpty(PrefLibTV.getEmailMerchant(activity))) {
            DataReversalLogin receipt = new DataReversalLogin();
            receipt.transactionDate = dataPay.getTransactionDate();
            receipt.pan = dataPay.getPan();
            receipt.amount = dataPay.getAmount();
            receipt.cardholderName = dataPay.getName();
            receipt.itemDesc = dataPay.getDesc();
            receipt.paymentIdentify = dataPay.getUdid();
            screen.askReceiptEmail(receipt, address -> mailReceipt(dataPay, address));
        } else {
            screen.showPrePayResult(prePay, dataPay);
        }
    }

    private void mailReceipt(DataPay dataPay, String email) {
        dataPay.setEmail(email);
        log("send receipt of " + dataPay.getTxId());
        transactions().sendReceipt(dataPay.getTxId(), email, new MacqTransactions.TransItemCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean sent, MacqTransactions.TransType transType) {
                activity.runOnUiThread(() -> screen.showPrePayResult(prePay, dataPay));
            }

            @Override
            public void onError(DataError err, MacqTransactions.TransType transType) {
                log("receipt not sent: " + err.getMsg());
                activity.runOnUiThread(() -> screen.showPrePayResult(prePay, dataPay));
            }
        });
    }

    private void log(String msg) {
        AppUtils.logVerbose(TAG, msg);
        saveLog(LogListener.LogType.action, msg);
    }
}
