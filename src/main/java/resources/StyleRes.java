package resources;

/** Style resource ids, aliases of the generated R. */
public final class StyleRes {
    public static final int dialog_animation = R.style.dialog_animation;
    public static final int dialog_theme = R.style.dialog_theme;
}
