/*
 * Drives the detail page's download sheet from the first tap to the finished file. It logs in as
 * user 1001, opens title 1101, taps the download icon, picks an episode in the sheet, and then
 * checks the stored task and its file on disk. The download store is emptied before and after each
 * test. Its helper is a singleton shared across test applications, so a task left behind would
 * break the single() lookup below.
 */
package com.renmerel.tiktik.page.detail

import android.view.View
import com.isicristob.solana.R
import com.renmerel.tiktik.AppHost
import com.renmerel.tiktik.flutterdownloader.DownloadRepository
import com.renmerel.tiktik.flutterdownloader.DownloadStatus
import com.renmerel.tiktik.flutterdownloader.TaskDao
import com.renmerel.tiktik.flutterdownloader.TaskDbHelper
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.net.URL

/** The detail page's download sheet, on the backend stand-in's title and media. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h3000dp")
class DownloadSheetTest {
    @get:Rule
    val page = DetailPage()

    @Before
    fun start() {
        AppHost.logIn(1001)
        clearDownloads()
    }

    @After
    fun stop() = clearDownloads()

    /** The download store outlives the test's application (its helper is a singleton). */
    private fun clearDownloads() = DownloadRepository.loadAllTasks().forEach {
        // Builds a TaskDao over the singleton helper for each task and deletes that task by its
        // taskId.
        TaskDao(TaskDbHelper.getInstance(RuntimeEnvironment.getApplication())).deleteTask(it.taskId)
    }

    @Test
    fun anEpisodeTappedInTheSheetEndsAsACompleteTaskWithItsFile() {
        val detail = page.open("/detail?id=1101&type=1")
        DetailPage.click(detail.findViewById<View>(R.id.detail_icon_download))
        var sheet: View? = null
        page.waitUntil("the sheet's episodes") {
            // The sheet is a fragment found by its tag, and its view may not exist yet. So each
            // check reads the view again and keeps the last one for the click that follows.
            sheet = detail.supportFragmentManager.findFragmentByTag("DownloadDramaFragment")?.view
            sheet?.let { DetailPage.withText(it, "The Lamp") } != null
        }
        DetailPage.click(sheet!!, "The Lamp")

        page.waitUntil("a complete task") { DownloadRepository.loadAllTasks().any { it.status == DownloadStatus.COMPLETE } }
        // single() fails if a task from an earlier test is left over, which clearDownloads
        // prevents.
        val task = DownloadRepository.loadAllTasks().single()
        assertEquals("1101" to 110101L, task.movieId to task.movieEpisodeId)
        assertEquals(100, task.progress)
        val file = File(task.mediaUrl!!)
        // The downloaded file must sit under the app's private files directory.
        assertTrue(file.path.startsWith(detail.filesDir.path))
        // The stored size must equal the file's length on disk, so a partly written file fails
        // here.
        assertEquals(task.size, file.length())
        // the file is the episode the server serves
        assertArrayEquals(URL(task.url).readBytes(), file.readBytes())
    }
}
