/*
 * Helpers for the episode player and watch-together sharing: they slice an episode list into tabs
 * and label the tabs by series number, and they turn a watch-history entry into a start position
 * in ms. They also build the share link and payload for a room. shareRoom and shareToPlatform
 * compute the same title, URL, description, cover and content type and send them to different
 * targets. Both use buildShareUrl, which reads the signed-in user's id from UserSession.
 */
package com.renmerel.tiktik.util

import com.renmerel.tiktik.api.AppConfig
import com.renmerel.tiktik.common.ServerClock
import com.renmerel.tiktik.config.UserSession
import com.renmerel.tiktik.db.DefaultPluginHolder
import com.renmerel.tiktik.plugin.OptionalPluginProvider
import com.renmerel.tiktik.flutter.PageNavigator
import com.renmerel.tiktik.models.VideoItem
import com.renmerel.tiktik.models.VideoType
import com.renmerel.tiktik.models.video.EpisodeVo
import com.renmerel.tiktik.util.analytics.ContentType
import com.isicristob.solana.R
import kotlin.math.ceil

object AsyncUtil {
    @JvmStatic
    fun paginate(list: List<EpisodeVo>?, page: Int): List<EpisodeVo> {
        var list: List<EpisodeVo>? = list
        if (list == null) {
            list = null
        } else if (list.size > VideoItem.EPISODES_PER_TAB) {
            val start = page * VideoItem.EPISODES_PER_TAB
            var end = start + VideoItem.EPISODES_PER_TAB
            if (end >= list.size) end = list.size
            list = list.subList(start, end)
        }
        return list ?: emptyList()
    }

    @JvmStatic
    suspend fun getEpisodeHistoryProgress(episodeId: Long?): Int {
        val info: Map<Any?, Any?>? = DefaultPluginHolder.getWatchHistoryEpisode(episodeId)
        // The cast binds before the multiply, so stored seconds become ms. A missing entry or key
        // gives 0, and a value that isn't an Int makes the cast throw.
        var watchPos = if (info?.get("progress") == null) 0 else info["progress"] as Int * 1000
        val totalDuration = if (info?.get("totalDuration") == null) 0 else info["totalDuration"] as Int * 1000
        Logger.log("preparedToSeek $totalDuration $watchPos")
        // Resumes only if at least a second remains. Progress 59 of 60 gives 59000 against 60000
        // and is kept. Progress 60 of 60 leaves 0 ms, so playback starts at 0, and an unknown
        // duration also gives 0.
        watchPos = if (totalDuration > 0 && totalDuration - watchPos >= 1000) watchPos else 0
        return watchPos
    }

    @JvmStatic
    fun buildEpisodeRanges(list: List<EpisodeVo>?): ArrayList<String?> {
        val ranges = ArrayList<String?>()
        if (list == null) {
            return ranges
        }
        // Gives one label per tab, using the same boundaries paginate uses. An empty list gives 0
        // pages and an empty result.
        val totalPages =
            ceil(list.size / VideoItem.EPISODES_PER_TAB.toDouble()).toInt()
        if (totalPages <= 0) return ranges

        var i = 0
        while (i < totalPages) {
            var end = (i + 1) * VideoItem.EPISODES_PER_TAB
            var start = i * VideoItem.EPISODES_PER_TAB
            if (end >= list.size) end = list.size
            if (start > list.size - 1) start = list.size - 1
            val firstNumber: Int? = list[start].seriesNo
            val lastNumber: Int? =
                if (end > list.size - 1) list[list.size - 1].seriesNo else list[end - 1].seriesNo
            // Labels come from seriesNo, not positions. A tab holding episodes 1, 2, 3 gives
            // "1-3", and one holding only episode 5 gives "5". A null seriesNo prints as null.
            if (firstNumber == lastNumber) {
                ranges.add(firstNumber.toString())
            } else {
                ranges.add("$firstNumber-$lastNumber")
            }
            i++
        }
        return ranges
    }

    /** Opens the share sheet for a watch-together room. */
    @JvmStatic
    fun shareRoom(item: VideoItem?, roomId: String?, enterType: String?) {
        val shareTitle =
            ViewUtils.formatString(R.string.share_together, mapOf("username" to UserSession.userInfo?.nickName, "title" to item?.name));
        val shareUrl = buildShareUrl(roomId, item?.id, item?.category.toString())
        val introduction = item?.introduction
        val coverUrl = item?.coverHorizontalUrl
        // Any category other than the DRAMA ordinal, including none, is shared as a movie.
        val contentType = if (item?.category == VideoType.DRAMA.ordinal) ContentType.drama else ContentType.movie
        PageNavigator.openSharePage(
            shareTitle,
            shareUrl,
            introduction,
            coverUrl,
            enterType,
            contentType.ordinal,
            item?.id
        )
    }

    @JvmStatic
    fun buildShareUrl(roomId: String?, contentId: String?, category: String?): String {
        // Values are joined into the query as given, without URL encoding. A null roomId,
        // contentId or user id appears as the text null.
        return AppConfig.getBaseUrl() +
                "/cms/web/share/togetherShare?roomId=" + roomId +
                "&contentId=" + contentId +
                "&category=" + category + "&language=" + ServerClock.language() +
                "&sharerId=" + (UserSession.userInfo?.userId)
    }

    @JvmStatic
    fun shareToPlatform(
        platName: String,
        type: String,
        item: VideoItem?,
        roomId: String?
    ) {
        // With no plugin instance nothing happens. Otherwise it builds the same fields as
        // shareRoom but passes no enter type or item id.
        val sharePlugin = OptionalPluginProvider.getInstance()
        if (sharePlugin != null) {
            val shareTitle =
                ViewUtils.formatString(R.string.share_together, mapOf("username" to UserSession.userInfo?.nickName, "title" to item?.name));
            val shareUrl = buildShareUrl(roomId, item?.id, item?.category.toString())
            val introduction = item?.introduction
            val coverUrl = item?.coverHorizontalUrl
            val contentType = if (item?.category == VideoType.DRAMA.ordinal) ContentType.drama else ContentType.movie

            sharePlugin.share(
                platName,
                type,
                shareTitle,
                shareUrl,
                introduction,
                coverUrl,
                contentType.ordinal,
            )
        }
    }
}

/** Where to start playing the episode, in ms: its watch-history position, 0 when finished or unknown. */
suspend fun resolveStartPosition(episodeId: Long?): Long = AsyncUtil.getEpisodeHistoryProgress(episodeId).toLong()
