package com.renmerel.tiktik.video.listener;

import com.renmerel.tiktik.models.VideoItem;
import com.renmerel.tiktik.video.VideoPlayer;

/**
 * Called before playback of the given url starts.
 */
public interface PlayInterceptor {
    /**
     * Intercept playback.
     */
    boolean intercept(VideoPlayer player, VideoItem item, String url);
}
