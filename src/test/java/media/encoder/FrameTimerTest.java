package media.encoder;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The encoder times 16-bit PCM: bytes over (2 x channels x rate) seconds. */
public class FrameTimerTest {

    @Test
    public void timesSixteenBitPcm() {
        assertEquals(500000, FrameTimer.durationUs(88200, 2, 44100));
        assertEquals(500000, FrameTimer.bytesToDurationUs(44100, 2, 44100));
        assertEquals(46439, FrameTimer.durationUs(8192, 2, 44100));
    }
}
