// Stand-in for io.flutter.plugin.common.BinaryMessenger (Flutter embedding, not served by any registry).
// Messages pass in-process as objects (no byte encoding): what one end of an engine sends on a channel
// reaches the handler set under that name on the other end (see FlutterEngine).
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sends a message on a channel; with no handler on the other end the callback gets a null reply. */
    void send(String channel, Object message, BinaryReply callback);

    /** Sets (or, with null, clears) the handler of the messages that arrive on a channel. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
