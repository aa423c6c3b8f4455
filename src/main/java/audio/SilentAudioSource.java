/*
 * Produces a silent stereo audio track of a fixed length for the AUDIO track type only. Each
 * readSamples call hands out the same zero-filled direct buffer and advances the position by one
 * buffer's playback time. Reading ends once the position reaches the duration. There is no real
 * decoding: track selection does nothing, and seeking just sets the position.
 */
package audio;

import android.media.MediaFormat;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import media.TrackType;

public class SilentAudioSource implements AudioSource {

    private final long durationUs;
    private final MediaFormat format;

    private final ByteBuffer buffer;

    private long position = 0;

    public SilentAudioSource(long durationUs) {
        this.durationUs = durationUs;
        // allocateDirect zero-fills the buffer and this class never writes to it, which keeps it
        // silent. The same instance is handed out on every read, so a reader that writes into it
        // changes what later reads return.
        buffer = ByteBuffer.allocateDirect(8192).order(ByteOrder.nativeOrder());
        format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, "audio/raw");
        // 1411200 equals 44100 × 2 × 16, in line with the sample rate and channel count set here,
        // and readSamples uses this value to derive time per buffer.
        format.setInteger(MediaFormat.KEY_BIT_RATE, 1411200);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 2);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 8192);
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, 44100);
    }

    @Override
    public double[] getVolumes() {
        return null;
    }

    @Override
    public void rewind() {
        position = 0;
    }

    @Override
    public MediaFormat getFormat(TrackType trackType) {
        return trackType == TrackType.AUDIO ? format : null;
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }

    @Override
    public long getPositionUs() {
        return position;
    }

    @Override
    public void selectTrack(TrackType trackType) {

    }

    @Override
    public void unselectTrack(TrackType trackType) {

    }

    @Override
    public boolean hasTrack(TrackType trackType) {
        return trackType == TrackType.AUDIO;
    }

    @Override
    public int getFlags() {
        return 0;
    }

    @Override
    public boolean isEnded() {
        // A duration of 0 or less makes the source end before any read.
        return position >= getDurationUs();
    }

    @Override
    public void readSamples(SampleBuffer sampleBuffer) {
        ((Buffer) this.buffer).clear();
        sampleBuffer.buffer = this.buffer;
        sampleBuffer.timeUs = position;
        sampleBuffer.size = this.buffer.capacity();
        // advance by the playback time of one buffer at the configured bit rate
        position += 8192 * 8 * 1000000L / 1411200;
        sampleBuffer.endOfStream = isEnded();
    }

    @Override
    public long seekTo(long positionUs) {
        // There is no clamping: a value at or past the duration makes isEnded true at once, and a
        // negative value is kept.
        position = positionUs;
        return position;
    }
}
