package app.resources;

/**
 * colorFirst and colorSecond differ by 236, so never derive one from another.
 */
public final class ColorIds {

    public static final int colorFirst = 2131100018;
    public static final int colorSecond = 2131100254;
}
