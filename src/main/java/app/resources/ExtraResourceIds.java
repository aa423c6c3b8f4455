package app.resources;

import com.fennevan.npsale.R;

/** Android resource ids. */
public final class ExtraResourceIds {
    /**
     * These values are compile-time constants, inlined into callers, and lie above every value in
     * ResourceIds.
     */
    public static final int EXTRA_A = 2131820848;

    public static final int EXTRA_B = 2131820930;

    public static final int EXTRA_C = 2131821622;

    /** Dialog window animation style, alias of the generated R. */
    public static final int dialog_animation = R.style.dialog_animation;
}
