package com.renmerel.tiktik.video.layer

import com.renmerel.tiktik.databinding.LayerCommentEntryBinding
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.event.VideoLayerEventType
import com.renmerel.tiktik.video.layer.control.LayerBase

/**
 * In full screen, the entry to the comment box: it shows with the toolbar, and a tap hides the
 * toolbar and opens the box through the host's comment(true) (the page's comment listener).
 * Leaving full screen closes the box (comment(false)).
 */
class FullscreenLayer : LayerBase<LayerCommentEntryBinding>() {

    override fun getZIndex(): Int {
        return 800
    }

    override fun setupViews() {
        binding.comment.setOnClickListener {
            // With no host, the tap does nothing.
            val h = host ?: return@setOnClickListener
            // The toolbar is hidden first, so it is not left over the comment box.
            h.setToolBarShow(false)
            h.comment(true)
        }
    }

    override fun getListenedEvents() = listOf(
        VideoLayerEventType.VIDEO_LAYER_EVENT_SHOW_HIDE_MENU,
        VideoLayerEventType.VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN,
        VideoLayerEventType.VIDEO_LAYER_EVENT_LOCK_SCREEN
    )

    override fun handleLayerEvent(event: VideoEvent) {
        val h = host ?: return
        when (event.type) {
            VideoLayerEventType.VIDEO_LAYER_EVENT_SHOW_HIDE_MENU -> {
                // Shown only when "show" is exactly Boolean true, in full screen and unlocked. Any
                // other value hides it.
                if (event.params["show"] == true && h.isFullScreen() && !h.isLocked()) show() else hide()
            }
            VideoLayerEventType.VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN -> {
                hide()
                // Leaving full screen closes an open comment box too, not just this entry.
                h.comment(false)
            }
            else -> hide()
        }
    }
}
