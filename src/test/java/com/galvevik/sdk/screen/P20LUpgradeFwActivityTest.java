package com.galvevik.sdk.screen;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Start;

/**
 * The SP01 terminal's firmware upgrade, asked for by the merchant config (merchant-fw: isFirmwareUpdate).
 * The chip's version reads are blank commands (error 01), and so is the child application's select, whose
 * failure ends the update's thread with error 05 and the retry dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class P20LUpgradeFwActivityTest {

    @Test
    public void unreadableVersionShowsErrorAndFailingLeavesTheSaleGoingOn() throws Exception {
        Start start = new Start();
        start.play(
                "model P20L",
                "GEN_PAYMENT_IDENTIFIER amount=150000 mobileUser=merchant-fw orderId=U1 email=a@b.c description=Tea",
                "CHARGE_AMOUNT_WITH_GENERATED_PI");
        List<String> out = start.play("click cancelButton", "show");
        assertTrue(out.get(out.size() - 1), out.get(out.size() - 1).startsWith("show: Firmware upgrade | error msg=05 : "));
        out = start.play("wait 10", "show");
        assertTrue(out.get(out.size() - 1), out.get(out.size() - 1).startsWith("show: Upgrade failed | The firmware upgrade failed. Try again?"));
        out = start.play("click primaryButton", "show");
        assertTrue(out.get(out.size() - 1), out.get(out.size() - 1).contains("Insert, tap or swipe the card"));
    }
}
