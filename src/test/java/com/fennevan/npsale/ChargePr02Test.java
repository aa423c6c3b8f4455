package com.fennevan.npsale;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Start;

/** CHARGE_AMOUNT_WITH_GENERATED_PI on the PR02 Bluetooth reader, played as the start plays it. */
@RunWith(RobolectricTestRunner.class)
public class ChargePr02Test {

    @Test
    public void approvedSaleAnswersCallbackJson() throws Exception {
        List<String> out = new Start().play(
                "card pan=9704000000000018 exp=2812 name=\"NGUYEN VAN A\" mode=chip",
                "GEN_PAYMENT_IDENTIFIER amount=150000 mobileUser=merchant-ma orderId=T1 email=a@b.c description=Tea",
                "CHARGE_AMOUNT_WITH_GENERATED_PI",
                "click counterTitle",
                "sign signature",
                "click bt_send");
        String udid = out.get(0).substring(out.get(0).indexOf("merchant-ma-T1-"));
        String charge = out.get(out.size() - 1);
        assertTrue(charge, charge.startsWith("CHARGE_AMOUNT_WITH_GENERATED_PI -> success {"));
        assertTrue(charge, charge.contains("\"status\":\"APPROVED\"") && charge.contains("\"paymentIdentifier\":\"" + udid + "\"")
                && charge.contains("\"pan\":\"970400******0018\"") && charge.contains("\"amount\":\"150000\""));
    }
}
