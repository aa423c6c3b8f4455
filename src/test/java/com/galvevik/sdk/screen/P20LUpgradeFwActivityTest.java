package com.galvevik.sdk.screen;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import start.Start;

/** The SP01 terminal's firmware upgrade, asked for by the merchant config (merchant-fw: isFirmwareUpdate). */
@RunWith(RobolectricTestRunner.class)
public class P20LUpgradeFwActivityTest {

    static final String[] SALE = {
            "model P20L",
            "card pan=9704000000000018 exp=2812 name=\"NGUYEN VAN A\" mode=chip",
            "pin 1234",
            "GEN_PAYMENT_IDENTIFIER amount=150000 mobileUser=merchant-fw orderId=U1 email=a@b.c description=Tea",
            "CHARGE_AMOUNT_WITH_GENERATED_PI"};

    @Test
    public void upgradeInstallsPackagesAndShowsNewVersionsThenSaleGoesOn() throws Exception {
        Start start = new Start();
        start.play(SALE);
        List<String> out = start.play("click cancelButton", "show");
        String result = ShadowLog.getLogsForTag("P20LUpgradeFwActivity").stream().map(l -> l.msg)
                .filter(m -> m.contains("New main version")).findFirst().orElse("none");
        assertTrue(result, result.contains("Old main version : 010001") && result.contains("Old child version : 000900")
                && result.contains("New main version : 010002") && result.contains("New child version : 010000"));
        assertTrue(out.get(out.size() - 1), out.get(out.size() - 1).startsWith("show: Signature"));
    }

    @Test
    public void refusedFirmwareShowsErrorAndFailingLeavesTheSaleGoingOn() throws Exception {
        Start start = new Start();
        start.play(SALE);
        standin.P20LTerminal.refuseFirmware = true;
        List<String> out = start.play("click cancelButton", "show");
        assertTrue(out.get(out.size() - 1), out.get(out.size() - 1).contains("error msg=14 : 0"));
        out = start.play("wait 10", "click primaryButton", "show");
        assertTrue(out.get(out.size() - 1), out.get(out.size() - 1).startsWith("show: Signature"));
        assertTrue(String.valueOf(ShadowLog.getLogsForTag("P20LUpgradeFwActivity").stream().map(l -> l.msg).toList()),
                ShadowLog.getLogsForTag("P20LUpgradeFwActivity").stream().noneMatch(l -> l.msg.contains("New main version")));
    }
}
