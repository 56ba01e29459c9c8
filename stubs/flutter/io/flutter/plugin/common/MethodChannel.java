// Stand-in for io.flutter.plugin.common.MethodChannel (Flutter embedding). A call made on one end of the
// engine reaches the handler set under the same name on the other end; its Result (success, error or
// notImplemented) comes back to the caller. With no handler the caller gets notImplemented.
package io.flutter.plugin.common;

import android.util.Log;

import java.util.function.Consumer;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    @SuppressWarnings("unchecked")
    public void invokeMethod(String method, Object arguments, Result callback) {
        messenger.send(name, new MethodCall(method, arguments), callback == null ? null : reply -> {
            // a null reply: no handler, or the handler answered notImplemented
            if (reply == null) {
                callback.notImplemented();
            } else {
                ((Consumer<Result>) reply).accept(callback);
            }
        });
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            // the answer travels as the action that repeats it on the caller's Result
            Result result = new Result() {
                @Override
                public void success(Object value) {
                    // A second answer is passed on too, while Flutter's reply throws
                    // IllegalStateException once one was submitted.
                    reply.reply((Consumer<Result>) r -> r.success(value));
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    reply.reply((Consumer<Result>) r -> r.error(errorCode, errorMessage, errorDetails));
                }

                @Override
                public void notImplemented() {
                    reply.reply(null);
                }
            };
            try {
                handler.onMethodCall((MethodCall) message, result);
            } catch (RuntimeException e) {
                Log.e("MethodChannel#" + name, "Failed to handle method call", e);
                result.error("error", e.getMessage(), Log.getStackTraceString(e));
            }
        });
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
