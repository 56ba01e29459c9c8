/*
 * Shows the loading view on the four events that begin opening a video: CALL_PLAY, PLAY_PREPARE,
 * CURRENT_DEFINITION_CHANGE and SWITCH_START. Every other listened event hides it, including
 * RENDER_START and PLAY_PLAYING, which end loading as soon as there is a picture or playback. The
 * layer keeps no state of its own, so the event that arrived last decides what is shown.
 */
package com.renmerel.tiktik.video.layer

import com.renmerel.tiktik.databinding.LayerLoadingBinding
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.event.VideoLayerEventType
import com.renmerel.tiktik.video.layer.control.LayerBase

/**
 * Loading: from the moment a video (episode, quality or source) is being opened until it plays,
 * pauses, fails, ends or the player is emptied.
 */
class LoadingLayer : LayerBase<LayerLoadingBinding>() {

    override fun getZIndex(): Int {
        // One above BufferingLayer's 750.
        return 760
    }

    /**
     * BUFFER_START is not in this list, so a stall while playing leaves this view as it is.
     */
    override fun getListenedEvents() = listOf(
        VideoLayerEventType.VIDEO_LAYER_EVENT_CALL_PLAY,
        VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_PREPARE,
        VideoLayerEventType.VIDEO_LAYER_EVENT_CURRENT_DEFINITION_CHANGE,
        VideoLayerEventType.VIDEO_LAYER_EVENT_SWITCH_START,
        VideoLayerEventType.VIDEO_LAYER_EVENT_RENDER_START,
        VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_PLAYING,
        VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_PAUSE,
        VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_ERROR,
        VideoLayerEventType.VIDEO_LAYER_EVENT_BUFFER_ERROR,
        VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_COMPLETE,
        VideoLayerEventType.VIDEO_LAYER_EVENT_SWITCH_END,
        VideoLayerEventType.VIDEO_LAYER_EVENT_VIDEO_RELEASE,
        VideoLayerEventType.VIDEO_LAYER_EVENT_EMPTY
    )

    override fun handleLayerEvent(event: VideoEvent) {
        when (event.type) {
            // CURRENT_DEFINITION_CHANGE is among the events that show the view, because a new
            // quality is loaded like a new video.
            VideoLayerEventType.VIDEO_LAYER_EVENT_CALL_PLAY,
            VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_PREPARE,
            VideoLayerEventType.VIDEO_LAYER_EVENT_CURRENT_DEFINITION_CHANGE,
            VideoLayerEventType.VIDEO_LAYER_EVENT_SWITCH_START -> show()
            else -> hide()
        }
    }
}
