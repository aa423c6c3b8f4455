/*
 * Collects timestamped log lines in memory, moves them into one SharedPreferences string, and
 * uploads that string as JSON. append writes to the StringBuffer, starting each batch with a
 * header line. flushBuffer adds the buffer to the stored text and starts an empty buffer. pushLog
 * flushes, empties the store and posts the text; if the request fails, it writes the text back in
 * front of anything stored since. A shared instance comes from getInstance, and the optional
 * callback hears the outcome of each push.
 */
package app.payment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import cz.msebera.android.httpclient.entity.StringEntity;
import app.gateway.RestClient;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.AsyncHttpResponseHandler;
import app.listener.LogListener;
import app.util.AppUtils;
import app.util.DeviceUtils;

import com.galvevik.sdk.core.model.PrefLibTV;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveLogController {

    private final SharedPreferences prefs;
    /**
     * All flushed log text builds up under this one key; readLog returns an empty string while the
     * key is absent.
     */
    private final String logKey = "LOG_DATA";

    private static SaveLogController instance;
    /**
     * osVersion and deviceModel are filled in again on every pushLog. extraText goes into the
     * description only when it is not empty.
     */
    String logStartTime;
    StringBuffer logBuffer;
    Context context;
    String osVersion = "";
    String deviceModel = "";
    String extraText = "";

    private String readLog() {
        return  prefs.getString(logKey, "");
    }


    public SaveLogController(Context context) {
        this.context = context;
        // The prefs come from the application context, while the context field keeps the context
        // that was passed in.
        prefs = context.getApplicationContext().getSharedPreferences("mpos_vimo_share_prefs", Context.MODE_PRIVATE);

        resetBuffer();
    }

    private void resetBuffer() {
        logStartTime = "";
        logBuffer = new StringBuffer();
    }

    private void writeLog(String logData) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(logKey, logData);
        editor.apply();
    }

    public static synchronized  SaveLogController getInstance(Context context) {
        // A new instance is built only when there is none or its context is null. Otherwise the
        // argument is ignored and the first caller's context stays in use.
        if (instance == null || instance.isContextNull()) {
            instance = new SaveLogController(context);
        }
        return instance;
    }

    public void log(LogListener.LogType type, String content) {
        append(typeTag(type), content);
    }

    public synchronized void append(String tag, String content) {
        if (logBuffer != null) {
            // An empty logStartTime means no header has been written for this batch. resetBuffer
            // clears it, so the first append after a reset writes one "**" line with the date in
            // style 2 before the entry.
            if (TextUtils.isEmpty(logStartTime)) {
                logStartTime = AppUtils.formatDateByStyle(System.currentTimeMillis(), 2);
                logBuffer.append(String.format("**%s%n", logStartTime));
            }
            // Each entry is "time | tag | content" followed by the platform line separator; for
            // example, logAction("pay") adds a line whose tag is ACT.
            logBuffer.append(String.format("%s | %s | %s %n", AppUtils.formatDateByStyle(System.currentTimeMillis(), 5), tag, content));
        }
    }

    public void logAction(String action) {
        append("ACT", action);
    }

    public void logCallback(String actionCallback) {
        append("ACB", actionCallback);
    }

    public void logException(String exceptionMessage) {
        append("EXC", exceptionMessage);
    }

    public void logRequest(String logData) {
        append("REQ", logData);
    }

    public void logResponse(String logData) {
        append("RES", logData);
    }


    public String typeTag(LogListener.LogType type) {
        // Only action and request have their own tags, and every other type is written as NON. A
        // null type makes the switch throw NullPointerException.
        switch (type) {
            case action:
                return "ACT";
            case request:
                return  "REQ";
            default:
                return "NON";
        }
    }

    public boolean isContextNull() {
        return context == null;
    }

    public void pushLog() {
        pushLog(false);
    }

    public interface PushCallback {
        void onSuccess();
        void onFailure();
    }
    /**
     * Package-private, and read on both the success and the failure path; while it is null,
     * neither outcome is reported.
     */
    PushCallback callback;

    private void notifyFailure() {
        if (callback != null) {
            callback.onFailure();
        }
    }

    public void pushLog(boolean needLoop) {
        AppUtils.logVerbose("SaveLogController", "pushLog: ==>");
        String logData = readLog();

        // Stops and reports failure when there is no context, or when both the buffer and the
        // stored text are empty. Data in either one is enough to go on.
        if (context == null
                || ((logBuffer == null || logBuffer.length() == 0) && TextUtils.isEmpty(logData))) {
            AppUtils.logVerbose("SaveLogController", "--no logdata or dataStore is null----");
            notifyFailure();
            return;
        }
        // Looper.prepare throws if this thread already has a looper. Looper.loop below blocks
        // until the request finishes and onFinish quits that looper.
        if (needLoop)
            Looper.prepare();
        // Flushing first merges pending lines into the store. The full text is then read back and
        // the store cleared, so lines logged during the upload start a new stored string and are
        // not sent twice.
        flushBuffer();
        logData = readLog();
        writeLog("");
        PackageInfo packageInfo = null;
        // If the package info is missing, only the version code is lost; it shows as "(null)" in
        // the description.
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            AppUtils.logThrowable("SaveLogController", "pushLog: ", e);
        }

        StringEntity logEntity = null;

        try {
            osVersion = "android " + Build.VERSION.RELEASE;
            deviceModel = DeviceUtils.getDeviceName();
            String name =PrefLibTV.getShopName(context);
            String userId = PrefLibTV.getUserId(context);
            String email = PrefLibTV.getEmailMerchant(context);
            // The description is one header line with account, device and app details, then a
            // newline, then the whole log text.
            String description = " userId: " + userId + " name: " + name + " EMAIL_MERCHANT: " + email + "| model: " + deviceModel + "| App version: " + (packageInfo == null ? "(null)" : packageInfo.versionCode) + "| os: " + osVersion + " (" + Build.VERSION.SDK_INT + ")" + "| SDK-vc=" + 2 + "| pn=" + context.getPackageName() + (!TextUtils.isEmpty(extraText) ? "| extraText: " + extraText : "") + "\n" + logData;
            JSONObject rawData = new JSONObject();
            rawData.put("serviceName", "SAVE_LOG_ACTION");
            rawData.put("os", "ANDROID");
            rawData.put("description", description);
            rawData.put("muid", userId);
            AppUtils.logVerbose("SaveLogController", "pushlog:" + rawData);
            logEntity = new StringEntity(rawData.toString(), "UTF-8");

        } catch (JSONException e) {
            AppUtils.logThrowable("SaveLogController", "pushLog: ", e);
        } catch (OutOfMemoryError e) {
            // The marker overwrites the store, so the text cleared above is not restored on this
            // path. logEntity stays null after either caught error.
            writeLog("--OutOfMemoryError--");
        }
        String url = "https://service.example/api";


        // The failure handler needs a variable that is effectively final, and logData was
        // reassigned above, so this copy holds the sent text for it.
        String finalLogData = logData;
        RestClient.getInstanceWithContext(context).postWithContentType(context, url, logEntity, "application/json; charset=utf-8", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppUtils.logVerbose("SaveLogController", "saveLog success:" + new String(responseBody));
                // The field is read once into a local, so the null check and the call use the same
                // object even if the field changes in between.
                PushCallback cb = callback;
                if (cb != null) {
                    cb.onSuccess();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                AppUtils.logVerbose("SaveLogController", "saveLog error:" + throwable.getMessage());
                // keep the unsent log, followed by anything stored since
                writeLog(finalLogData + "\n" + readLog());
                notifyFailure();
            }

            @Override
            public void onFinish() {
                // Quits the looper of the thread that prepared it, which lets Looper.loop below
                // return and pushLog finish.
                if (needLoop) {
                    Looper.myLooper().quit();
                }
            }

        });
        if (needLoop)
            Looper.loop();
    }

    /**
     * Synchronized with append, so no line can land in the buffer between copying it to the store
     * and replacing it.
     */
    public synchronized void flushBuffer() {
        if (logBuffer != null) {
            appendBuffer(logBuffer);
            resetBuffer();
        }
    }

    public void appendToStore(String msgData) {
        if (!TextUtils.isEmpty(msgData)) {
            // Each non-empty piece goes after a newline, so an empty store gains a leading
            // newline: appending "a" to "" stores "\na".
            writeLog(prefs.getString(logKey, "") + "\n" + msgData);
        }

    }

    public void appendBuffer(StringBuffer logBuff) {
        if (logBuff != null) {
            appendToStore(logBuff.toString());
        }
    }

}
