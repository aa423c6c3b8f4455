/*
 * Wraps a click callback so a click counts only if 800 ms have passed since the previous tap.
 */
package app.util;

import android.view.View;

public class ThrottledClickListener implements View.OnClickListener {

    long lastClickTime = 0;
    long minIntervalMillis = 800;
    ThrottledClickCallback callback;

    public ThrottledClickListener(ThrottledClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - lastClickTime >= minIntervalMillis) {
            if (callback != null) callback.onThrottledClick(v);
        }
        // Updated on every tap, suppressed ones included, so taps at 0, 500 and 1000 ms fire only
        // once.
        lastClickTime = System.currentTimeMillis();
    }

    public interface ThrottledClickCallback {
        void onThrottledClick(View v);
    }
}
