/*
 * Continues unsigned sales with PROCESS_UNSIGNED_TRANSACTION. `play` performs each line with a 1.5
 * s settle and counts the method's answers beforehand. It then waits up to 30 s for a new one and
 * returns the newest. The first test leaves a sale unsigned, then signs and confirms it through
 * the continue. The second checks an unknown identifier and an empty one.
 */
package com.galvevik.sdk.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvevik.sdk.core.model.PrefLibTV;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.Start;

/** PROCESS_UNSIGNED_TRANSACTION (CONTINUE_TRANS) on the PR02 reader, played as the start plays it. */
@RunWith(RobolectricTestRunner.class)
public class UnsignedTransactionTest {

    /**
     * Plays the lines without waiting for the calls left unanswered; returns the last answer of
     * method.
     */
    static String play(Start start, String method, String... lines) throws Exception {
        // The empty play comes before the lines are counted and performed.
        start.play();
        // The count is taken before the lines, so an answer left by an earlier call on the same
        // Start is not taken for a new one.
        long answered = start.out.stream().filter(line -> line.startsWith(method + " -> ")).count();
        for (String line : lines) {
            start.perform(line);
            // Each line gets 1.5 s to settle. Lines that open a screen do not block waiting for an
            // answer.
            start.settle(1500);
        }
        // Settles in 200 ms steps until the count of answers rises or 30 s pass. After a timeout
        // the newest older answer, or "", is returned.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end
                && start.out.stream().filter(line -> line.startsWith(method + " -> ")).count() == answered; ) {
            start.settle(200);
        }
        List<String> out = start.out;
        for (int i = out.size() - 1; i >= 0; i--) {
            if (out.get(i).startsWith(method + " -> ")) {
                return out.get(i);
            }
        }
        // No answer of the method was found at all.
        return "";
    }

    @Test
    public void saleLeftUnsignedIsSignedAndConfirmed() throws Exception {
        Start start = new Start();
        String answer = play(start, "PROCESS_UNSIGNED_TRANSACTION",
                "card pan=9704000000000018 exp=2812 name=\"NGUYEN VAN A\" mode=chip",
                "GEN_PAYMENT_IDENTIFIER amount=150000 mobileUser=merchant-ma orderId=U1 email=a@b.c description=Tea",
                "CHARGE_AMOUNT_WITH_GENERATED_PI",
                "click counterTitle",
                "back",
                "click secondaryButton",
                "PROCESS_UNSIGNED_TRANSACTION mobileUser=merchant-ma paymentIdentifier=$GEN_PAYMENT_IDENTIFIER",
                "sign signature",
                "click bt_send",
                "type edt_email a@b.c",
                "click bt_confirm");
        // The first output line holds the identifier generated for order U1.
        String udid = start.out.get(0).substring(start.out.get(0).indexOf("merchant-ma-U1-"));
        assertTrue(answer, answer.startsWith("PROCESS_UNSIGNED_TRANSACTION -> success {"));
        assertTrue(answer, answer.contains("\"method\":\"RESIGN\"") && answer.contains("\"status\":\"APPROVED\"")
                && answer.contains("\"paymentIdentifier\":\"" + udid + "\"") && answer.contains("\"amount\":\"150000\"")
                && answer.contains("\"pan\":\"970400******0018\""));
        // the charge itself was never answered: its screen cannot be left while the signature is taken
        assertTrue(start.out.toString(), start.out.stream().noneMatch(line -> line.startsWith("CHARGE_AMOUNT_WITH_GENERATED_PI ->")));
    }

    @Test
    public void unknownOrEmptyIdentifier() throws Exception {
        // The reader was used before: a continue logs in with its serial.
        PrefLibTV.setSerialNumber(RuntimeEnvironment.getApplication(), "MPOS-00000001");
        Start start = new Start();
        String answer = play(start, "PROCESS_UNSIGNED_TRANSACTION",
                "PROCESS_UNSIGNED_TRANSACTION mobileUser=merchant-ma paymentIdentifier=merchant-ma-X1-unknown");
        assertTrue(answer, answer.startsWith("PROCESS_UNSIGNED_TRANSACTION -> success {")
                && answer.contains("\"status\":\"NOT_FOUND\"") && answer.contains("merchant-ma-X1-unknown"));
        // The same Start is reused; the count in `play` now includes the first answer, so only the
        // second one ends the wait.
        answer = play(start, "PROCESS_UNSIGNED_TRANSACTION", "PROCESS_UNSIGNED_TRANSACTION mobileUser=merchant-ma paymentIdentifier=\"\"");
        // An empty identifier is refused as a channel error rather than as a NOT_FOUND status.
        assertEquals("PROCESS_UNSIGNED_TRANSACTION -> error ERROR_MPOS_SDK_PROCESS_UNSIGNED_TRANSACTION No payment identifier given", answer);
    }
}
