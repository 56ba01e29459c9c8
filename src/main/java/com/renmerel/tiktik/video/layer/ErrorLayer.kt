package com.renmerel.tiktik.video.layer

import com.renmerel.tiktik.databinding.LayerErrorBinding
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.event.VideoLayerEventType
import com.renmerel.tiktik.video.layer.control.LayerBase

/**
 * Playback failed (PLAY_ERROR, or a failed buffering): a message with retry, which goes to the
 * host's retry (the page loads the video again), and back. It goes when a video is opened again.
 */
class ErrorLayer : LayerBase<LayerErrorBinding>() {

    override fun getZIndex(): Int {
        // The highest value among these layers, so it is distinct from all of them.
        return 1000
    }

    override fun setupViews() {
        binding.retry.setOnClickListener {
            // Hidden before retry. The retry's own CALL_PLAY or PLAY_PREPARE would hide it too.
            hide()
            host?.retry()
        }
        binding.back.setOnClickListener { host?.onBackClick(it) }
    }

    override fun getListenedEvents() = listOf(
        VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_ERROR,
        VideoLayerEventType.VIDEO_LAYER_EVENT_BUFFER_ERROR,
        VideoLayerEventType.VIDEO_LAYER_EVENT_CALL_PLAY,
        VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_PREPARE,
        VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_PLAYING,
        VideoLayerEventType.VIDEO_LAYER_EVENT_CURRENT_EPISODE_CHANGE,
        VideoLayerEventType.VIDEO_LAYER_EVENT_CURRENT_DEFINITION_CHANGE,
        VideoLayerEventType.VIDEO_LAYER_EVENT_EMPTY
    )

    override fun handleLayerEvent(event: VideoEvent) {
        when (event.type) {
            VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_ERROR,
            VideoLayerEventType.VIDEO_LAYER_EVENT_BUFFER_ERROR -> {
                // The toolbar is hidden so its controls do not sit over the message.
                host?.setToolBarShow(false)
                show()
            }
            else -> hide()
        }
    }
}
