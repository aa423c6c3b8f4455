/*
 * Plays the merchant login from the payment screen and checks what it shows and answers. The first
 * test sends the PIN to two merchants whose PIN differs. One is on the bank flow, with error 3012;
 * the other is on the multi-acquirer flow, with a 401 and the message "wrong password". The second
 * test checks that a right PIN on the bank flow reaches the bank. The third edits the server's
 * stored config for one merchant to add a popup, then confirms the popup and carries the sale
 * through. `last` picks the newest answer of a method out of the lines played.
 */
package app.payment;

import static org.junit.Assert.assertTrue;

import com.galvevik.sdk.core.model.DataCache;
import com.galvevik.sdk.core.model.PrefLibTV;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import start.Start;

/**
 * The merchant's login (MerchantLoginManager, and LoginClient on the multi-acquirer flow) as the
 * payment screen runs it against the replacement server; the screen sends the PIN 123456.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantLoginTest {

    /**
     * Walks the output from its end, so the newest line with the prefix wins; gives "" when none
     * matches, which then fails any `contains` check.
     */
    static String last(List<String> out, String prefix) {
        for (int i = out.size() - 1; i >= 0; i--) {
            if (out.get(i).startsWith(prefix)) {
                return out.get(i);
            }
        }
        return "";
    }

    @Test
    public void wrongPinShowsAndAnswersTheLoginError() throws Exception {
        // merchant-b (bank AES flow) and merchant-mb (multi-acquirer flow) have another PIN
        List<String> out = new Start().play(
                "card pan=9704000000000018 exp=2812 name=\"NGUYEN VAN A\" mode=chip",
                "GEN_PAYMENT_IDENTIFIER amount=150000 mobileUser=merchant-b orderId=P1 email=a@b.c description=Tea",
                "CHARGE_AMOUNT_WITH_GENERATED_PI",
                "click counterTitle",
                "show",
                "click secondaryButton",
                "GEN_PAYMENT_IDENTIFIER amount=150000 mobileUser=merchant-mb orderId=P2 email=a@b.c description=Tea",
                "CHARGE_AMOUNT_WITH_GENERATED_PI",
                "click counterTitle",
                "show",
                "click secondaryButton");
        // Only lines that answer are counted. Indices 0 and 3 are the generated identifiers, 1 and
        // 4 the shown dialogs, and 2 and 5 the charge answers.
        assertTrue(out.toString(), out.get(1).startsWith("show: Error 3012 |"));
        assertTrue(out.toString(), out.get(2).contains("\"status\":\"TRANS_ERROR\"") && out.get(2).contains("\"code\":3012"));
        assertTrue(out.toString(), out.get(4).startsWith("show: Error | wrong password |"));
        // The multi-acquirer flow reports the refusal by its HTTP status 401 rather than by a
        // numbered code.
        assertTrue(out.toString(), out.get(5).contains("\"status\":\"TRANS_ERROR\"") && out.get(5).contains("\"httpCode\":401"));
    }

    @Test
    public void rightPinLogsInOnTheBankFlow() throws Exception {
        // After the login the continue asks the bank for the sale: its answer (the bank's own
        // not-found error 3021, not a wrong PIN 3012 nor a lost session 14003) needs the session.
        PrefLibTV.setSerialNumber(RuntimeEnvironment.getApplication(), "MPOS-00000001");
        // The serial set above is in place before the play starts.
        List<String> out = new Start().play(
                "PROCESS_UNSIGNED_TRANSACTION mobileUser=merchant-a paymentIdentifier=merchant-a-X1-unknown",
                "show",
                "click secondaryButton");
        // No answer line comes before the dialog, so the error dialog is at index 0.
        assertTrue(out.toString(), out.get(0).startsWith("show: Error 3021 |"));
        // The answer only arrives after secondaryButton closes the dialog, so it is looked up by
        // prefix rather than by index.
        String answer = last(out, "PROCESS_UNSIGNED_TRANSACTION -> ");
        assertTrue(answer, answer.contains("\"status\":\"TRANS_ERROR\"") && answer.contains("\"code\":3021")
                && answer.contains("merchant-a-X1-unknown"));
    }

    @Test
    public void okOnTheConfigPopupGoesOnWithTheLogin() throws Exception {
        // The server's config for merchant-ma carries a popup message; OK (primaryButton) goes on.
        Start start = new Start();
        // The empty play comes before the edit. The stored merchant is then reached by reflection
        // on BankServer's static `store` field and its `merchant(String)` method.
        start.play();
        JsonObject merchant = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getStaticField(bankserver.BankServer.class, "store"),
                "merchant", ClassParameter.from(String.class, "merchant-ma"));
        merchant.getAsJsonObject("config").addProperty("popupMessage", "Maintenance tonight");
        // Clearing the cache makes the login fetch the edited config instead of one held from
        // before.
        DataCache.getInstance().clearCache();
        try {
            List<String> out = start.play(
                    "card pan=9704000000000018 exp=2812 name=\"NGUYEN VAN A\" mode=chip",
                    "GEN_PAYMENT_IDENTIFIER amount=150000 mobileUser=merchant-ma orderId=P3 email=a@b.c description=Tea",
                    "CHARGE_AMOUNT_WITH_GENERATED_PI",
                    "click counterTitle",
                    "show",
                    "click primaryButton",
                    "sign signature",
                    "click bt_send");
            // Index 1 is the dialog shown after the generated identifier at index 0; the popup
            // text is one of its "|"-separated parts.
            assertTrue(out.toString(), out.get(1).contains("| Maintenance tonight |"));
            assertTrue(out.toString(), last(out, "CHARGE_AMOUNT_WITH_GENERATED_PI -> ").contains("\"status\":\"APPROVED\""));
        } finally {
            // The store is static, so the popup is removed even when an assertion fails; otherwise
            // later tests on merchant-ma would see it.
            merchant.getAsJsonObject("config").remove("popupMessage");
        }
    }
}
