/*
 * Holds one private flag that starts true and has no accessors.
 */
package pos.transport;

public class StateHolder {
    private boolean enabled = true;
}
