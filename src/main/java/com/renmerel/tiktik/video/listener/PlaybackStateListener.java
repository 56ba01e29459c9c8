package com.renmerel.tiktik.video.listener;

/**
 * Progress and seek values are boxed Longs, so they may be null.
 */
public interface PlaybackStateListener {


    void onProgress(Long progress, long duration);

    void onSeek(Long latestValue);

    void onVideoPlay();

    void onVideoPause();
}
