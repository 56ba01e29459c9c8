package com.renmerel.tiktik.video.layer

import com.renmerel.tiktik.databinding.LayerPlayBinding
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.event.VideoLayerEventType
import com.renmerel.tiktik.video.layer.control.LayerBase

/**
 * The big play button in the middle of a paused video, which plays it again from where it
 * stopped. (The replay from the start after the end is StartLayer's.) Not while locked, and not
 * for a guest of a watch-together room, who follows the host.
 */
class ReplayLayer : LayerBase<LayerPlayBinding>() {

    /**
     * Set by THEATER_GUEST_MODE and cleared by THEATER_HOST_MODE. A guest never gets the button.
     */
    private var guest = false

    override fun getZIndex(): Int {
        return 450
    }

    override fun setupViews() {
        binding.play.setOnClickListener {
            // Hidden before play. PLAY_PLAYING would hide it too.
            hide()
            host?.play()
        }
    }

    override fun getListenedEvents() = listOf(
        VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_PAUSE,
        VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_PLAYING,
        VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_PREPARE,
        VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_COMPLETE,
        VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_ERROR,
        VideoLayerEventType.VIDEO_LAYER_EVENT_LOCK_SCREEN,
        VideoLayerEventType.VIDEO_LAYER_EVENT_UNLOCK_SCREEN,
        VideoLayerEventType.VIDEO_LAYER_EVENT_EMPTY,
        VideoLayerEventType.VIDEO_LAYER_EVENT_THEATER_HOST_MODE,
        VideoLayerEventType.VIDEO_LAYER_EVENT_THEATER_GUEST_MODE
    )

    override fun handleLayerEvent(event: VideoEvent) {
        when (event.type) {
            VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_PAUSE,
            VideoLayerEventType.VIDEO_LAYER_EVENT_UNLOCK_SCREEN -> showIfPaused()
            VideoLayerEventType.VIDEO_LAYER_EVENT_THEATER_HOST_MODE -> {
                guest = false
                // Becoming a room's host shows the button at once if the video is paused.
                showIfPaused()
            }
            VideoLayerEventType.VIDEO_LAYER_EVENT_THEATER_GUEST_MODE -> {
                guest = true
                hide()
            }
            else -> hide()
        }
    }

    private fun showIfPaused() {
        val h = host ?: return
        // Without player state, nothing is shown.
        val status = h.videoStateInquirer ?: return
        // The video must be prepared, not playing and not completed. Completed is StartLayer's
        // case. A pause before prepare shows nothing.
        if (!guest && !h.isLocked() && status.isPrepared && !status.isPlaying && !status.isCompleted) {
            show()
        }
    }
}
