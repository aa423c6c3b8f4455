/*
 * Gives callers one shared AsyncHttpClient set up with a user agent, no retries and a 40000 ms
 * timeout. getInstance and getInstanceWithContext both run initClient, which creates the instance
 * and client on first use and reapplies the settings on every call. The context variant also
 * attaches a persistent cookie store once. GET calls and context-free POST calls reset the timeout
 * to 40000 ms before sending, while the context POST paths go through postChecked and keep
 * whatever timeout is set.
 */
package app.gateway;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;

import app.payment.NetworkUtil;
import app.resources.ResourceIds;
import app.util.AppUtils;

import cz.msebera.android.httpclient.entity.StringEntity;

/**
 * All state is static, so headers, cookie store and the value passed to setTimeout are shared by every
 * caller and persist between requests.
 */
public class RestClient {
    private static PersistentCookieStore cookieStore;
    private static AsyncHttpClient httpClient;
    private static RestClient instance;
    static String TAG = "MposRestClient";

    /**
     * Falls back to a composed string when the http.agent property is null, empty or unreadable,
     * e.g. release 13 on model X gives "Default Android 1.0.1/Android 13/X".
     */
    private static String buildUserAgent() {
        String agent;
        try {
            agent = System.getProperty("http.agent");
        } catch (Exception e) {
            e.printStackTrace();
            agent = null;
        }
        AppUtils.logVerbose(TAG, "buildUserAgent: 1--->" + agent);
        if (!TextUtils.isEmpty(agent)) {
            return agent;
        }
        return "Default Android 1.0.1/Android " + Build.VERSION.RELEASE + "/" + Build.MODEL;
    }

    public static synchronized RestClient getInstance() {
        AppUtils.logVerbose(TAG, "getInstance: ");
        // Each call re-runs initClient, which passes 40000 to setTimeout again, undoing an earlier
        // useLongTimeout or useExtraLongTimeout.
        initClient();
        return instance;
    }

    public static synchronized RestClient getInstanceWithContext(Context context) {
        boolean created;
        AppUtils.logVerbose(TAG, "getInstance: have context");
        initClient();
        // The cookie store is built from the first context only; later calls reuse it and skip
        // setCookieStore, because created stays false.
        if (cookieStore == null) {
            cookieStore = new PersistentCookieStore(context);
            AppUtils.logVerbose(TAG, "null cookie-->create new cookie");
            created = true;
        } else {
            created = false;
        }
        if (httpClient != null && created) {
            setCookieStore(cookieStore);
        }
        return instance;
    }

    private static synchronized void initClient() {
        AppUtils.logVerbose(TAG, "initMyClient: ");
        if (instance == null) {
            instance = new RestClient();
        }
        if (httpClient == null) {
            httpClient = new AsyncHttpClient();
            AppUtils.logVerbose(TAG, "null client-->create new client");
        }
        httpClient.setLoggingEnabled(false);
        // Zero retries, so each request is attempted once.
        httpClient.setMaxRetriesAndTimeout(0, 40000);
        httpClient.setTimeout(40000);
        httpClient.setUserAgent(buildUserAgent());
    }

    /**
     * Needs httpClient, so it must run after initClient has created it.
     */
    public static void setCookieStore(PersistentCookieStore store) {
        httpClient.setCookieStore(store);
    }

    public RestClient addHeader(String name, String value) {
        httpClient.addHeader(name, value);
        return instance;
    }

    /**
     * Resets the timeout to 40000 ms, so a longer value set by useLongTimeout does not carry into
     * GET requests.
     */
    public void getText(String url, AsyncHttpResponseHandler responseHandler) {
        httpClient.setTimeout(40000);
        httpClient.get(url, responseHandler);
    }

    public void getBinary(String url, FileAsyncHttpResponseHandler responseHandler) {
        httpClient.setTimeout(40000);
        httpClient.get(url, responseHandler);
    }

    public void postJson(Context context, String url, StringEntity encryptedBody, AsyncHttpResponseHandler responseHandler) {
        postChecked(context, url, encryptedBody, "application/json; charset=utf-8", responseHandler, false);
    }

    public void postWithContentType(Context context, String url, StringEntity encryptedBody, String contentType, AsyncHttpResponseHandler responseHandler) {
        postChecked(context, url, encryptedBody, contentType, responseHandler, false);
    }

    // When checkNetwork is set, the request is skipped if the connectivity check fails
    public void postChecked(Context context, String url, StringEntity encryptedBody, String contentType, AsyncHttpResponseHandler responseHandler, boolean checkNetwork) {
        // context.getString is evaluated only when checkNetwork is true; postJson and
        // postWithContentType always pass false, so they post without any check.
        if (!checkNetwork || NetworkUtil.checkNetworkOrToast(context, context.getString(ResourceIds.noNetworkMessage))) {
            httpClient.post(context, url, encryptedBody, contentType, responseHandler);
        }
    }

    public void postWithoutContext(String url, StringEntity encryptedBody, String contentType, AsyncHttpResponseHandler responseHandler) {
        httpClient.setTimeout(40000);
        httpClient.post(null, url, encryptedBody, contentType, responseHandler);
    }

    /**
     * Sets 70000 ms and returns the instance for chaining. The value holds only until the next
     * call that sets 40000, such as getInstance, getText, getBinary or postWithoutContext, so it
     * takes effect when chained straight into a postChecked path on an instance already obtained.
     */
    public RestClient useExtraLongTimeout() {
        httpClient.setTimeout(70000);
        return instance;
    }

    public RestClient useLongTimeout() {
        httpClient.setTimeout(60000);
        return instance;
    }
}
