/*
 * Tests the player for downloaded episodes. Two episodes of title 1101 are queued on the
 * downloader's method channel and downloaded from the backend. The page is then opened through its
 * native route and checked for resuming from watch history, pausing while away, and moving on to
 * the next downloaded file. The backend and media serving start before each test and stop after
 * it. The download store is emptied at both points because its helper outlives the test
 * application.
 */
package com.renmerel.tiktik.page.download

import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.renmerel.tiktik.AppHost
import com.renmerel.tiktik.DartSide
import com.renmerel.tiktik.FlutterActivity
import com.renmerel.tiktik.backend.BackendServer
import com.renmerel.tiktik.flutter.FlutterRouter
import com.renmerel.tiktik.flutterdownloader.DownloadRepository
import com.renmerel.tiktik.flutterdownloader.DownloadStatus
import com.renmerel.tiktik.flutterdownloader.DownloadTaskHandler
import com.renmerel.tiktik.flutterdownloader.TaskDao
import com.renmerel.tiktik.flutterdownloader.TaskDbHelper
import com.renmerel.tiktik.video.VideoPlayer
import io.flutter.plugin.common.MethodChannel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import com.renmerel.tiktik.AppHost.waitUntil
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The downloaded-episode player opened through its route, on episodes downloaded from the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class DownloadedPlayActivityTest {
    @get:Rule
    val dart = DartSide()

    @Before
    fun start() {
        BackendServer.start()
        AppHost.serveMedia()
        clearDownloads()
    }

    @After
    fun stop() {
        clearDownloads()
        BackendServer.stop()
    }

    /** The download store outlives the test's application (its helper is a singleton). */
    private fun clearDownloads() = DownloadRepository.loadAllTasks().forEach {
        TaskDao(TaskDbHelper.getInstance(RuntimeEnvironment.getApplication())).deleteTask(it.taskId)
    }

    /** An episode of title 1101 downloaded as the Flutter download list asks for it, on the downloader's channel. */
    private fun download(episodeId: Long, seriesNo: Int) {
        // Enqueues the download the way the Flutter side would, through a MethodChannel on the
        // test engine's messenger. The url names the episode's GROOT_LD media, and the file is
        // saved as "<id>.wav" under filesDir/download.
        MethodChannel(dart.engine.dartMessenger, DownloadTaskHandler.CHANNEL).invokeMethod("enqueue", mapOf(
            "url" to "${BackendServer.baseUrl()}/media/$episodeId/GROOT_LD/full.wav",
            "saved_dir" to File(RuntimeEnvironment.getApplication().filesDir, "download").path,
            "file_name" to "$episodeId.wav", "movie_name" to "Harbour Lights", "movie_id" to "1101",
            "movie_episode_id" to episodeId, "definition" to "GROOT_LD", "type" to 1, "series_no" to seriesNo
        ))
    }

    /**
     * Depth-first search of the view tree for the first VideoPlayer. Returns null while none is
     * attached yet.
     */
    private fun playerIn(view: View): VideoPlayer? = when (view) {
        is VideoPlayer -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { playerIn(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun playsTheFirstDownloadedEpisodeFromItsHistoryThenTheNext() {
        // the watch history (Dart side): episode 1 was left at 3 s of 8
        dart.listen("db_channel") { call ->
            if (call.method == "getWatchHistoryEpisode" && call.argument<Any>("episodeId").toString() == "110101") {
                // Only episode 110101 has history, 3 s watched of 8. Every other call to the
                // channel gets null.
                mapOf("progress" to 3, "totalDuration" to 8)
            } else null
        }
        // Episode 2 is queued before episode 1. The next-episode step below therefore cannot pass
        // on queue order alone.
        download(110102, 2)
        download(110101, 1)
        // Both tasks must be COMPLETE before the page opens, since it is checked to play from the
        // local files.
        waitUntil { DownloadRepository.loadAllTasks().count { it.status == DownloadStatus.COMPLETE } == 2 }

        // The router starts activities from a launcher activity. Its next started intent is used
        // to build the page.
        val launcher = Robolectric.buildActivity(FlutterActivity::class.java).setup().get()
        FlutterRouter.INSTANCE.pushNativeRoute(
            FlutterBoostRouteOptions.Builder().pageName("/nativeDownloadedPlay?movieId=1101&episodeId=110101").build()
        )
        val page = Robolectric.buildActivity(DownloadedPlayActivity::class.java, shadowOf(launcher).nextStartedActivity).setup()
        // The page asks for landscape on creation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.get().requestedOrientation)
        var found: VideoPlayer? = null
        // Polls the decor view until a player is attached and playing, and keeps it in `found`.
        waitUntil { playerIn(page.get().window.decorView).also { found = it }?.isVideoPlaying == true }
        val player = found!!
        // full screen: the player sits over the page's content
        assertTrue(player.parent === page.get().findViewById(android.R.id.content))
        assertEquals(110101L, player.videoItem?.currentEpisode?.id)
        assertTrue(player.videoItem?.mediaUrl!!.endsWith("download/110101.wav"))
        // Play resumed from the 3 s in the history rather than from the start.
        assertTrue(player.videoStateInquirer!!.currentPosition >= 3000)

        // back from another page: paused while away, playing again on return
        page.pause().stop()
        assertFalse(player.isVideoPlaying)
        page.restart().start().resume()
        waitUntil { player.isVideoPlaying }

        // at the end of the episode the next downloaded one plays, from its local file
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        waitUntil { player.videoItem?.currentEpisode?.id == 110102L && player.isVideoPlaying }
        // The next episode also plays from its downloaded file.
        assertTrue(player.videoItem?.mediaUrl!!.endsWith("download/110102.wav"))
        // Tears the activity down before the test ends.
        page.pause().stop().destroy()
    }
}
