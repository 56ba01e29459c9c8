package com.renmerel.tiktik.video.layer

import com.isicristob.solana.R
import com.renmerel.tiktik.util.ViewUtils

/**
 * Episodes: the title's episodes, offered when it has more than one (and not to a guest of a
 * watch-together room, whose host picks). Picking one goes to the host's setCurrentEpisode.
 */
class EpisodeLayer : MenuLayer() {

    override fun getZIndex(): Int {
        return 810
    }

    override fun entryText(): CharSequence? {
        // Null means no watch-together room, and the entry is offered then, as it is for a room's
        // host.
        if (theaterGuest == true) return null
        val episodes = host?.videoItem?.episodeVo
        if (episodes == null || episodes.size < 2) return null
        return ViewUtils.getString(R.string.episodes)
    }

    override fun title(): CharSequence = ViewUtils.getString(R.string.episodes)

    override fun items(): List<Item> {
        val item = host?.videoItem ?: return emptyList()
        val current = item.currentEpisode?.id
        return item.episodeVo.orEmpty().map { episode ->
            val number = ViewUtils.formatString(R.string.episodeNoTitle, "n", (episode.seriesNo ?: 0).toString())
            // Two spaces separate the number from the name. Without a name, the number stands
            // alone.
            val label = if (episode.name.isNullOrEmpty()) number else "$number  ${episode.name}"
            Item(label, episode.id == current) {
                // Picking the episode already playing only closes the list.
                if (episode.id != current) {
                    host?.setCurrentEpisode(episode)
                }
            }
        }
    }
}
