/*
 * Describes a source of timed audio samples that reports per-track formats, duration and position,
 * fills a caller-supplied SampleBuffer on each read, and can be repositioned with seekTo or
 * rewind.
 */
package audio;

import android.media.MediaFormat;

import java.nio.ByteBuffer;

import media.TrackType;

public interface AudioSource {
    double[] getVolumes();

    void rewind();

    MediaFormat getFormat(TrackType trackType);

    long getDurationUs();

    long getPositionUs();

    void selectTrack(TrackType trackType);

    void unselectTrack(TrackType trackType);

    boolean hasTrack(TrackType trackType);

    int getFlags();

    boolean isEnded();

    void readSamples(SampleBuffer sampleBuffer);

    long seekTo(long positionUs);

    public static class SampleBuffer {
        public ByteBuffer buffer;
        public boolean endOfStream;
        public int size;
        public long timeUs;
    }
}
