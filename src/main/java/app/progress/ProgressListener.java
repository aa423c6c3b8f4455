package app.progress;

/**
 * Told when a card sale moves to another stage, so the screen can show it.
 */
public interface ProgressListener {
    void onStageChanged(int stage);

    /** The same event under the name PaymentSession uses. */
    default void onProgress(int stage) {
        onStageChanged(stage);
    }
}
