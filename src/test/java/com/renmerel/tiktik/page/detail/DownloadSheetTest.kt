package com.renmerel.tiktik.page.detail

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.isicristob.solana.R
import com.renmerel.tiktik.AppHost
import com.renmerel.tiktik.FlutterActivity
import com.renmerel.tiktik.backend.BackendServer
import com.renmerel.tiktik.flutter.FlutterRouter
import com.renmerel.tiktik.flutterdownloader.DownloadRepository
import com.renmerel.tiktik.flutterdownloader.DownloadStatus
import com.renmerel.tiktik.flutterdownloader.TaskDao
import com.renmerel.tiktik.flutterdownloader.TaskDbHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** The detail page's download sheet, on the backend stand-in's title and media. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h3000dp")
class DownloadSheetTest {
    @Before
    fun start() {
        BackendServer.start()
        AppHost.logIn(1001)
        clearDownloads()
    }

    @After
    fun stop() {
        clearDownloads()
        AppHost.logOut()
        BackendServer.stop()
    }

    /** The download store outlives the test's application (its helper is a singleton). */
    private fun clearDownloads() = DownloadRepository.loadAllTasks().forEach {
        TaskDao(TaskDbHelper.getInstance(RuntimeEnvironment.getApplication())).deleteTask(it.taskId)
    }

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    @Test
    fun anEpisodeTappedInTheSheetEndsAsACompleteTaskWithItsFile() {
        val launcher = Robolectric.buildActivity(FlutterActivity::class.java).setup().get()
        FlutterRouter.INSTANCE.pushNativeRoute(FlutterBoostRouteOptions.Builder().pageName("/detail?id=1101&type=1").build())
        val detail = Robolectric.buildActivity(DetailActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()
        waitUntil { detail.findViewById<View>(R.id.detail_icon_download) != null }
        detail.findViewById<View>(R.id.detail_icon_download).performClick()
        var episodes: RecyclerView? = null
        waitUntil {
            episodes = detail.supportFragmentManager.findFragmentByTag("DownloadDramaFragment")?.view?.findViewById(R.id.list)
            (episodes?.childCount ?: 0) > 0
        }
        episodes!!.getChildAt(0).performClick()

        waitUntil { DownloadRepository.loadAllTasks().any { it.status == DownloadStatus.COMPLETE } }
        val task = DownloadRepository.loadAllTasks().single()
        assertEquals("1101" to 110101L, task.movieId to task.episodeId)
        assertEquals(100, task.progress)
        val file = File(task.mediaUrl!!)
        assertTrue(file.path.startsWith(detail.filesDir.path))
        assertEquals(task.size, file.length())
        assertTrue(file.length() > 44)
    }
}
