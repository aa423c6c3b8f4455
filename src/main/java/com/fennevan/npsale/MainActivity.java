/*
 * Bridges Flutter to a payment SDK over one MethodChannel, dispatching Dart calls by method name.
 * The identifier call creates a PaymentLauncher and answers at once with a payment identifier. The
 * other two hand the activity and a request code to the SDK and keep the channel Result in a field
 * until onActivityResult reports that code with the callback string. mposSdk is shared across
 * calls and is created only by the first two methods, so a charge needs one of them to have run
 * earlier on the same activity instance.
 */
package com.fennevan.npsale;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.payment.PaymentLauncher;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import config.MposCustomProvider;

public class MainActivity extends FlutterActivity {

    /**
     * These request codes link each SDK launch to its stored Result in onActivityResult, so they
     * must stay distinct from each other.
     */
    private final int processRequestCode = 14;
    private final int chargeRequestCode = 15;
    private final int extraRequestCode = 16;

    PaymentLauncher mposSdk;
    MethodChannel channel;

    /**
     * Each Result is held from launch until onActivityResult, because the reply arrives only when
     * the SDK screen returns.
     */
    MethodChannel.Result processResult;
    MethodChannel.Result chargeResult;
    MethodChannel.Result extraResult;

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.my-nextpay-app-frontend/native_channel");
        channel.setMethodCallHandler(
                (call, result) -> {
                    handleCall(call, result);
                });
    }

    private void handleCall(
            @NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Unknown method names get notImplemented, which the Dart side sees as a
        // MissingPluginException.
        switch (call.method) {
            case "GEN_PAYMENT_IDENTIFIER":
                generatePaymentIdentifier(call, result);
                break;
            case "PROCESS_UNSIGNED_TRANSACTION":
                processUnsignedTransaction(call, result);
                break;
            case "CHARGE_AMOUNT_WITH_GENERATED_PI":
                chargeGeneratedPi(result);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    private void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    private void generatePaymentIdentifier(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // The amount must arrive as a Dart int: it is unboxed here, outside the try block, so a
        // null or non-integer value throws at this line and not inside the try below.
        int amount = call.argument("amount");
        String mobileUser = call.argument("mobileUser");
        String orderId = call.argument("orderId");
        String email = call.argument("email");
        String description = call.argument("description");

        logDebug("GEN_PAYMENT_IDENTIFIER", "=====> 1.onCall - amount: " + amount + " - mobileUser: " + mobileUser);
        //init new PaymentLauncher object
        mposSdk = new PaymentLauncher(mobileUser);
        //init Custom references
        MposCustomProvider.init();
        mposSdk.setCustom(MposCustomProvider.custom);
        logDebug("GEN_PAYMENT_IDENTIFIER", "=====> 2.Setup MposSdk");
        try {
            // requestUdid returns its value directly, so this Result is answered here and not in
            // onActivityResult; any exception becomes a Dart error carrying its message.
            String paymentId = mposSdk.requestUdid(orderId, amount, description, email);
            logDebug("GEN_PAYMENT_IDENTIFIER", "=====> 3.paymentId: " + paymentId);
            result.success(paymentId);
        } catch (Exception e) {
            result.error("ERROR_MPOS_SDK_GEN_PAYMENT_IDENTIFIER", e.getLocalizedMessage(), null);
            e.printStackTrace();
        }
    }

    private void processUnsignedTransaction(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        String mobileUser = call.argument("mobileUser");
        String paymentIdentifier = call.argument("paymentIdentifier");
        // Stored before the launch so onActivityResult can answer it later, and so the catch below
        // can report a launch failure through the same Result.
        processResult = result;
        // A new PaymentLauncher replaces any earlier one, so a later charge uses the mobile user
        // and settings from this call.
        mposSdk = new PaymentLauncher(mobileUser);
        MposCustomProvider.init();
        mposSdk.setCustom(MposCustomProvider.custom);

        try {
            logDebug("PROCESS_UNSIGNED_TRANSACTION", "=====> 1.onProcessUnsigned - paymentIdentifier: " + paymentIdentifier + " - mobileUser: " + mobileUser);
            mposSdk.continueTransaction(MainActivity.this, paymentIdentifier, processRequestCode);
        } catch (Exception e) {
            processResult.error("ERROR_MPOS_SDK_PROCESS_UNSIGNED_TRANSACTION", e.getLocalizedMessage(), null);
            e.printStackTrace();
        }
    }

    private void chargeGeneratedPi(MethodChannel.Result result) {
        chargeResult = result;
        try {
            logDebug("CHARGE_AMOUNT_WITH_GENERATED_PI", "=====> 1.chargeGeneratedPI ");
            // Uses the PaymentLauncher created by the last identifier or process call. If none
            // exists yet, the exception is caught below and returned as an error; otherwise the
            // reply arrives later through onActivityResult under chargeRequestCode.
            mposSdk.startPendingPay(MainActivity.this, chargeRequestCode);
        } catch (Exception e) {
            chargeResult.error("ERROR_MPOS_SDK_CHARGE_WITH_GENERATED_PI", e.getLocalizedMessage(), null);
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent resultData) {
        logDebug("onActivityResult", "=====> requestCode: " + requestCode + " - resultCode: " + resultCode + " - resultData: " + resultData);
        super.onActivityResult(requestCode, resultCode, resultData);
        // A stored Result is completed whatever the result code, so the Dart call always gets a
        // reply. The callback string is passed on unchanged, and is null when the screen returns
        // without data (e.g. cancelled before it set a result).
        String callbackData = resultData == null ? null : resultData.getStringExtra("mp.it.DATA_MP_CALLBACK");
        // The codes are distinct, so only one of these branches runs per call; for example,
        // requestCode 15 answers chargeResult with the callback string.
        if (requestCode == processRequestCode) {
            processResult.success(callbackData);
        }

        if (requestCode == chargeRequestCode) {
            chargeResult.success(callbackData);
        }

        if (requestCode == extraRequestCode) {
            extraResult.success(callbackData);
        }
    }
}
