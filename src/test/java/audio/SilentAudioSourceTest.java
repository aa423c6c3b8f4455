/*
 * Reads SilentAudioSource with a 100000 us duration until it ends, then seeks back and reads once
 * more. Each buffer's timestamp, size, zero content and end flag are checked.
 */
package audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

import media.TrackType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The silent source gives zeroed 8192-byte buffers, each 46439 us of 44.1 kHz stereo, until its duration. */
@RunWith(RobolectricTestRunner.class)
public class SilentAudioSourceTest {

    @Test
    public void givesSilentSamplesUntilItsDuration() {
        SilentAudioSource source = new SilentAudioSource(100000);
        assertEquals(44100, source.getFormat(TrackType.AUDIO).getInteger(MediaFormat.KEY_SAMPLE_RATE));
        AudioSource.SampleBuffer samples = new AudioSource.SampleBuffer();
        // The 8192 bytes hold 2048 stereo frames at two bytes a sample. 2048 / 44100 s is 46439.9
        // us, kept as 46439, and the times step by that truncated value (2 × 46439 = 92878).
        long[] times = {0, 46439, 92878};
        for (int read = 0; read < times.length; read++) {
            assertFalse(source.isEnded());
            source.readSamples(samples);
            assertEquals(times[read], samples.timeUs);
            assertEquals(8192, samples.size);
            for (int i = 0; i < samples.size; i++) {
                assertEquals(0, samples.buffer.get(i));
            }
            // Only the third buffer ends the stream, because 92878 + 46439 = 139317 passes the
            // 100000 us duration.
            assertEquals(read == times.length - 1, samples.endOfStream);
        }
        assertTrue(source.isEnded());

        // From 60000 one buffer reaches 106439, past 100000, so the single read after the seek is
        // already the last.
        source.seekTo(60000);
        source.readSamples(samples);
        assertEquals(60000, samples.timeUs);
        assertTrue(samples.endOfStream);
    }
}
