// Stand-in for io.flutter.plugin.common.EventChannel (Flutter embedding). The other end listens with
// receiveBroadcastStream (as Dart does): the StreamHandler's onListen then gets an EventSink whose events
// reach that listener.
package io.flutter.plugin.common;

import java.util.function.Consumer;

public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        new MethodChannel(messenger, name).setMethodCallHandler((call, result) -> {
            // Unlike Flutter, a repeated listen does not first call onCancel on the earlier
            // stream, and this sink still sends events after endOfStream or cancel, where Flutter
            // drops them.
            if ("listen".equals(call.method)) {
                handler.onListen(call.arguments, new EventSink() {
                    @Override
                    public void success(Object event) {
                        messenger.send(name, (Consumer<EventSink>) s -> s.success(event), null);
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        messenger.send(name, (Consumer<EventSink>) s -> s.error(errorCode, errorMessage, errorDetails), null);
                    }

                    @Override
                    public void endOfStream() {
                        messenger.send(name, null, null);
                    }
                });
                result.success(null);
            } else if ("cancel".equals(call.method)) {
                // A cancel with no active stream still reaches onCancel and succeeds here, where
                // Flutter answers it with an error.
                handler.onCancel(call.arguments);
                result.success(null);
            } else {
                result.notImplemented();
            }
        });
    }

    /** Listens to the stream of the other end (Dart's receiveBroadcastStream(arguments).listen). */
    @SuppressWarnings("unchecked")
    public void receiveBroadcastStream(Object arguments, EventSink listener) {
        messenger.setMessageHandler(name, (message, reply) -> {
            if (message == null) {
                listener.endOfStream();
            } else {
                ((Consumer<EventSink>) message).accept(listener);
            }
        });
        new MethodChannel(messenger, name).invokeMethod("listen", arguments);
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
