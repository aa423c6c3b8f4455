/*
 * Drives CHARGE_AMOUNT_WITH_GENERATED_PI through the Start player with the PR02 reader. It checks
 * the cancel answers when the picker is left or Bluetooth is missing, and that log uploads finish.
 * It checks an approved sale's callback JSON and its lookup by identifier. It also checks a
 * declined card and a refused sale on the bank-flow merchant. Each sale is played from a simulated
 * card line and ends with the last output line, the charge answer.
 */
package com.fennevan.npsale;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import start.Start;

/**
 * CHARGE_AMOUNT_WITH_GENERATED_PI on the PR02 Bluetooth reader, played as the start plays it. The
 * merchant merchant-ma takes the multi-acquirer flow (data.json: isMacqFlow "1").
 */
@RunWith(RobolectricTestRunner.class)
public class ChargePr02Test {

    @Test
    public void leavingTheReaderPickerAnswersCancel() throws Exception {
        // No card line is played; "back" leaves the reader picker, and the charge still answers
        // success, carrying status CANCEL.
        List<String> out = new Start().play(
                "GEN_PAYMENT_IDENTIFIER amount=150000 mobileUser=merchant-ma orderId=T0 email=a@b.c description=Tea",
                "CHARGE_AMOUNT_WITH_GENERATED_PI",
                "back");
        String charge = out.get(out.size() - 1);
        assertTrue(charge, charge.startsWith("CHARGE_AMOUNT_WITH_GENERATED_PI -> success {") && charge.contains("\"status\":\"CANCEL\""));
    }

    @Test
    public void logUploadOfEachScreenEnds() throws Exception {
        Start start = new Start();
        // Both plays share one Start, so the second screen runs while the first screen's logs are
        // still there to upload.
        for (String order : new String[]{"L1", "L2"}) {
            start.play("GEN_PAYMENT_IDENTIFIER amount=150000 mobileUser=merchant-ma orderId=" + order + " email=a@b.c description=Tea",
                    "CHARGE_AMOUNT_WITH_GENERATED_PI", "back");
        }
        // the second screen uploads what the first logged after its own upload, on a thread that must come free
        long end = System.currentTimeMillis() + 10000;
        // Polls every 100 ms for up to 10 s. If a SaveLogController thread is still alive after
        // that, the assertion fails.
        while (uploading() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertFalse(uploading());
    }

    /**
     * True while any live thread has a SaveLogController frame anywhere in its stack.
     */
    private static boolean uploading() {
        return Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().equals("app.payment.SaveLogController")));
    }

    @Test
    public void phoneWithoutBluetoothAnswersCancel() throws Exception {
        Start start = new Start();
        // The empty play comes first, and Bluetooth is switched off only after it, before the
        // charge.
        start.play();
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        List<String> out = start.play(
                "GEN_PAYMENT_IDENTIFIER amount=150000 mobileUser=merchant-ma orderId=T2 email=a@b.c description=Tea",
                "CHARGE_AMOUNT_WITH_GENERATED_PI");
        String charge = out.get(out.size() - 1);
        // Without Bluetooth support the charge answers CANCEL at once; no click is needed.
        assertTrue(charge, charge.startsWith("CHARGE_AMOUNT_WITH_GENERATED_PI -> success {") && charge.contains("\"status\":\"CANCEL\""));
    }

    @Test
    public void approvedSaleAnswersCallbackJson() throws Exception {
        Start start = new Start();
        List<String> out = start.play(
                "card pan=9704000000000018 exp=2812 name=\"NGUYEN VAN A\" mode=chip",
                "GEN_PAYMENT_IDENTIFIER amount=150000 mobileUser=merchant-ma orderId=T1 email=a@b.c description=Tea",
                "CHARGE_AMOUNT_WITH_GENERATED_PI",
                "click counterTitle",
                "sign signature",
                "click bt_send");
        // The first output line is the generated identifier's answer; the udid runs from
        // "merchant-ma-T1-" to the line's end.
        String udid = out.get(0).substring(out.get(0).indexOf("merchant-ma-T1-"));
        String charge = out.get(out.size() - 1);
        assertTrue(charge, charge.startsWith("CHARGE_AMOUNT_WITH_GENERATED_PI -> success {"));
        // The PAN comes back masked, keeping its first six and last four digits: 9704000000000018
        // gives 970400******0018.
        assertTrue(charge, charge.contains("\"status\":\"APPROVED\"") && charge.contains("\"paymentIdentifier\":\"" + udid + "\"")
                && charge.contains("\"pan\":\"970400******0018\"") && charge.contains("\"amount\":\"150000\""));
        // The answer is parsed as JSON only from its first '{', after the "-> success " prefix.
        String txid = json(charge).getAsJsonObject("result").get("transactionId").getAsString();

        // found by udid: the sale is signed, so PROCESS_UNSIGNED_TRANSACTION answers its status
        out = start.play("PROCESS_UNSIGNED_TRANSACTION mobileUser=merchant-ma paymentIdentifier=" + udid);
        String status = out.get(out.size() - 1);
        assertTrue(status, status.startsWith("PROCESS_UNSIGNED_TRANSACTION -> success {") && status.contains(txid)
                && status.contains("APPROVED"));
    }

    @Test
    public void declinedSaleAnswersMappedError() throws Exception {
        // 4000000000000002 is on the server's decline list (data.json approval.declinedCards): ISO code 05
        List<String> out = new Start().play(
                "card pan=4000000000000002 exp=2812 name=\"JOHN DOE\" mode=chip",
                "GEN_PAYMENT_IDENTIFIER amount=150000 mobileUser=merchant-ma orderId=D1 email=a@b.c description=Tea",
                "CHARGE_AMOUNT_WITH_GENERATED_PI",
                "click counterTitle",
                "click secondaryButton");
        String charge = out.get(out.size() - 1);
        assertTrue(charge, charge.startsWith("CHARGE_AMOUNT_WITH_GENERATED_PI -> success {"));
        // The comma after 5 keeps the check from matching a longer code such as 50.
        assertTrue(charge, charge.contains("\"status\":\"TRANS_ERROR\"") && charge.contains("\"code\":5,")
                && charge.contains("\"message\":\"The card issuer declined the transaction (error 5)\""));
    }

    @Test
    public void saleRefusedWithAnUnreadableBodyAnswersTheError() throws Exception {
        // merchant-a (bank flow) has no multi-acquirer session: new-payment answers 401 with an unsealed body
        List<String> out = new Start().play(
                "card pan=9704000000000018 exp=2812 name=\"NGUYEN VAN A\" mode=chip",
                "GEN_PAYMENT_IDENTIFIER amount=150000 mobileUser=merchant-a orderId=N1 email=a@b.c description=Tea",
                "CHARGE_AMOUNT_WITH_GENERATED_PI",
                "click counterTitle",
                "click secondaryButton");
        String charge = out.get(out.size() - 1);
        // Only the status is checked, because the body of the refusal cannot be read.
        assertTrue(charge, charge.startsWith("CHARGE_AMOUNT_WITH_GENERATED_PI -> success {") && charge.contains("\"status\":\"TRANS_ERROR\""));
    }

    /**
     * Drops everything before the first '{'. A reply with no brace gives index -1, and substring
     * then throws.
     */
    private static JsonObject json(String reply) {
        return JsonParser.parseString(reply.substring(reply.indexOf('{'))).getAsJsonObject();
    }
}
