/*
 * Fetches reader key material over HTTP and hands it to a subclass for injection, choosing one of
 * two servers by the stored flag server value. start() picks the path. The bank path posts a
 * request AES-encrypted with the stored session key and decrypts the answer with that same key.
 * The multi-acquirer path makes a fresh KSN locally, posts it through the gateway's parameter
 * builder and decodes the reply into an IpekRes. Both paths switch the loading listener on and off
 * around the request, and every failure goes through fail(), which clears busy and reports
 * CODE_ERROR as both mode and code.
 */
package app.payment;

import android.content.Context;
import android.os.Build;

import com.galvevik.sdk.core.model.PrefLibTV;
import com.galvevik.sdk.core.modelma.IpekRes;
import com.galvevik.sdk.core.modelma.IpekSend;

import java.security.MessageDigest;
import java.util.Arrays;

import org.json.JSONObject;

import app.gateway.MultiAcquirerGateway;
import app.gateway.RestClient;
import app.listener.LogListener;
import app.util.AppUtils;
import app.util.BankServerConfig;
import app.util.LocalDataStore;
import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import json.JsonMapper;

/**
 * Downloads the reader keys from the server and hands them to the subclass that writes them into
 * the reader. The bank server answers a KeyServer JSON (onKeyDataReceived); the multi-acquirer
 * server answers the IPEK and the TMK list for the KSN sent (onIpekReceived). Progress and results
 * go to the result listener as (mode, code, message); code MODE_NONE means success.
 */
public abstract class KeyDownloader {
    /**
     * Tag for the verbose log lines written by logMessage and for the logThrowable calls in this
     * class.
     */
    static final String TAG = "LibInjectKey";

    /**
     * fail() uses this value as both the mode and the code of every error result, so a result
     * listener sees (-1, -1, message).
     */
    public static final int CODE_ERROR = -1;
    public static final int MODE_NONE = 0;
    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;
    public static final int MODE_THIRD = 3;
    public static final int MODE_FOURTH = 4;

    /** Service name of the bank request for the reader keys. */
    static final String SERVICE_DOWNLOAD_KEY = "DOWNLOAD_KEY_INJECT";
    /** Multi-acquirer request for the IPEK and TMKs of a KSN. */
    static final String URL_MA_IPEK = "https://api.payments.example/api/corewf/get-ipek";

    public interface ResultListener {
        void onResult(int mode, int code, String msg);
    }

    public interface LoadingListener {
        void onLoadingChanged(boolean isActive);
    }

    protected Context context;
    /** IPEK (key data) from the server. */
    protected String ipek;
    /** KSN from the server. */
    protected String ksn;
    /** TMK from the server (encrypted under the transport key). */
    protected String keyHash;
    /** TMK check value from the server. */
    protected String keyCheck;
    /** The device flag (4 PR02, 5 SP01, 6 SP02). */
    protected int deviceType;
    /**
     * Only written to the start log here; the download path is chosen by the stored flag server,
     * not by this value.
     */
    protected int serverType;
    protected int keySlot;
    /**
     * Sent as readerSerialNo to the bank and hashed by newKsn; a null value becomes the text
     * "null" through String.valueOf, so newKsn still yields a KSN.
     */
    protected String serialNumber;
    /**
     * Set true by downloadIpek just before the subclass gets the IPEK, and set back to false by
     * fail(); the bank path never sets it.
     */
    protected boolean busy = false;

    private LogListener logListener;
    private LoadingListener loadingListener;
    private ResultListener resultListener;

    public KeyDownloader(Context context, int deviceType, int serverType, String serialNumber) {
        this.context = context;
        this.deviceType = deviceType;
        this.serverType = serverType;
        this.serialNumber = serialNumber;
    }

    /**
     * Called on the HTTP callback with the decrypted response text, and only after the error check
     * has passed; a RuntimeException it throws is reported as an inject failure.
     */
    protected abstract void onKeyDataReceived(String encryptedResponse);

    /**
     * Receives the parsed answer together with the KSN generated for the request, because the KSN
     * is not read from the response; busy is already true when this runs.
     */
    protected abstract void onIpekReceived(IpekRes response, String ksn);

    public void setLogListener(LogListener logListener) {
        this.logListener = logListener;
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    protected void setBusy(boolean busy) {
        this.busy = busy;
    }

    protected void logMessage(String message) {
        AppUtils.logVerbose(TAG, message);
        if (logListener != null) {
            logListener.onLog(LogListener.LogType.action, message);
        }
    }

    /**
     * Forwards any mode and code unchanged, so it carries successes (MODE_NONE) as well as errors;
     * without a result listener the result is only logged.
     */
    protected void notifyError(int mode, int code, String msg) {
        logMessage("result: mode=" + mode + " code=" + code + " " + msg);
        if (resultListener != null) {
            resultListener.onResult(mode, code, msg);
        }
    }

    private void setLoading(boolean active) {
        if (loadingListener != null) {
            loadingListener.onLoadingChanged(active);
        }
    }

    /**
     * Starts the download; the multi-acquirer flow (flag server 9) asks for the IPEK of a new KSN.
     * busy is set while the multi-acquirer key chain (one TMK and IPEK per bank) runs.
     */
    public void start() {
        logMessage("start download key: device=" + deviceType + " server=" + serverType);
        // Flag server 9 selects the multi-acquirer IPEK request; any other value uses the bank
        // KeyServer request.
        if (PrefLibTV.getFlagServer(context) == 9) {
            downloadIpek();
        } else {
            downloadKey();
        }
    }

    private void downloadKey() {
        // The same session key encrypts the request and, captured as a final local, decrypts the
        // answer inside the callback.
        final String sessionKey = PrefLibTV.getSessionKey(context);
        StringEntity body;
        try {
            JSONObject json = new JSONObject();
            json.put("serviceName", SERVICE_DOWNLOAD_KEY);
            json.put("readerSerialNo", serialNumber);
            json.put("udid", "0");
            json.put("versionNo", Build.VERSION.RELEASE);
            json.put("platform", "ANDROID");
            json.put("userID", PrefLibTV.getUserId(context));
            // The device flag is sent as text, so 5 becomes "5".
            json.put("readerType", String.valueOf(deviceType));
            json.put("sessionKey", sessionKey);
            // Any failure while building or encrypting the body ends in the catch below: the
            // request is never sent and the result listener gets the error.
            body = new StringEntity(AesUtil.encrypt(json.toString(), sessionKey));
        } catch (Exception e) {
            AppUtils.logThrowable(TAG, "downloadKey", e);
            fail("build request: " + e.getMessage());
            return;
        }
        RestClient.getInstanceWithContext(context).postWithContentType(context, BankServerConfig.getServerUrl(context), body,
                "application/json; charset=utf-8", new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        setLoading(true);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // Loading is cleared before the body is read, so it stops even when
                        // decryption or injection then fails.
                        setLoading(false);
                        String decrypted;
                        try {
                            decrypted = AesUtil.decrypt(new String(responseBody), sessionKey);
                            JSONObject data = new JSONObject(decrypted);
                            // An error object whose code is 1000, or that has no code and so
                            // defaults to 1000, counts as success; any other code fails. If
                            // "error" is not a JSON object, getJSONObject throws and the catch
                            // reports an unreadable response.
                            if (data.has("error") && data.getJSONObject("error").optInt("code", 1000) != 1000) {
                                fail("server error " + data.getJSONObject("error").optInt("code"));
                                return;
                            }
                        } catch (Exception e) {
                            fail("read key response: " + e.getMessage());
                            return;
                        }
                        // Because this is a separate try, an injection failure gets the "inject:"
                        // label rather than "read key response"; onKeyDataReceived declares no
                        // checked exceptions, so only RuntimeException can reach here.
                        try {
                            onKeyDataReceived(decrypted);
                        } catch (RuntimeException e) {
                            AppUtils.logThrowable(TAG, "inject", e);
                            fail("inject: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        setLoading(false);
                        fail("download key failed: http " + statusCode);
                    }
                });
    }

    private void downloadIpek() {
        // The KSN is made from the serial number before the request and kept in a local variable,
        // so the ksn field is left unchanged here.
        final String ksn = newKsn();
        StringEntity body = MultiAcquirerGateway.getInstance().buildParams(JsonMapper.getMapper().toJson(new IpekSend(ksn)));
        RestClient.getInstanceWithContext(context).postWithContentType(context, URL_MA_IPEK, body,
                "application/json; charset=utf-8", new TextHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        setLoading(true);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String raw) {
                        setLoading(false);
                        // The raw text is first decoded by the local data store and then mapped to
                        // IpekRes; a null result or a missing IPEK ends in fail().
                        IpekRes res = JsonMapper.fromJson(LocalDataStore.getInstance().getDecodedData(raw), IpekRes.class);
                        if (res == null || res.getIpek() == null) {
                            fail("no IPEK in response");
                            return;
                        }
                        try {
                            // busy goes true before the subclass starts its key chain; within this
                            // class only fail() sets it back to false.
                            setBusy(true);
                            onIpekReceived(res, ksn);
                        } catch (RuntimeException e) {
                            AppUtils.logThrowable(TAG, "inject", e);
                            fail("inject: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String raw, Throwable throwable) {
                        setLoading(false);
                        fail("download IPEK failed: http " + statusCode);
                    }
                });
    }

    /**
     * A new initial KSN for this reader: 4 hex of key set id (FFFF), 11 hex from the reader serial
     * number and 5 hex of zero counter, 20 hex in all.
     */
    String newKsn() {
        try {
            // The hash input is the serial text in the platform's default charset, and only the
            // first 6 digest bytes (12 hex digits) are kept.
            byte[] d = MessageDigest.getInstance("SHA-256").digest(String.valueOf(serialNumber).getBytes());
            StringBuilder sb = new StringBuilder("FFFF");
            for (byte b : Arrays.copyOf(d, 6)) sb.append(String.format("%02X", b & 0xFF));
            // FFFF plus 12 hex digits is 16 characters; cutting to 15 keeps FFFF and 11 hex
            // digits, and five zeros bring the total to 20.
            return sb.substring(0, 15) + "00000";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Every failure in this class passes through here: busy is reset, then (-1, -1, msg) is logged
     * and sent to the result listener.
     */
    private void fail(String msg) {
        setBusy(false);
        notifyError(CODE_ERROR, CODE_ERROR, msg);
    }
}
