package com.renmerel.tiktik.models

import com.renmerel.tiktik.models.video.EpisodeVo
import com.renmerel.tiktik.models.video.UpInfo
import com.renmerel.tiktik.models.video.VideoDefinition
import com.renmerel.tiktik.models.video.VideoRefInfo
import com.renmerel.tiktik.util.analytics2.GrootLogVideoPlayContext

/**
 * A title as the player sees it: its episodes, the episode and quality being played, the play URL
 * from the server and the log of the current play. Built by wrapVideoDetail / wrapRecommendInfo.
 */
class VideoItem {
    var id: String? = null
    var name: String? = null
    var category: Int? = null
    var seriesNo: Int? = null
    var year: Int? = null
    var score: Double? = null
    var introduction: String? = null
    var areaName: String? = null
    var origin: String? = null
    var likeCount: Int? = null
    var coverHorizontalUrl: String? = null
    var upInfo: UpInfo? = null
    var refList: List<VideoRefInfo>? = null
    var tagNameList: List<String>? = null
    var showSetName: Boolean? = null
    var episodeVo: List<EpisodeVo>? = null

    var currentEpisode: EpisodeVo? = null

    /** The page of 50 episodes holding the current episode. */
    var currentTabIndex: Int = 0
    var currentDefinition: VideoDefinition? = null
    var mediaUrl: String? = null
    var playLogContext: GrootLogVideoPlayContext? = null

    /** The title and, where episodes are named, the current episode's name. */
    val currentPlayTitle: String?
        get() {
            val episodeName = currentEpisode?.name
            // Name "A" with episode "E2" gives "A E2"; otherwise the name alone.
            return if (showSetName == true && !episodeName.isNullOrEmpty()) "$name $episodeName" else name
        }

    /**
     * Keeps the current episode if it is still listed, else takes the first one; the quality
     * follows: the same code if the episode has it, else its first quality (a downloaded episode's
     * one quality).
     */
    fun setupCurrentEpisode() {
        val episodes = episodeVo
        if (episodes.isNullOrEmpty()) {
            currentEpisode = null
            return
        }
        // Matched by id, so a reloaded list keeps the same episode.
        if (currentEpisode == null || episodes.none { it.id == currentEpisode?.id }) {
            currentEpisode = episodes[0]
        }
        val definitions = currentEpisode?.definitionList
            ?: currentEpisode?.definition?.let { listOf(VideoDefinition(code = it, description = it)) }
        // A null code never matches, so a quality without a code is only taken as the first one.
        currentDefinition = definitions?.firstOrNull { it.code != null && it.code == currentDefinition?.code }
            ?: definitions?.firstOrNull()
    }

    fun setupCurrentEpisodeTab() {
        val index = episodeVo?.indexOfFirst { it.id == currentEpisode?.id } ?: -1
        // Index 120 gives tab 2 (episodes 101 to 150); an episode that is not found gives tab 0.
        currentTabIndex = if (index < 0) 0 else index / EPISODES_PER_TAB
    }

    companion object {
        /** Episodes per tab, as AsyncUtil pages them. */
        const val EPISODES_PER_TAB = 50
    }
}
