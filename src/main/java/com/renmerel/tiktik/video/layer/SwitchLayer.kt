/*
 * Holds two things: a ToolbarEntry ordered 870, the last of the entries here, and the layer's own
 * view, which carries the switching text. The view shows from SWITCH_START until SWITCH_END or
 * PLAY_ERROR. The guest flag, set by the theater mode events, decides whether the entry gets text.
 * Any other listened event places the entry in the row and refreshes it.
 */
package com.renmerel.tiktik.video.layer

import com.isicristob.solana.R
import com.renmerel.tiktik.databinding.LayerTipBinding
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.event.VideoLayerEventType
import com.renmerel.tiktik.video.layer.control.LayerBase
import com.renmerel.tiktik.video.layer.control.PlayerHost

/**
 * Switching the video: an entry in the toolbar's entry row that goes to the host's toggle (the
 * page's toggle listener, which lets the user pick another video; not offered to a guest of a
 * watch-together room), and the "switching" tip while the player changes source (SWITCH_START
 * until SWITCH_END).
 */
class SwitchLayer : LayerBase<LayerTipBinding>() {

    private var entry: ToolbarEntry? = null
    private var guest = false

    override fun getZIndex(): Int {
        return 870
    }

    override fun setupViews() {
        // The text is set once here; show() and hide() only change visibility afterwards.
        binding.text.text = ViewUtils.getString(R.string.video_switching)
        entry = ToolbarEntry(binding.root.context, getZIndex()) {
            val h = host ?: return@ToolbarEntry
            h.setToolBarShow(false)
            h.toggle()
        }
    }

    override fun getListenedEvents() = listOf(
        VideoLayerEventType.VIDEO_LAYER_EVENT_SHOW_HIDE_MENU,
        VideoLayerEventType.VIDEO_LAYER_EVENT_ENTER_FULL_SCREEN,
        VideoLayerEventType.VIDEO_LAYER_EVENT_THEATER_HOST_MODE,
        VideoLayerEventType.VIDEO_LAYER_EVENT_THEATER_GUEST_MODE,
        VideoLayerEventType.VIDEO_LAYER_EVENT_SWITCH_START,
        VideoLayerEventType.VIDEO_LAYER_EVENT_SWITCH_END,
        VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_ERROR
    )

    override fun handleLayerEvent(event: VideoEvent) {
        when (event.type) {
            VideoLayerEventType.VIDEO_LAYER_EVENT_SWITCH_START -> show()
            // A play error also takes the tip down, so it does not stay up when the new source
            // fails.
            VideoLayerEventType.VIDEO_LAYER_EVENT_SWITCH_END,
            VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_ERROR -> hide()
            VideoLayerEventType.VIDEO_LAYER_EVENT_THEATER_HOST_MODE -> {
                guest = false
                // The entry is refreshed at once, so a change of room role shows without waiting
                // for the toolbar to open again.
                updateEntry()
            }
            VideoLayerEventType.VIDEO_LAYER_EVENT_THEATER_GUEST_MODE -> {
                guest = true
                updateEntry()
            }
            else -> {
                // Reached by SHOW_HIDE_MENU and ENTER_FULL_SCREEN. Only an explicit show = false
                // skips; a SHOW_HIDE_MENU with no show param still places the entry.
                if (event.params["show"] == false) return
                entry?.place(host)
                updateEntry()
            }
        }
    }

    private fun updateEntry() {
        // For a guest the text is null, which makes ToolbarEntry.update set the entry to GONE.
        entry?.update(if (guest) null else ViewUtils.getString(R.string.video_switch))
    }

    override fun detach(videoPlayer: PlayerHost) {
        // The entry lives in the host's row, so it is removed there before super.detach clears
        // host.
        entry?.remove()
        super.detach(videoPlayer)
    }
}
