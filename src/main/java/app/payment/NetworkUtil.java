/*
 * Checks whether any network is connected and guards UI actions that can fail on a closing
 * activity. checkNetworkOrToast builds on isNetworkAvailable and shows a toast on the UI thread
 * when offline, while canShowDialog and dismissDialog protect dialog handling.
 */
package app.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Network availability check utility.
 */
public class NetworkUtil {

    /**
     * Check if network is available
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null ConnectivityManager leaves all three infos null, so the method returns false.
        ConnectivityManager cm =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = null, mobile = null, ethernet = null;
        if (cm != null) {
            wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            ethernet = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        }
        // Wi-Fi, mobile and Ethernet are tried in that order, and the first connected one returns
        // true.
        if (wifi != null && wifi.isConnected()) return true;
        if (mobile != null && mobile.isConnected()) return true;
        if (ethernet != null && ethernet.isConnected()) return true;
        return false;
    }

    /**
     * Check network, show toast if unavailable
     * @return true if network available
     */
    public static boolean checkNetworkOrToast(final Context context, final String message) {
        boolean available = isNetworkAvailable(context);
        // A null or empty message suppresses the toast, but false is still returned when offline.
        if (!available && !TextUtils.isEmpty(message)) {
            // The cast needs an Activity; any other Context throws ClassCastException, which is
            // logged, so no toast appears but the result is still returned.
            try {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return available;
    }

    /**
     * A dialog may be shown only on an activity that is neither finishing nor destroyed
     */
    public static boolean canShowDialog(Activity activity) {
        // A null activity returns false before either state check is made.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static void dismissDialog(Dialog dialog) {
        // Any exception thrown while checking or dismissing is logged and swallowed, so callers
        // can call this unconditionally.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
