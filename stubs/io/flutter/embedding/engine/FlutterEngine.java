/*
 * Stand-in for the Flutter engine (not served): it runs no Dart code. Its messenger keeps the
 * method-call handler of each channel name, and the host that plays the Dart side sends calls to it.
 */
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

import plugin.MethodCall;
import plugin.MethodChannel;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public static class DartExecutor {
        private final BinaryMessenger binaryMessenger = new BinaryMessenger();

        public BinaryMessenger getBinaryMessenger() {
            return binaryMessenger;
        }
    }

    public static class BinaryMessenger {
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
}
