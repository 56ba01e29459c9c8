package com.renmerel.tiktik.video.layer.control;

import android.content.Context;
import android.view.View;

import com.renmerel.tiktik.video.event.VideoEvent;
import com.renmerel.tiktik.video.event.VideoLayerEventType;

import java.util.List;

/**
 * Contract for a view layer drawn over the player; create receives the host it serves, and
 * getLayerType and getListenedEvents describe the layer to that host.
 */
public interface ControlLayer {
    View getView();

    void create(Context context, PlayerHost playerHost);

    boolean isEnabled();

    /**
     * Called by the host right after it added the layer's view.
     */
    void onAttached();

    void hide();

    void show();

    void onEvent(VideoEvent event);

    List<VideoLayerEventType> getListenedEvents();

    int getLayerType();

    void attach(PlayerHost videoPlayer);

    /**
     * Called when the host has removed the layer and its view.
     */
    void detach(PlayerHost videoPlayer);
}
