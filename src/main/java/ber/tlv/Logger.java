/*
 * Logging hook with an enabled check and a log call taking a tag plus arguments.
 */
package ber.tlv;

public interface Logger {

    boolean isEnabled();

    void log(String tag, Object... args);
}
