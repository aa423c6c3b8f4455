package app.resources;

import com.fennevan.npsale.R;

public final class AttrIds {

    /**
     * IDs are not consecutive: attrFirst is 2130771997, attrSecond 2130772002.
     */
    public static final int attrFirst = 2130771997;
    public static final int attrSecond = 2130772002;
    public static final int attrThird = 2130772003;

    /** Stage line animations (anims), aliases of the generated R. */
    public static final int stage_text_in = R.anim.stage_text_in;
    public static final int stage_text_out = R.anim.stage_text_out;
}
