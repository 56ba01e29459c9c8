package com.renmerel.tiktik.video.layer

import com.renmerel.tiktik.databinding.LayerSeekBinding
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.event.VideoLayerEventType
import com.renmerel.tiktik.video.util.TimeFormatter
import com.renmerel.tiktik.video.layer.control.LayerBase

/**
 * Layer that displays the current playback position during seeking.
 * 
 * This layer:
 * - Stores the video duration once playback is prepared
 * - Shows the formatted seek position while seeking
 * - Hides itself 1 second after being shown
 * 
 * Layer Priority: 700
 */
class EndLayer : LayerBase<LayerSeekBinding>() {
    /**
     * This stays 0 until PLAY_PREPARED, so seek text shown before then is formatted against a zero
     * duration.
     */
    private var videoDuration = 0L

    override fun setupViews() {
        // Both offsets are zero, so the layer spans the full height.
        setTopMargin(0)
        setBottomMargin(0)
    }

    fun showText(text: String) {
        binding.text.setText(text)
        show()
    }

    override fun handleLayerEvent(event: VideoEvent) {
        super.handleLayerEvent(event)
        when (event.type) {
            VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_PREPARED -> {
                // If there is no state inquirer, the duration falls back to 0.
                videoDuration = host?.videoStateInquirer?.duration ?: 0L
            }
            VideoLayerEventType.VIDEO_LAYER_EVENT_SEEK_PROGRESS_CHANGE -> {
                // This throws if "position" is missing or is not a Long.
                val position = event.params.get("position") as Long
                showText(TimeFormatter.format(position, videoDuration))
                restartHideTimer()
            }
            else -> {}
        }
    }

    override fun getListenedEvents(): List<VideoLayerEventType> = listOf(
            VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_PREPARED,
            VideoLayerEventType.VIDEO_LAYER_EVENT_SEEK_PROGRESS_CHANGE
        )

    override fun getZIndex(): Int = 700

    override fun show() {
        super.show()
        // Every show, including the one inside showText, schedules a hide 1000 ms later.
        hideDelayed(1000)
    }
}
