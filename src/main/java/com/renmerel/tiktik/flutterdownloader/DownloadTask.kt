/*
 * Holds one stored download as read-only values and derives two things from them: the stored
 * quality code wrapped as a VideoDefinition, and a file path joined from savedDir and fileName.
 */
package com.renmerel.tiktik.flutterdownloader

import com.renmerel.tiktik.models.video.VideoDefinition
import java.io.File

/**
 * One row of the download store's `task` table, as TaskDao reads it.
 */
class DownloadTask(
    val primaryId: Int,
    val taskId: String?,
    val status: Int,
    val progress: Int,
    val hasDownloaded: Long,
    val size: Long,
    val url: String?,
    val fileName: String?,
    val movieName: String?,
    val episodeName: String?,
    val movieId: String?,
    val movieEpisodeId: Long,
    val definition: String?,
    val cover: String?,
    val savedDir: String?,
    val headers: String?,
    val mimeType: String?,
    val resumable: Boolean,
    val showNotification: Boolean,
    val openFileFromNotification: Boolean,
    val timePlayDeadline: Long,
    val downloadDuration: Long,
    val uuid: String?,
    val type: Int,
    val episodeCount: Int,
    val read: Boolean,
    val seriesNo: Int
) {
    /**
     * Null when no quality code is stored; otherwise the code serves as both code and label, and
     * the task's status goes along, e.g. definition "HD" with status 3 gives VideoDefinition("HD",
     * "HD", 3).
     */
    val currentDefinition: VideoDefinition?
        get() = definition?.let { VideoDefinition(code = it, description = it, downloadStatus = status) }

    /** The downloaded file's path. */
    val mediaUrl: String?
        get() = if (savedDir == null || fileName == null) null else File(savedDir, fileName).path
}
