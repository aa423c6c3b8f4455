package log;

import app.util.AppUtils;

/**
 * Log helper of the terminal API: info, debug and verbose lines under a tag, handed to AppUtils.
 */
public class Logger {

    public static void info(String tag, String msg) {
        AppUtils.logInfo(tag, msg);
    }

    public static void debug(String tag, String msg) {
        AppUtils.logDebug(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        AppUtils.logVerbose(tag, msg);
    }
}
