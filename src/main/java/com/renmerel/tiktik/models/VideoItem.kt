/*
 * Turns a recommendation entry or a video detail into a VideoItem by copying matching fields, then
 * calls setupCurrentEpisode followed by setupCurrentEpisodeTab on the new item.
 */
package com.renmerel.tiktik.models

import com.renmerel.tiktik.models.video.EpisodeVo
import com.renmerel.tiktik.models.video.VideoDetail

suspend fun wrapRecommendInfo(info: RecommendInfoModel): VideoItem {
    return VideoItem().apply {
        id = info.videoId
        likeCount = info.likeCount
        name = info.name
        coverHorizontalUrl = info.coverHorizontalUrl
        category = info.category
        // Only a non-null mediaInfo becomes a one-element episode list; otherwise episodeVo keeps
        // its default.
        info.mediaInfo?.let {
            episodeVo = listOf(it)
        }
        setupCurrentEpisode()
        setupCurrentEpisodeTab()
    }
}

/**
 * A null detail leaves every copied field null.
 */
suspend fun wrapVideoDetail(detail: VideoDetail?, episodeId: String? = null): VideoItem {
    return VideoItem().apply {
        id = detail?.id
        seriesNo = detail?.seriesNo
        name = detail?.name
        year = detail?.year
        score = detail?.score
        introduction = detail?.introduction
        areaName = detail?.areaName
        origin = detail?.origin
        upInfo = detail?.upInfo
        refList = detail?.refList
        tagNameList = detail?.tagNameList
        coverHorizontalUrl = detail?.coverHorizontalUrl
        category = detail?.category
        episodeVo = detail?.episodeVo
        showSetName = detail?.showSetName
        if (episodeId == null) {
            setupCurrentEpisode()
        } else {
            // Matches on each episode id's string form, e.g. episodeId "7" picks the episode whose
            // id prints as 7; the loop never stops early, so the last match wins, and no match or
            // a null list falls back to setupCurrentEpisode.
            var changed = false
            episodeVo?.forEach { episode: EpisodeVo ->
                if (episode.id.toString() == episodeId) {
                    currentEpisode = episode
                    changed = true
                }
            }
            if (!changed) {
                setupCurrentEpisode()
            }
        }
        setupCurrentEpisodeTab()
    }
}
