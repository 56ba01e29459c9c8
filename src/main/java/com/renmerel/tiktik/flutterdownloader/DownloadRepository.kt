package com.renmerel.tiktik.flutterdownloader

import com.renmerel.tiktik.GrootApplication

/** Reads the download store; blocking, so callers run it off the main thread. */
object DownloadRepository {

    /**
     * Reads every task in the store; callers filter, as tasksOf does by movie id.
     */
    fun loadAllTasks(): List<DownloadTask> = TaskDao(TaskDbHelper.getInstance(GrootApplication.appContext)).allTasks
}
