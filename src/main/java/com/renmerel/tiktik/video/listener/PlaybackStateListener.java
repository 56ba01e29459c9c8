package com.renmerel.tiktik.video.listener;

/**
 * Episode ids are boxed Longs, so they may be null.
 */
public interface PlaybackStateListener {


    void onSeek(Long episodeId, long position);

    void onReplay(Long episodeId);

    void onVideoPlay();

    void onVideoPause();
}
