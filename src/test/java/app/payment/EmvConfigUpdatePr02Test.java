package app.payment;

import static org.junit.Assert.assertTrue;


import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Start;

/**
 * A merchant config that asks for an EMV update (upgradeEMVConfig): on the PR02 reader the update
 * dialog downloads the config's EMV application and CAPK files, loads them into the reader and the
 * sale goes on; a file that cannot be downloaded ends the sale with the error.
 */
@RunWith(RobolectricTestRunner.class)
public class EmvConfigUpdatePr02Test {

    @Test
    public void updateLoadsTheFilesIntoTheReaderThenTheSaleGoesOn() throws Exception {
        List<String> out = new Start().play(
                "card pan=9704000000000018 exp=2812 name=\"NGUYEN VAN A\" mode=chip",
                "GEN_PAYMENT_IDENTIFIER amount=120000 mobileUser=merchant-emv orderId=E1 email=e@b.c description=Tea",
                "CHARGE_AMOUNT_WITH_GENERATED_PI",
                "click counterTitle",
                "show",
                "click panelSecondButton",
                "sign signature",
                "click bt_send");
        assertTrue(String.join("\n", out), out.get(1).startsWith("show: Configuration update"));
        String charge = out.get(out.size() - 1);
        assertTrue(charge, charge.contains("\"status\":\"APPROVED\"") && charge.contains("\"needUpdateConfig\":false"));
    }

    @Test
    public void aFileThatCannotBeDownloadedEndsTheSaleWithTheError() throws Exception {
        List<String> out = new Start().play(
                "card pan=9704000000000018 exp=2812 name=\"NGUYEN VAN A\" mode=chip",
                "GEN_PAYMENT_IDENTIFIER amount=120000 mobileUser=merchant-emv404 orderId=E2 email=e@b.c description=Tea",
                "CHARGE_AMOUNT_WITH_GENERATED_PI",
                "click counterTitle",
                "click panelSecondButton",
                "click secondaryButton");
        String charge = out.get(out.size() - 1);
        assertTrue(charge, charge.contains("\"status\":\"TRANS_ERROR\"") && charge.contains("\"code\":-2")
                && charge.contains("\"needUpdateConfig\":true"));
    }
}
