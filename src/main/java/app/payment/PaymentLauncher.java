/*
 * Builds DataPrePay payment requests for the card SDK screen MposPaymentActivity and launches that
 * screen for a result. A new payment takes two calls in order: requestUdid checks the input,
 * stores a pending DataPrePay and returns its udid, then startPendingPay wraps that request in an
 * Intent and starts the activity. continueTransaction instead resumes an earlier transaction by
 * its udid. Credentials, reader type, reader pairing and the MposCustom customization held by the
 * instance go into both kinds of request.
 */
package app.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galvevik.sdk.core.model.BluetoothReaderPair;
import com.galvevik.sdk.core.model.DataPrePay;
import com.galvevik.sdk.core.model.MposCustom;
import com.galvevik.sdk.core.model.PrefLibTV;
import com.galvevik.sdk.screen.MposPaymentActivity;

import app.resources.ResourceIds;
import app.util.AppUtils;
import app.util.BankServerConfig;
import app.util.DebugFlags;
import app.util.DeviceUtils;

public class PaymentLauncher {
    private String appType;
    private String bankName;
    private MposCustom customization;
    /**
     * liteVersion, appType and bankName are added to the intent only when DebugFlags is enabled.
     */
    private boolean liteVersion;
    private String mobilePass;
    private String mobileUser;
    /**
     * Set by requestUdid and read by startPendingPay; a second requestUdid replaces it.
     */
    private DataPrePay pendingPay;
    private BluetoothReaderPair readerPair;
    private BankServerConfig.ServerType readerType;
    /**
     * Copied into the request only when DebugFlags is enabled.
     */
    private String handlerState;

    public PaymentLauncher(String mobileUser) {
        this(mobileUser, null);
    }

    public PaymentLauncher(String mobileUser, String mobilePass) {
        // Chooses the reader type from the device model: P20Lite gives SP01, otherwise a legacy
        // model gives SP02, otherwise PR02.
        this(mobileUser, mobilePass, DeviceUtils.isP20Lite() ? BankServerConfig.ServerType.SP01 : (DeviceUtils.isLegacyModel() ? BankServerConfig.ServerType.SP02 : BankServerConfig.ServerType.PR02));
    }

    public PaymentLauncher(String mobileUser, String mobilePass, BankServerConfig.ServerType readerType) {
        this.mobileUser = mobileUser;
        this.mobilePass = mobilePass;
        this.readerType = readerType;
    }

    private Intent newIntent(Context context) {
        Intent payIntent = new Intent(context, MposPaymentActivity.class);
        payIntent.putExtra("mp.it.DATA_SDK_CUSTOM", this.customization);
        return payIntent;
    }

    /**
     * An absent customization or empty language leaves the stored language as it was.
     */
    private void saveLanguage(Context context) {
        if (this.customization != null && !TextUtils.isEmpty(this.customization.getLanguage())) {
            PrefLibTV.getInstance(context).saveCustomLanguage(this.customization.getLanguage());
        }
    }

    /**
     * The caller's udid is used when it is not empty; otherwise one is generated. The domestic and
     * international amounts and trx type "2" are set only when both amounts are above 0, so with 0
     * and 5000 the request stays a single-amount payment.
     */
    private DataPrePay buildPrePay(String orderId, long amount, long amountDomestic, long amountInternational, String info, String value, String udidOrNull) {
        DataPrePay simplePrePay = new DataPrePay(amount, info, value, this.mobileUser);
        simplePrePay.setMobilePass(this.mobilePass);
        simplePrePay.setReaderType(this.readerType);
        simplePrePay.setBluetoothReaderPair(this.readerPair);
        if (TextUtils.isEmpty(udidOrNull)) {
            simplePrePay.setUdid(generateUdid(orderId));
        } else {
            simplePrePay.setUdid(udidOrNull);
        }
        simplePrePay.setOrderId(orderId);
        if (amountDomestic > 0 && amountInternational > 0) {
            simplePrePay.setAmountDomestic(amountDomestic);
            simplePrePay.setAmountInternational(amountInternational);
            simplePrePay.setTrxType("2");
        }
        if (DebugFlags.isEnabled()) {
            simplePrePay.setHandlerState(this.handlerState);
        }
        return simplePrePay;
    }

    private DataPrePay buildSimplePrePay(String orderId, long amount, String info, String value) {
        // Passes 0 for both split amounts, so these requests are never split, and a null udid, so
        // a udid is always generated.
        return buildPrePay(orderId, amount, 0, 0, info, value, null);
    }

    /**
     * Joins user, order id and a fresh UUID with dashes: user "shop1" and order "A7" give
     * "shop1-A7-<uuid>", and an empty or null order id gives "shop1--<uuid>".
     */
    private String generateUdid(String orderId) {
        return String.format("%s-%s-%s", this.mobileUser, TextUtils.isEmpty(orderId) ? "" : orderId, AppUtils.generateUuid());
    }

    private Intent createPayIntent(Context context, DataPrePay prePay) {
        Intent intent = newIntent(context);
        intent.putExtra("mp.it.DATA_PRE_PAY", prePay);
        return intent;
    }

    /**
     * A resume request: amount 0, action type CONTINUE_TRANS, and the caller's udid instead of a
     * generated one.
     */
    private Intent createContinueIntent(Context context, String txId) {
        DataPrePay prePay = new DataPrePay(0, this.mobileUser);
        prePay.setMobilePass(this.mobilePass);
        prePay.setReaderType(this.readerType);
        prePay.setBluetoothReaderPair(this.readerPair);
        prePay.setActionType("CONTINUE_TRANS");
        prePay.setUdid(txId);
        Intent intent = newIntent(context);
        intent.putExtra("mp.it.DATA_PRE_PAY", prePay);
        return intent;
    }

    /**
     * context must be an Activity, because the result returns to it with requestCode; any other
     * Context fails the cast.
     */
    private void startActivity(Context context, Intent intent, int requestCode) {
        if (DebugFlags.isEnabled()) {
            intent.putExtra("mp.it.DATA_VERSION_LITE", this.liteVersion);
            intent.putExtra("mp.it.DATA_APP_TYPE", this.appType);
            if (!TextUtils.isEmpty(this.bankName)) {
                intent.putExtra("mp.it.bname", this.bankName);
            }
        }
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Rejects an amount of 0 or less and an empty mobileUser before anything is stored; the
     * Exception reaches the caller exactly as thrown.
     */
    public String requestUdid(String orderId, long amount, String title, String phone) {
        try {
            if (amount <= 0) {
                throw new Exception("Invalid amount");
            }
            if (TextUtils.isEmpty(this.mobileUser)) {
                throw new Exception("Not found MobileUser");
            }
            this.pendingPay = buildSimplePrePay(orderId, amount, title, phone);
            return this.pendingPay.getUdid();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Requires a prior requestUdid; a missing pending request or an empty udid throws with the
     * errorPrePayMissing text.
     */
    public void startPendingPay(Context context, int requestCode) {
        try {
            if (this.pendingPay == null || TextUtils.isEmpty(this.pendingPay.getUdid())) {
                throw new Exception(context.getString(ResourceIds.errorPrePayMissing));
            }
            saveLanguage(context);
            startActivity(context, createPayIntent(context, this.pendingPay), requestCode);
            // Reached only when the launch did not throw, so a failed launch leaves the pending
            // udid in place.
            this.pendingPay.resetUdid();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Needs a non-empty udid, otherwise throws with the errorUdidMissing text; pendingPay is
     * neither read nor changed.
     */
    public void continueTransaction(Context context, String udid, int requestCode) {
        try {
            if (TextUtils.isEmpty(udid)) {
                throw new Exception(context.getString(ResourceIds.errorUdidMissing));
            }
            saveLanguage(context);
            startActivity(context, createContinueIntent(context, udid), requestCode);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public void setCustom(MposCustom mposCustom) {
        this.customization = mposCustom;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
