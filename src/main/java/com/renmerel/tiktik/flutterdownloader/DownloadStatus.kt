package com.renmerel.tiktik.flutterdownloader

/** The status column of a download task, as flutter_downloader numbers them. */
object DownloadStatus {
    /**
     * Stored in rows and sent to Flutter, so renumbering breaks rows already stored.
     */
    const val UNDEFINED = 0
    const val ENQUEUED = 1
    const val RUNNING = 2
    const val COMPLETE = 3
    const val FAILED = 4
    const val CANCELED = 5
    const val PAUSED = 6
}
