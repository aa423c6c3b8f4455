/*
 * Starts the payment screen's SDK actions through the Start player's "sdk" lines after a full sale
 * played from SALE. GET_STATUS finds the sale by its udid, and VOID_TRANS voids it by transaction
 * id and asks for one when none is given. GET_LIST_WAIT_SIGN lists a sale whose signature was
 * abandoned.
 */
package com.galvevik.sdk.screen;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Start;

/** The payment screen's other actions, started as another app using the SDK starts them (the start's sdk line). */
@RunWith(RobolectricTestRunner.class)
public class SdkActionsTest {

    /**
     * A signed, approved chip sale of 150000 for merchant-ma, order V1; the tests play it whole or
     * in part.
     */
    static final String[] SALE = {
            "card pan=9704000000000018 exp=2812 name=\"NGUYEN VAN A\" mode=chip",
            "GEN_PAYMENT_IDENTIFIER amount=150000 mobileUser=merchant-ma orderId=V1 email=a@b.c description=Tea",
            "CHARGE_AMOUNT_WITH_GENERATED_PI",
            "click counterTitle",
            "sign signature",
            "click bt_send"};

    @Test
    public void getStatusFindsTheSaleByItsUdid() throws Exception {
        Start start = new Start();
        // The regex is greedy, so only the text after the last space is kept: the generated udid.
        String udid = start.play(SALE).get(0).replaceFirst(".* ", "");
        // `$GEN_PAYMENT_IDENTIFIER` stands for the identifier generated earlier in this Start.
        List<String> out = start.play("sdk GET_STATUS mobileUser=merchant-ma udid=$GEN_PAYMENT_IDENTIFIER");
        String status = out.get(out.size() - 1);
        assertTrue(status, status.startsWith("GET_STATUS -> -1 {") && status.contains("\"status\":\"APPROVED\"")
                && status.contains("\"paymentIdentifier\":\"" + udid + "\""));
    }

    @Test
    public void voidTransVoidsTheSaleByItsTxIdAndWantsOne() throws Exception {
        Start start = new Start();
        List<String> out = start.play(SALE);
        String charge = out.get(out.size() - 1);
        // Takes the digits of "transactionId" from the approved charge's answer.
        String txId = charge.replaceFirst(".*\"transactionId\":\"(\\d+)\".*", "$1");
        out = start.play("sdk VOID_TRANS mobileUser=merchant-ma txId=" + txId);
        String voided = out.get(out.size() - 1);
        assertTrue(voided, voided.startsWith("VOID_TRANS -> -1 {") && voided.contains("\"status\":\"VOIDED\"")
                && voided.contains("\"transactionId\":\"" + txId + "\""));
        // With no txId the screen shows the message; "show" reads it.
        out = start.play("sdk VOID_TRANS mobileUser=merchant-ma", "show");
        assertTrue(out.get(out.size() - 1), out.get(out.size() - 1).contains("No transaction id given"));
    }

    @Test
    public void getListWaitSignListsTheSaleLeftUnsigned() throws Exception {
        Start start = new Start();
        // Order W1 is played up to the card, then "back" and secondaryButton leave the sale
        // unsigned.
        String udid = start.play(SALE[0], SALE[1].replace("V1", "W1"), SALE[2], SALE[3], "back", "click secondaryButton")
                .get(0).replaceFirst(".* ", "");
        List<String> out = start.play("sdk GET_LIST_WAIT_SIGN mobileUser=merchant-ma");
        String list = out.get(out.size() - 1);
        assertTrue(list, list.startsWith("GET_LIST_WAIT_SIGN -> -1 [{") && list.contains("\"status\":\"UNSIGN\"")
                && list.contains("\"paymentIdentifier\":\"" + udid + "\"") && list.contains("\"amount\":\"150000\""));
    }
}
