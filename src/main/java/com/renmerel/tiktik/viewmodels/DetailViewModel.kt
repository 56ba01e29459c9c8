/*
 * Loads a video's detail and play info through signed requests and publishes both as LiveData for
 * the detail page. getVideoDetail fetches the detail, fills in a missing episode list, builds the
 * ordered page sections posted to detailItem, and wraps the detail into videoItem.
 * getMoviePlayInfo depends on that videoItem: it attaches the play-log context, reports each
 * playback stage around the request, and posts the result to moviePlayInfo. If it runs before a
 * detail load has set videoItem, play info is still posted, but every URL and log update is
 * skipped because each goes through videoItem?.
 */
package com.renmerel.tiktik.viewmodels

import androidx.lifecycle.MutableLiveData
import com.renmerel.tiktik.base.BaseViewModel
import com.renmerel.tiktik.config.UserSession
import com.renmerel.tiktik.common.ServerClock
import com.renmerel.tiktik.models.DetailItem
import com.renmerel.tiktik.models.MoviePlayInfo
import com.renmerel.tiktik.models.PlayerMode
import com.renmerel.tiktik.models.VideoItem
import com.renmerel.tiktik.models.VideoType
import com.renmerel.tiktik.models.video.VideoDetail
import com.renmerel.tiktik.models.video.VideoSubtitling
import com.renmerel.tiktik.models.wrapVideoDetail
import com.renmerel.tiktik.page.detail.adapter.DetailItemType
import com.renmerel.tiktik.util.JsonUtil
import com.renmerel.tiktik.util.StringCodec
import com.renmerel.tiktik.util.analytics.AnalyticsTracker
import com.renmerel.tiktik.util.analytics.StringPair
import com.renmerel.tiktik.util.analytics2.GrootLogVideoPlayContext
import com.renmerel.tiktik.util.analytics2.PlayStage
import com.renmerel.tiktik.util.analytics2.TrialType

class DetailViewModel: BaseViewModel() {

    /**
     * Ordered page sections; every entry carries the same VideoDetail, and only RECOMMENDS entries
     * also carry one liked item.
     */
    val detailItem = MutableLiveData<ArrayList<DetailItem>>()
    val moviePlayInfo = MutableLiveData<MoviePlayInfo>()

    /**
     * Set by getVideoDetail and read by getMoviePlayInfo, which writes the media URL and play-log
     * context onto it.
     */
    var videoItem: VideoItem? = null

    /**
     * Reads the detail from the first section, which getVideoDetail always makes the TITLE entry;
     * an unset or empty list gives 0 and so null.
     */
    val videoDetail: VideoDetail? get() {
        if (detailItem.value?.size ?: 0 > 0 ) {
            val item = detailItem.value?.get(0)
            return item?.detail
        }
        return null
    }
    fun getVideoDetail(
        id: String?, category: String?,
        origin: String?, episodeId: String?,
        error: (() -> Unit)? = null
    ) {
        // Signing runs on the calling thread before the async block; the encoded sign, its AES key
        // and time go with the ids to the fetch.
        val signParams = JsonUtil.sign(mapOf("id" to id, "category" to category, "origin" to origin))
        callAsync({
            val detail = fetchVideoDetail(
                StringCodec.encodeSign(signParams?.sign), signParams?.aesKey, signParams?.time,
                id, category, origin)
            detail?.let { d ->
                // 单集：用 mediaInfo 作为剧集列表
                if (d.episodeVo == null) {
                    // If mediaInfo is also null, episodeVo stays null and no EPISODE section can
                    // be added below.
                    d.mediaInfo?.let { info ->
                        d.episodeVo = mutableListOf(info)
                    }
                }
                d.origin = origin
                val list = ArrayList<DetailItem>()
                list += DetailItem(DetailItemType.TITLE, d)
                // TOGETHER is added only when the server flag does not hide it and the detail has
                // a non-empty room id.
                if (!ServerClock.isTogetherHidden() && !d.episodeRoomListVo?.roomId.isNullOrEmpty()) {
                    list += DetailItem(DetailItemType.TOGETHER, d)
                }
                list += DetailItem(DetailItemType.INFO, d)
                list += DetailItem(DetailItemType.ICONS, d)
                d.episodeVo?.let {
                    for (item in it) {
                        // Each episode's subtitle list gets an "off" entry at index 0 so it is
                        // listed first; episodes with a null list get none.
                        item.subtitlingList?.add(
                            0, VideoSubtitling(
                            null,
                            "off",
                            "close"
                        ))
                    }
                    // Episodes produce a section only for the drama category, so a movie whose
                    // single episode came from mediaInfo adds none.
                    if (it.size > 0) {
                        if (d.category == VideoType.DRAMA.ordinal) {
                            list += DetailItem(DetailItemType.EPISODE, d)
                        }
                    }
                }
                d.starList?.let {
                    if (it.size > 0) {
                        list += DetailItem(DetailItemType.CELEBRITY, d)
                    }
                }
                d.refList?.let {
                    if (it.size > 0) {
                        if (d.category == VideoType.MOVIE.ordinal) {
                            list += DetailItem(DetailItemType.SERIES, d)
                        }
                    }
                }
                // A LIKE header is followed by one RECOMMENDS row per liked item, so three liked
                // items add four rows.
                if (!d.likeList.isNullOrEmpty()) {
                    list += DetailItem(DetailItemType.LIKE, d)
                    d.likeList?.forEach {
                        list += DetailItem(DetailItemType.RECOMMENDS, d, it)
                    }
                }

                // videoItem is assigned before the list is posted, so code reacting to detailItem
                // finds it already set.
                videoItem = wrapVideoDetail(d, episodeId)
                detailItem.postValue(list)

            }
        }, { e ->
            AnalyticsTracker.logMovieDramaError(id, category, origin, "获取详情错误：msg：${e.message} trace：${StringCodec.stackTraceOf(e)}")
            // Failures are logged with the request ids, message and stack trace before the
            // optional error callback runs.
            error?.invoke()
        })
    }

    fun getMoviePlayInfo(
        category: String?,
        contentId: String?,
        episodeId: String?,
        definition: String?,
        playContext: GrootLogVideoPlayContext,
        isFullScreen: Boolean,
        error: (() -> Unit)? = null): Unit {
        // The new play context replaces any earlier one and reports the start stage before any
        // network work.
        videoItem?.playLogContext = playContext
        videoItem?.playLogContext?.reportStage(PlayStage.start)

        // Only logged-in users sign the request; guests skip signing entirely.
        val signParams = if (UserSession.isLoggedIn()) {
            JsonUtil.sign(mapOf("category" to category,
                "contentId" to contentId,
                "episodeId" to episodeId,
                "definition" to definition))
        } else {
            null
        }
        callAsync({

            videoItem?.playLogContext?.reportStage(PlayStage.gettingInfo)
            val logged = UserSession.isLoggedIn()
            // Guests use the preview tag with an empty sign and key and a zero time.
            val tag = if (logged) "playInfo" else "previewInfo"
            val sign = if (logged) StringCodec.encodeSign(signParams?.sign) else ""
            val aesKey = if (logged) signParams?.aesKey else ""
            val time = if (logged) signParams?.time else 0L
            val data = fetchPlayInfo(tag, sign, aesKey, time, category, contentId, episodeId, definition)
            videoItem?.mediaUrl = data?.mediaUrl
            videoItem?.playLogContext?.playUrl = data?.mediaUrl
            videoItem?.playLogContext?.responseTime = ServerClock.currentTime()
            // A businessType equal to preview's ordinal marks a preview trial; any other value,
            // including null data, is logged as limited free.
            val isPreview = data?.businessType == PlayerMode.preview.ordinal
            if (isPreview){
                videoItem?.playLogContext?.trial = TrialType.preview
            } else {
                videoItem?.playLogContext?.trial = TrialType.limitedFree
            }
            videoItem?.playLogContext?.fullScreen = isFullScreen
            videoItem?.playLogContext?.reportStage(PlayStage.setURL)
            moviePlayInfo.postValue(data)
        }, {
            // On failure the stage is reset to gettingInfo so the end report shows playback
            // stopped while fetching info, with a server-side label.
            videoItem?.playLogContext?.stage = PlayStage.gettingInfo
            videoItem?.playLogContext?.reportPlayEnd(StringPair("服务端", ""))
            error?.invoke()
        })
    }
}
