package com.renmerel.tiktik.video.layer

import com.renmerel.tiktik.databinding.LayerRewardBinding
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.event.VideoLayerEventType
import com.renmerel.tiktik.video.layer.control.LayerBase

/**
 * While a reward ad shows (REWARD_AD_SHOWING until REWARD_AD_END) the video pauses and this layer
 * covers the player and its controls; afterwards a video that was playing plays on.
 */
class RewardLayer : LayerBase<LayerRewardBinding>() {

    private var resume = false

    override fun getZIndex(): Int {
        return 1300
    }

    override fun getListenedEvents() = listOf(
        VideoLayerEventType.VIDEO_LAYER_EVENT_REWARD_AD_SHOWING,
        VideoLayerEventType.VIDEO_LAYER_EVENT_REWARD_AD_END
    )

    override fun handleLayerEvent(event: VideoEvent) {
        val h = host ?: return
        when (event.type) {
            VideoLayerEventType.VIDEO_LAYER_EVENT_REWARD_AD_SHOWING -> {
                // A second SHOWING while already covered is ignored, since the paused video would
                // otherwise overwrite resume with false.
                if (isShowing()) return
                resume = h.videoStateInquirer?.isPlaying == true
                h.setToolBarShow(false)
                h.pause()
                show()
            }
            VideoLayerEventType.VIDEO_LAYER_EVENT_REWARD_AD_END -> {
                if (!isShowing()) return
                hide()
                // Plays on only if the video was playing when the ad began; resume is cleared so
                // it never carries into a later ad.
                if (resume) h.play()
                resume = false
            }
            else -> {
            }
        }
    }
}
