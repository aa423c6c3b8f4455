/*
 * Runs a sale with an empty buyer e-mail for merchant-ma, then drives the receipt dialog.
 * System.err is redirected into a buffer because the receipt's delivery is checked there, as
 * "receipt of <txid> sent to <address>". After an invalid address the dialog must stay open with
 * an error on the field and nothing sent. The valid address then completes the sale, and its
 * transaction id ties the approval to the logged receipt.
 */
package app.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.Start;

/**
 * A sale without the buyer's e-mail, for a merchant whose config gives a merchant e-mail: the
 * receipt dialog asks for the address, refuses one that is not an e-mail, and the receipt goes to
 * the address typed.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailDialogReceiptTest {

    @Test
    public void receiptGoesToTheTypedAddressAfterAnInvalidOne() throws Exception {
        Start start = new Start();
        // Autoflush is on, so each line printed to System.err is in the buffer as soon as it is
        // written.
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        System.setErr(new PrintStream(log, true));
        try {
            // `email=""` gives the sale no buyer address, which is what makes the receipt dialog
            // ask for one.
            start.play(
                    "card pan=9704000000000018 exp=2812 name=\"NGUYEN VAN A\" mode=chip",
                    "GEN_PAYMENT_IDENTIFIER amount=50000 mobileUser=merchant-ma orderId=M1 email=\"\" description=Tea",
                    "CHARGE_AMOUNT_WITH_GENERATED_PI",
                    "click counterTitle",
                    "sign signature",
                    "click bt_send",
                    "type edt_email \"not-an-address\"",
                    "click bt_confirm");
            Dialog dialog = ShadowDialog.getLatestDialog();
            EditText email = dialog.findViewById(com.fennevan.npsale.R.id.edt_email);
            assertTrue(dialog.isShowing());
            assertNotNull(email.getError());
            // While the address is invalid, no receipt may have been sent yet.
            assertTrue(log.toString(), !log.toString().contains("receipt of"));
            start.play(
                    "type edt_email \"buyer@mail.example\"",
                    "click bt_confirm");
        } finally {
            // The original stream is put back even on failure, so other tests print to the real
            // System.err.
            System.setErr(err);
        }
        // `start.out` holds the lines of both plays, so the last line is the charge answer that
        // followed the valid address.
        List<String> out = start.out;
        String charge = out.get(out.size() - 1);
        assertTrue(charge, charge.contains("\"status\":\"APPROVED\""));
        // Keeps only the digits of "transactionId". For example, `..."transactionId":"123"...`
        // becomes "123".
        String txid = charge.replaceAll(".*\"transactionId\":\"(\\d+)\".*", "$1");
        assertTrue(log.toString(), log.toString().contains("receipt of " + txid + " sent to buyer@mail.example"));
    }
}
