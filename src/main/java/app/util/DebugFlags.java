/*
 * Reports whether debug behaviour is on; the answer is always false.
 */
package app.util;

public class DebugFlags {
    public static boolean isEnabled() {
        return false;
    }
}
