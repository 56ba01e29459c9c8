// Stand-in for io.flutter.embedding.engine.FlutterEngine (Flutter embedding, not served by any registry).
// No Dart VM runs: the engine is two in-process message ends. The platform end is the BinaryMessenger the
// plugins get from their binding; the Dart end (getDartMessenger) stands for the Dart app, which whoever
// plays the Dart side uses. A message sent on one end reaches the handler of that channel on the other end.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FlutterEngine {
    private final End platformEnd = new End();
    private final End dartEnd = new End();
    private final PluginRegistry plugins;

    public FlutterEngine(Context context) {
        platformEnd.other = dartEnd;
        dartEnd.other = platformEnd;
        plugins = new PluginRegistry(new FlutterPlugin.FlutterPluginBinding(
                context.getApplicationContext(), platformEnd, new PlatformViewRegistry()));
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public ActivityControlSurface getActivityControlSurface() {
        return plugins;
    }

    /** The Dart app's end of the channels. */
    public BinaryMessenger getDartMessenger() {
        return dartEnd;
    }

    /** Detaches every plugin. */
    public void destroy() {
        // Only detaches plugins. Flutter's destroy also tears down the Dart isolate and the engine
        // must be discarded; here messages still pass.
        plugins.removeAll();
    }

    private static final class End implements BinaryMessenger {
        private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
        private End other;

        @Override
        public void send(String channel, Object message, BinaryReply callback) {
            BinaryMessageHandler handler = other.handlers.get(channel);
            if (handler != null) {
                handler.onMessage(message, callback == null ? reply -> { } : callback);
            } else if (callback != null) {
                callback.reply(null);
            }
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            if (handler == null) {
                handlers.remove(channel);
            } else {
                handlers.put(channel, handler);
            }
        }
    }
}
