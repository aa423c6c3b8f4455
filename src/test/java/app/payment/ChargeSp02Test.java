/*
 * Plays scripted charges on an SP02 terminal through Start and checks the last output line, which
 * carries the JSON answer of CHARGE_AMOUNT_WITH_GENERATED_PI. The charge helper starts every
 * script with the model, a simulated card and a new payment identifier, then appends the test's
 * own screen steps. The cases cover an approved chip sale, a declined one, a swiped card, and a
 * long vendor serial shortened for login.
 */
package app.payment;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Start;

/** CHARGE_AMOUNT_WITH_GENERATED_PI on the SP02 terminal (Sp02EmvTransaction, multi-acquirer merchant), played as the start plays it. */
@RunWith(RobolectricTestRunner.class)
public class ChargeSp02Test {

    /**
     * Returns every output line of one Start run; the first is the GEN_PAYMENT_IDENTIFIER answer,
     * from which tests read the generated identifier.
     */
    private List<String> charge(String card, String order, String... steps) throws Exception {
        List<String> lines = new java.util.ArrayList<>(java.util.Arrays.asList("model SP02", "card " + card,
                "GEN_PAYMENT_IDENTIFIER amount=150000 mobileUser=merchant-ma orderId=" + order + " email=a@b.c description=Tea",
                "CHARGE_AMOUNT_WITH_GENERATED_PI"));
        lines.addAll(java.util.Arrays.asList(steps));
        return new Start().play(lines.toArray(new String[0]));
    }

    @Test
    public void approvedChipSaleHandsIssuerAnswerToTerminal() throws Exception {
        List<String> out = charge("pan=9704000000000018 exp=2812 name=\"NGUYEN VAN A\" mode=chip", "S1", "sign signature", "click bt_send");
        // The identifier begins with mobileUser-orderId, here merchant-ma-S1-, and runs to the end
        // of the first line, so the charge answer must echo it whole.
        String udid = out.get(0).substring(out.get(0).indexOf("merchant-ma-S1-"));
        String charge = out.get(out.size() - 1);
        assertTrue(charge, charge.startsWith("CHARGE_AMOUNT_WITH_GENERATED_PI -> success {"));
        assertTrue(charge, charge.contains("\"status\":\"APPROVED\"") && charge.contains("\"paymentIdentifier\":\"" + udid + "\"")
                && charge.contains("\"pan\":\"970400******0018\"") && charge.contains("\"amount\":\"150000\""));
    }

    @Test
    public void declinedChipSaleAnswersErrorAndStopsTerminal() throws Exception {
        List<String> out = charge("pan=4000000000000002 exp=2812 name=\"TRAN THI B\" mode=chip", "S2", "show", "click secondaryButton");
        String charge = out.get(out.size() - 1);
        // The line before the answer holds the decline text printed by the 'show' step, before
        // secondaryButton is clicked.
        assertTrue(out.toString(), out.get(out.size() - 2).contains("The card issuer declined the transaction (error 5)"));
        assertTrue(charge, charge.startsWith("CHARGE_AMOUNT_WITH_GENERATED_PI -> success {"));
        assertTrue(charge, charge.contains("\"status\":\"TRANS_ERROR\"") && charge.contains("\"code\":5"));
    }

    @Test
    public void swipedCardSendsTheStripesTracks() throws Exception {
        List<String> out = charge("pan=9704000000000018 exp=2812 name=\"NGUYEN VAN A\" mode=swipe", "S4", "sign signature", "click bt_send");
        String charge = out.get(out.size() - 1);
        assertTrue(charge, charge.contains("\"status\":\"APPROVED\"") && charge.contains("\"pan\":\"970400******0018\"")
                && charge.contains("\"cardHolderName\":\"NGUYEN VAN A\""));
    }

    @Test
    public void longVendorSerialLogsInAsSp02WithItsLastTenDigits() throws Exception {
        // The property sets a 16-character vendor serial; the expected text shows it logged in as
        // SP02 followed by its last ten characters, 3456789XYZ.
        System.setProperty("sp02.serial", "P5A0123456789XYZ");
        try {
            List<String> out = new Start().play("model SP02",
                    "GEN_PAYMENT_IDENTIFIER amount=150000 mobileUser=merchant-ma orderId=S3 email=a@b.c description=Tea",
                    "CHARGE_AMOUNT_WITH_GENERATED_PI", "show", "click secondaryButton");
            assertTrue(out.toString(), out.get(out.size() - 2).contains("reader SP023456789XYZ is not registered"));
        } finally {
            // Cleared in finally so the serial cannot leak into later tests in the same JVM.
            System.clearProperty("sp02.serial");
        }
    }
}
