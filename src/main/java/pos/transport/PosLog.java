/*
 * Gates all logging behind one static flag: each method writes under the fixed tag only while
 * debugEnabled is true, and the text methods also skip null or empty messages.
 */
package pos.transport;

import android.text.TextUtils;
import android.util.Log;

public class PosLog {

    private  static  String tag = "POS_SDK";

    /**
     * debugEnabled starts from this default, false, so nothing is logged until code in the package
     * or a subclass sets it to true.
     */
    protected static Boolean debugDefault = false;

    protected static Boolean debugEnabled = debugDefault;

    public static void logException(Exception exception) {
        if (debugEnabled && exception != null) {
            Log.e(tag, exception.toString());
        }
    }

    public static void logInfo(String text) {
        if (debugEnabled && !TextUtils.isEmpty(text)) {
            Log.i(tag, text);
        }
    }

    public static void logWarn(String text) {
        if (debugEnabled && !TextUtils.isEmpty(text)) {
            Log.w(tag, text);
        }
    }

    public static void logDebug(String text) {
        if (debugEnabled && !TextUtils.isEmpty(text)) {
            Log.d(tag, text);
        }
    }

    public static void logError(String text) {
        if (debugEnabled && !TextUtils.isEmpty(text)) {
            Log.e(tag, text);
        }
    }

}
