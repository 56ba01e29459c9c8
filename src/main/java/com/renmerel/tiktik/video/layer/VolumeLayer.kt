/*
 * Driven only by SeekLayer's volume events. Each change sets the bar and icon and calls show(),
 * which cancels a pending delayed hide, so a new drag within the second keeps the layer up.
 */
package com.renmerel.tiktik.video.layer

import com.isicristob.solana.R
import com.renmerel.tiktik.databinding.LayerVolumeBinding
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.event.VideoLayerEventType
import com.renmerel.tiktik.video.layer.control.LayerBase

/**
 * The volume while it is dragged (SEEK_VOLUME_CHANGE{volume}, 0..1), gone a second after the
 * drag ends.
 */
class VolumeLayer : LayerBase<LayerVolumeBinding>() {

    override fun getZIndex(): Int {
        return 650
    }

    override fun getListenedEvents() = listOf(
        VideoLayerEventType.VIDEO_LAYER_EVENT_SEEK_VOLUME_CHANGE,
        VideoLayerEventType.VIDEO_LAYER_EVENT_SEEK_VOLUME_CHANGE_END
    )

    override fun handleLayerEvent(event: VideoEvent) {
        when (event.type) {
            VideoLayerEventType.VIDEO_LAYER_EVENT_SEEK_VOLUME_CHANGE -> {
                val volume = event.params["volume"] as? Float ?: return
                // The 0..1 volume is scaled by 100 and truncated, so 0.456 gives 45.
                binding.progress.progress = (100 * volume).toInt()
                // The muted icon appears only at 0 or below.
                binding.image.setImageResource(if (volume <= 0f) R.drawable.video_ic_volume_off else R.drawable.video_ic_volume)
                show()
            }
            // One second after release the layer hides, unless another change shows it first.
            VideoLayerEventType.VIDEO_LAYER_EVENT_SEEK_VOLUME_CHANGE_END -> hideDelayed(1000)
            else -> {
            }
        }
    }
}
