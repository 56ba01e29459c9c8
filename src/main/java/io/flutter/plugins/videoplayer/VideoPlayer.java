package io.flutter.plugins.videoplayer;

import android.content.Context;
import android.view.View;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

/**
 * The platform view VideoPlayerFactory makes: a VideoView that plays the URL and talks to Dart
 * over the view's own event and method channels.
 */
public class VideoPlayer implements PlatformView {
    private final VideoView videoView;

    public VideoPlayer(Context context, EventChannel eventChannel, MethodChannel methodChannel, String url) {
        // Null attrs and style 0: the view is built in code, not inflated.
        videoView = new VideoView(context, null, 0);
        // Playback is set up as soon as the platform view is created.
        videoView.initPlayer(url, eventChannel, methodChannel);
    }

    @Override
    public View getView() {
        return videoView;
    }

    @Override
    public void dispose() {
        // Flutter calls this when the view is removed; the VideoView is disposed with it.
        videoView.dispose();
    }
}
