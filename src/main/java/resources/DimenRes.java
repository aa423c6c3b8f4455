package resources;

/** Dimension resource ids, aliases of the generated R. */
public final class DimenRes {
    public static final int margin_lite = R.dimen.margin_lite;
}
