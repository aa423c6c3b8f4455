/*
 * Wraps another AudioSource and forwards each of the twelve interface methods to it unchanged,
 * returning its result as is. The constructor is protected, so instances come from subclasses or
 * from code in the audio package. Subclasses override only the calls they want to change and reach
 * the wrapped source through getDelegate. The delegate is not checked for null, so a null delegate
 * fails on the first forwarded call.
 */
package audio;

import android.media.MediaFormat;

import media.TrackType;

public class DelegatingAudioSource implements AudioSource {

    private final AudioSource delegate;

    protected DelegatingAudioSource(AudioSource delegate) {
        this.delegate = delegate;
    }

    @Override
    public void rewind() {
        delegate.rewind();
    }

    /**
     * Gives subclasses the wrapped source, so an overriding method can still call the original
     * behaviour before or after its own.
     */
    protected AudioSource getDelegate() {
        return delegate;
    }

    @Override
    public long getDurationUs() {
        return delegate.getDurationUs();
    }

    @Override
    public void selectTrack(TrackType trackType) {
        delegate.selectTrack(trackType);
    }

    @Override
    public boolean hasTrack(TrackType trackType) {
        return delegate.hasTrack(trackType);
    }

    @Override
    public MediaFormat getFormat(TrackType trackType) {
        return delegate.getFormat(trackType);
    }

    @Override
    public int getFlags() {
        return delegate.getFlags();
    }

    @Override
    public boolean isEnded() {
        return delegate.isEnded();
    }

    @Override
    public void readSamples(SampleBuffer buffer) {
        delegate.readSamples(buffer);
    }

    @Override
    public long getPositionUs() {
        return delegate.getPositionUs();
    }

    @Override
    public void unselectTrack(TrackType trackType) {
        delegate.unselectTrack(trackType);
    }

    @Override
    public double[] getVolumes() {
        return delegate.getVolumes();
    }

    @Override
    public long seekTo(long positionUs) {
        return delegate.seekTo(positionUs);
    }
}
