/*
 * The entry is a ToolbarEntry ordered 850, the first of the entries here. It is placed and
 * refreshed when the toolbar shows or full screen starts, and it gets text only for an online
 * item. Its click runs openTheater, which checks login, then pauses and leaves full screen before
 * opening the room page.
 */
package com.renmerel.tiktik.video.layer

import com.isicristob.solana.R
import com.renmerel.tiktik.config.UserSession
import com.renmerel.tiktik.databinding.LayerTipBinding
import com.renmerel.tiktik.flutter.PageNavigator
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.event.VideoLayerEventType
import com.renmerel.tiktik.video.layer.control.LayerBase
import com.renmerel.tiktik.video.layer.control.PlayerHost

/**
 * The entry to watching together, in the toolbar's entry row: it opens a watch-together room for
 * the title and episode playing (after login, for a guest user). Offered for online videos only.
 */
class TheaterLayer : LayerBase<LayerTipBinding>() {

    private var entry: ToolbarEntry? = null

    override fun getZIndex(): Int {
        return 850
    }

    override fun setupViews() {
        entry = ToolbarEntry(binding.root.context, getZIndex()) { openTheater() }
    }

    override fun getListenedEvents() = listOf(
        VideoLayerEventType.VIDEO_LAYER_EVENT_SHOW_HIDE_MENU,
        VideoLayerEventType.VIDEO_LAYER_EVENT_ENTER_FULL_SCREEN
    )

    override fun handleLayerEvent(event: VideoEvent) {
        if (event.type == VideoLayerEventType.VIDEO_LAYER_EVENT_SHOW_HIDE_MENU && event.params["show"] != true) return
        entry?.place(host)
        val item = host?.videoItem
        // Online needs an id and a mediaUrl starting with "http", which "https" also matches. A
        // local path gives null text, so the entry is GONE.
        val online = item?.id != null && item.mediaUrl?.startsWith("http") == true
        entry?.update(if (online) ViewUtils.getString(R.string.together) else null)
    }

    private fun openTheater() {
        val h = host ?: return
        h.setToolBarShow(false)
        // When not logged in, only the login page opens; the video is not paused.
        if (!UserSession.isLoggedIn()) {
            PageNavigator.openLoginPage()
            return
        }
        // Without an activity or a video item, the tap only hides the toolbar.
        val activity = ViewUtils.scanForActivity(binding.root.context) ?: return
        val item = h.videoItem ?: return
        // The player is paused and leaves full screen before the room page opens over it.
        h.pause()
        h.setFullScreen(false)
        // Category and episode id are passed as strings, or null when missing; the second argument
        // is always null.
        PageNavigator.openTheaterPage(
            activity, null, item.category?.toString(), item.id, item.currentEpisode?.id?.toString(), SOURCE_PAGE
        )
    }

    override fun detach(videoPlayer: PlayerHost) {
        entry?.remove()
        super.detach(videoPlayer)
    }

    companion object {
        private const val SOURCE_PAGE = "player"
    }
}
