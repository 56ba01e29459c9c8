/*
 * Checks, under Robolectric, that app code reaches the Dart side over named method channels and
 * that the Dart side's answers come back. Each test registers handlers on the channels it expects
 * through the DartSide rule. It then triggers app code: a database helper, an activity's
 * lifecycle, an HTTP response or plugin calls. Finally it compares the ordered list of "channel
 * method" and argument pairs the rule recorded. Some of this work is posted to the main looper or
 * done off it, so tests idle the looper or await a named call before asserting. The last test
 * shows that destroying the rule's engine stops further calls from being recorded.
 */
package com.renmerel.tiktik.plugin

import android.content.Intent
import android.os.Looper
import com.renmerel.tiktik.DartSide
import com.renmerel.tiktik.api.RequestInterceptor
import com.renmerel.tiktik.db.DefaultPluginHolder
import com.renmerel.tiktik.flutter.FlutterRouter
import com.renmerel.tiktik.page.detail.DetailActivity
import com.renmerel.tiktik.page.download.DownloadedPlayActivity
import com.renmerel.tiktik.util.AsyncUtil
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PluginsTest {
    @get:Rule
    val dart = DartSide()

    /**
     * Runs what is queued on Robolectric's paused main looper, so posted channel calls happen
     * before the assertions that follow.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun watchHistoryGoesToFlutterAndBack() {
        // The handler answers the history query with a progress map and every other method with
        // true, which is what addWatchHistory hands back as its result below.
        dart.listen("db_channel") { call ->
            if (call.method == "getWatchHistoryEpisode") mapOf("progress" to 30, "totalDuration" to 100) else true
        }
        // the player's resume position: the Dart side keeps seconds, the player wants ms
        assertEquals(30_000, runBlocking { AsyncUtil.getEpisodeHistoryProgress(7L) })

        // The map is compared by equality with what the Dart side received, so the same keys and
        // values must arrive unchanged.
        val history = hashMapOf<String, Any?>("episodeId" to 9L, "progress" to 12)
        var saved: Any? = null
        // Only success is recorded and error and notImplemented do nothing, so a failed call would
        // leave saved null and fail the next assertion.
        DefaultPluginHolder.addWatchHistory(history, object : MethodChannel.Result {
            override fun success(result: Any?) { saved = result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
            override fun notImplemented() {}
        })
        assertEquals(true, saved)
        // The lookup for episode 7 goes out as a map keyed episodeId, and it is recorded before
        // the add call because calls are kept in the order they were made.
        assertEquals(
            listOf("db_channel getWatchHistoryEpisode" to mapOf("episodeId" to 7L), "db_channel addWatchHistory" to history),
            dart.calls
        )
    }

    @Test
    fun detailPageShowsTheLoadingIndicatorAndIsActiveWhileShown() {
        dart.listen("loading_channel")
        dart.listen("app_channel")
        val app = RuntimeEnvironment.getApplication()
        // The id extra is the string "5", and setup drives the activity through create, start and
        // resume.
        val page = Robolectric.buildActivity(DetailActivity::class.java, Intent(app, DetailActivity::class.java).putExtra("id", "5")).setup()
        idle()
        page.pause().stop()
        // setActive true comes before the loading indicator shows, and setActive false comes only
        // after pause and stop.
        assertEquals(
            listOf("app_channel setActive" to true, "loading_channel show" to null, "app_channel setActive" to false),
            dart.calls
        )
        page.destroy()
    }

    @Test
    fun downloadedPlayPageHidesTheLoadingIndicatorAndIsEnabledWhileShown() {
        dart.listen("loading_channel")
        dart.listen("app_channel")
        val page = Robolectric.buildActivity(DownloadedPlayActivity::class.java).setup()
        // the page reads the download store off the main thread first
        dart.await("loading_channel hide")
        page.pause().stop()
        assertEquals(
            listOf("app_channel setEnabled" to true, "loading_channel hide" to null, "app_channel setEnabled" to false),
            dart.calls
        )
        page.destroy()
    }

    @Test
    fun apiAnswersReachTheOptionalPlugin() {
        dart.listen("app_channel")
        // a server in review (versionStatus), another device on the account, and an expired login
        OkHttpClient.Builder().addInterceptor(RequestInterceptor).addInterceptor { chain ->
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .header("versionStatus", "2").header("deviceId", "another-device")
                .body("""{"code":"A0230","message":"expired"}""".toResponseBody("application/json".toMediaType()))
                .build()
        }.build().newCall(Request.Builder().url("http://127.0.0.1/api/user/info").build()).execute().close()
        // The interceptor's Dart calls are checked only after the main looper has run, and the
        // header string "2" must arrive as the integer 2 in setAuditState.
        idle()
        assertEquals(
            listOf("app_channel setAuditState" to 2, "app_channel syncWatchHistory" to null, "app_channel dismissAllDialogs" to null),
            dart.calls
        )
    }

    @Test
    fun reservationAndPlayTimeReachFlutter() {
        dart.listen("app_channel")
        // getInstance is nullable and used with ?., so with no plugin present nothing is sent and
        // the assertion below fails instead of throwing.
        OptionalPluginProvider.getInstance()?.onReservationChanged("7", true)
        OptionalPluginProvider.getInstance()?.reportPlayTime()
        // onReservationChanged wraps its two arguments in a map keyed contentId and reserved,
        // while reportPlayTime sends no arguments.
        assertEquals(
            listOf(
                "app_channel onReservationChanged" to mapOf("contentId" to "7", "reserved" to true),
                "app_channel reportPlayTime" to null
            ),
            dart.calls
        )
    }

    @Test
    fun channelPluginsAreAttachedWhileTheEngineLives() {
        for (channel in listOf("db_channel", "loading_channel", "app_channel")) dart.listen(channel)
        // Each call in the lambda uses a different channel (db, loading, app), so one run records
        // exactly three calls; the null result shows that addWatchHistory accepts no callback.
        val callEach = {
            DefaultPluginHolder.addWatchHistory(hashMapOf("episodeId" to 1L), null)
            FlutterRouter.getLoadingIndicator()!!.hide()
            OptionalPluginProvider.getInstance()?.syncWatchHistory()
        }
        callEach()
        // Only channel and method names are compared here, because map keeps just the first
        // element of each pair.
        assertEquals(listOf("db_channel addWatchHistory", "loading_channel hide", "app_channel syncWatchHistory"), dart.calls.map { it.first })
        // a destroyed engine detaches them: their calls go nowhere
        dart.engine.destroy()
        callEach()
        // The count staying at 3 after the second run shows that none of the three calls was
        // recorded once the engine was destroyed.
        assertEquals(3, dart.calls.size)
    }
}
