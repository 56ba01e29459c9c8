/*
 * Receives playback callbacks from a player, and PlayerController.addListener registers an
 * implementation. Every callback except onSwitchStart and onSwitchEnd passes the PlayerStatus and
 * the VideoItem concerned, so a handler can read position, duration or size from the status at the
 * moment of the event.
 */
package com.renmerel.tiktik.video.playback;

import com.renmerel.tiktik.models.VideoItem;

/**
 * onStop is the only default method and its body is empty, so an implementation must define every
 * other callback.
 */
public interface PlayerListener {
    /**
     * Reports the sample aspect ratio as numerator and denominator.
     */
    void onSarChanged(PlayerStatus status, VideoItem item, int num, int den);


    void onSwitchEnd();

    void onPaused(PlayerStatus status, VideoItem item);

    void onPrepared(PlayerStatus status, VideoItem item);

    void onPrepare(PlayerStatus status, VideoItem item);

    void onBufferError(PlayerStatus status, VideoItem item);

    void onPlaying(PlayerStatus status, VideoItem item);

    void onPreRelease(PlayerStatus status, VideoItem item);

    void onSeekTo(PlayerStatus status, VideoItem item, long position);

    void onRenderStart(PlayerStatus status, VideoItem item);

    /**
     * Position and duration arrive as arguments as well as through the status.
     */
    void onProgress(PlayerStatus status, VideoItem item, long position, long duration);

    void onVideoSizeChanged(PlayerStatus status, VideoItem item, int width, int height);

    void onPlayCompleted(PlayerStatus status, VideoItem item);

    /**
     * Like onSwitchEnd, this takes no arguments.
     */
    void onSwitchStart();

    void onBufferEnd(PlayerStatus status, VideoItem item);

    void onSeekComplete(PlayerStatus status, VideoItem item, boolean success);

    void onCallPlay(PlayerStatus status, VideoItem item);

    void onBufferStart(PlayerStatus status, VideoItem item);

    void onError(PlayerStatus status, VideoItem item, String error);

    void onReleased(PlayerStatus status, VideoItem item);

    /**
     * The TT engine reports a stop to no callback either.
     */
    default void onStop(PlayerStatus status, VideoItem item) {
    }
}
