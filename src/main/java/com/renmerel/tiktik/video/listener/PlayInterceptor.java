package com.renmerel.tiktik.video.listener;

import com.renmerel.tiktik.models.VideoItem;
import com.renmerel.tiktik.video.VideoPlayer;

/**
 * Called before playback of the given url starts.
 */
public interface PlayInterceptor {
    /**
     * Called on a playback error; returning true keeps the error from the layers.
     */
    boolean intercept(VideoPlayer player, VideoItem item, String error);
}
