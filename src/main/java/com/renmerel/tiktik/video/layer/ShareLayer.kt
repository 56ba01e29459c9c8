/*
 * Each of the share entry's clicks runs through a ToolbarEntry built in setupViews, ordered in the
 * row by this layer's type, 860. The entry is placed in the row and given its text when the
 * toolbar is shown or full screen starts. It is taken out of the row on detach.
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
 * Share, in the toolbar's entry row: a tap hides the toolbar and reports the share to the host's
 * share (the page's share listener, which opens the share sheet).
 */
class ShareLayer : LayerBase<LayerTipBinding>() {

    private var entry: ToolbarEntry? = null

    override fun getZIndex(): Int {
        return 860
    }

    override fun setupViews() {
        // getZIndex() doubles as the entry's order, so among the entries here it stands after
        // TheaterLayer (850) and before SwitchLayer (870).
        entry = ToolbarEntry(binding.root.context, getZIndex()) {
            val h = host ?: return@ToolbarEntry
            h.setToolBarShow(false)
            // The source tells where the share came from: "fullScreenPlayer" in full screen,
            // "player" otherwise.
            h.share(EVENT_SHARE, if (h.isFullScreen()) FROM_FULL_SCREEN else FROM_WINDOW)
        }
    }

    override fun getListenedEvents() = listOf(
        VideoLayerEventType.VIDEO_LAYER_EVENT_SHOW_HIDE_MENU,
        VideoLayerEventType.VIDEO_LAYER_EVENT_ENTER_FULL_SCREEN
    )

    override fun handleLayerEvent(event: VideoEvent) {
        // A SHOW_HIDE_MENU without show = true, whether a hide or a missing param, leaves the
        // entry as it is. ENTER_FULL_SCREEN always places and refreshes it.
        if (event.type == VideoLayerEventType.VIDEO_LAYER_EVENT_SHOW_HIDE_MENU && event.params["show"] != true) return
        entry?.place(host)
        entry?.update(ViewUtils.getString(R.string.share))
    }

    override fun detach(videoPlayer: PlayerHost) {
        // The entry sits in another layer's row, not in this layer's view, so it must be removed
        // by hand or it would stay in the toolbar.
        entry?.remove()
        super.detach(videoPlayer)
    }

    companion object {
        const val EVENT_SHARE = "share"
        const val FROM_FULL_SCREEN = "fullScreenPlayer"
        const val FROM_WINDOW = "player"
    }
}
