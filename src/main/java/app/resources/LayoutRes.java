/*
 * Gathers layout resource ids for inflation, each field equal to one R.layout id. Most fields use
 * a camelCase form of the resource name, for example buttonPanel for button_panel. The layout_
 * entries keep the resource name unchanged, so the alias cannot always be guessed from the file
 * name.
 */
package app.resources;

import com.fennevan.npsale.R;

/** Layout resource ids, aliases of the generated R. */
public final class LayoutRes {
    public static final int buttonPanel = R.layout.button_panel;
    public static final int counterRow = R.layout.counter_row;
    public static final int detailScreen = R.layout.detail_screen;
    public static final int deviceItem = R.layout.device_item;
    public static final int deviceList = R.layout.device_list;
    public static final int dialogSelectApp = R.layout.dialog_select_app;
    public static final int hintLayoutAudio = R.layout.hint_layout_audio;
    public static final int hintLayoutDefault = R.layout.hint_layout_default;
    public static final int hintLayoutP8 = R.layout.hint_layout_p8;
    public static final int hintLayoutPr01 = R.layout.hint_layout_pr01;
    public static final int hintLayoutSp01 = R.layout.hint_layout_sp01;
    /**
     * hint_layout_sp01_compact is its own layout resource; nothing here derives it from
     * hintLayoutSp01.
     */
    public static final int hintLayoutSp01Compact = R.layout.hint_layout_sp01_compact;
    public static final int hintLayoutSp02 = R.layout.hint_layout_sp02;
    /**
     * These four keep the snake_case resource name, so the alias and the R field have exactly the
     * same name.
     */
    public static final int layout_email = R.layout.layout_email;
    public static final int layout_new_signature = R.layout.layout_new_signature;
    public static final int layout_new_signature_lite = R.layout.layout_new_signature_lite;
    public static final int layout_signature = R.layout.layout_signature;
    public static final int mainScreen = R.layout.main_screen;
    public static final int paymentScreen = R.layout.payment_screen;
    public static final int upgradeFw = R.layout.upgrade_fw;
}
