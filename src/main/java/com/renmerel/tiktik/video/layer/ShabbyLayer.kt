package com.renmerel.tiktik.video.layer

import com.renmerel.tiktik.databinding.LayerShabbyBinding
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.event.VideoLayerEventType
import com.renmerel.tiktik.video.layer.control.LayerBase

/**
 * Shabby mode, the player reduced to the room left beside the keyboard (MSG_SHABBY_ON until
 * MSG_SHABBY_OFF): a tap on the player goes to the host's onShabbyClick (the page's shabby click
 * listener) instead of the controls.
 */
class ShabbyLayer : LayerBase<LayerShabbyBinding>() {

    override fun getZIndex(): Int {
        // Type 1200 puts this layer above SeekLayer (400), so while shown it takes the taps.
        return 1200
    }

    override fun setupViews() {
        binding.root.setOnClickListener { host?.onShabbyClick() }
    }

    override fun getListenedEvents() = listOf(
        VideoLayerEventType.VIDEO_LAYER_EVENT_MSG_SHABBY_ON,
        VideoLayerEventType.VIDEO_LAYER_EVENT_MSG_SHABBY_OFF
    )

    override fun handleLayerEvent(event: VideoEvent) {
        // The only other event listened for is SHABBY_OFF.
        if (event.type == VideoLayerEventType.VIDEO_LAYER_EVENT_MSG_SHABBY_ON) show() else hide()
    }
}
