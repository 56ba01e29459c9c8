/*
 * Creates one video platform view per Flutter view id and gives each its own event channel and
 * method channel, whose names end with that id so that players do not share messages.
 */
package io.flutter.plugins.videoplayer;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public class VideoPlayerFactory extends PlatformViewFactory {
    private final BinaryMessenger messenger;

    public VideoPlayerFactory(BinaryMessenger messenger) {
        // Creation args are decoded with StandardMessageCodec, so a map arrives as a Java Map with
        // String values.
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        // Stays empty when the args are not a map, and becomes null when the map has no "url" key.
        String url = "";
        if (args instanceof Map) {
            url = (String) ((Map<?, ?>) args).get("url");
        }
        final EventChannel eventChannel = new EventChannel(messenger, "com.renmerel.tiktik.videoEvent" + viewId);
        final MethodChannel methodChannel = new MethodChannel(messenger, "com.renmerel.tiktik.videoMethod" + viewId);
        return new VideoPlayer(context, eventChannel, methodChannel, url);
    }
}
