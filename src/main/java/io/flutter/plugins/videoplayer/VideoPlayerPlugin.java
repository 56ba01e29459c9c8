package io.flutter.plugins.videoplayer;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

/**
 * Registers the video view: Dart makes a player view of type "com.renmerel.tiktik.videoPlayer"
 * with the args {url}.
 */
public final class VideoPlayerPlugin implements FlutterPlugin {
    /**
     * Must equal the viewType Dart passes, or the view cannot be created.
     */
    public static final String VIEW_TYPE = "com.renmerel.tiktik.videoPlayer";

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        // The factory gets the engine's messenger for the views it makes.
        binding.getPlatformViewRegistry().registerViewFactory(VIEW_TYPE, new VideoPlayerFactory(binding.getBinaryMessenger()));
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    }
}
