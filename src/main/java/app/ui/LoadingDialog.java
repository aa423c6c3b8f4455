/*
 * Wraps a single ProgressDialog, built in the constructor and reused, that shows a loading
 * message, and skips showing or dismissing when the host Activity is already destroyed.
 */
package app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import app.resources.ResourceIds;

public class LoadingDialog {

    Context context;
    ProgressDialog progressDialog;

    public LoadingDialog(Context context) {
        this.context = context;
        progressDialog = new ProgressDialog(context);
    }

    /**
     * Dismisses only while showing and, for an Activity context, while the activity is not
     * destroyed. Any exception thrown here is caught and printed.
     */
    public void dismiss() {
        try {
            if (null != progressDialog && progressDialog.isShowing()) {
                if (!(context instanceof Activity) || !((Activity) context).isDestroyed()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show() {
        // Passing null makes showWithMessage fall back to the loading_message string resource.
        showWithMessage(null);
    }

    public void showWithMessage(String message) {
        if (context != null && progressDialog != null) {

            // A non-Activity context, such as an application context, is not checked for
            // destruction.
            if (!(context instanceof Activity) || (!((Activity) context).isDestroyed())) {
                progressDialog.setMessage(TextUtils.isEmpty(message) ? context.getString(ResourceIds.loading_message) : message);
                progressDialog.show();
                // Cancelable is set to false after show, so the back key cannot close the dialog
                // and only dismiss() removes it.
                progressDialog.setCancelable(false);
            }
        }
    }

}
