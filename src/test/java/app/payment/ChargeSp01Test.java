package app.payment;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Start;

/**
 * CHARGE_AMOUNT_WITH_GENERATED_PI on the SP01 (P20L) terminal: PaymentSession over the posservice binder.
 * The declined sale runs first: after a completed sale the app's static login state outlives the test's
 * preferences, and a next sale of the same merchant in the same JVM skips its login.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChargeSp01Test {

    @Test
    public void chipSaleApprovedAnswersCallbackJson() throws Exception {
        List<String> out = new Start().play(
                "model P20L",
                "card pan=9704000000000018 exp=2812 name=\"NGUYEN VAN A\" mode=chip",
                "pin 1234",
                "GEN_PAYMENT_IDENTIFIER amount=150000 mobileUser=merchant-a orderId=S1 email=a@b.c description=Tea",
                "CHARGE_AMOUNT_WITH_GENERATED_PI",
                "sign signature",
                "click bt_send");
        String charge = out.get(out.size() - 1);
        assertTrue(charge, charge.startsWith("CHARGE_AMOUNT_WITH_GENERATED_PI -> success {"));
        assertTrue(charge, charge.contains("\"status\":\"APPROVED\"") && charge.contains("\"pan\":\"970400******0018\"")
                && charge.contains("\"cardHolderName\":\"NGUYEN VAN A\"") && charge.contains("\"amount\":\"150000\""));
    }

    @Test
    public void cardOnTheDeclinedListIsNotApproved() throws Exception {
        Start start = new Start();
        start.play(
                "model P20L",
                "card pan=4000000000000002 exp=2812 name=\"DECLINED CARD\" mode=chip",
                "pin 1234",
                "GEN_PAYMENT_IDENTIFIER amount=150000 mobileUser=merchant-a orderId=S2 email=a@b.c description=Tea",
                "CHARGE_AMOUNT_WITH_GENERATED_PI");
        List<String> out = start.play("show");
        String shown = out.get(out.size() - 1);
        assertTrue(shown, shown.contains("declined the transaction (error 5)"));
        assertTrue(String.valueOf(out), out.stream().noneMatch(line -> line.contains("APPROVED")));
    }
}
