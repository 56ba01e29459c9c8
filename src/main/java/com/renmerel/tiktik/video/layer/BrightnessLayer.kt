package com.renmerel.tiktik.video.layer

import com.isicristob.solana.R
import com.renmerel.tiktik.databinding.LayerBrightnessBinding
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.event.VideoLayerEventType
import com.renmerel.tiktik.video.layer.control.LayerBase

/**
 * The brightness while it is dragged (SEEK_BRIGHTNESS_CHANGE{brightness}, 0..1), gone a second
 * after the drag ends. When the toolbar is up in full screen LockLayer already shows the
 * brightness, so this one stays away.
 */
class BrightnessLayer : LayerBase<LayerBrightnessBinding>() {

    override fun getZIndex(): Int {
        return 660
    }

    override fun getListenedEvents() = listOf(
        VideoLayerEventType.VIDEO_LAYER_EVENT_SEEK_BRIGHTNESS_CHANGE,
        VideoLayerEventType.VIDEO_LAYER_EVENT_SEEK_BRIGHTNESS_CHANGE_END
    )

    override fun handleLayerEvent(event: VideoEvent) {
        when (event.type) {
            VideoLayerEventType.VIDEO_LAYER_EVENT_SEEK_BRIGHTNESS_CHANGE -> {
                val brightness = event.params["brightness"] as? Float ?: return
                val h = host ?: return
                if (h.isFullScreen() && h.isToolBarShown() && !h.isLocked()) {
                    hide()
                    return
                }
                binding.progress.progress = (100 * brightness).toInt()
                binding.image.setImageResource(
                    when {
                        brightness <= 0.0f -> R.mipmap.ic_palyer_light1
                        brightness <= 0.2f -> R.mipmap.ic_palyer_light2
                        brightness <= 0.4f -> R.mipmap.ic_palyer_light3
                        brightness <= 0.6f -> R.mipmap.ic_palyer_light4
                        brightness <= 0.8f -> R.mipmap.ic_palyer_light5
                        else -> R.mipmap.ic_palyer_light6
                    }
                )
                show()
            }
            VideoLayerEventType.VIDEO_LAYER_EVENT_SEEK_BRIGHTNESS_CHANGE_END -> hideDelayed(1000)
            else -> {
            }
        }
    }
}
