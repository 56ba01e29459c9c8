package com.renmerel.tiktik.video.playback;

import com.renmerel.tiktik.models.VideoItem;

/**
 * Callbacks from the player; most pass the status object and the item being played so one listener
 * can serve several players.
 */
public interface PlayerListener {
    /**
     * Reports progress as ints, while onProgress reports the same kind of data as longs;
     * implementations may receive both.
     */
    void onProgressUpdate(PlayerStatus block, VideoItem newBlock, int current, int total);


    /**
     * Carries no status or item, since the player may no longer hold either once released.
     */
    void onPlayerReleased();

    void onPlayStarted(PlayerStatus block, VideoItem newBlock);

    void onPlayPaused(PlayerStatus block, VideoItem newBlock);

    void onPlayCompleted(PlayerStatus block, VideoItem newBlock);

    void onPlayError(PlayerStatus block, VideoItem newBlock);

    void onBuffering(PlayerStatus block, VideoItem newBlock);

    void onPrepared(PlayerStatus block, VideoItem newBlock);

    void onSeekTo(PlayerStatus block, VideoItem newBlock, long position);

    void onRenderStart(PlayerStatus block, VideoItem newBlock);

    void onProgress(PlayerStatus block, VideoItem newBlock, long position, long duration);

    void onVideoSizeChanged(PlayerStatus block, VideoItem newBlock, int width, int height);

    void onStreamChanged(PlayerStatus block, VideoItem newBlock);

    /**
     * Like onPlayerReleased, this takes no arguments.
     */
    void onPlayerReset();

    void onSeekComplete(PlayerStatus block, VideoItem newBlock);

    void onLoadingChanged(PlayerStatus block, VideoItem newBlock, boolean loading);

    void onEpisodeChanged(PlayerStatus block, VideoItem newBlock);

    void onVideoPrepared(PlayerStatus block, VideoItem newBlock);

    void onUrlChanged(PlayerStatus block, VideoItem newBlock, String url);

    void onCompleted(PlayerStatus block, VideoItem newBlock);

    // Player-state names used by the Agora controller, each passed on to the callback above that
    // carries the same state: opening is onPlayCompleted, open (prepared) is onPlayPaused, playing
    // is onBuffering, paused is onPlayStarted and an error is onUrlChanged.

    default void onOpening(PlayerStatus block, VideoItem newBlock) {
        onPlayCompleted(block, newBlock);
    }

    default void onOpenCompleted(PlayerStatus block, VideoItem newBlock) {
        onPlayPaused(block, newBlock);
    }

    default void onPlaying(PlayerStatus block, VideoItem newBlock) {
        onBuffering(block, newBlock);
    }

    default void onPlayStart(PlayerStatus block, VideoItem newBlock) {
        onBuffering(block, newBlock);
    }

    default void onPaused(PlayerStatus block, VideoItem newBlock) {
        onPlayStarted(block, newBlock);
    }

    default void onPlayPause(PlayerStatus block, VideoItem newBlock) {
        onPlayStarted(block, newBlock);
    }

    /**
     * The TT engine reports a stop to no callback either.
     */
    default void onStop(PlayerStatus block, VideoItem newBlock) {
    }

    default void onError(PlayerStatus block, VideoItem newBlock, String error) {
        onUrlChanged(block, newBlock, error);
    }
}
