package payment;

import com.galvevik.sdk.core.model.DataError;

import app.progress.ProgressListener;

/**
 * What the card and PIN stage reports to the screen.
 */
public final class PinPad {

    private PinPad() {
    }

    /**
     * The screen side of a reader's progress: the UI stage changes the reader controllers report
     * as a ProgressListener, plus messages and errors.
     */
    public interface ViewListener extends ProgressListener {
        void onMessage(String msg);

        void onError(DataError error);
    }
}
