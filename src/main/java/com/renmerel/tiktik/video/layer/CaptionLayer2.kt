package com.renmerel.tiktik.video.layer

import android.view.View
import com.isicristob.solana.R
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.video.event.DefaultVideoEvent
import com.renmerel.tiktik.video.event.VideoLayerEventType

/**
 * Subtitles: the current episode's subtitle languages ("close" is Off), offered when it has any.
 * Picking one makes it the episode's current subtitle and sends CURRENT_CAPTION_CHANGE, on which
 * CaptionLayer loads and shows it; the list also opens the subtitle feedback sheet. A player whose
 * layers have no CaptionLayer gets one from this layer.
 */
class CaptionLayer2 : MenuLayer() {

    override fun getZIndex(): Int {
        return 830
    }

    override fun setupViews() {
        super.setupViews()
        // The host keeps one layer per type: when the player's own set has a CaptionLayer too,
        // the one installed last is the one that shows the captions.
        host?.addLayer(CaptionLayer())
        binding.action.text = ViewUtils.getString(R.string.subtitle_feedback)
        binding.action.setOnClickListener {
            hide()
            host?.addLayer(SubtitleFeedBackLayer(), true, 0L)
        }
    }

    override fun entryText(): CharSequence? {
        val subtitles = host?.videoItem?.currentEpisode?.subtitlingList
        // A null or empty list returns null, which hides the entry.
        if (subtitles.isNullOrEmpty()) return null
        val current = host?.videoItem?.currentEpisode?.currentSubtitle
        // With no current subtitle, or "Off" chosen, the entry shows the generic label and not a
        // language.
        return if (current == null || current.languageAbbr == CLOSE) {
            ViewUtils.getString(R.string.video_subtitles)
        } else {
            current.language ?: ViewUtils.getString(R.string.video_subtitles)
        }
    }

    override fun title(): CharSequence = ViewUtils.getString(R.string.video_subtitles)

    override fun items(): List<Item> {
        val episode = host?.videoItem?.currentEpisode ?: return emptyList()
        val current = episode.currentSubtitle
        // Feedback is about a subtitle being shown, and goes to the server.
        binding.action.visibility =
            if (current != null && current.languageAbbr != CLOSE && current.subtitlingUrl?.startsWith("/") == false) View.VISIBLE else View.GONE
        // The "Off" entry, if there is one, comes from the server's list, so its position follows
        // that list.
        return episode.subtitlingList.orEmpty().map { subtitle ->
            val label = if (subtitle.languageAbbr == CLOSE) ViewUtils.getString(R.string.video_subtitle_off) else subtitle.language.orEmpty()
            // With no current subtitle, only the "Off" entry is marked. Otherwise both URL and
            // languageAbbr must match, so two entries with one URL are not both marked.
            val selected = if (current == null) subtitle.languageAbbr == CLOSE else subtitle.subtitlingUrl == current.subtitlingUrl && subtitle.languageAbbr == current.languageAbbr
            Item(label, selected) {
                // The choice is stored before refreshEntry and the event. The entry text and
                // CaptionLayer both read currentSubtitle.
                episode.currentSubtitle = subtitle
                refreshEntry()
                host?.notifyEvent(DefaultVideoEvent(VideoLayerEventType.VIDEO_LAYER_EVENT_CURRENT_CAPTION_CHANGE))
            }
        }
    }

    companion object {
        /**
         * The languageAbbr of the "off" entry.
         */
        private const val CLOSE = "close"
    }
}
