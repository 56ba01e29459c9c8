/*
 * Shows the buffering view only for stalls that come after a video has started. The started flag
 * is cleared each time a video is opened and set once its picture or playback begins, and
 * BUFFER_START reads that flag. BUFFER_END, BUFFER_ERROR, PLAY_ERROR, PLAY_COMPLETE and
 * VIDEO_RELEASE all fall to the hide branch.
 */
package com.renmerel.tiktik.video.layer

import com.renmerel.tiktik.databinding.LayerBufferingBinding
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.event.VideoLayerEventType
import com.renmerel.tiktik.video.layer.control.LayerBase

/**
 * Buffering: while a video that has started stalls (BUFFER_START until BUFFER_END). A stall
 * before the start is LoadingLayer's.
 */
class BufferingLayer : LayerBase<LayerBufferingBinding>() {

    /**
     * Cleared by CALL_PLAY and PLAY_PREPARE, and set by RENDER_START or PLAY_PLAYING. A
     * BUFFER_START that arrives between those two points is ignored.
     */
    private var started = false

    override fun getZIndex(): Int {
        // One below LoadingLayer's 760.
        return 750
    }

    override fun getListenedEvents() = listOf(
        VideoLayerEventType.VIDEO_LAYER_EVENT_BUFFER_START,
        VideoLayerEventType.VIDEO_LAYER_EVENT_BUFFER_END,
        VideoLayerEventType.VIDEO_LAYER_EVENT_BUFFER_ERROR,
        VideoLayerEventType.VIDEO_LAYER_EVENT_RENDER_START,
        VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_PLAYING,
        VideoLayerEventType.VIDEO_LAYER_EVENT_CALL_PLAY,
        VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_PREPARE,
        VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_ERROR,
        VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_COMPLETE,
        VideoLayerEventType.VIDEO_LAYER_EVENT_VIDEO_RELEASE
    )

    override fun handleLayerEvent(event: VideoEvent) {
        when (event.type) {
            // Before the first picture or PLAY_PLAYING this does nothing, and the screen stays
            // with LoadingLayer.
            VideoLayerEventType.VIDEO_LAYER_EVENT_BUFFER_START -> if (started) show()
            // These only set the flag and leave the view's visibility as it is.
            VideoLayerEventType.VIDEO_LAYER_EVENT_RENDER_START,
            VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_PLAYING -> started = true
            VideoLayerEventType.VIDEO_LAYER_EVENT_CALL_PLAY,
            VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_PREPARE -> {
                // A new open, such as a replay or another episode, starts in the "not started"
                // state again.
                started = false
                // Also clears a buffering view left over from the previous video.
                hide()
            }
            else -> hide()
        }
    }
}
