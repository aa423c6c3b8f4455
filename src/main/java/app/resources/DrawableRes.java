/*
 * Gathers drawable resource ids. Each field equals the R.drawable field of the same name and is
 * set once, when the class initializes. A drawable that is renamed or removed in the resources
 * stops this class compiling until its alias is changed to match.
 */
package app.resources;

import com.fennevan.npsale.R;

/** Drawable resource ids, aliases of the generated R. */
public final class DrawableRes {
    public static final int bg_button_lite = R.drawable.bg_button_lite;
    public static final int bg_header_lite = R.drawable.bg_header_lite;
    /**
     * The header backgrounds type1 to type4 are four separate drawables; nothing here picks one
     * from a number, so a caller choosing by number has to map to these fields itself.
     */
    public static final int bg_header_type1 = R.drawable.bg_header_type1;
    public static final int bg_header_type2 = R.drawable.bg_header_type2;
    public static final int bg_header_type3 = R.drawable.bg_header_type3;
    public static final int bg_header_type4 = R.drawable.bg_header_type4;
    public static final int bg_icon_type1 = R.drawable.bg_icon_type1;
    public static final int bg_icon_type2 = R.drawable.bg_icon_type2;
    public static final int bg_icon_type3 = R.drawable.bg_icon_type3;
    public static final int bg_icon_type4 = R.drawable.bg_icon_type4;
    public static final int bg_row_even = R.drawable.bg_row_even;
    public static final int bg_row_odd = R.drawable.bg_row_odd;
    public static final int ic_back = R.drawable.ic_back;
    public static final int ic_connecting = R.drawable.ic_connecting;
    public static final int ic_reader_connected = R.drawable.ic_reader_connected;
    public static final int ic_reader_disconnected = R.drawable.ic_reader_disconnected;
    public static final int ic_retry_connect = R.drawable.ic_retry_connect;
}
