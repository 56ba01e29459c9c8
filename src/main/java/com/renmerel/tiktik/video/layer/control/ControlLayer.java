package com.renmerel.tiktik.video.layer.control;

import android.content.Context;
import android.view.View;

import com.renmerel.tiktik.video.event.VideoEvent;
import com.renmerel.tiktik.video.event.VideoLayerEventType;

import java.util.List;

/**
 * Contract for a view layer drawn over the player; create receives the host it serves, and
 * getLayerType and getLayerItems describe the layer to that host.
 */
public interface ControlLayer {
    View getView();

    void create(Context context, PlayerHost playerHost);

    boolean isVisible();

    void release();

    void hide();

    void show();

    void setListener(VideoEvent listener);

    List<VideoLayerEventType> getLayerItems();

    int getLayerType();

    void attach(PlayerHost videoPlayer);

    /**
     * Called when the host has removed the layer and its view.
     */
    void detach(PlayerHost videoPlayer);
}
