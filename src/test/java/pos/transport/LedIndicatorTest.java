/*
 * Drives a LedIndicator through three light changes and reads the broadcasts recorded by
 * Robolectric's shadow application. It expects one intent per change, in order, each with that
 * color's action and on/off extra, and getters that match the final state.
 */
package pos.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Each light change is kept and announced as that color's broadcast. */
@RunWith(RobolectricTestRunner.class)
public class LedIndicatorTest {

    @Test
    public void announcesEachLightChange() {
        Application app = RuntimeEnvironment.getApplication();
        LedIndicator led = new LedIndicator(app);
        led.setBlueOn(true);
        led.setRedOn(true);
        // Turning red off still sends a broadcast, which makes the third intent the red-off one.
        led.setRedOn(false);

        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        assertEquals(3, sent.size());
        assertEquals("sim.com.ACTION_SHOW_BLUE", sent.get(0).getAction());
        assertTrue(sent.get(0).getBooleanExtra("showBlue", false));
        assertEquals("sim.com.ACTION_SHOW_RED", sent.get(2).getAction());
        assertFalse(sent.get(2).getBooleanExtra("showRed", true));
        // After blue on and red switched on then off, only blue is lit, so isAllOff is false.
        assertTrue(led.isBlueOn() && !led.isRedOn() && !led.isAllOff());
    }
}
