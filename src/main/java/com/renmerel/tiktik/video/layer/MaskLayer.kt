package com.renmerel.tiktik.video.layer

import android.view.Gravity
import android.widget.FrameLayout
import com.isicristob.solana.R
import com.renmerel.tiktik.databinding.LayerMaskBinding
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.event.VideoLayerEventType
import com.renmerel.tiktik.video.layer.control.LayerBase

/**
 * The shade behind the toolbar's top bar (top true) or bottom bar (top false), so its controls
 * stay readable on a bright picture. It shows with the toolbar, and not while locked.
 */
class MaskLayer(private val top: Boolean) : LayerBase<LayerMaskBinding>() {

    override fun getZIndex(): Int {
        // Two masks in one player: each needs its own type.
        return if (top) 300 else 301
    }

    override fun setupViews() {
        // The shade's layout params must be FrameLayout.LayoutParams, or this cast throws.
        val params = binding.shade.layoutParams as FrameLayout.LayoutParams
        params.gravity = if (top) Gravity.TOP else Gravity.BOTTOM
        // The params are assigned back so that the view lays out again with the new gravity.
        binding.shade.layoutParams = params
        binding.shade.setBackgroundResource(if (top) R.drawable.video_mask_top else R.drawable.video_mask_bottom)
    }

    override fun getListenedEvents() = listOf(
        VideoLayerEventType.VIDEO_LAYER_EVENT_SHOW_HIDE_MENU,
        VideoLayerEventType.VIDEO_LAYER_EVENT_LOCK_SCREEN,
        VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_COMPLETE,
        VideoLayerEventType.VIDEO_LAYER_EVENT_EMPTY
    )

    override fun handleLayerEvent(event: VideoEvent) {
        when (event.type) {
            VideoLayerEventType.VIDEO_LAYER_EVENT_SHOW_HIDE_MENU -> {
                // While locked, the mask stays hidden even when the toolbar shows, since only the
                // lock is visible then.
                if (event.params["show"] == true && host?.isLocked() != true) show() else hide()
            }
            else -> hide()
        }
    }
}
