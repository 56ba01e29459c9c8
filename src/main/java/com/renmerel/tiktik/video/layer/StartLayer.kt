package com.renmerel.tiktik.video.layer

import android.view.View
import android.widget.FrameLayout
import com.renmerel.tiktik.databinding.LayerReplayBinding
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.event.VideoLayerEventType
import com.renmerel.tiktik.video.layer.control.LayerBase

/**
 * Layer shown when playback completes.
 * 
 * This layer:
 * - Shows a back button and a replay button
 * - Restarts playback through the host when replay is clicked
 * - Hides itself after replay is requested
 * 
 * Layer Priority: 1100
 * Subscribed Events: play complete, enter fullscreen, exit fullscreen
 */
class StartLayer : LayerBase<LayerReplayBinding>() {

    /**
     * Update the back button height from the host's state.
     */
    private fun updateBackButtonHeight() {
        // This returns early when the layer is not bound. onLayoutReady applies the height again
        // once layout is ready.
        if (!isBound()) return
        val params = binding.back.layoutParams as FrameLayout.LayoutParams
        // The button is 76 dp when the host reports full screen and 44 dp otherwise. The dp result
        // is truncated to an Int.
        params.height = ViewUtils.dp(if (host?.isFullScreen() == true) 76.0f else 44.0f).toInt()
        binding.back.layoutParams = params
    }

    /**
     * Handle back button click.
     */
    private fun onBackClick(view: View) {
        host?.onBackClick(view)
    }
    
    /**
     * Handle replay button click.
     */
    private fun onReplayClick(view: View) {
        // The player is reset before the layer hides itself.
        host?.resetPlayer()
        hide()
    }

    override fun onLayoutReady() {
        super.onLayoutReady()
        updateBackButtonHeight()
    }

    override fun setupViews() {
        binding.back.setOnClickListener(::onBackClick)
        binding.replay.setOnClickListener(::onReplayClick)
    }

    override fun handleLayerEvent(event: VideoEvent) {
        when (event.type) {
            VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_COMPLETE -> {
                show()
                // Update back button height when showing (height may have changed)
                updateBackButtonHeight()
            }
            VideoLayerEventType.VIDEO_LAYER_EVENT_ENTER_FULL_SCREEN -> {
                updateBackButtonHeight()
            }
            VideoLayerEventType.VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN -> {
                updateBackButtonHeight()
            }
            else -> {}
        }
    }

    /**
     * A new list is built on every access.
     */
    override fun getListenedEvents(): List<VideoLayerEventType> = listOf(
            VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_COMPLETE,
            VideoLayerEventType.VIDEO_LAYER_EVENT_ENTER_FULL_SCREEN,
            VideoLayerEventType.VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN
        )

    override fun getZIndex(): Int = 1100
}
