/*
 * Checks TaskDao against the TaskDbHelper singleton: inserting, listing in insertion order,
 * updating progress, reading the latest row for a task id, and deleting every row with that id.
 */
package com.renmerel.tiktik.flutterdownloader

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TaskDaoTest {
    /**
     * Fills every insertTask argument from taskId, episodeId and seriesNo. Only these three differ
     * between rows; the rest are fixed.
     */
    private fun insert(dao: TaskDao, taskId: String, episodeId: Long, seriesNo: Int) = dao.insertTask(
        taskId, "http://127.0.0.1/media/$episodeId.mp4", 1, 0, 0L, 0L, "$episodeId.mp4", "Movie", "Ep $seriesNo",
        "m1", episodeId, "720P", "cover.png", "/data/downloads", "{}", true, false, 0L, 0L, "uuid-$taskId", 2, 3,
        false, seriesNo
    )

    @Test
    fun storesListsUpdatesAndDeletesTasks() {
        val dao = TaskDao(TaskDbHelper.getInstance(RuntimeEnvironment.getApplication()))
        insert(dao, "t1", 11L, 1)
        insert(dao, "t2", 12L, 2)
        assertEquals(listOf("t1", "t2"), dao.allTasks.map { it.taskId })

        // Status 3, progress 100 and size 2048 written here are read back below, and the row's
        // mimeType then reads "unknown".
        dao.updateTaskProgress("t1", 3, 100, 2048L, 2048L, 5L, "/data/downloads")
        val done = dao.getLatestTask("t1")
        assertEquals(3, done.status)
        assertEquals(100, done.progress)
        assertEquals(2048L, done.size)
        assertEquals("unknown", done.mimeType)
        // The progress update leaves movieEpisodeId at the 11 from the insert.
        assertEquals(11L, done.movieEpisodeId)

        // a second row with the same task id: the latest one is the newest row
        insert(dao, "t1", 21L, 5)
        assertEquals(21L, dao.getLatestTask("t1").movieEpisodeId)

        // deleteTask removes both t1 rows. Afterwards getLatestTask gives null and only t2
        // remains.
        dao.deleteTask("t1")
        assertNull(dao.getLatestTask("t1"))
        assertTrue(dao.allTasks.all { it.taskId == "t2" })
    }
}
