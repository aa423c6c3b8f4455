/*
 * Collects color resource ids. Each field holds the same int as the R.color field of the same
 * name, so code that reads them needs no import of R.
 */
package app.resources;

import com.fennevan.npsale.R;

/** Color resource ids, aliases of the generated R. */
public final class ColorRes {
    public static final int reader_connected = R.color.reader_connected;
    public static final int reader_disconnected = R.color.reader_disconnected;
    public static final int status_bar = R.color.status_bar;
    public static final int status_connecting = R.color.status_connecting;
    public static final int status_retry_connect = R.color.status_retry_connect;
    public static final int text_lite = R.color.text_lite;
}
