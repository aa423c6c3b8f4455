/*
 * Stand-in for Flutter's BinaryMessenger (not served): the stand-in engine's messenger. It keeps the
 * method-call handler of each channel name, and the host that plays the Dart side sends calls to it.
 */
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    /**
     * What the Dart side does: sends a call on a channel; false when no handler is set on it.
     * An exception thrown in the handler is answered as an error reply, as the embedding does.
     */
    public boolean send(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            return false;
        }
        try {
            handler.onMethodCall(call, result);
        } catch (RuntimeException e) {
            result.error("error", e.getMessage(), null);
        }
        return true;
    }
}
