package app.resources;

import com.fennevan.npsale.R;

/**
 * colorFirst and colorSecond differ by 236, so never derive one from another.
 */
public final class ColorIds {

    public static final int colorFirst = 2131100018;
    public static final int colorSecond = 2131100254;

    /** Text size of the stage line (a dimen), alias of the generated R. */
    public static final int stage_text_size = R.dimen.stage_text_size;
}
