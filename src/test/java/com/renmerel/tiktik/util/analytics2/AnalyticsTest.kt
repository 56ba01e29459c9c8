/*
 * Checks which Umeng analytics records the app's logging helpers produce, reading them back from
 * MobclickAgent.recorded(), which is cleared before each test. Each record has a kind, a name and
 * parameters, and events are flattened into "name key=value" strings for a chosen set of keys.
 * This lets tests compare whole sequences while looking only at the parameters they care about.
 * The tests cover the page lifecycle, the content, modular, audience and download contexts, and
 * the play log's stages, end and de-duplication rules.
 */
package com.renmerel.tiktik.util.analytics2

import android.content.Intent
import android.os.SystemClock
import com.renmerel.tiktik.DartSide
import com.renmerel.tiktik.page.detail.DetailActivity
import com.renmerel.tiktik.util.analytics.PageType
import com.umeng.analytics.MobclickAgent
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    // the app's setup gives analytics its context
    @get:Rule
    val dart = DartSide()

    @Before
    fun clear() = MobclickAgent.clearRecorded()

    /**
     * Keeps only records of kind "event", because page records such as resume or pageStart carry
     * other kinds.
     */
    private fun events() = MobclickAgent.recorded().filter { it.kind == "event" }

    /** The named parameters of each event, as "event key=value ...". */
    private fun events(vararg keys: String) =
        events().map { e -> e.name + keys.filter { it in e.params }.joinToString("") { " $it=${e.params[it]}" } }

    @Test
    fun pageViewsAreLogged() {
        val app = RuntimeEnvironment.getApplication()
        val page = Robolectric.buildActivity(DetailActivity::class.java, Intent(app, DetailActivity::class.java).putExtra("id", "5")).setup()
        // Pausing alone is expected to close the page view, and stop and destroy happen only after
        // the assertions.
        page.pause()
        val views = MobclickAgent.recorded().filter { it.kind != "event" }.map { it.kind }
        // Non-event records follow the lifecycle: resume and pageStart come from setup, and pause
        // and pageEnd come from pause.
        assertEquals(listOf("resume", "pageStart", "pause", "pageEnd"), views)
        assertEquals(
            listOf("UM_Event_PageStart", "UM_Event_PageLeave"),
            events().map { it.name }.filter { it.startsWith("UM_Event_Page") }
        )
        page.stop().destroy()
    }

    @Test
    fun eventsReachUmengWithTheirParameters() {
        // Per the expected strings, the first argument becomes the content id, the fourth ("详情")
        // the source or exposure page, and the integer 2 the location.
        val content = ContentLogContext("5", "Up", "电影", "详情", "推荐", 2, null, null)
        content.trackClick()
        content.trackExposure()
        // The second exposure of the same content has no entry in the expected list, so only the
        // first is logged.
        content.trackExposure()
        // The expected SourcePage 电影详情页 comes from PageType.detail, and the first argument becomes
        // ButtonName.
        ModularLogContext("订阅", PageType.detail, "banner", "5").trackClick()
        AudActionLogContext("上麦", 30L, AudActionReason.INVITE, "r1", 3).report()
        VideoDownloadLogContext(5L, "s1", "Up", "c1", "c2", "720P", "u-1").trackDownloadClick()
        assertEquals(
            listOf(
                "UM_Event_ContentClick UM_Key_ContentID=5 UM_Key_SourcePage=详情 UM_Key_SourceLocation=2",
                "UM_Event_ContentExposure UM_Key_ContentID=5 UM_Key_ExposurePage=详情 UM_Key_ExposureLocation=2",
                "UM_Event_ModularClick UM_Key_SourcePage=电影详情页 UM_Key_ButtonName=订阅 UM_Key_SourceChannel=banner UM_Key_SourceID=5",
                "UM_Event_AudAction UM_Key_SourceID=r1 UM_Key_ActionName=上麦 UM_Key_SimOnline=3",
                "UM_Event_VideoDownloadClick UM_Key_VideoID=5 UM_Key_Definition=720P"
            ),
            events(
                "UM_Key_ContentID", "UM_Key_SourcePage", "UM_Key_SourceLocation", "UM_Key_ExposurePage",
                "UM_Key_ExposureLocation", "UM_Key_ButtonName", "UM_Key_SourceChannel", "UM_Key_SourceID",
                "UM_Key_ActionName", "UM_Key_SimOnline", "UM_Key_VideoID", "UM_Key_Definition"
            )
        )
    }

    @Test
    fun playLogReportsTheClickTheStagesAndTheEnd() {
        // With autoPlay true, AutoPlay reads 自动播放 on every event of this log.
        val log = GrootLogVideoPlayContext(videoName = "Up", videoId = 5L, autoPlay = true)
        log.reportPlayClick()
        log.reportStage(PlayStage.start)
        log.playUrl = "https://cdn.example/v/5.m3u8?sign=1"
        // In the expected strings, Stage is 0 for start, 2 for setURL and 6 for the end.
        log.reportStage(PlayStage.setURL)
        // A rate of 0.5 is reported as "50%" on the end event, while the earlier stages show "0%".
        log.rate = 0.5
        log.reportPlayEnd()
        // a downloaded episode plays from its file
        val downloaded = GrootLogVideoPlayContext(videoId = 6L)
        // A file path instead of an http URL makes PlayType 下载, and the path is reported
        // unchanged.
        downloaded.playUrl = "/data/downloads/6.mp4"
        // Passing an error pair turns the end event into UM_Event_Errors with ErrorsType 播放器; the
        // "-1" value is not among the checked keys.
        downloaded.reportPlayEnd("播放器" to "-1")
        assertEquals(
            listOf(
                "UM_Event_VideoPlayClick UM_Key_VideoID=5 UM_Key_AutoPlay=自动播放",
                "UM_Event_VideoPlayProcess UM_Key_VideoID=5 UM_Key_AutoPlay=自动播放 UM_Key_Stage=0 UM_Key_PlayType=在线 UM_Key_Rate=0%",
                "UM_Event_VideoPlayProcess UM_Key_VideoID=5 UM_Key_AutoPlay=自动播放 UM_Key_Stage=2 UM_Key_VideoURL=https://cdn.example/v/5.m3u8 UM_Key_PlayType=在线 UM_Key_Rate=0%",
                "UM_Event_VideoPlay UM_Key_VideoID=5 UM_Key_AutoPlay=自动播放 UM_Key_Stage=6 UM_Key_VideoURL=https://cdn.example/v/5.m3u8 UM_Key_PlayType=在线 UM_Key_Rate=50%",
                "UM_Event_Errors UM_Key_VideoID=6 UM_Key_AutoPlay=手动点击 UM_Key_Stage=6 UM_Key_VideoURL=/data/downloads/6.mp4 UM_Key_PlayType=下载 UM_Key_Rate=0% UM_Key_ErrorsType=播放器"
            ),
            events(
                "UM_Key_VideoID", "UM_Key_AutoPlay", "UM_Key_Stage", "UM_Key_VideoURL", "UM_Key_PlayType",
                "UM_Key_Rate", "UM_Key_ErrorsType"
            )
        )
    }

    @Test
    fun playStagesAfterTheEndAreDroppedAndNinetyPercentIsSentOnce() {
        val log = GrootLogVideoPlayContext(videoId = 5L)
        // Two reports of played90Percent yield a single event.
        log.reportStage(PlayStage.played90Percent)
        log.reportStage(PlayStage.played90Percent)
        // a stall is reported only once its start was recorded
        log.reportStage(PlayStage.stuck)
        log.stuckTime = SystemClock.elapsedRealtime()
        // Only the first stall after stuckTime is set gets logged, and its StuckTime is 0 because
        // SystemClock does not advance between setting it and reporting; the next stall is
        // dropped.
        log.reportStage(PlayStage.stuck)
        log.reportStage(PlayStage.stuck)
        log.reportPlayEnd()
        // The second reportPlayEnd and the playing stage after it are dropped, which leaves one
        // VideoPlay event.
        log.reportPlayEnd()
        log.reportStage(PlayStage.playing)
        // Stage values are the enum ordinals of PlayStage.
        assertEquals(
            listOf(
                "UM_Event_VideoPlayProcess UM_Key_Stage=${PlayStage.played90Percent.ordinal}",
                "UM_Event_VideoPlayProcess UM_Key_Stage=${PlayStage.stuck.ordinal} UM_Key_StuckTime=0",
                "UM_Event_VideoPlay UM_Key_Stage=${PlayStage.end.ordinal}"
            ),
            events("UM_Key_Stage", "UM_Key_StuckTime")
        )
    }
}
