/*
 * Holds one video playback's descriptive labels and runtime measurements, and turns them into
 * analytics events through AnalyticsTracker. getBundle builds the shared base parameters.
 * reportPlayClick sends that base alone, while reportStage, reportError and reportPlayEnd add
 * stage, URL, trial, rate and timing values on top of it. reportPlayEnd and reportStage share the
 * private ended flag, so once the end is reported, later stage reports are dropped. A firstRender
 * stage starts a CDN header lookup that fills via and eagleId for events sent after it completes.
 */
package com.renmerel.tiktik.util.analytics2

import android.os.Bundle
import android.os.SystemClock
import com.renmerel.tiktik.api.ApiProvider
import com.renmerel.tiktik.common.ServerClock
import com.renmerel.tiktik.util.Logger
import com.renmerel.tiktik.util.analytics.AnalyticsTracker
import com.renmerel.tiktik.util.analytics.EventParams
import com.renmerel.tiktik.util.analytics.StringPair
import com.renmerel.tiktik.video.util.TimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.UUID

data class GrootLogVideoPlayContext(
    val videoName: String? = null,
    val videoId: Long? = null,
    val seasonId: String? = null,
    val category1: String? = null,
    val category2: String? = null,
    val videoType: String? = null,
    val playPage: String? = null,
    val definition: String? = null,
    val area: String? = null,
    val uptime: String? = null,
    val upDateState: String? = null,
    val currEpisodeNo: String? = null,
    val autoPlay: Boolean? = null,
    val continuePlayNum: String? = null,
    val requestTime: Long? = null,
    val sourcePage: String? = null,
    val sourceID: String? = null,
    val sourceSection: String? = null,
    val sourcePosition: String? = null,
    val sourceShortVideoID: String? = null,
    val tabId: String? = null,
    val contentId: String? = null,

    var trial: TrialType = TrialType.unknown,
    // The downloaded-play page's labels: resource kind, page it plays on, description page or not.
    val resourceCategory: String? = null,
    val fromPage: String? = null,
    val isDescription: Boolean? = null
) {

    /**
     * Values above 1.0 are stored as 1.0, so 1.3 becomes 1.0. Null and values up to 1.0, including
     * negatives, are kept as given.
     */
    var rate: Double? = null
        set(value) {
            // Null is treated as 0.0 only for this comparison, so a null assignment still stores
            // null.
            field = if ((value ?: 0.0) > 1.0) {
                1.0
            } else {
                value
            }
        }

    var playUrl: String? = null
    var stage: PlayStage? = null
    /**
     * Set only by reportPlayEnd and never cleared here, so each instance reports at most one end
     * event.
     */
    private var ended: Boolean = false
    /**
     * Makes played90Percent a one-time stage per instance; repeated reports of it are ignored.
     */
    private var played90Reported: Boolean = false
    var responseTime: Long = 0
    var firstFrameTime: Long = 0
    var playEndTime: Long = 0

    // Start of the current stall, 0 when not stalled
    var stuckTime: Long = 0
    var fullScreen: Boolean = false
    var videoDuration: Long? = null
    var via: String? = null
    var eagleId: String? = null
    var remoteIp: String? = null
    var startFrame: Long? = null
    var lang: String? = null
    var playSpeed: Float? = null

    /**
     * Declared in the body rather than the constructor, so a data-class copy() gets a fresh uuid
     * instead of sharing this one.
     */
    val uuid = UUID.randomUUID().toString()

    /**
     * Truncates rather than rounds: 0.456 gives "45%" and 0.999 gives "99%"; a null rate gives
     * "0%".
     */
    private fun percentage2Label(rate: Double?): String {
        val percent = ((rate ?: 0.0) * 100).toInt()
        return "$percent%"
    }

    /**
     * unknown and any type not listed map to an empty string, which is still sent as the trial
     * value.
     */
    private fun trial2Label(trial: TrialType): String {
        return when (trial) {
            TrialType.preview -> "是"
            TrialType.memberPlay -> "否"
            TrialType.limitedFree -> "限免"
            TrialType.shareUnlock -> "解锁"
            else -> ""
        }
    }

    /**
     * Built fresh on every report, so it reflects the current mutable fields. For example, via and
     * eagleId from the CDN lookup appear only in events built after that lookup finishes.
     */
    private fun getBundle(): Bundle {
        val bundle = EventParams()
        bundle.putLong("UM_Key_VideoID", this.videoId)
        bundle.putString("UM_Key_SeasonID", this.seasonId)
        bundle.putString("UM_Key_Definition", this.definition)
        bundle.putString("UM_Key_VideoName", this.videoName)
        bundle.putString("UM_Key_UUID", this.uuid)
        bundle.putString("UM_Key_VideoCategory1", this.category1)
        bundle.putString("UM_Key_VideoCategory2", this.category2)
        bundle.putString("UM_Key_VideoType", this.videoType)
        bundle.putString("UM_Key_PlayPage", this.playPage)
        bundle.putString("UM_Key_AreaID", this.area)
        bundle.putString("UM_Key_UpTime", this.uptime)
        bundle.putString("UM_Key_State", this.upDateState)
        bundle.putString("UM_Key_SetNumber", this.currEpisodeNo)
        bundle.putString("UM_Key_AutoPlay", if (this.autoPlay == true) "自动播放" else "手动点击")
        bundle.putString("UM_Key_ContinuousPlay", this.continuePlayNum)
        bundle.putString("UM_Key_SourcePage", this.sourcePage)
        bundle.putString("UM_Key_SourceID", this.sourceID)
        bundle.putString("UM_Key_SourceSection", this.sourceSection)
        bundle.putString("UM_Key_SourceLocation", this.sourcePosition)
        bundle.putString("UM_Key_SourceShortVideoID", this.sourceShortVideoID)
        bundle.putString("UM_Key_Trial", trial2Label(this.trial)) // 立即执行trial2Label
        bundle.putString("UM_Key_Via", this.via)
        bundle.putString("UM_Key_EagleId", this.eagleId)
        bundle.putString("UM_Key_RemoteIp", this.remoteIp)
        // The start-frame key is left out entirely when startFrame is null, rather than sent
        // empty.
        if (startFrame != null) {
            bundle.putString("UM_Key_StartFrame", TimeFormatter.formatTime(startFrame!!))
        }
        bundle.putString("UM_Key_Lang", this.lang)
        bundle.putLong("UM_Key_EndFrame", this.playEndTime)
        // A null speed is sent as "1", and a set speed uses Float.toString, so 1.5f gives "1.5"
        // and 1.0f gives "1.0".
        bundle.putString("UM_Key_PlaySpeed", (this.playSpeed ?: "1").toString())
        bundle.putString("UM_Key_ResourceCategory", this.resourceCategory)
        bundle.putString("UM_Key_FromPage", this.fromPage)
        // The description flag is left out when null, so only "是"/"否" ever reaches the event.
        if (isDescription != null) {
            bundle.putString("UM_Key_IsDescription", if (isDescription) "是" else "否")
        }

        return bundle.build()
    }

    /**
     * Sent truncated to an Int by the end and error reports, so 12.9 becomes 12.
     */
    var duration: Double? = 0.0
    var loadRate: Double? = 0.0

    /**
     * Runs on the main scope, reads the via and eagleid response headers into this instance, then
     * calls updateCdnInfo on the IO dispatcher. Any exception from the request or the update goes
     * to onCdnInfoError, and the caller is not blocked.
     */
    private fun fetchCdnInfo() {
        MainScope().launch {
            try {
                val response = ApiProvider.videoApi().getCdnInfo(playUrl)

                this@GrootLogVideoPlayContext.via = response.headers()["via"]
                this@GrootLogVideoPlayContext.eagleId = response.headers()["eagleid"]

                withContext(Dispatchers.IO) {
                    updateCdnInfo(this@GrootLogVideoPlayContext, response)
                }

            } catch (e: Exception) {
                onCdnInfoError(e)
            }
        }
    }

    fun reportPlayClick() {
        AnalyticsTracker.logEvent("UM_Event_VideoPlayClick", this.getBundle())
    }

    /**
     * Only the first call sends anything. The stage is set to end before the bundle is built, so
     * the reported stage ordinal is always end's, and a non-null error switches the event name to
     * the errors event.
     */
    fun reportPlayEnd(error: StringPair? = null) {
        if (this.ended) return
        this.ended = true

        this.stage = PlayStage.end

        val name = if (error == null) "UM_Event_VideoPlay" else "UM_Event_Errors"
        val bundle = EventParams()
        bundle.putBundle(this@GrootLogVideoPlayContext.getBundle())
        if (error != null) {
            bundle.putString("UM_Key_ErrorsType", error.first)
            bundle.putString("UM_Key_Errors", error.second)
        }
        // The query string is dropped, so "x/a.m3u8?t=1" becomes "x/a.m3u8"; a null URL stays
        // null.
        bundle.putString("UM_Key_VideoURL", this@GrootLogVideoPlayContext.playUrl?.split("?")?.first())
        // A file path (starting with "/") counts as "下载", otherwise "在线"; a null URL counts as "在线".
        bundle.putString(
            key = "UM_Key_PlayType",
            value = if (this@GrootLogVideoPlayContext.playUrl?.startsWith("/") == true) "下载" else "在线"
        )
        bundle.putInt("UM_Key_Stage", this@GrootLogVideoPlayContext.stage?.ordinal)
        bundle.putString("UM_Key_Trial", trial2Label(this.trial))
        bundle.putString("UM_Key_Rate", percentage2Label(rate))
        bundle.putInt("UM_Key_Duration", this.duration?.toInt())
        bundle.putLong("UM_Key_PlayEndTime", ServerClock.now())
        bundle.putLong("UM_Key_RequestTime", this.requestTime)
        bundle.putLong("UM_Key_ResponseTime", this.responseTime)
        bundle.putLong("UM_Key_FirstFrameTime", this.firstFrameTime)
        bundle.putLong("UM_Key_PlayEndTime", this.playEndTime)
        bundle.putString("UM_Key_FullScreen", if (this.fullScreen) "是" else "否")
        bundle.putLong("UM_Key_VideoDuration", this.videoDuration)
        AnalyticsTracker.logEvent(name, bundle.build())
    }

    /**
     * Unlike reportPlayEnd, this has no ended guard and leaves stage unchanged. It can fire
     * repeatedly, including after the end, and its stage value is whatever was last recorded.
     */
    fun reportError(error: StringPair?) {
        val bundle = EventParams()
        bundle.putBundle(this@GrootLogVideoPlayContext.getBundle())
        if (error != null) {
            bundle.putString("UM_Key_ErrorsType", error.first)
            bundle.putString("UM_Key_Errors", error.second)
        }
        bundle.putString("UM_Key_VideoURL", this.playUrl?.split("?")?.first())
        bundle.putString(
            key = "UM_Key_PlayType",
            value = if (this.playUrl?.startsWith("/") == true) "下载" else "在线"
        )
        bundle.putInt("UM_Key_Stage", this.stage?.ordinal)
        bundle.putString("UM_Key_Trial", trial2Label(this.trial))
        bundle.putString("UM_Key_Rate", percentage2Label(this.rate))
        bundle.putInt("UM_Key_Duration", this.duration?.toInt())
        bundle.putLong("UM_Key_PlayEndTime", ServerClock.now())
        bundle.putLong("UM_Key_RequestTime", this.requestTime)
        bundle.putLong("UM_Key_ResponseTime", this.responseTime)
        bundle.putLong("UM_Key_FirstFrameTime", this.firstFrameTime)
        bundle.putLong("UM_Key_PlayEndTime", this.playEndTime)
        bundle.putString("UM_Key_FullScreen", if (this.fullScreen) "是" else "否")
        bundle.putLong("UM_Key_VideoDuration", this.videoDuration)
        AnalyticsTracker.logEvent("UM_Event_Errors", bundle.build())
    }

    /**
     * The gates run in order: nothing after the end, played90Percent only once, and stuck only
     * while a stall start is recorded. Only a report that passes all three updates stage.
     */
    fun reportStage(stage: PlayStage) {
        if (this.ended) {
            return
        }
        if (stage == PlayStage.played90Percent) {
            if (this.played90Reported) {
                return
            }
            this.played90Reported = true
        }
        // The caller must set stuckTime when a stall begins; otherwise stuck reports are silently
        // dropped.
        if (stage == PlayStage.stuck && this.stuckTime == 0L) {
            return
        }

        this.stage = stage

        Logger.log("zzzzz " + this.via + " " + this.eagleId + " " + this.remoteIp)
        val bundle = EventParams()
        bundle.putBundle(this@GrootLogVideoPlayContext.getBundle())
        bundle.putInt("UM_Key_Stage", stage.ordinal)
        bundle.putString("UM_Key_Trial", trial2Label(this.trial))
        bundle.putString("UM_Key_VideoURL", this.playUrl?.split("?")?.first())
        bundle.putString(
            key = "UM_Key_PlayType",
            value = if (this.playUrl?.startsWith("/") == true) "下载" else "在线"
        )
        bundle.putString("UM_Key_Rate", percentage2Label(rate))
        if (stage == PlayStage.stuck) {
            // Measured with SystemClock.elapsedRealtime, so stuckTime must come from the same
            // clock. For example, 10000 at stall start and 12500 now gives 2500 ms. The reset
            // means the next stuck report needs a new stall start.
            bundle.putLong("UM_Key_StuckTime", SystemClock.elapsedRealtime() - this.stuckTime)
            this.stuckTime = 0
        }
        AnalyticsTracker.logEvent("UM_Event_VideoPlayProcess", bundle.build())

        // The lookup starts after this event is sent, so the firstRender event itself carries no
        // CDN headers from it.
        if (stage == PlayStage.firstRender) {
            fetchCdnInfo()
        }
    }
}
