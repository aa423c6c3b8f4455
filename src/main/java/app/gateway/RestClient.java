package app.gateway;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cf.a_2;
import cf.c_2;
import cf.e_2;
import cf.j_2;

import app.payment.NetworkUtil;
import app.resources.ResourceIds;
import app.util.AppUtils;

import yh.g_2;

/**
 * All state is static, so headers, cookie store and the value passed to u are shared by every
 * caller and persist between requests.
 */
public class RestClient {
    private static j_2 cookieStore;
    private static a_2 httpClient;
    private static RestClient instance;
    static String TAG = "MposRestClient";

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
        // Used when http.agent is empty or unreadable: a fixed prefix, then the OS release and
        // device model, separated by slashes.
        return "Default Android 1.0.1/Android " + Build.VERSION.RELEASE + "/" + Build.MODEL;
    }

    public static synchronized RestClient getInstance() {
        AppUtils.logVerbose(TAG, "getInstance: ");
        // Each call re-runs initClient, which passes 40000 to u again, undoing an earlier
        // useLongTimeout or useExtraLongTimeout.
        initClient();
        return instance;
    }

    public static synchronized RestClient getInstanceWithContext(Context context) {
        boolean created;
        AppUtils.logVerbose(TAG, "getInstance: have context");
        initClient();
        // The cookie store is built only from the first context given; later contexts are ignored.
        if (cookieStore == null) {
            cookieStore = new j_2(context);
            AppUtils.logVerbose(TAG, "null cookie-->create new cookie");
            created = true;
        } else {
            created = false;
        }
        // httpClient is never null after initClient, so this branch depends only on created.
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
            a_2 client = new a_2();
            httpClient = client;
            AppUtils.logVerbose(TAG, "null client-->create new client");
        }
        httpClient.r(false);
        httpClient.s(0, 40000);
        httpClient.u(40000);
        httpClient.v(buildUserAgent());
    }

    public static void setCookieStore(j_2 store) {
        httpClient.q(store);
    }

    public RestClient addHeader(String name, String value) {
        httpClient.c(name, value);
        return instance;
    }

    public void getText(String url, c_2 responseHandler) {
        // Passing 40000 before each request overrides any longer value set through the chained
        // setters.
        httpClient.u(40000);
        httpClient.g(url, responseHandler);
    }

    public void getBinary(String url, e_2 responseHandler) {
        httpClient.u(40000);
        httpClient.g(url, responseHandler);
    }

    public void postJson(Context context, String url, g_2 encryptedBody, c_2 responseHandler) {
        postChecked(context, url, encryptedBody, "application/json; charset=utf-8", responseHandler, false);
    }

    public void postWithContentType(Context context, String url, g_2 encryptedBody, String contentType, c_2 responseHandler) {
        postChecked(context, url, encryptedBody, contentType, responseHandler, false);
    }

    // When checkNetwork is set, the request is skipped if the connectivity check fails
    public void postChecked(Context context, String url, g_2 encryptedBody, String contentType, c_2 responseHandler, boolean checkNetwork) {
        // With checkNetwork false, context is never dereferenced here; postJson and
        // postWithContentType always pass false.
        if (!checkNetwork || NetworkUtil.checkNetworkOrToast(context, context.getString(ResourceIds.noNetworkMessage))) {
            httpClient.n(context, url, encryptedBody, contentType, responseHandler);
        }
    }

    public void postWithoutContext(String url, g_2 encryptedBody, String contentType, c_2 responseHandler) {
        httpClient.u(40000);
        Context context = null;
        // The context is passed on as null.
        httpClient.n(context, url, encryptedBody, contentType, responseHandler);
    }

    public RestClient useExtraLongTimeout() {
        httpClient.u(70000);
        return instance;
    }

    public RestClient useLongTimeout() {
        httpClient.u(60000);
        return instance;
    }
}
