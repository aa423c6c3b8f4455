/*
 * Implements two configure hooks of MediaSourceBase by pointing the given MediaExtractor or
 * MediaMetadataRetriever at a fixed content URI.
 */
package audio;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.IOException;

public class UriMediaSource extends MediaSourceBase {

    private Context context;
    private Uri uri;

    public UriMediaSource(Context context, Uri uri) {
        // Keeping only the application context means this source never holds on to a shorter-lived
        // context.
        this.context = context.getApplicationContext();
        this.uri = uri;
    }

    @Override
    protected void configureExtractor(MediaExtractor extractor) {
        try {
            extractor.setDataSource(context, uri, null);
        } catch (IOException t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    protected void configureRetriever(MediaMetadataRetriever retriever) {
        retriever.setDataSource(context, uri);
    }

    /**
     * T is inferred as RuntimeException at the call site and the cast is erased, so the original
     * checked IOException propagates unwrapped. The "throw sneakyThrow(t)" form tells the compiler
     * the statement never completes.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
