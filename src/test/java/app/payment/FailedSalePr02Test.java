/*
 * Runs PR02 sales through Start while capturing standard error, where the server's log lines are
 * expected, and checks both the app's answer and what the server recorded. One case is approved by
 * the host but declined by the card (gac2=AAC). It expects the sale approved, then reversed and
 * reported, with the location and an uploaded log. The other case seeds two queued failure reports
 * in preferences and expects both sent and the queue emptied.
 */
package app.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvevik.sdk.core.model.PrefLibTV;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.Start;

/**
 * A sale the host approved and the card then declined: it is reversed on the server, a failure
 * report goes out with it, the phone's location went with the sale and the log is uploaded; a
 * report queued earlier is sent when the next payment screen starts.
 */
@RunWith(RobolectricTestRunner.class)
public class FailedSalePr02Test {

    /**
     * Swaps System.err for an in-memory stream during the play and restores it in finally, so a
     * failing step still puts back the real stream; returns everything written meanwhile.
     */
    private static String serverLog(Start start, String... lines) throws Exception {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // Autoflush sends every write to the buffer before toString reads it.
        System.setErr(new PrintStream(log, true));
        try {
            start.play(lines);
        } finally {
            System.setErr(err);
        }
        return log.toString();
    }

    @Test
    public void cardDeclineAfterApprovalReversesAndReportsTheSale() throws Exception {
        Start start = new Start();
        String server = serverLog(start,
                "card pan=9704000000000018 exp=2812 name=\"NGUYEN VAN A\" mode=chip gac2=AAC",
                "location lat=10.7769 lon=106.7009",
                "GEN_PAYMENT_IDENTIFIER amount=70000 mobileUser=merchant-ma orderId=F1 email=f@b.c description=Tea",
                "CHARGE_AMOUNT_WITH_GENERATED_PI",
                "click counterTitle",
                "click secondaryButton");
        // The output lines come from start.out, because serverLog returns the captured error text
        // instead.
        List<String> out = start.out;
        String udid = out.get(0).substring(out.get(0).indexOf("merchant-ma-F1-"));
        String charge = out.get(out.size() - 1);
        assertTrue(charge, charge.contains("\"status\":\"TRANS_ERROR\"") && charge.contains("\"paymentIdentifier\":\"" + udid + "\""));
        // The server saw the masked card and the coordinates from the location step, so the
        // location went with the sale.
        assertTrue(server, server.contains("udid=" + udid + " amount=70000 card=970400******0018 at 10.7769,106.7009 -> approved"));
        assertTrue(server, server.contains("udid=" + udid + " reversed"));
        assertTrue(server, server.contains("failure report from merchant-ma: code 0 udid " + udid));
        assertTrue(server, server.contains("log from merchant-ma"));
    }

    @Test
    public void aQueuedReportIsResentWhenThePaymentScreenStarts() throws Exception {
        // The stored value holds two JSON reports joined by the <--o--> separator, each with error
        // code 96.
        PrefLibTV.getInstance(RuntimeEnvironment.getApplication()).put("reportError",
                "{\"serviceName\":\"SAVE_TRANSACTION_FAIL\",\"muid\":\"merchant-ma\",\"errorCode\":96,\"udid\":\"queued-1\"}<--o-->"
                        + "{\"serviceName\":\"SAVE_TRANSACTION_FAIL\",\"muid\":\"merchant-ma\",\"errorCode\":96,\"udid\":\"queued-2\"}");
        String server = serverLog(new Start(),
                "card pan=9704000000000018 exp=2812 name=\"NGUYEN VAN A\" mode=chip",
                "GEN_PAYMENT_IDENTIFIER amount=70000 mobileUser=merchant-ma orderId=F2 email=f@b.c description=Tea",
                "CHARGE_AMOUNT_WITH_GENERATED_PI",
                "click counterTitle",
                "sign signature",
                "click bt_send");
        assertTrue(server, server.contains("code 96 udid queued-1") && server.contains("code 96 udid queued-2"));
        // An empty value afterwards means the queue was cleared once both reports were sent.
        assertEquals("", PrefLibTV.getInstance(RuntimeEnvironment.getApplication()).get("reportError", String.class, ""));
    }
}
