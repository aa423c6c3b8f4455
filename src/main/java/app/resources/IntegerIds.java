package app.resources;

/**
 * Constant ints are inlined into callers; recompile them after any change here.
 */
public final class IntegerIds {

    public static final int integerValue = 2131689475;
}
