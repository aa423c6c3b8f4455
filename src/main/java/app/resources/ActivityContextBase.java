/*
 * Base for classes tied to an Activity. The constructor stores the activity both as activity and
 * as context, and the string helpers read resources through context, returning an empty string
 * when context is null.
 */
package app.resources;

import android.app.Activity;
import android.content.Context;

public abstract class ActivityContextBase {
    protected Activity activity;
    protected Context context;

    public ActivityContextBase(Activity activity) {
        this.activity = activity;
        this.context = activity;
    }

    protected String getString(int resId) {
        if (context == null)
            return "";
        return context.getString(resId);
    }

    protected String getFormattedString(int resId, Object... formatArgs) {
        if (context == null)
            return "";
        return context.getString(resId, formatArgs);
    }
}
