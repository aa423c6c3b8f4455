/*
 * Reads media through a MediaExtractor built lazily and serves it as an AudioSource, one
 * compressed sample per readSamples call. getExtractor creates the extractor on first use, lets
 * the subclass point it at the media, and records the first audio and the first video track; every
 * track method goes through it, so track indexes are known before they are used. getDurationUs
 * asks a new MediaMetadataRetriever once and caches the answer. position follows the time of the
 * last sample read or sought, and ended is set only when no selected track has samples left;
 * rewind and seekTo clear it.
 */
package audio;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import media.TrackType;

/**
 * Audio source read through a MediaExtractor; subclasses point the extractor and the metadata
 * retriever at the media. Both are set up on first use.
 */
public abstract class MediaSourceBase implements AudioSource {

    private static final int DEFAULT_BUFFER_SIZE = 8192;

    private MediaExtractor extractor;
    /**
     * -1 means not read yet; getDurationUs replaces it with the metadata value, or with 0 when the
     * metadata has no duration.
     */
    private long durationUs = -1;
    /**
     * Stays -1 when the media has no such track, which hasTrack and the select calls treat as
     * absent.
     */
    private int audioTrack = -1;
    private int videoTrack = -1;
    private long position = 0;
    private boolean ended = false;

    protected abstract void configureExtractor(MediaExtractor extractor);

    protected abstract void configureRetriever(MediaMetadataRetriever retriever);

    private MediaExtractor getExtractor() {
        if (extractor == null) {
            extractor = new MediaExtractor();
            configureExtractor(extractor);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime == null) {
                    continue;
                }
                // Only the first track of each kind is kept; for example, tracks video, audio,
                // audio give videoTrack 0 and audioTrack 1.
                if (audioTrack < 0 && mime.startsWith("audio/")) {
                    audioTrack = i;
                } else if (videoTrack < 0 && mime.startsWith("video/")) {
                    videoTrack = i;
                }
            }
        }
        return extractor;
    }

    private int trackIndex(TrackType trackType) {
        // Called only so that the track indexes are filled on first use.
        getExtractor();
        return trackType == TrackType.AUDIO ? audioTrack : videoTrack;
    }

    @Override
    public double[] getVolumes() {
        return null;
    }

    @Override
    public void rewind() {
        getExtractor().seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        position = 0;
        ended = false;
    }

    @Override
    public MediaFormat getFormat(TrackType trackType) {
        int index = trackIndex(trackType);
        return index < 0 ? null : getExtractor().getTrackFormat(index);
    }

    @Override
    public long getDurationUs() {
        if (durationUs < 0) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                configureRetriever(retriever);
                String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // The metadata is in milliseconds, so "2500" becomes 2500000 microseconds. If
                // parseLong throws, durationUs stays -1 and the next call asks again.
                durationUs = ms == null ? 0 : Long.parseLong(ms) * 1000L;
            } finally {
                try {
                    retriever.release();
                } catch (Exception e) {
                    // nothing left to free
                }
            }
        }
        return durationUs;
    }

    @Override
    public long getPositionUs() {
        return position;
    }

    @Override
    public void selectTrack(TrackType trackType) {
        int index = trackIndex(trackType);
        if (index >= 0) {
            getExtractor().selectTrack(index);
        }
    }

    @Override
    public void unselectTrack(TrackType trackType) {
        int index = trackIndex(trackType);
        if (index >= 0) {
            getExtractor().unselectTrack(index);
        }
    }

    @Override
    public boolean hasTrack(TrackType trackType) {
        return trackIndex(trackType) >= 0;
    }

    @Override
    public int getFlags() {
        return getExtractor().getSampleFlags();
    }

    @Override
    public boolean isEnded() {
        return ended;
    }

    @Override
    public void readSamples(SampleBuffer sampleBuffer) {
        MediaExtractor ex = getExtractor();
        if (ex.getSampleTrackIndex() < 0) {
            // No selected track has samples left.
            ended = true;
            sampleBuffer.endOfStream = true;
            sampleBuffer.size = 0;
            sampleBuffer.timeUs = position;
            return;
        }
        if (sampleBuffer.buffer == null) {
            // The buffer is sized once and reused: the audio track's max input size when its
            // format gives one, otherwise 8192 bytes.
            MediaFormat format = getFormat(TrackType.AUDIO);
            int size = format != null && format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                    ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : DEFAULT_BUFFER_SIZE;
            sampleBuffer.buffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        }
        ((Buffer) sampleBuffer.buffer).clear();
        sampleBuffer.size = ex.readSampleData(sampleBuffer.buffer, 0);
        sampleBuffer.timeUs = ex.getSampleTime();
        sampleBuffer.endOfStream = false;
        position = sampleBuffer.timeUs;
        // Advancing after the read lets the next call learn from getSampleTrackIndex whether
        // samples remain.
        ex.advance();
    }

    @Override
    public long seekTo(long positionUs) {
        MediaExtractor ex = getExtractor();
        ex.seekTo(positionUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        // getSampleTime is negative when no sample follows the seek; then the requested time is
        // reported instead.
        position = ex.getSampleTime() < 0 ? positionUs : ex.getSampleTime();
        ended = false;
        return position;
    }
}
