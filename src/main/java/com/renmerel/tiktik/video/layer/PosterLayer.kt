package com.renmerel.tiktik.video.layer

import com.renmerel.tiktik.databinding.LayerPosterBinding
import com.renmerel.tiktik.util.ImageLoader
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.event.VideoLayerEventType
import com.renmerel.tiktik.video.layer.control.LayerBase

/**
 * The title's cover over the video until it plays: when a video is opened, on POSTER, and in the
 * empty state; gone when it plays or on POSTER_END. With showOnSwitch the cover also hides a
 * source switch (SWITCH_START until SWITCH_END).
 */
class PosterLayer(private val showOnSwitch: Boolean) : LayerBase<LayerPosterBinding>() {

    /**
     * Without showOnSwitch, a source switch keeps the current picture.
     */
    constructor() : this(false)

    override fun getZIndex(): Int {
        // The lowest value among these layers.
        return 150
    }

    override fun getListenedEvents() = listOf(
        VideoLayerEventType.VIDEO_LAYER_EVENT_CALL_PLAY,
        VideoLayerEventType.VIDEO_LAYER_EVENT_CURRENT_EPISODE_CHANGE,
        VideoLayerEventType.VIDEO_LAYER_EVENT_POSTER,
        VideoLayerEventType.VIDEO_LAYER_EVENT_EMPTY,
        VideoLayerEventType.VIDEO_LAYER_EVENT_SWITCH_START,
        VideoLayerEventType.VIDEO_LAYER_EVENT_RENDER_START,
        VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_PLAYING,
        VideoLayerEventType.VIDEO_LAYER_EVENT_POSTER_END,
        VideoLayerEventType.VIDEO_LAYER_EVENT_SWITCH_END
    )

    override fun handleLayerEvent(event: VideoEvent) {
        when (event.type) {
            VideoLayerEventType.VIDEO_LAYER_EVENT_CALL_PLAY,
            VideoLayerEventType.VIDEO_LAYER_EVENT_CURRENT_EPISODE_CHANGE,
            VideoLayerEventType.VIDEO_LAYER_EVENT_POSTER,
            VideoLayerEventType.VIDEO_LAYER_EVENT_EMPTY -> showCover()
            // Without showOnSwitch, neither SWITCH_START nor SWITCH_END has any effect here.
            VideoLayerEventType.VIDEO_LAYER_EVENT_SWITCH_START -> if (showOnSwitch) showCover()
            VideoLayerEventType.VIDEO_LAYER_EVENT_SWITCH_END -> if (showOnSwitch) hide()
            else -> hide()
        }
    }

    private fun showCover() {
        // A video already playing (a new episode event while it runs) keeps its picture.
        if (host?.videoStateInquirer?.isPlaying == true) return
        // The cover is loaded again on each show, so a new episode gets the new cover.
        ImageLoader.load(binding.image, host?.videoItem?.coverHorizontalUrl)
        show()
    }
}
