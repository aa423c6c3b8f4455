package app.resources;

import com.fennevan.npsale.R;

/**
 * Constant ints are inlined into callers; recompile them after any change here.
 */
public final class IntegerIds {

    public static final int integerValue = 2131689475;

    /** Sound played on success (a raw resource), alias of the generated R. */
    public static final int success = R.raw.success;
}
