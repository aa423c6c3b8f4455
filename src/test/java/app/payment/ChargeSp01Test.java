package app.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

import app.pos.DeviceInfo;
import com.cylalix.smartpos.tysmartposapi.impl.TYSmartPosApi;
import emv.parcel.EmvTermConfig;

import start.Start;

/**
 * CHARGE_AMOUNT_WITH_GENERATED_PI on the SP01 (P20L) terminal: PaymentSession over the posservice binder.
 * The key group's select command is blank in the app, so the sale stops at the card step; the screen's
 * Cancel then ends it. Without the posservice the terminal's calls answer their failure instead of throwing.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeSp01Test {

    @Test
    public void saleStopsAtTheCardStepAndCancelAnswersCancel() throws Exception {
        Start start = new Start();
        List<String> out = start.play(
                "model P20L",
                "GEN_PAYMENT_IDENTIFIER amount=150000 mobileUser=merchant-a orderId=S1 email=a@b.c description=Tea",
                "CHARGE_AMOUNT_WITH_GENERATED_PI",
                "show");
        String shown = out.get(out.size() - 1);
        assertTrue(shown, shown.contains("Reader connected | SP01-00000001 | Insert, tap or swipe the card"));
        out = start.play("click cancelButton", "click cancelButton");
        String charge = out.get(out.size() - 1);
        assertTrue(charge, charge.startsWith("CHARGE_AMOUNT_WITH_GENERATED_PI -> success {")
                && charge.contains("\"status\":\"CANCEL\""));
    }

    @Test
    public void withoutThePosServiceTheTerminalCallsAnswerTheirFailure() {
        ShadowServiceManager.setServiceAvailability("posservice", false);
        assertEquals("null", DeviceInfo.getDeviceSn());
        TYSmartPosApi api = new TYSmartPosApi(RuntimeEnvironment.getApplication());
        assertNull(api.getTermConfig());
        assertFalse(api.setTermConfig(new EmvTermConfig()));
        assertEquals(2, api.encryptData(9, new byte[8], 0).getCode());
    }
}
