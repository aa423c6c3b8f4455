package resources;

/** Animation resource ids, aliases of the generated R. */
public final class AnimRes {
    public static final int countdown_exit = R.anim.countdown_exit;
}
