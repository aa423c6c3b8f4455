/*
 * Downloads EMV application and CAPK files and passes their hex content to a listener, downloads a
 * firmware file into app storage, or fetches an EMV profile text, depending on which constructor
 * was used. start() takes the upgrade path when an UpgradeListener is set and the fetch path when
 * only a FetchListener is set; firmware is downloaded only by calling downloadFirmware. The two
 * upgrade downloads run asynchronously and share the success and error counters, and each callback
 * ends in checkDownloadComplete, which reports once both have finished. Progress text goes to
 * whichever listener is set, through notifyStatus.
 */
package app.payment;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import app.resources.ResourceIds;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

import app.util.AppUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import cz.msebera.android.httpclient.Header;
import app.gateway.RestClient;
import ber.tlv.HexUtil;

/**
 * Fetches EMV config, downloads EMV app/CAPK files, and downloads firmware.
 */
public class EmvConfigUpdater {

    /**
     * Each constructor sets exactly one of the three listeners and leaves the others null; start
     * and notifyStatus pick their behaviour by which one is non-null.
     */
    private Context context;
    FetchListener fetchListener;
    UpgradeListener upgradeListener;
    FirmwareListener firmwareListener;

    /**
     * These two counters are shared by both upgrade download callbacks and are reset by
     * startUpgrade before each run.
     */
    private int successCount = 0;
    private int errorCount = 0;
    /**
     * Equals the number of downloads startUpgrade issues; the completion check fires only when
     * successes plus errors reach it.
     */
    private int expectedCount = 2;   // downloads to complete
    private int retryCount = 0;
    /**
     * These type codes travel from downloadEmvFile into handleDownloadedFile to choose which
     * content field receives the hex; being final with constant initializers lets them serve as
     * switch case labels.
     */
    private final int emvAppType = 1;
    private final int capkType = 2;
    private String emvAppUrl;
    private String capkUrl;
    private String firmwareUrl;

    /**
     * Hex text of each downloaded file, filled in by handleDownloadedFile and handed to
     * onDownloadsComplete.
     */
    private String emvAppContent;
    private String capkContent;

    public interface MessageListener { void onMessage(String msg); }
    public interface FetchListener extends MessageListener {
        void onConfigLoaded(String json);
        void onConfigError(String errorMsg);
        void setLoading(boolean isLoading);
    }
    public interface UpgradeListener extends MessageListener {
        void onDownloadsComplete(String emvAppEncrypted, String capkEncrypted);
        void onUpgradeError(int mpStatus, String message);
        void setUpgradeRunning(boolean isRunning, String desc);
    }
    public interface FirmwareListener extends MessageListener {
        void onFirmwareDownloaded(String filePath);
        void onFirmwareError(String errorMsg);
    }

    /**
     * Fetch mode: start() downloads the EMV profile text and reports it through the FetchListener.
     */
    public EmvConfigUpdater(Context context, FetchListener listener) {
        this.context = context;
        this.fetchListener = listener;
    }

    /**
     * Upgrade mode: start() downloads both files and reports their hex content through the
     * UpgradeListener.
     */
    public EmvConfigUpdater(Context context, String emvUrl, String capkUrl, UpgradeListener listener) {
        this.context = context;
        this.emvAppUrl = emvUrl;
        this.capkUrl = capkUrl;
        this.upgradeListener = listener;
    }

    /**
     * Firmware mode: start() does nothing with this listener alone, so downloadFirmware must be
     * called directly.
     */
    public EmvConfigUpdater(Context context, String firmwareUrl, FirmwareListener listener) {
        this.context = context;
        this.firmwareListener = listener;
        this.firmwareUrl = firmwareUrl;
    }

    public void start() {
        // With only a FirmwareListener set, neither branch runs.
        if (upgradeListener != null) {
            startUpgrade();
        } else if (fetchListener != null) {
            fetchEmvConfig();
        }
    }

    private void startUpgrade() {
        notifyStatus("startUpgradeEmvConfig");
        // A missing URL stops the run before any download or running flag; with only the CAPK URL
        // empty the message reads "not found url: Capk".
        if (TextUtils.isEmpty(emvAppUrl) || TextUtils.isEmpty(capkUrl)) {
            notifyStatus("not found url:"
                + (TextUtils.isEmpty(emvAppUrl) ? "EmvApp " : " ")
                + (TextUtils.isEmpty(capkUrl) ? "Capk" : ""));
            return;
        }

        // Resetting here lets the same instance be started again and count from zero.
        errorCount = 0;
        successCount = 0;
        upgradeListener.setUpgradeRunning(true, getResString(ResourceIds.upgradingEmvConfig));

        // Both requests are issued without waiting, so their callbacks may arrive in either order;
        // the shared counters reconcile them.
        downloadEmvFile(emvAppUrl, emvAppType);
        downloadEmvFile(capkUrl, capkType);
    }

    private void downloadEmvFile(String url, int type) {
        notifyStatus("start download type=" + type);
        // The local file is named from the URL with URLUtil.guessFileName and placed in the app's
        // private files directory.
        String name = URLUtil.guessFileName(url, null, null);
        File file = new File(context.getFilesDir(), name);
        String fileName = file.getPath();

        AppUtils.logVerbose("UpdateConfigReader",
            "downloadFileEmvConfig: url=" + url + " file=" + fileName);

        // Delete old file first
        deleteExistingFile(fileName);
        notifyStatus("url=" + url + " file=" + fileName);

        // The response handler writes the body to the given file; the callback reads the captured
        // type to know which content field to fill.
        RestClient.getInstance().getBinary(url, new FileAsyncHttpResponseHandler(file) {
            @Override
            public void onFailure(int status, Header[] headers,
                                  Throwable throwable, File file) {
                AppUtils.logVerbose("UpdateConfigReader",
                    "downloadFileEmvConfig onFailure() called with: i = [" + status + "], headers = ["
                    + Arrays.toString(headers) + "], throwable = [" + throwable + "], file = [" + file + "]");

                // A failure counts toward the total just like a success, so the completion check
                // still fires when one download fails.
                errorCount++;
                // With a null throwable and null headers, status 404 gives " --value: 404
                // header=".
                String msg = (throwable != null ? throwable.getMessage() : "")
                    + " --value: " + status
                    + " header=" + (headers != null ? Arrays.toString(headers) : "");
                notifyStatus("error: " + msg);
                AppUtils.logVerbose("UpdateConfigReader", "downloadFileEmvConfig: error: " + msg);
                checkDownloadComplete();
            }

            @Override
            public void onSuccess(int status, Header[] headers, File file) {
                AppUtils.logVerbose("UpdateConfigReader", "downloadFileEmvConfig: success----" + file);
                // handleDownloadedFile updates a counter before the completion check, which must
                // see this download already counted.
                handleDownloadedFile(file, type);
                checkDownloadComplete();
            }
        });
    }

    /** Delete old temp file */
    private void deleteExistingFile(String fileName) {
        File old = new File(fileName);
        if (old.exists()) {
            AppUtils.logVerbose("UpdateConfigReader", "deleteFileExit: length=" + old.length());
            boolean deleted = old.delete();
            AppUtils.logVerbose("UpdateConfigReader", "deleteFileExit: result=" + deleted);
            notifyStatus("deleteFileExit: result=" + deleted);
        } else {
            AppUtils.logVerbose("UpdateConfigReader", "deleteFileExit: not exist");
            notifyStatus("deleteFileExit: not exist");
        }
    }

    /** Handle downloaded EMV/CAPK file */
    private void handleDownloadedFile(File file, int type) {
        // When the file reads back as nothing, including after a read error, the hex is expected
        // to be empty and the download counts as an error rather than a success.
        byte[] bytes = readFileBytes(file);
        String hex = HexUtil.toHex(bytes);
        if (TextUtils.isEmpty(hex)) {
            errorCount++;
            notifyStatus("download error type=" + type);
        } else {
            notifyStatus("download success type=" + type);
            successCount++;
            switch (type) {
                case emvAppType: emvAppContent = hex; break;
                case capkType: capkContent = hex; break;
            }
        }
    }

    /** Read file bytes */
    private byte[] readFileBytes(File file) {
        // Starting with an empty buffer means a file that fails to open yields zero bytes instead
        // of null.
        ByteBuffer buffer = ByteBuffer.allocate(0);
        InputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            // The buffer is sized from available() before reading; bytes are then copied one at a
            // time until read() returns -1, and any exception, including a buffer overflow from
            // put, is reported through notifyStatus.
            buffer = ByteBuffer.allocate(fileInputStream.available());
            int read = fileInputStream.read();
            while (read != -1) {
                buffer.put((byte)read);
                read = fileInputStream.read();
            }
        } catch (Exception e) {
            notifyStatus("read file error: " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try { fileInputStream.close(); } catch (IOException e) { e.printStackTrace(); }
            }
        }
        // array() returns the whole backing array, whose length was fixed at allocation.
        return buffer.array();
    }

    /** Check if all downloads complete */
    private void checkDownloadComplete() {
        AppUtils.logVerbose("UpdateConfigReader",
            "checkFinishDownload: downloadSuccess=" + successCount + " downloadError=" + errorCount);
        // Fires once per run, on the second callback; for example one success and one error give 1
        // + 1 = 2 and report failure. The running flag is cleared before the outcome is delivered.
        if (successCount + errorCount == expectedCount) {
            upgradeListener.setUpgradeRunning(false, null);
            // Any error reports failure with status 0 even if the other file succeeded, and
            // neither file's content is passed on in that case.
            if (errorCount > 0) {
                upgradeListener.onUpgradeError(0, getResString(ResourceIds.emvConfigDownloadFailed));
            } else {
                upgradeListener.onDownloadsComplete(emvAppContent, capkContent);
            }
        }
    }

    // ===== FIRMWARE DOWNLOAD =====

    /** Download firmware */
    public void downloadFirmware() {
        // Uses the same naming and delete-first steps as the EMV downloads, but reports straight
        // to firmwareListener with no counters.
        String name = URLUtil.guessFileName(firmwareUrl, null, null);
        File file = new File(context.getFilesDir(), name);
        String fileName = file.getPath();

        AppUtils.logVerbose("UpdateConfigReader",
            "downloadFw: url=" + firmwareUrl + " file=" + fileName + " ->" + context.getFilesDir());

        deleteExistingFile(fileName);
        notifyStatus("url=" + firmwareUrl + " file=" + fileName);

        RestClient.getInstance().getBinary(firmwareUrl, new FileAsyncHttpResponseHandler(file) {
            @Override
            public void onFailure(int status, Header[] headers, Throwable throwable, File file) {
                AppUtils.logVerbose("UpdateConfigReader",
                    "onFailure() called with: i = [" + status + "], headers = [" + headers
                    + "], throwable = [" + throwable + "], file = [" + file + "]");
                try {
                    notifyStatus("error: " + (throwable != null ? throwable.getMessage() : ""));
                } catch (Exception e) { e.printStackTrace(); notifyStatus("downloadFw: error"); }
                AppUtils.logVerbose("UpdateConfigReader", "downloadFw: error----" + fileName);
                // An empty string is passed as the format argument of the failure text.
                firmwareListener.onFirmwareError(getFormattedString(ResourceIds.firmwareDownloadFailed, ""));
            }

            @Override
            public void onSuccess(int status, Header[] headers, File fwFile) {
                AppUtils.logVerbose("UpdateConfigReader",
                    "onSuccess() called with: i = [" + status + "], headers = [" + headers + "], file = [" + fwFile + "]");
                AppUtils.logVerbose("UpdateConfigReader", "downloadFw: success----" + fwFile);
                notifyStatus("downloadFw: success");
                // Reports the path computed before the request, which names the same file the
                // handler was built with.
                firmwareListener.onFirmwareDownloaded(fileName);
            }
        });
    }

    // ===== EMV CONFIG FETCH =====

    private void fetchEmvConfig() {
        // The loading flag is set before the request, and finishLoading clears it in both
        // callbacks before the result or error is delivered.
        if (fetchListener != null) fetchListener.setLoading(true);
        // A fixed endpoint is used, and its body is treated as text.
        String url = "https://config.example/api/assets/json_emv_profile_tlv.txt";
        notifyStatus("fetchEmvConfigSp01: " + url);

        RestClient.getInstanceWithContext(context).getText(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                finishLoading();
                notifyStatus(" load success");
                // The body bytes are decoded with the platform default charset.
                String json = new String(body);
                if (fetchListener != null) fetchListener.onConfigLoaded(cleanQuotes(json));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                AppUtils.logVerbose("UpdateConfigReader", "onFailure: " + error.getMessage());
                notifyStatus("fetchEmvConfigSp01 onFailure--" + error.getMessage());
                finishLoading();
                if (fetchListener != null)
                    fetchListener.onConfigError(getResString(ResourceIds.emvConfigLoadFailed));
            }

            private void finishLoading() {
                if (fetchListener != null) fetchListener.setLoading(false);
            }
        });
    }

    // ===== HELPERS =====

    private String cleanQuotes(String json) {
        // Removes one leading and one trailing double quote, then turns each \" into ", so a
        // quoted payload like "{\"a\":1}" becomes {"a":1}; other escape sequences are left as they
        // are.
        String result = json;
        if (result.startsWith("\"")) result = result.substring(1);
        if (result.endsWith("\"")) result = result.substring(0, result.length() - 1);
        if (result.contains("\\\"")) result = result.replace("\\\"", "\"");
        return result;
    }

    private String getResString(int resId) {
        // Resource lookups go through the stored context, so every mode needs a valid context.
        return context.getString(resId);
    }

    private String getFormattedString(int resId, Object... args) {
        return context.getString(resId, args);
    }

    private void notifyStatus(String msg) {
        // Only the first non-null listener gets the message; with no listener set, messages are
        // dropped.
        if (upgradeListener != null) upgradeListener.onMessage(msg);
        else if (fetchListener != null) fetchListener.onMessage(msg);
        else if (firmwareListener != null) firmwareListener.onMessage(msg);
    }
}
