/*
 * Calls MainActivity's native channel as the Dart side would. Each call builds a MethodCall from
 * key-value pairs and sends it over the activity's binary messenger. The call records the reply in
 * `answer` as a "success", "error" or "notImplemented" string. The tests cover identifier
 * generation and its checks, a charge with no valid identifier, screens that close with no data,
 * and an unknown method.
 */
package com.fennevan.npsale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** The channel calls as the Dart side sends them, through the channel that MainActivity registers. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A fresh activity is set up before each test by `start`.
     */
    MainActivity activity;
    /**
     * The newest reply. It is also set later by activity results, as in
     * `paymentScreenClosedWithoutDataStillAnswers`.
     */
    String answer;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * `keyValues` alternates name and value. An odd count makes `keyValues[i + 1]` throw
     * ArrayIndexOutOfBoundsException.
     */
    String call(String method, Object... keyValues) {
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            arguments.put((String) keyValues[i], keyValues[i + 1]);
        }
        // Cleared so that a call with no reply yet returns null rather than the previous reply.
        answer = null;
        activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().send(
                "com.my-nextpay-app-frontend/native_channel", new MethodCall(method, arguments), new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answer = "success " + result;
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        answer = "error " + errorCode + " " + errorMessage;
                    }

                    @Override
                    public void notImplemented() {
                        answer = "notImplemented";
                    }
                });
        // Holds a reply only if the handler answered during `send`. A charge that opens a screen
        // answers later, through `answer`.
        return answer;
    }

    @Test
    public void generatesUserOrderUuidIdentifier() {
        String answer = call("GEN_PAYMENT_IDENTIFIER", "amount", 150000, "mobileUser", "shop1", "orderId", "A7",
                "email", "a@b.c", "description", "Tea");
        // The identifier is the user, the order id and a lowercase hyphenated UUID, joined by '-'.
        assertTrue(answer, answer.matches("success shop1-A7-[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
    }

    @Test
    public void generateRejectsZeroAmountAndEmptyUser() {
        assertEquals("error ERROR_MPOS_SDK_GEN_PAYMENT_IDENTIFIER Invalid amount", call("GEN_PAYMENT_IDENTIFIER",
                "amount", 0, "mobileUser", "shop1", "orderId", "A8", "email", "a@b.c", "description", "Tea"));
        // The empty user is refused even though the amount, 1000, is valid.
        assertEquals("error ERROR_MPOS_SDK_GEN_PAYMENT_IDENTIFIER Not found MobileUser", call("GEN_PAYMENT_IDENTIFIER",
                "amount", 1000, "mobileUser", "", "orderId", "A8", "email", "a@b.c", "description", "Tea"));
    }

    @Test
    public void chargeWithoutIdentifierAnswersError() {
        // Nothing was generated on this activity, so the charge has no identifier.
        assertTrue(call("CHARGE_AMOUNT_WITH_GENERATED_PI").startsWith("error ERROR_MPOS_SDK_CHARGE_WITH_GENERATED_PI"));
        // This generation fails on amount 0, so the charge that follows gets the missing pre-pay
        // message.
        call("GEN_PAYMENT_IDENTIFIER", "amount", 0, "mobileUser", "shop1", "orderId", "A8", "email", "a@b.c", "description", "Tea");
        assertEquals("error ERROR_MPOS_SDK_CHARGE_WITH_GENERATED_PI "
                + activity.getString(R.string.error_missing_pre_pay), call("CHARGE_AMOUNT_WITH_GENERATED_PI"));
    }

    @Test
    public void paymentScreenClosedWithoutDataStillAnswers() {
        // Android answers RESULT_CANCELED without data when the screen ends before it sets a result.
        call("GEN_PAYMENT_IDENTIFIER", "amount", 1000, "mobileUser", "shop1", "orderId", "A9", "email", "a@b.c", "description", "Tea");
        call("CHARGE_AMOUNT_WITH_GENERATED_PI");
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // Delivers RESULT_CANCELED with a null intent to the activity started for a result. The
        // channel must still reply, and it gives "success null".
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("success null", answer);
        call("PROCESS_UNSIGNED_TRANSACTION", "mobileUser", "shop1", "paymentIdentifier", "shop1-A9-x");
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("success null", answer);
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        // A method the channel does not handle answers notImplemented.
        assertEquals("notImplemented", call("FOO"));
    }
}
