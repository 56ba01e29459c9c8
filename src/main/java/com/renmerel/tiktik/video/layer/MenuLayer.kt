/*
 * Subclasses supply the entry text, the title and the rows, and this base class wires them to the
 * views. setupViews creates a ToolbarEntry whose tap calls open(). Toolbar and full-screen events
 * place the entry again and refresh its text. open() fills the list from items() and shows the
 * layer. theaterGuest is kept here from the theater events, so subclasses can read it in
 * entryText. detach removes the entry.
 */
package com.renmerel.tiktik.video.layer

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.isicristob.solana.R
import com.renmerel.tiktik.databinding.LayerMenuBinding
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.event.VideoLayerEventType
import com.renmerel.tiktik.video.layer.control.LayerBase
import com.renmerel.tiktik.video.layer.control.PlayerHost

/**
 * A choice the player offers from the toolbar (speed, quality, episode, subtitles): an entry in
 * the toolbar's entry row and, when the entry is tapped, a list on the right. Picking an item or
 * tapping beside the list closes it; so do leaving full screen, locking and the empty state.
 */
abstract class MenuLayer : LayerBase<LayerMenuBinding>() {

    /**
     * One row of the list. A selected row is drawn in the accent colour and scrolled to. onPick
     * runs after the layer has hidden.
     */
    class Item(val label: CharSequence, val selected: Boolean, val onPick: () -> Unit)

    /**
     * Null until setupViews, and every use goes through ?., so calls made earlier do nothing.
     */
    private var entry: ToolbarEntry? = null

    /**
     * Set once the player is in a watch-together room, as host or as guest.
     */
    protected var theaterGuest: Boolean? = null

    /**
     * The entry's text; null hides the entry.
     */
    abstract fun entryText(): CharSequence?

    abstract fun title(): CharSequence

    /**
     * Called again on every fillPanel, so the rows follow the current episode and definition. An
     * empty list gives an empty panel.
     */
    abstract fun items(): List<Item>

    /**
     * Events the subclass handles in onMenuEvent, besides the menu's own.
     */
    open val menuEvents: List<VideoLayerEventType>
        get() = emptyList()

    /**
     * Receives the listened events that the when below does not match, which are the subclass's
     * menuEvents.
     */
    open fun onMenuEvent(event: VideoEvent) {
    }

    override fun setupViews() {
        // The entry is given this layer's z index, and tapping it opens the list.
        entry = ToolbarEntry(binding.root.context, getZIndex()) { open() }
        // A tap on the root, beside the list, closes the whole layer.
        binding.root.setOnClickListener { hide() }
    }

    /**
     * menuEvents are appended, so a subclass adds its events without repeating these nine.
     */
    override fun getListenedEvents(): List<VideoLayerEventType> = listOf(
        VideoLayerEventType.VIDEO_LAYER_EVENT_SHOW_HIDE_MENU,
        VideoLayerEventType.VIDEO_LAYER_EVENT_ENTER_FULL_SCREEN,
        VideoLayerEventType.VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN,
        VideoLayerEventType.VIDEO_LAYER_EVENT_LOCK_SCREEN,
        VideoLayerEventType.VIDEO_LAYER_EVENT_EMPTY,
        VideoLayerEventType.VIDEO_LAYER_EVENT_CURRENT_EPISODE_CHANGE,
        VideoLayerEventType.VIDEO_LAYER_EVENT_CURRENT_DEFINITION_CHANGE,
        VideoLayerEventType.VIDEO_LAYER_EVENT_THEATER_HOST_MODE,
        VideoLayerEventType.VIDEO_LAYER_EVENT_THEATER_GUEST_MODE
    ) + menuEvents

    override fun handleLayerEvent(event: VideoEvent) {
        when (event.type) {
            VideoLayerEventType.VIDEO_LAYER_EVENT_SHOW_HIDE_MENU -> {
                // Only the showing half acts here. A hide of the toolbar leaves the entry, and any
                // open list, as they are.
                if (event.params["show"] == true) {
                    entry?.place(host)
                    refreshEntry()
                }
            }
            VideoLayerEventType.VIDEO_LAYER_EVENT_ENTER_FULL_SCREEN -> {
                entry?.place(host)
                refreshEntry()
            }
            // closePanel hides only while the list is open.
            VideoLayerEventType.VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN,
            VideoLayerEventType.VIDEO_LAYER_EVENT_LOCK_SCREEN,
            VideoLayerEventType.VIDEO_LAYER_EVENT_EMPTY -> closePanel()
            VideoLayerEventType.VIDEO_LAYER_EVENT_CURRENT_EPISODE_CHANGE,
            VideoLayerEventType.VIDEO_LAYER_EVENT_CURRENT_DEFINITION_CHANGE -> {
                // Rebuilds the text and, if the list is open, the rows, so the selected mark moves
                // to the new episode or quality.
                refreshEntry()
                if (isPanelOpen()) fillPanel()
            }
            VideoLayerEventType.VIDEO_LAYER_EVENT_THEATER_HOST_MODE -> {
                theaterGuest = false
                refreshEntry()
            }
            VideoLayerEventType.VIDEO_LAYER_EVENT_THEATER_GUEST_MODE -> {
                // Set before refreshEntry, so that an entryText reading theaterGuest (such as
                // EpisodeLayer's) already sees the guest. An open list is then closed.
                theaterGuest = true
                refreshEntry()
                closePanel()
            }
            else -> onMenuEvent(event)
        }
    }

    protected fun refreshEntry() {
        // A null from entryText is passed on as it is.
        entry?.update(entryText())
    }

    /**
     * open() sets the panel to visible explicitly, so the layer showing is not enough on its own
     * to mean the list is open.
     */
    fun isPanelOpen(): Boolean = isShowing() && binding.panel.visibility == View.VISIBLE

    /**
     * Hides the toolbar and shows the list.
     */
    fun open() {
        // The toolbar is hidden first. The rows are built before show(), so the list is complete
        // when it appears.
        host?.setToolBarShow(false)
        fillPanel()
        binding.tip.visibility = View.GONE
        binding.panel.visibility = View.VISIBLE
        binding.root.isClickable = true
        show()
    }

    protected fun closePanel() {
        // Does nothing when the list is not open, so a layer showing without its list stays.
        if (isPanelOpen()) hide()
    }

    private fun fillPanel() {
        binding.title.text = title()
        val items = binding.items
        items.removeAllViews()
        val context = items.context
        // Every row gets exactly this height, which is what makes selectedIndex * height the
        // offset of a row.
        val height = ViewUtils.dp(44f).toInt()
        // Stays -1 when no item is selected. If several are selected, the last one wins.
        var selectedIndex = -1
        items().forEachIndexed { index, item ->
            if (item.selected) selectedIndex = index
            items.addView(TextView(context).apply {
                text = item.label
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                setTextColor(if (item.selected) ViewUtils.getColor(R.color.accent_color) else Color.WHITE)
                gravity = Gravity.CENTER_VERTICAL
                maxLines = 1
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
                setOnClickListener {
                    // The layer hides before onPick, so a pick that switches episodes or sends
                    // events does so with the list already closed.
                    hide()
                    item.onPick()
                }
            })
        }
        // The chosen item is scrolled into view.
        if (selectedIndex > 0) {
            // Posted so the scroll runs after the new rows are laid out. For example,
            // selectedIndex 3 gives scrollTo(0, 3 × 44 dp = 132 dp). Index 0 needs no scroll.
            binding.scroll.post { binding.scroll.scrollTo(0, selectedIndex * height) }
        }
    }

    override fun detach(videoPlayer: PlayerHost) {
        // The entry sits in the toolbar's entry row, not among this layer's views, so it is
        // removed here.
        entry?.remove()
        super.detach(videoPlayer)
    }
}
