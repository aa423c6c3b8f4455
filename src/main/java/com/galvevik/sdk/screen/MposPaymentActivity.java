/*
 * Runs a card payment screen. It reads a pre-pay request from the launching Intent and validates
 * it, then builds a PaymentController that serves as the reader and starts it once a background
 * task has finished. The controller drives the screen through the PaymentScreen methods: showStep
 * turns numeric stages into view changes and broadcasts them, two Timers post progress and PIN
 * countdown ticks to the main-thread handler, and dialogs ask for updates, permissions, GPS and a
 * receipt email. Every finishWith method ends in finishWithCallback, which logs a JSON string
 * built by ResultPayMapper, returns it as RESULT_OK and finishes. Failure dialogs that arrive
 * after onSaveInstanceState are held in pendingFailure until a later onResume.
 */
package com.galvevik.sdk.screen;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvevik.sdk.core.model.DataError;
import com.galvevik.sdk.core.model.DataPay;
import com.galvevik.sdk.core.model.DataPrePay;
import com.galvevik.sdk.core.model.DataReversalLogin;
import com.galvevik.sdk.core.model.MposCustom;
import com.galvevik.sdk.core.model.PrefLibTV;
import com.galvevik.sdk.core.model.TransItem;

import app.resources.AttrIds;
import app.resources.ColorIds;
import app.resources.ColorRes;
import app.resources.DrawableRes;
import app.resources.ResourceIds;
import resources.StyleRes;

import app.payment.MacqTransactions;
import payment.PinPad;
import app.payment.ResultPayMapper;
import app.payment.SaleController;
import app.payment.SaveLogController;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.binding.ButtonPanelBinding;
import app.binding.MainScreenBinding;
import app.binding.ViewSet;

import app.hint.HintAnimator;
import app.hint.ReflectiveViewHelper;

import app.util.AppUtils;
import app.util.DebugFlags;
import app.util.DeviceUtils;
import app.util.DialogHelper;
import app.util.LanguageHelper;
import app.util.LocationUtils;
import app.payment.NetworkUtil;

import app.ui.EmailDialog;
import app.ui.StatusDialog;

import config.AppConfigManager;

import app.listener.LogListener;
import common.StringCallback;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * The activity passes itself to PaymentController in startPayment, both as the screen and as a
 * context, and keeps that controller in reader, so calls run in both directions between the two.
 */
public class MposPaymentActivity extends Activity implements PaymentScreen {
    /**
     * These three values pick a branch in updateStatusByState. They are final and set from
     * literals, so they are constant variables and can serve as switch case labels.
     */
    private final String STATUS_CONNECTED = "CONNECTED";
    private final String STATUS_CONNECTING = "CONNECTING";
    private final String STATUS_RETRY_CONNECT = "RETRYCONNECT";
    private String tag = getClass().getSimpleName();
    /**
     * Set once in startPayment, before any lifecycle callback after onCreate. Most methods below
     * dereference it without a null check, so they depend on startPayment having run.
     */
    private ScreenCallbacks reader;
    /**
     * viewSet is always inflated. landscapeBinding is inflated only when versionLite is true, and
     * viewHolder is built from both, so it can resolve views against whichever layout is on
     * screen.
     */
    ViewSet viewSet;
    private HintAnimator readerView;
    ReflectiveViewHelper viewHolder;
    MainScreenBinding landscapeBinding;
    /**
     * Lists filled by bindViewGroups so a set of related views can be shown or hidden together
     * through setGroupVisible, which skips null entries.
     */
    List<View> layoutsGroupRetry, layoutsGroupPin, layoutsGroupTimer, layoutsGroupSending, layoutsGroupAmount, layoutsGroupAmountDetail;
    private Timer percentTimer;
    private TimerTask percentTask;
    /**
     * Copied from prePay.getAmount() in initData. validateInput requires it to be positive for
     * action types it does not list.
     */
    private long amount;
    /**
     * currentStage is a cached copy of reader.getCurrentStage(), refreshed only by
     * computeProgress. progress is the shown percentage; it changes only in computeProgress, in
     * steps of 5 from 0.
     */
    private int currentStage = 0, progress;
    private DataPrePay prePay;
    private ProgressDialog progressDialog;
    private MposCustom custom;
    private Timer pinTimer;
    private TimerTask pinTimerTask;
    /**
     * showEnableGps is set when the user opens GPS settings and is consumed by the next onResume.
     * secondRun becomes true at the end of the first onResume. versionLite selects the layout and
     * several view branches.
     */
    private boolean showEnableGps = false, versionLite = false, secondRun = false;
    /**
     * Seconds shown during PIN entry. showPinTimer resets it to 30 and each tick decrements it
     * after displaying it.
     */
    private int pinCountdown = 30;
    /**
     * Built in initData only when prePay has a non-empty handler state, and used as the action of
     * every stage broadcast.
     */
    private Intent callbackIntent;
    /**
     * Created during construction, which happens on the main thread, so posts from Timer threads
     * land on the UI thread.
     */
    private final Handler handler = new Handler();
    private ResultPayMapper payMessageBuilder;
    private String appType;
    private DataPay pay;
    /**
     * Remaining number of times an update may be skipped. loadNumSaleRemain fills it before each
     * update dialog.
     */
    int numSaleRemain = 0;
    ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * True between onSaveInstanceState and the next onResume or permission result. While it is
     * true applyPayResult caches the failure instead of showing a dialog.
     */
    boolean saveStateDone = false;
    boolean hasPendingFailure = false;
    ScreenData.PayResult pendingFailure;
    /**
     * Created in initData and shared with PaymentController, which reads and writes the same
     * instance.
     */
    private ScreenData stateHolder;

    @Override
    public void showStatusMessage(String msg, boolean isShow) {
        if (isShow) {
            showProgressDialog(msg);
        } else {
            dismissProgress();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with the stored custom language before the activity
        // attaches, so every resource string this activity loads comes out in that language.
        super.attachBaseContext(new LanguageHelper().changeLanguage(newBase, PrefLibTV.getInstance(newBase).getCustomLanguage()));
    }

    @Override
    public PinPad.ViewListener getProgressListener() {
        // The listener formats errors with their code into showErrorMessage and forwards stage
        // changes to showStep.
        return progressListener;
    }

    @Override
    public void showErrorMessage(String msg) {
        // The code -1 makes showDataError use the plain error title and show a dialog instead of
        // finishing as not found.
        showDataError(new DataError(-1, msg));
    }

    @Override
    public void showPrePayResult(DataPrePay prePay, DataPay receipt) {
        finishWithCallback(payMessageBuilder.resignJson(prePay, receipt));
    }

    @Override
    public void requestEnableGps() {
        // On devices where isP20Lite is true and Play services report SUCCESS, GPS is enabled
        // through request code 77, whose result onActivityResult handles. Elsewhere a dialog
        // appears: its settings button only sets showEnableGps for onResume to act on, and its
        // cancel button finishes with a cancel result.
        AppUtils.logVerbose(tag, "showDialogEnableGps: ");
        if (DeviceUtils.isP20Lite() && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            LocationUtils.enableGps(this, 77);
        } else {
            LocationUtils.showLocationDialog(this, this.getString(ResourceIds.enable_gps_message),
                    77,
                    this::onGpsSettingsClick,
                    this::onGpsCancelClick);
        }
    }

    @Override
    public SaleController.SaleConfig getSaleConfig() {
        return saleConfig;
    }

    /**
     * Overrides nothing, so it keeps whatever behaviour SaleListener itself provides.
     */
    SaleController.SaleListener saleListener = new SaleController.SaleListener() {};

    @Override
    public <T> void showGenericResult(T resultItem, MacqTransactions.TransType transType) {
        // The result is cast to TransItem for both handled types. Any other transType leaves the
        // activity open and does nothing.
        switch (transType) {
            case TRANS_STATUS:
                finishWithTrans((TransItem) resultItem);
                break;
            case LIST_TRANS_PENDING_SIG:
                finishWithPendingSig((TransItem) resultItem);
                break;
        }
    }

    @Override
    public void showStep(int step) {
        // The broadcast goes out on the calling thread. The view update goes through
        // runOnUiThread, which runs it at once on the main thread or posts it from any other
        // thread.
        broadcastStage(step);
        runOnUiThread(() -> updateViewByState(step));
    }

    @Override
    public void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    protected void onCancelClick() {
        showCancelDialog();
    }

    @Override
    public void finishWithStatus(String action, DataError error, DataPrePay pp, DataPay receipt) {
        // Only UPDATED, TRANS_ERROR and CANCEL finish the screen. Any other action string is
        // ignored and the activity stays open.
        switch (action) {
            case "UPDATED":
                finishWithUpdated();
                break;
            case "TRANS_ERROR":
                finishWithError(receipt, error);
                break;
            case "CANCEL":
                finishWithCancel();
                break;
        }
    }

    protected void onReconnectReader() {
        AppUtils.logVerbose(tag, "onClickReconnectReader: CurrStageUi=" + stateHolder.getResultCode());
        // A retry is requested only while stateHolder reports result code 12. Any other code makes
        // the reconnect click do nothing.
        if (stateHolder.getResultCode() == 12) {
            reader.retryReader();
        }
    }

    @Override
    public void showUpgradeFwDialog() {
        // numSaleRemain must be loaded first because it decides whether a skip button exists.
        // strCancel carries the upgrade label and its click accepts the upgrade; strOk is the skip
        // label with the remaining count, for example "Skip(3)" when three skips remain. With no
        // skips left the label is empty and the listener is null.
        loadNumSaleRemain();
        String title = getString(DeviceUtils.isP20Lite() ? ResourceIds.upgrade_fw_message_p20l : ResourceIds.upgrade_fw_message);
        String strCancel = getString(ResourceIds.btn_upgrade_fw);
        String strOk = numSaleRemain > 0 ? String.format(Locale.getDefault(), "%s(%d)",
                getString(ResourceIds.btn_skip), numSaleRemain) : "";
        View.OnClickListener cancelClick = this::onUpgradeFwAccept;
        View.OnClickListener okClick = numSaleRemain > 0 ?
                this::onUpgradeFwSkip : null;
        DialogHelper.showFullDialog(this, title, strCancel, strOk, cancelClick, okClick, false);
    }

    PinPad.ViewListener progressListener = new PinPad.ViewListener() {
        @Override
        public void onMessage(String msg) {

        }

        @Override
        public void onError(DataError error) {
            // The message passed on combines the error text and its code through a format
            // resource, then shows in the same error dialog as any other showErrorMessage call.
            AppUtils.logVerbose(tag, "showDialogErrorWithMessage: type=" + error.getErrorCode()
                    + " msg=" + error.getMsg());
            String msg = getString(ResourceIds.error_message_with_code, error.getMsg(), error.getErrorCode());
            showErrorMessage(msg);
        }

        @Override
        public void onStageChanged(int step) {
            showStep(step);
        }
    };

    @Override
    public void postPercent(int progress) {
        // Posted to the main-thread handler so the controller may report progress from any thread.
        // Only the displayed percentage changes; the progress field is left as it is.
        handler.post(() -> updatePercent(progress));
    }

    @Override
    public void requestBluetoothPermission() {
        // Request code 66 is matched in onRequestPermissionsResult, which retries the reader or
        // offers to ask again.
        LocationUtils.requestBluetoothPermission(MposPaymentActivity.this, 66);
    }

    @Override
    public void askReceiptEmail(DataReversalLogin login, final StringCallback callback) {
        // The dialog cannot be cancelled, so the only way out is entering an email. The callback
        // gets the email first and the dialog is dismissed after that; a null callback just closes
        // the dialog.
        EmailDialog dialog = new EmailDialog();
        dialog.setCancelable(false);
        dialog.setData(login.transactionDate, login.pan, login.amount,
                login.cardholderName, login.itemDesc);
        dialog.setCallback(new EmailDialog.EmailCallback() {
            @Override
            public void onEmailEntered(DialogFragment dialog, String email) {
                logAction("- select continue");
                if (callback != null) {
                    callback.onResult(email);
                }
                dialog.dismiss();
            }
        });
        dialog.show(getFragmentManager(), EmailDialog.class.getName());
    }

    /**
     * Called from startPayment with the PaymentController it creates. The stored reference is what
     * every later reader call uses.
     */
    public void setReader(ScreenCallbacks reader) {
        this.reader = reader;
    }

    @Override
    public SaleController.SaleListener getSaleListener() {
        return saleListener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppUtils.logVerbose(tag,"onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        // 77 is the request code used by requestEnableGps for GPS. On P20 Lite a cancel finishes the
        // activity and any other result reloads. On other devices a 77 result is ignored.
        if (requestCode == 77) {
            if (DeviceUtils.isP20Lite()) {
                if (resultCode == RESULT_CANCELED) {
                    finishWithCancel();
                } else {
                    reader.continueFlow();
                }
            }
        } else {
            // Codes other than 77, including 99 from startUpgradeFw, go to the reader, but only
            // while the activity is not destroyed.
            AppUtils.logVerbose(tag, "onActivityResult: isDestroyed=" + isDestroyed());
            if (!isDestroyed()) {
                reader.handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen directly; it always goes through
        // the cancel confirmation and its stage check.
        logAction("** press key back **");
        showCancelDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // versionLite comes from an Intent extra on devices where isP20Lite is true, is forced
        // true on legacy models, and stays false elsewhere. The value is also stored in
        // preferences.
        if (DeviceUtils.isP20Lite()) {
            versionLite = getIntent().getBooleanExtra("mp.it.DATA_VERSION_LITE", false);
        } else if (DeviceUtils.isLegacyModel()) {
            versionLite = true;
        }
        PrefLibTV.getInstance(this).put("versionLite", versionLite);
        AppUtils.logVerbose(tag, "onCreate: =====> versionLite=" + versionLite);
        // viewSet is inflated even in lite mode because its fields serve as view keys that
        // viewHolder resolves against the lite layout.
        viewSet = ViewSet.inflate(getLayoutInflater());
        if (versionLite) {
            landscapeBinding = MainScreenBinding.inflate(getLayoutInflater());
            setContentView(landscapeBinding.getRoot());
        } else {
            setContentView(viewSet.getRoot());
        }
        // viewHolder has to exist before startPayment, because bindViewGroups and initUi look up
        // every view through it.
        viewHolder = new ReflectiveViewHelper(versionLite, viewSet, landscapeBinding);
        startPayment();
    }

    @Override
    public void onDestroy() {
        // Logged through the reader before teardown, while the reader has not yet been released.
        logAction("* onDestroy *");
        dismissProgress();
        super.onDestroy();
        // The teardown steps share one try block, so an exception from any of them is logged and
        // does not escape onDestroy; steps after the failing one are skipped.
        try {
            stateHolder.setClosed(true);
            cancelPinTimer();
            cancelPercentTimer();
            readerView.stop();
            if (reader != null) reader.release();
        } catch (Exception e) {
            AppUtils.logThrowable(tag, "clear reader: ", e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtils.logVerbose(tag, "onPause: --->");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppUtils.logVerbose(tag,
                "onRequestPermissionsResult called with: requestCode = [" + requestCode
                        + "], grantResults.length = [" + grantResults.length
                        + "], grantResults = [" + (grantResults.length > 0 ? grantResults[0] : "empty") + "]");
        // Cleared so that a failure reported after this point can show its dialog in
        // applyPayResult instead of being cached.
        saveStateDone = false;
        if (requestCode == 66) {
            // For 66 the current Bluetooth permission state is checked rather than grantResults.
            // Allow re-requests the permission through requestBluetoothPermission.
            if (LocationUtils.hasBluetoothPermission(this)) {
                reader.retryReader();
            } else {
                DialogHelper.showConfirmDialogWithCancel(MposPaymentActivity.this, getString(ResourceIds.bluetooth_permission_denied), getString(ResourceIds.btn_allow),
                        this::onPermissionRetry, this::onPermissionCancel, true);
            }
        } else if (requestCode == 88 && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                DialogHelper.showConfirmDialogWithCancel(MposPaymentActivity.this, getString(ResourceIds.location_permission_denied), getString(ResourceIds.btn_allow),
                        this::onLocationRetry, this::onLocationCancel, true);
            } else {
                reader.continueFlow();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AppUtils.logVerbose(tag, "onRestart: =====>");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        AppUtils.logVerbose(tag, "onRestoreInstanceState: =====??");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.logVerbose(tag, "onResume: --->isShowEnableGps=" + showEnableGps + " secondRun=" + secondRun);
        // A resumed activity can show dialogs again, so failures stop being cached from here on.
        saveStateDone = false;
        // Set only by the GPS settings button. The flow is cancelled and then continued so the
        // reader starts that step again now that the user is back from settings. The early return
        // leaves secondRun as it was.
        if (showEnableGps) {
            showEnableGps = false;
            reader.cancelFlow();
            reader.continueFlow();
            return;
        } else {
            // secondRun is false on the first resume after onCreate. onScreenResumed and the replay of a
            // cached failure therefore happen only on later resumes.
            if (secondRun) {
                reader.onScreenResumed();
                if (hasPendingFailure && pendingFailure != null) {
                    hasPendingFailure = false;
                    applyPayResult(pendingFailure);
                }
            }
        }
        secondRun = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AppUtils.logVerbose(tag, "onSaveInstanceState: ===>>" + outState);
        // After this point showing a dialog would happen after the state save, so applyPayResult
        // caches failures until the next onResume.
        saveStateDone = true;
        // The controller writes its own state into the same Bundle.
        reader.saveState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        logAction("* onStop *");
    }

    @Override
    public void showUpdateConfigDialog() {
        // The skip count must be loaded before it is used below to decide on the skip button.
        loadNumSaleRemain();
        Dialog dialog = new Dialog(this, StyleRes.dialog_theme);
        ButtonPanelBinding binding = ButtonPanelBinding.inflate(getLayoutInflater());
        binding.label.setText(getString(ResourceIds.update_config_title));
        String content = getString(ResourceIds.update_config_message);
        binding.message.setText(content);
        binding.message.setVisibility(View.VISIBLE);
        binding.secondButton.setText(getString(ResourceIds.btn_update_config));
        binding.secondButton.setOnClickListener(view -> onUpdateConfigAccept(dialog, view));
        // A skip button and footnote appear only on non-legacy models with at least one skip left,
        // labelled like "Skip(2)". Otherwise the only way out is accepting the update.
        if (!DeviceUtils.isLegacyModel() && numSaleRemain > 0) {
            binding.firstButton.setText(String.format(Locale.getDefault(), "%s(%d)", getString(ResourceIds.btn_skip), numSaleRemain));
            binding.firstButton.setVisibility(View.VISIBLE);
            binding.footnote.setVisibility(View.VISIBLE);
            binding.firstButton.setOnClickListener(view -> onUpdateConfigSkip(dialog, view));
        } else {
            binding.firstButton.setVisibility(View.GONE);
        }
        dialog.setCancelable(false);
        // The feature must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window attributes are changed in place before the dialog is shown, so the animation
        // applies when it opens.
        dialog.getWindow().getAttributes().windowAnimations = StyleRes.dialog_animation;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(binding.getRoot());
        dialog.show();
    }

    @Override
    public void showDataError(DataError error) {
        String title;
        // Error -10 ends the screen with a not-found result and no dialog. Positive codes appear
        // in the title, and zero or negative codes get the plain title. showErrorMessage always passes
        // -1.
        if (error.getErrorCode() == -10) {
            finishWithNotFound();
        } else {
            if (error.getErrorCode() > 0) {
                title = getString(ResourceIds.error_title_with_code, error.getErrorCode());
            } else {
                title = getString(ResourceIds.error_title);
            }
            // The dialog cannot be dismissed without its button, and that button finishes the
            // screen with this error and no receipt.
            DialogHelper.showWithListener(title, error.getMsg(), this, false, view -> onErrorDialogClick(error, view));
        }
    }

    @Override
    public void startUpgradeFw() {
        // Request code 99 has no case of its own in onActivityResult, so the result goes to
        // reader.handleActivityResult.
        startActivityForResult(new Intent(this, P20LUpgradeFwActivity.class), 99);
    }

    @Override
    public void showVoidResult(DataPrePay pp, DataPay result) {
        // The update flags are written into pp before the voided JSON is built from it.
        checkUpdateFlags(pp);
        finishWithCallback(payMessageBuilder.voidedJson(pp, result));
    }

    @Override
    public void requestLocationPermission() {
        AppUtils.logInfo(tag, "requestLocationPermission: ");
        // Request code 88 is matched in onRequestPermissionsResult, where a denial offers to ask
        // again and a grant continues the flow.
        LocationUtils.requestLocationPermission(MposPaymentActivity.this, 88);
    }

    @Override
    public void applyPayResult(ScreenData.PayResult pr) {
        AppUtils.logVerbose(tag, ">>> ERROR USE CARD ON PR \n>>> errorCode: " + pr.error.getErrorCode()
                + " \n>>> errorMsg: " + pr.error.getMsg());
        // Checks run in order. With custom set, code -6 and isShowDialogTimeoutSwipeCard false,
        // the screen finishes with the error and shows nothing. Without custom that branch never
        // applies. Next, a cancel-retry-signature error finishes as unsigned, and anything else
        // becomes a dialog or a cached failure.
        boolean continueFinish = custom != null && pr.error.getErrorCode() == -6 && !custom.isShowDialogTimeoutSwipeCard();
        if (continueFinish) {
            finishWithError(pr.payment, pr.error);
        } else if (pr.error.isCancelRetrySignature()) {
            finishWithUnsigned(prePay, pr.payment);
        } else {
            AppUtils.logVerbose(tag, "showDialogFailPay: isSaveInstanceState=" + saveStateDone + " canShowDialog=" + NetworkUtil.canShowDialog(this));
            // A dialog is shown only before onSaveInstanceState and when
            // NetworkUtil.canShowDialog agrees. Otherwise the failure is kept and onResume
            // replays it. Only the latest failure is kept, because a later one overwrites
            // pendingFailure.
            if (!saveStateDone && NetworkUtil.canShowDialog(this)) {
                AppUtils.logVerbose(tag, "showDialogFailPay: ------->>>");
                // The dialog's title click is where the outcome is chosen; onFailDialogClick picks
                // unsigned or error from pr.code.
                StatusDialog statusDialog = StatusDialog.create(this, pr.error.getErrorCode(), pr.error.getMsg(), MposPaymentActivity.class.getName());
                statusDialog.setTitleClickListener(view -> {
                    onFailDialogClick(statusDialog, pr, view);
                });
                statusDialog.show();
            } else {
                AppUtils.logVerbose(tag, "showDialogFailPay: cache and wait resume to show-----------");
                hasPendingFailure = true;
                pendingFailure = pr;
            }
        }
    }

    String formatAmountDomestic(long amountDomestic) {
        // Domestic amounts are formatted with the currency suffix appended.
        return formatAmount(amountDomestic, true);
    }

    @Override
    public void cancelPercentTimer() {
        // Safe to call when nothing is running. Both fields are nulled because a cancelled Timer
        // cannot schedule again, so startPercentTimer must create new ones.
        if (percentTimer != null) {
            percentTimer.cancel();
            percentTimer = null;
        }
        if (percentTask != null) {
            percentTask.cancel();
            percentTask = null;
        }
    }

    /**
     * Overrides nothing, so it keeps whatever SaleConfig itself provides.
     */
    SaleController.SaleConfig saleConfig = new SaleController.SaleConfig() {};

    private void hideRetryButton() {
        setGroupVisible(layoutsGroupRetry, false);
        // retryLayout is checked for null here, unlike the lookups in updateStatusByState.
        if (viewHolder.findView(viewSet.retryLayout) != null) {
            viewHolder.findView(viewSet.retryLayout).setVisibility(View.GONE);
        }
    }

    private void skipUpdate() {
        // The stored count drops by one, for example from 3 to 2. A request whose action is
        // UPDATE_POS_CONFIG then ends with a cancel result, and any other action resumes the
        // payment flow.
        reader.saveNumSaleRemain(numSaleRemain - 1);
        if ("UPDATE_POS_CONFIG".equals(prePay.getActionType())) {
            finishWithCancel();
        } else {
            reader.continueFlow();
        }
    }

    /**
     * doInBackground does nothing, so the task only defers reader.start to a later main-thread
     * message in onPostExecute, after onCreate has returned. The activity is held through a
     * WeakReference so the task does not keep it alive.
     */
    private static class StartPaymentTask extends AsyncTask<Void, Void, Void> {
        WeakReference<MposPaymentActivity> activityRef;

        public StartPaymentTask(WeakReference<MposPaymentActivity> activity) {
            this.activityRef = activity;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // reader.start is skipped if the activity was destroyed before the task finished.
            if (activityRef != null && !activityRef.get().isDestroyed())
                activityRef.get().reader.start();
        }
    }

    StartPaymentTask startTask;

    String formatAmount(long amountDomestic, boolean isTitle) {
        // The thousands separator comes from custom or defaults to a comma. isTitle adds
        // getCurrencySuffix, which is " VND" without a custom currency, so the title form is the
        // grouped number followed by that suffix.
        String charSplitAmount = custom == null ? "," : custom.getCurrencyFormat();
        AppUtils.logVerbose(tag, "getAmountFormatted: --charSplitAmount=" + charSplitAmount);
        return String.format("%s%s", AppUtils.formatThousandsWith(amountDomestic, charSplitAmount),
                isTitle ? getCurrencySuffix() : "");
    }

    /**
     * Icon, colour and label switch together between the connected and disconnected look. The info
     * line always shows the current stateHolder message.
     */
    private void updateConnectionIcon(boolean connected) {
        if (connected) {
            viewHolder.findView(viewSet.readerStateIcon).setImageResource(DrawableRes.ic_reader_connected);
            viewHolder.findView(viewSet.readerStateText).setTextColor(getResources().getColor(ColorRes.reader_connected));
            viewHolder.setTextOnView(viewSet.readerStateText, getString(ResourceIds.reader_connected));
        } else {
            viewHolder.findView(viewSet.readerStateIcon).setImageResource(DrawableRes.ic_reader_disconnected);
            viewHolder.findView(viewSet.readerStateText).setTextColor(getResources().getColor(ColorRes.reader_disconnected));
            viewHolder.setTextOnView(viewSet.readerStateText, getString(ResourceIds.reader_disconnected));
        }
        viewHolder.setTextOnView(viewSet.readerInfoText, stateHolder.getMessage());
    }

    /**
     * Used on entering PIN stage 6: it shows the card stage layout, hides both hint layouts, and
     * hides the sending, amount, amount detail and reader state groups.
     */
    private void resetStageViews() {
        viewHolder.findView(viewSet.cardStageLayout).setVisibility(View.VISIBLE);
        viewHolder.findView(viewSet.readerHintLayout).setVisibility(View.GONE);
        viewHolder.findView(viewSet.cardHintLayout).setVisibility(View.GONE);
        setGroupVisible(layoutsGroupSending, false);
        setGroupVisible(layoutsGroupAmount, false);
        setGroupVisible(layoutsGroupAmountDetail, false);
        setGroupVisible(layoutsGroupPin, false);
    }

    private void updateStatusByState(String statusText) {
        // CONNECTED shows the reader hint and hides the retry views. CONNECTING and RETRYCONNECT
        // both show the retry views and hide the hint; CONNECTING adds a spinner and connecting
        // text, while RETRYCONNECT shows the retry icon without a spinner.
        switch (statusText) {
            case STATUS_CONNECTED:
                viewHolder.findView(viewSet.readerHintLayout).setVisibility(View.VISIBLE);
                hideRetryButton();
                break;

            case STATUS_CONNECTING:
                setGroupVisible(layoutsGroupRetry, true);
                viewHolder.findView(viewSet.retryLayout).setVisibility(View.VISIBLE);
                viewHolder.findView(viewSet.readerHintLayout).setVisibility(View.GONE);
                viewHolder.findView(viewSet.reconnectIcon).setImageResource(DrawableRes.ic_connecting);
                viewHolder.findView(viewSet.connectingProgress).setVisibility(View.VISIBLE);
                viewHolder.setTextOnView(viewSet.connectStatusText, getString(ResourceIds.status_connecting));
                viewHolder.findView(viewSet.connectStatusText).setTextColor(getResources().getColor(ColorRes.status_connecting));
                break;
            case STATUS_RETRY_CONNECT:
                setGroupVisible(layoutsGroupRetry, true);
                viewHolder.findView(viewSet.retryLayout).setVisibility(View.VISIBLE);
                viewHolder.findView(viewSet.readerHintLayout).setVisibility(View.GONE);
                viewHolder.findView(viewSet.reconnectIcon).setImageResource(DrawableRes.ic_retry_connect);
                viewHolder.findView(viewSet.connectingProgress).setVisibility(View.GONE);
                viewHolder.setTextOnView(viewSet.connectStatusText, getString(ResourceIds.status_retry_connect));
                viewHolder.findView(viewSet.connectStatusText).setTextColor(getResources().getColor(ColorRes.status_retry_connect));
                break;

        }
    }

    private void startPayment() {
        // Order matters: views are grouped first, initData loads prePay and amount that
        // validateInput checks, and validateInput may write amountText before initUi styles the
        // screen.
        bindViewGroups();
        initData();
        boolean start = validateInput();
        initUi();
        // The controller is created even when validation failed, so reader is non-null for the
        // lifecycle callbacks and for logAction; only start is withheld.
        PaymentController controller = new PaymentController(this, this, stateHolder);
        controller.setDataPrePay(prePay);
        controller.setDataPay(pay);
        setReader(controller);
        // Result code 2 stays in place if the activity closes without reaching finishWithCallback,
        // which replaces it with RESULT_OK.
        setResult(2);
        if (prePay != null) PrefLibTV.setFlagDevices(this, prePay.getReaderType().getCode());
        if (start) startCallSdkPayment();
        // The log upload runs on the executor so it does not block the main thread.
        executor.execute(() -> SaveLogController.getInstance(this).pushLog(true));
    }

    private boolean validateInput() {
        // Each failed check shows an error dialog and returns false, which stops startPayment from
        // starting the reader. The user id checked here was saved from prePay in initData.
        if (prePay == null) {
            showErrorMessage(getString(ResourceIds.error_missing_pre_pay));
            return false;
        }
        if (TextUtils.isEmpty(PrefLibTV.getUserId(this))) {
            showErrorMessage(getString(ResourceIds.error_missing_user_id));
            return false;
        }
        // CONTINUE_TRANS needs a udid and VOID_TRANS needs a txId. The four action types with
        // empty branches need nothing extra. Any other action type, null included, must carry a
        // positive amount; for example a null action with amount 0 shows the invalid amount error.
        if ("CONTINUE_TRANS".equals(prePay.getActionType())) {
            if (TextUtils.isEmpty(prePay.getUdid())) {
                showErrorMessage(getString(ResourceIds.error_missing_udid));
                return false;
            }
        } else if ("UNSIGNATURE_TRANS".equals(prePay.getActionType())) {
        } else if ("GET_STATUS".equals(prePay.getActionType())) {
        } else if ("GET_LIST_WAIT_SIGN".equals(prePay.getActionType())) {
        } else if ("UPDATE_POS_CONFIG".equals(prePay.getActionType())) {
        } else if ("VOID_TRANS".equals(prePay.getActionType())) {
            if (TextUtils.isEmpty(prePay.getTxId())) {
                showErrorMessage(getString(ResourceIds.error_missing_tx_id));
                return false;
            }
        } else if (amount <= 0) {
            showErrorMessage(getString(ResourceIds.error_invalid_amount));
            return false;
        } else {
            // Shown without the currency suffix, because currencyText next to it holds the suffix.
            viewHolder.setTextOnView(viewSet.amountText, formatAmount(amount, false));
        }
        return true;
    }

    private void initData() {
        stateHolder = new ScreenData();
        // Reads the request, the custom settings and the app type from the launching Intent.
        // custom also goes to AppConfigManager so code outside this activity can read it.
        prePay = getIntent().getParcelableExtra("mp.it.DATA_PRE_PAY");
        custom = (MposCustom) getIntent().getSerializableExtra("mp.it.DATA_SDK_CUSTOM");
        appType = getIntent().getStringExtra("mp.it.DATA_APP_TYPE");
        AppConfigManager.getInstance().setCustom(custom);
        if (prePay != null) {
            amount = prePay.getAmount();
            // The mobile user becomes the stored user id that validateInput requires. An empty
            // mobile password is replaced by a fixed default.
            PrefLibTV.setUserId(getBaseContext(), prePay.getMobileUser());
            if (TextUtils.isEmpty(prePay.getMobilePass())) {
                prePay.setMobilePass("123456");
            }
        }
        payMessageBuilder = new ResultPayMapper();
        // Only when DebugFlags is enabled are the pay, bname, extra params and skip-signature
        // extras read. Otherwise pay stays null and stateHolder keeps its defaults.
        if (DebugFlags.isEnabled()) {
            pay = (DataPay) getIntent().getSerializableExtra("mp.it.DATA_PAY_MP");
            // A pay extra with a udid turns the request into CONTINUE_TRANS for that udid,
            // creating an empty DataPrePay if none came in.
            if (pay != null && !TextUtils.isEmpty(pay.getUdid())) {
                if (prePay == null) {
                    prePay = new DataPrePay();
                }
                prePay.setActionType("CONTINUE_TRANS");
                prePay.setUdid(pay.getUdid());
            }
            if (prePay != null) {
                prePay.setAppType(appType);
                prePay.setbName(getIntent().getStringExtra("mp.it.bname"));
            }
            Bundle extras = getIntent().getBundleExtra("mp.it.EXTRA_PARAMS");
            stateHolder.setExtras(extras);
            stateHolder.setSkipSignature(getIntent().getBooleanExtra("mp.it.SKIP_SIGNATURE", false));
        }
        // The handler state string becomes the broadcast action used by broadcastStage.
        if (prePay != null && !TextUtils.isEmpty(prePay.getHandlerState())) {
            callbackIntent = new Intent(prePay.getHandlerState());
        }
    }

    private void initProgressView() {
        // The switcher's factory has to exist before setStageText, because setText works on the
        // views that factory creates.
        initStageAnimation();
        viewHolder.findView(viewSet.stageSwitcher).setInAnimation(AnimationUtils.loadAnimation(this, AttrIds.stage_text_in));
        viewHolder.findView(viewSet.stageSwitcher).setOutAnimation(this, AttrIds.stage_text_out);
        setStageText(getString(ResourceIds.stage_connect_reader));
    }

    private void initUi() {
        AppUtils.logVerbose(tag, "initUi: ");
        // Landscape is forced only when custom asks for it; otherwise the orientation is left
        // unchanged.
        if (custom != null && custom.isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (versionLite && DeviceUtils.isP20Lite()) {
            setGroupVisible(layoutsGroupPin, false);
        }
        if (custom != null) {
            applyStatusBarColor();
            // In lite mode the toolbar shows an empty title and a back button. In the full layout
            // the title is set, but the toolbar colour, navigation icon and click handler are
            // applied only when a status bar colour string is present. A navigation icon id of 0
            // or less falls back to the default back icon.
            if (custom.isShowToolbar()) {
                if (versionLite) {
                    viewHolder.setTextOnView(viewSet.titleText, "");
                    viewHolder.findView(viewSet.backButton).setVisibility(View.VISIBLE);
                    viewHolder.findView(viewSet.backButton).setOnClickListener(this::onToolbarBackClick);
                } else {
                    viewHolder.setTextOnView(viewSet.titleText, getString(ResourceIds.title_payment));
                    if (!TextUtils.isEmpty(custom.getColorStatusBar())) {
                        try {
                            int colorStatusBar = Color.parseColor(custom.getColorStatusBar());
                            viewHolder.findView(viewSet.toolbar).setBackgroundColor(colorStatusBar);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (custom.getBtnBackStatusBarId() > 0) {
                            viewHolder.findView(viewSet.toolbar).setNavigationIcon(custom.getBtnBackStatusBarId());
                        } else {
                            viewHolder.findView(viewSet.toolbar).setNavigationIcon(DrawableRes.ic_back);
                        }
                        viewHolder.findView(viewSet.toolbar).setNavigationOnClickListener(this::onNavigationClick);
                    }
                }
            } else {
                viewHolder.findView(viewSet.toolbar).setVisibility(View.GONE);
            }
        }

        // When both domestic and international amounts are positive the single amount is hidden
        // and the two-part breakdown shown instead.
        if (prePay != null && prePay.getAmountDomestic() > 0 && prePay.getAmountInternational() > 0) {
            setGroupVisible(layoutsGroupAmount, false);
            setGroupVisible(layoutsGroupAmountDetail, true);
            viewHolder.setTextOnView(viewSet.amountDomesticText, formatAmountDomestic(prePay.getAmountDomestic()));
            viewHolder.setTextOnView(viewSet.amountInternationalText, formatAmountDomestic(prePay.getAmountInternational()));
        }
        initProgressView();
        // readerView exists only when prePay does. Later calls to start or stop it depend on that.
        if (prePay != null) readerView = new HintAnimator(this, prePay.getReaderType(), viewHolder.findView(viewSet.readerHintLayout), versionLite);
        if (custom != null) {
            applyCustomStyle();
        }
        viewHolder.setTextOnView(viewSet.currencyText, getCurrencySuffix());
    }

    private void bindViewGroups() {
        layoutsGroupRetry = new ArrayList<>();
        // findView can return null for a view absent from the active layout. setGroupVisible skips
        // such entries, so the lists may hold nulls.
        layoutsGroupRetry.add(viewHolder.findView(viewSet.reconnectIcon));
        layoutsGroupRetry.add(viewHolder.findView(viewSet.connectStatusText));
        layoutsGroupRetry.add(viewHolder.findView(viewSet.reconnectLabel));
        layoutsGroupRetry.add(viewHolder.findView(viewSet.connectingProgress));
        layoutsGroupPin = new ArrayList<>();
        layoutsGroupPin.add(viewHolder.findView(viewSet.readerStateIcon));
        layoutsGroupPin.add(viewHolder.findView(viewSet.readerStateText));
        layoutsGroupPin.add(viewHolder.findView(viewSet.readerInfoText));
        layoutsGroupTimer = new ArrayList<>();
        layoutsGroupTimer.add(viewHolder.findView(viewSet.timeRemainingLabel));
        layoutsGroupTimer.add(viewHolder.findView(viewSet.timeRemainingText));
        layoutsGroupTimer.add(viewHolder.findView(viewSet.timerIcon));
        layoutsGroupTimer.add(viewHolder.findView(viewSet.timeRemainingNote));
        layoutsGroupTimer.add(viewHolder.findView(viewSet.timeRemainingUnit));
        layoutsGroupSending = new ArrayList<>();
        layoutsGroupSending.add(viewHolder.findView(viewSet.sendingLayout));
        layoutsGroupSending.add(viewHolder.findView(viewSet.sendingLabel));
        layoutsGroupSending.add(viewHolder.findView(viewSet.sendingNote));
        layoutsGroupAmount = new ArrayList<>();
        layoutsGroupAmount.add(viewHolder.findView(viewSet.amountText));
        layoutsGroupAmount.add(viewHolder.findView(viewSet.currencyText));
        layoutsGroupAmount.add(viewHolder.findView(viewSet.amountLabel));
        layoutsGroupAmountDetail = new ArrayList<>();
        layoutsGroupAmountDetail.add(viewHolder.findView(viewSet.amountDetailLayout));
        layoutsGroupAmountDetail.add(viewHolder.findView(viewSet.amountDomesticLabel));
        layoutsGroupAmountDetail.add(viewHolder.findView(viewSet.amountDomesticText));
        layoutsGroupAmountDetail.add(viewHolder.findView(viewSet.amountInternationalLabel));
        layoutsGroupAmountDetail.add(viewHolder.findView(viewSet.amountInternationalText));
        // Cancel and reconnect clicks are wired only in the full layout. Lite mode leaves back
        // handling to the toolbar and the back key.
        if (!versionLite) {
            viewHolder.findView(viewSet.cancelButton).setOnClickListener(this::onCancelButtonClick);
            viewHolder.findView(viewSet.reconnectIcon).setOnClickListener(this::onReconnectClick);
        }
    }

    private void initStageAnimation() {
        // Existing children are removed first because setFactory adds the views it creates, and a
        // second call would otherwise leave extra children.
        viewHolder.findView(viewSet.stageSwitcher).removeAllViews();
        viewHolder.findView(viewSet.stageSwitcher).setFactory(this::createStageTextView);
    }

    private View createStageTextView() {
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        tv.setMinLines(2);
        // getDimensionPixelSize already returns pixels, so the size is applied in PX to avoid
        // scaling it a second time. Text is black in lite mode and white otherwise.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(ColorIds.stage_text_size));
        tv.setTextColor(versionLite ? Color.BLACK : Color.WHITE);
        return tv;
    }

    private void setStageText(String text) {
        AppUtils.logVerbose(tag, "setTextByStage: " + text);
        viewHolder.findView(viewSet.stageSwitcher).setText(text);
    }

    private void showPercent(int percent) {
        // A value of 25 shows as "25%" and sets the bar to 25.
        viewHolder.setTextOnView(viewSet.percentText, MessageFormat.format("{0}%", percent));
        viewHolder.findView(viewSet.percentProgress).setProgress(percent);
    }

    /**
     * This is the only place RESULT_OK is set. The JSON goes into the callback log and the log is
     * pushed before the activity finishes, with the JSON under the mp.it.DATA_MP_CALLBACK extra.
     */
    private void finishWithCallback(String jsonResult) {
        SaveLogController.getInstance(this).logCallback(jsonResult);
        SaveLogController.getInstance(this).pushLog();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("mp.it.DATA_MP_CALLBACK", jsonResult);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void cancelPinTimer() {
        AppUtils.logVerbose(tag, "cancelTimerInputPin: -----------");
        // Also runs on the Timer's own thread when the countdown goes below zero. Both fields are
        // nulled so a later showPinTimer starts from scratch.
        if (pinTimer != null) {
            pinTimer.cancel();
            pinTimer = null;
        }
        if (pinTimerTask != null) {
            pinTimerTask.cancel();
            pinTimerTask = null;
        }
    }

    private void applyCustomStyle() {
        if (custom != null) {
            // The custom background goes on the root and on whichever stage view is active for the
            // current layout.
            payMessageBuilder.applyBackground(viewHolder.findView(viewSet.getRoot()), custom);
            payMessageBuilder.applyBackground(getActiveStageView(), custom);
            payMessageBuilder.applyStatusBar(getWindow(), custom);
        }
    }

    private void applyStatusBarColor() {
        if (!TextUtils.isEmpty(custom.getColorStatusBar())) {
            Window window = getWindow();
            // The translucent flag is cleared and system bar drawing enabled because
            // setStatusBarColor has no visible effect otherwise.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // A colour string that Color.parseColor cannot read leaves the status bar colour
            // unchanged.
            try {
                window.setStatusBarColor(Color.parseColor(custom.getColorStatusBar()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onBackClicked(View view) {
        // The stage is checked again because it may have moved past 1 while the confirmation
        // dialog was open.
        if (canExit()) {
            finishWithCancel();
        } else {
            showExitBlocked();
        }
    }

    private boolean canExit() {
        // Called for its side effect of refreshing currentStage from the reader. It also raises
        // progress by 5 when the stage allows.
        computeProgress();
        logAction("checkCanExit: currStage=" + currentStage);
        // Exit is allowed only while the reader's current stage is 1 or lower. With no reader the
        // stage counts as 0, so exit is allowed.
        return currentStage <= 1;
    }

    private void showExitBlocked() {
        DialogHelper.showTitleOnly(getString(ResourceIds.cannot_exit_now), this);
    }

    private void hideReaderView() {
        readerView.stop();
    }

    private void setGroupVisible(List<View> views, boolean isShow) {
        for (View view : views) {
            // Null entries, views missing from the active layout, are skipped instead of throwing.
            if (view != null) {
                view.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void showCancelDialog() {
        // The confirmation is shown only while exit is allowed. Its exit button goes through
        // onBackClicked, which checks again, and its stay button does nothing.
        if (canExit()) {
            DialogHelper.showTwoButtonDialog(this,
                    this.getString(ResourceIds.confirm_exit), false,
                    getString(ResourceIds.btn_exit), getString(ResourceIds.btn_stay),
                    this::onBackClicked,
                    MposPaymentActivity::onNoOpClick);
        } else {
            showExitBlocked();
        }
    }

    private void showProgressDialog(String msg) {
        // Nothing is shown once the activity is destroyed. One ProgressDialog is created lazily
        // and reused, and an empty message falls back to the loading text.
        if (isDestroyed()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        if (TextUtils.isEmpty(msg)) {
            progressDialog.setMessage(getString(ResourceIds.loading));
        } else {
            progressDialog.setMessage(msg);
        }
        progressDialog.show();
    }

    private void showTimeRemaining(long timeRemain) {
        AppUtils.logVerbose(tag, "showTimeRemaining: time=" + timeRemain);
        // The value is in seconds, so 30 shows as "00:30".
        String timeString = DateUtils.formatElapsedTime(timeRemain);
        viewHolder.setTextOnView(viewSet.timeRemainingText, timeString);
    }

    private void updateViewBySending() {
        setStageText(getString(ResourceIds.sending_data));
        AppUtils.logVerbose(tag, "updateViewByStagePR: UI_STAGE_SENDING_DATA---" + reader.getCurrentStage());
        // The PIN countdown stops only when the reader's current stage is 9, 17 or 11.
        if (reader.getCurrentStage() == 9
                || reader.getCurrentStage() == 17
                || reader.getCurrentStage() == 11) {
            cancelPinTimer();
        }
        // The processing view replaces the card stage and the reader hint animation stops. The
        // percent timer runs only in the full layout.
        showMainStageView();
        hideReaderView();
        if (!versionLite) {
            showPercentProcessing();
        }
    }

    private void updateViewByProcessing() {
        // Only the percent views and texts change here. No timer starts, so the percentage moves
        // only through postPercent or a timer started earlier.
        viewHolder.findView(viewSet.percentProgress).setVisibility(View.VISIBLE);
        viewHolder.findView(viewSet.percentText).setVisibility(View.VISIBLE);
        viewHolder.setTextOnView(viewSet.processingTitleText, getString(ResourceIds.processing_transaction));
        viewHolder.setTextOnView(viewSet.processingNoteText, getString(ResourceIds.processing_transaction_note));
        showMainStageView();
    }

    private void finishWithUpdated() {
        finishWithCallback(payMessageBuilder.updatedJson());
    }

    private void loadNumSaleRemain() {
        // prePay must be non-null here because its reader type chooses the fallback. For example a
        // reader code of 5 with nothing stored gives 3 skips.
        PrefLibTV prefs = PrefLibTV.getInstance(this);
        // The fallback is 3 when the reader type's getCode() equals 5, and 10 otherwise. A stored value
        // always takes precedence.
        int defaultRetry = prePay.getReaderType().getCode() != 5 ? 10 : 3;
        numSaleRemain = prefs.get("numSaleRemain", Integer.class, defaultRetry);
        logAction("numSaleRemain: " + numSaleRemain);
    }

    private void showConnected(int msgId) {
        updateStatusByState(STATUS_CONNECTED);
        updateConnectionIcon(true);
        setStageText(getString(msgId));
        // The hint animation starts 800 ms later through the main-thread handler.
        handler.postDelayed(this::startHintAnimation, 800);
    }

    private void onCancelButtonClick(View view) {
        onCancelClick();
    }

    private void onReconnectClick(View event) {
        onReconnectReader();
    }

    private void updateViewByState(int currStageUi) {
        AppUtils.logVerbose(tag, "updateViewByStatePR: state=" + currStageUi);
        // Negative stages show reader connection problems, 1 to 4 connection progress, and higher
        // ones card and processing steps. Stage numbers without a case, such as 7, 11 or 12, leave
        // the screen unchanged.
        switch (currStageUi) {
            case -3:
                updateConnectionIcon(false);
                updateStatusByState(STATUS_CONNECTING);
                break;
            case -2:
                updateConnectionIcon(false);
                break;
            case -1:
                updateStatusByState(STATUS_RETRY_CONNECT);
                updateConnectionIcon(false);
                setStageText(getString(ResourceIds.stage_connect_reader));
                break;
            case 0:
                setStageText(getString(ResourceIds.stage_loading));
                break;
            case 1:
                updateStatusByState(STATUS_CONNECTING);
                updateConnectionIcon(false);
                setStageText(getString(ResourceIds.stage_connecting_reader));
                break;
            case 2:
                updateStatusByState(STATUS_CONNECTING);
                updateConnectionIcon(false);
                break;
            case 3:
                updateStatusByState(STATUS_CONNECTED);
                updateConnectionIcon(true);
                break;
            case 4:
                showOtherViews();
                // The card stage layout is shown, then the reader is marked connected with the
                // lite or full use-card text, and the hint animation follows after the delay.
                showConnected(versionLite ? ResourceIds.stage_use_card_lite : ResourceIds.stage_use_card);
                break;
            case 5:
                setStageText(getString(ResourceIds.stage_transfer_data));
                viewHolder.setTextOnView(viewSet.processingTitleText, getString(ResourceIds.sending_data));
                viewHolder.setTextOnView(viewSet.processingNoteText, getString(ResourceIds.sending_data_note));
                // Unlike stage 9, this path starts the percent timer in lite mode as well.
                showMainStageView();
                hideReaderView();
                showPercentProcessing();
                break;
            case 6:
                resetStageViews();
                setStageText(getString(ResourceIds.stage_input_pin));
                readerView.stop();
                showOtherViews();
                // Entering PIN stage 6 resets the views and stops the hint animation before the
                // 30-second countdown starts.
                showPinTimer();
                break;
            case 8:
                setStageText(getString(ResourceIds.stage_reading_card));
                break;
            case 9:
                updateViewBySending();
                break;
            case 10:
                setStageText(getString(ResourceIds.stage_checking));
                break;
            case 13:
                updateViewByProcessing();
                break;
        }
    }

    private void startHintAnimation() {
        readerView.start();
    }

    private void finishWithPendingSig(TransItem item) {
        finishWithCallback(payMessageBuilder.pendingSignJson(item));
    }

    private void finishWithNotFound() {
        finishWithCallback(payMessageBuilder.notFoundJson(prePay, null));
    }

    private void finishWithTrans(TransItem item) {
        finishWithCallback(payMessageBuilder.transItemJson(item));
    }

    private void checkUpdateFlags(DataPrePay pp) {
        if (pp == null) return;
        // needUpdateConfig is true when either stored flag is true. Only then is the skip count
        // copied in, with a fallback of 10 whatever the reader type, for example 10 when nothing
        // is stored.
        boolean needUpdateFw = PrefLibTV.getInstance(this).get("upgradeEMVConfig", Boolean.class, false)
                || PrefLibTV.getInstance(this).get("upgradeFw", Boolean.class, false);
        pp.setNeedUpdateConfig(needUpdateFw);
        if (needUpdateFw) {
            pp.setNumberSaleRemain(PrefLibTV.getInstance(this)
                    .get("numSaleRemain", Integer.class, 10));
        }
    }

    private void finishWithUnsigned(DataPrePay pp, DataPay receipt) {
        finishWithCallback(payMessageBuilder.unsignJson(pp, receipt));
    }

    private void startCallSdkPayment() {
        AppUtils.logVerbose(tag, "startCallSdkPayment: timePay A--" + System.currentTimeMillis());
        // Each call creates a new task, since an AsyncTask can run only once.
        startTask = new StartPaymentTask(new WeakReference<>(this));
        startTask.execute();
    }

    private void finishWithCancel() {
        // The update flags go into prePay before cancelJson reads it.
        checkUpdateFlags(prePay);
        finishWithCallback(payMessageBuilder.cancelJson(prePay, null));
    }

    private void finishWithError(DataPay receipt, DataError error) {
        checkUpdateFlags(prePay);
        finishWithCallback(payMessageBuilder.transErrorJson(prePay, receipt, error));
    }

    private void broadcastStage(int step) {
        // Without a handler state nothing is broadcast. The same Intent is reused, so the stage
        // extra is overwritten on every call.
        if (callbackIntent != null) {
            callbackIntent.putExtra("stage", step);
            sendBroadcast(callbackIntent);
        }
    }

    private void logAction(String msg) {
        // reader must be set, so logging before startPayment would throw.
        reader.saveLog(LogListener.LogType.action, msg);
    }

    private void startPercentTimer() {
        viewHolder.findView(viewSet.percentText).setVisibility(View.VISIBLE);
        // The current value shows at once. Any earlier timer is cancelled so only one task raises
        // progress.
        showPercent(progress);
        cancelPercentTimer();
        percentTask = new TimerTask() {
            private void showNextPercent() {
                AppUtils.logVerbose(tag, "showPercentProcessing: -------");
                int percent = computeProgress();
                showPercent(percent);
            }

            @Override
            public void run() {
                // run executes on the Timer thread, so the update is posted to the main-thread
                // handler.
                handler.post(this::showNextPercent);
            }
        };
        percentTimer = new Timer();
        // The first tick runs immediately and later ones every 2000 ms, each adding at most 5
        // through computeProgress.
        percentTimer.schedule(percentTask, 0, 2000);
    }

    private void showPleaseWait() {
        viewHolder.setTextOnView(viewSet.percentText, getString(ResourceIds.please_wait));
    }

    public void showPercentProcessing() {
        try {
            // runOnUiThread lets this be called from any thread. If scheduling throws, "please
            // wait" is shown instead of a percentage.
            runOnUiThread(this::startPercentTimer);
        } catch (Exception e) {
            try {
                runOnUiThread(this::showPleaseWait);
            } catch (Exception e1) {
                AppUtils.logThrowable(tag, "showPercentProcessing please wait: ", e1);
            }
        }
    }

    // Raises the shown percentage by 5 per tick while it stays below the cap of the reader's current stage.
    private int computeProgress() {
        // The reader's current stage is copied into currentStage here. canExit reads that field, so
        // canExit gets a fresh value only because it calls this method. With no reader the stage
        // counts as 0.
        currentStage = reader == null ? 0 : reader.getCurrentStage();
        // progress starts at 0 and grows only here, by 5, so it lands exactly on each cap. For
        // example at stage 5 a value of 35 becomes 40 and then stays there.
        boolean increase = false;

        // Stages 19 and 20 stop the timer without changing the value. Caps are 25 for stages 1, 3
        // and 11, 40 for 5 and 13, 60 for 15 and 80 for 9 and 17; any other stage holds the value.
        if (currentStage == 19 || currentStage == 20) {
            cancelPercentTimer();
        } else if ((currentStage == 3 || currentStage == 11 || currentStage == 1) && progress < 25) {
            increase = true;
        } else if ((currentStage == 5 || currentStage == 13) && progress < 40) {
            increase = true;
        } else if (currentStage == 15 && progress < 60) {
            increase = true;
        } else if ((currentStage == 9 || currentStage == 17) && progress < 80) {
            increase = true;
        }

        if (increase) {
            progress += 5;
        }
        return progress;
    }

    private void showMainStageView() {
        // The processing view replaces the card stage layout; showOtherViews does the reverse.
        if (viewHolder.findView(viewSet.cardStageLayout) != null) {
            viewHolder.findView(viewSet.cardStageLayout).setVisibility(View.GONE);
        }
        getActiveStageView().setVisibility(View.VISIBLE);
    }

    private View getActiveStageView() {
        // Lite mode uses the landscape content layout and the full layout uses the processing
        // layout. applyCustomStyle and both view switchers go through this choice.
        return versionLite ? landscapeBinding.contentLayout : viewSet.processingLayout;
    }

    private void showPinTimer() {
        AppUtils.logVerbose(tag, "showViewTimeRemainingInputPin: ====>>");
        setGroupVisible(layoutsGroupTimer, true);
        // Any earlier countdown is stopped so only one timer decrements pinCountdown, and each
        // PIN entry counts from 30 again.
        cancelPinTimer();
        pinCountdown = 30;
        pinTimerTask = new TimerTask() {
            private void showNextSecond() {
                showTimeRemaining(pinCountdown--);
            }

            @Override
            public void run() {
                // Each tick displays the value and then decrements it, so 30 down to 0 appear, 31
                // values in all. The next tick sees -1 and stops the timer.
                if (pinCountdown < 0) {
                    cancelPinTimer();
                } else {
                    handler.post(this::showNextSecond);
                }
            }
        };
        pinTimer = new Timer();
        // The first second shows immediately and later ones follow every 1000 ms.
        pinTimer.schedule(pinTimerTask, 0, 1000);
    }

    private void showOtherViews() {
        if (viewHolder.findView(viewSet.cardStageLayout) != null) {
            viewHolder.findView(viewSet.cardStageLayout).setVisibility(View.VISIBLE);
        }
        getActiveStageView().setVisibility(View.GONE);
    }

    private void dismissProgress() {
        try {
            // Dismissal is attempted only while the dialog is showing and the activity is alive.
            // Any exception is printed and swallowed.
            if (progressDialog != null && progressDialog.isShowing()) {
                if (!isDestroyed())
                    progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Click target for the stay button of the cancel dialog.
     */
    private static void onNoOpClick(View v) {
    }

    String getCurrencySuffix() {
        // An empty or missing custom currency gives " VND", which begins with a space so it can
        // follow the number directly.
        return custom != null && !TextUtils.isEmpty(custom.getCurrencyShow()) ? custom.getCurrencyShow() : " VND";
    }

    private void onToolbarBackClick(View view) {
        // The toolbar back button goes through onBackPressed, so it gets the same confirmation and
        // stage check as the back key.
        onBackPressed();
    }

    private void onNavigationClick(View view) {
        AppUtils.logVerbose("ViewToolBar", "onclick navigation---------");
        onBackPressed();
    }

    private void onPermissionRetry(View view) {
        // Allow asks for the Bluetooth permission again, starting another round through
        // onRequestPermissionsResult.
        requestBluetoothPermission();
    }

    private void onPermissionCancel(View view) {
        finishWithCancel();
    }

    private void onLocationRetry(View view) {
        requestLocationPermission();
    }

    private void onLocationCancel(View view) {
        finishWithCancel();
    }

    private void onGpsSettingsClick(DialogInterface dialogInterface, int i) {
        // Only the flag is set here; the flow restarts in onResume when the user returns from
        // settings.
        showEnableGps = true;
    }

    private void onGpsCancelClick(DialogInterface dialogInterface, int i) {
        finishWithCancel();
    }

    private void onFailDialogClick(StatusDialog statusDialog, ScreenData.PayResult pr, View view) {
        NetworkUtil.dismissDialog(statusDialog);
        // Result codes 8 and 10 end as unsigned transactions with the payment; every other code
        // ends as an error.
        if (pr.code == 8 || pr.code == 10) {
            finishWithUnsigned(prePay, pr.payment);
        } else {
            finishWithError(pr.payment, pr.error);
        }
    }

    private void onUpdateConfigAccept(Dialog dialog, View view) {
        // The reader carries on with the update and the dialog closes after it.
        reader.acceptUpdateConfig();
        NetworkUtil.dismissDialog(dialog);
    }

    private void onUpdateConfigSkip(Dialog dialog, View view) {
        // The skip is logged, the stored count lowered and the request finished or resumed before
        // the dialog is closed.
        logAction("cancel update config");
        skipUpdate();
        NetworkUtil.dismissDialog(dialog);
    }

    private void onUpgradeFwAccept(View v) {
        // This dialog is not dismissed here; what follows is up to the reader.
        reader.acceptUpgradeFw();
    }

    private void onUpgradeFwSkip(View v) {
        logAction("cancel upgrade fw");
        skipUpdate();
    }

    private void onErrorDialogClick(DataError error, View view) {
        // No receipt accompanies this error, so the error JSON is built without a payment.
        finishWithError(null, error);
    }

    private void updatePercent(int progress) {
        // The parameter shadows the field, so only the display changes and the progress field
        // keeps its own value.
        showPercent(progress);
    }
}
