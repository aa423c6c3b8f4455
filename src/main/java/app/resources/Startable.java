/*
 * Declares a single start() operation; what starting means is left to implementers.
 */
package app.resources;

public interface Startable {
    void start();
}
