package app.listener;

/**
 * Receives the log lines of a payment flow, tagged by kind.
 */
public interface LogListener {

    enum LogType {
        action,
        request
    }

    void onLog(LogType type, String message);
}
