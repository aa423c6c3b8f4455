package app.payment;

import static org.junit.Assert.assertTrue;


import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Start;

/**
 * A sale that answers a key error (10007, merchant-key takes only KSNs its server issued): the PR02
 * reader's keys are fetched from the server (get-ipek) and written into the reader, one TMK and
 * IPEK per bank slot; the failed sale answers the key error and the next sale is approved.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyInjectionPr02Test {

    @Test
    public void keyErrorInjectsTheServerKeysAndTheNextSaleIsApproved() throws Exception {
        Start start = new Start();
        List<String> out = start.play(
                "card pan=9704000000000018 exp=2812 name=\"NGUYEN VAN A\" mode=tap",
                "GEN_PAYMENT_IDENTIFIER amount=90000 mobileUser=merchant-key orderId=K1 email=k@b.c description=Tea",
                "CHARGE_AMOUNT_WITH_GENERATED_PI",
                "click counterTitle",
                "click secondaryButton");
        String failed = out.get(out.size() - 1);
        assertTrue(failed, failed.contains("\"status\":\"TRANS_ERROR\"") && failed.contains("\"code\":10007"));

        out = start.play(
                "GEN_PAYMENT_IDENTIFIER amount=90000 mobileUser=merchant-key orderId=K2 email=k@b.c description=Tea",
                "CHARGE_AMOUNT_WITH_GENERATED_PI",
                "click counterTitle",
                "sign signature",
                "click bt_send");
        String charge = out.get(out.size() - 1);
        assertTrue(charge, charge.startsWith("CHARGE_AMOUNT_WITH_GENERATED_PI -> success") && charge.contains("\"status\":\"APPROVED\""));
    }
}
