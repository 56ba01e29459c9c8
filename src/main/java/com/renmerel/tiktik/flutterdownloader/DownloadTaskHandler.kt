/*
 * Answers the downloader channel's calls on the caller's thread. A new task is written to the
 * store as ENQUEUED and its download is queued on one background thread, which streams the file
 * and writes each status change to the row before reporting it. Cancelling is shared state: the
 * call thread adds the id to a synchronized set, and the download thread checks and removes it
 * before each read. onAttachedToEngine must run before any call, since every call needs the DAO it
 * creates.
 */
package com.renmerel.tiktik.flutterdownloader

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.renmerel.tiktik.plugin.MethodChannelPlugin
import com.renmerel.tiktik.util.Logger
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.util.Collections
import java.util.UUID
import java.util.concurrent.Executors

/**
 * The downloader plugin (flutter_downloader's channel): the Flutter download list enqueues,
 * lists, cancels and removes episode downloads, kept in the download store. Downloads run one at a
 * time; their progress is written to the store and sent to Flutter ("updateProgress").
 */
class DownloadTaskHandler : MethodChannelPlugin(CHANNEL) {
    /**
     * Null until attached; calls made before then get a "detached" error or do nothing.
     */
    private var dao: TaskDao? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * One thread, so downloads run in enqueue order, and markTaskRead's work waits behind any
     * download in progress.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val client = OkHttpClient()
    /**
     * Task ids asked to cancel; cancel adds them on the call thread, and download removes them on
     * the executor thread.
     */
    private val canceled = Collections.synchronizedSet(HashSet<String>())

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        super.onAttachedToEngine(binding)
        dao = TaskDao(TaskDbHelper.getInstance(binding.applicationContext))
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val dao = dao ?: return result.error("detached", "no engine", null)
        when (call.method) {
            "enqueue" -> result.success(enqueue(dao, call))
            "loadTasks" -> result.success(dao.allTasks.map { toMap(it) })
            "cancel" -> {
                // A call without task_id is ignored but still answers success.
                call.argument<String>("task_id")?.let { cancel(dao, it) }
                result.success(null)
            }
            "remove" -> {
                val taskId = call.argument<String>("task_id")
                // The file is deleted only when should_delete_content is true; an absent or false
                // value keeps it.
                if (taskId != null) remove(dao, taskId, call.argument<Boolean>("should_delete_content") == true)
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }

    /**
     * The player has opened the downloaded episode: the task is marked read, and Flutter is told so
     * it can drop the task's "new" mark.
     */
    fun markTaskRead(taskId: String) {
        val dao = dao ?: return
        // The row write runs on the executor, so it and the taskRead message come only after any
        // running download ends.
        executor.execute {
            dao.setTaskRead(taskId, true)
            invoke("taskRead", mapOf("task_id" to taskId))
        }
    }

    private fun enqueue(dao: TaskDao, call: MethodCall): String {
        val taskId = UUID.randomUUID().toString()
        val url = call.argument<String>("url")
        val savedDir = call.argument<String>("saved_dir")
        val fileName = call.argument<String>("file_name") ?: url?.substringAfterLast('/')
        // The row exists before the download is queued, so download's getLatestTask finds it. The
        // new id is stored again as the uuid, and headers default to an empty string, which
        // headers() reads as none.
        dao.insertTask(
            taskId, url, DownloadStatus.ENQUEUED, 0, 0L, 0L, fileName,
            call.argument("movie_name"), call.argument("episode_name"), call.argument("movie_id"),
            call.argument<Number>("movie_episode_id")?.toLong() ?: 0L, call.argument("definition"),
            call.argument("cover"), savedDir, call.argument("headers") ?: "",
            call.argument<Boolean>("show_notification") == true,
            call.argument<Boolean>("open_file_from_notification") == true,
            0L, 0L, taskId, call.argument<Number>("type")?.toInt() ?: 0,
            call.argument<Number>("episode_count")?.toInt() ?: 0, false,
            call.argument<Number>("series_no")?.toInt() ?: 0
        )
        executor.execute { download(dao, taskId) }
        return taskId
    }

    private fun cancel(dao: TaskDao, taskId: String) {
        // Added first, so a download already in its loop stops at its next check.
        canceled.add(taskId)
        val task = dao.getLatestTask(taskId) ?: return
        // Rows that are finished, failed or already cancelled keep their status. A task still
        // waiting to start keeps this CANCELED row, because download then returns without writing.
        if (task.status == DownloadStatus.ENQUEUED || task.status == DownloadStatus.RUNNING) {
            dao.updateTaskProgress(taskId, DownloadStatus.CANCELED, task.progress, task.hasDownloaded, task.size,
                task.downloadDuration, task.savedDir)
            report(taskId, DownloadStatus.CANCELED, task.progress)
        }
    }

    private fun remove(dao: TaskDao, taskId: String, deleteContent: Boolean) {
        val task = dao.getLatestTask(taskId)
        cancel(dao, taskId)
        dao.deleteTask(taskId)
        if (deleteContent) task?.mediaUrl?.let { File(it).delete() }
    }

    /** Downloads the task's URL into its folder, writing progress at each whole percent. */
    private fun download(dao: TaskDao, taskId: String) {
        val task = dao.getLatestTask(taskId) ?: return
        // Cancelled before its turn: the id is consumed and the row is left as cancel wrote it.
        if (canceled.remove(taskId)) return
        // A monotonic clock, so stored durations are milliseconds that changes to the wall clock
        // don't affect.
        val started = SystemClock.elapsedRealtime()
        var written = 0L
        var size = 0L
        try {
            // A missing URL, a missing file path or a failing response all throw into the catch
            // below and end as FAILED.
            val request = Request.Builder().url(task.url ?: throw IllegalArgumentException("no url"))
            headers(task.headers).forEach { (name, value) -> request.header(name, value) }
            client.newCall(request.build()).execute().use { response ->
                if (!response.isSuccessful) throw IllegalStateException("HTTP ${response.code}")
                val body = response.body ?: throw IllegalStateException("no body")
                // This is -1 when the server sends no length; percent then stays 0 in the loop,
                // and the final size falls back to the bytes written.
                size = body.contentLength()
                val file = File(task.mediaUrl ?: throw IllegalArgumentException("no file"))
                file.parentFile?.mkdirs()
                dao.updateTaskProgress(taskId, DownloadStatus.RUNNING, 0, 0L, size, 0L, task.savedDir)
                report(taskId, DownloadStatus.RUNNING, 0)
                var progress = 0
                body.byteStream().use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(64 * 1024)
                        while (true) {
                            // Checked before each read. Returning here closes both streams and the
                            // response, and the partial file stays on disk.
                            if (canceled.remove(taskId)) {
                                // Written here too: a cancel between this thread's writes would be overwritten.
                                dao.updateTaskProgress(taskId, DownloadStatus.CANCELED, progress, written, size,
                                    SystemClock.elapsedRealtime() - started, task.savedDir)
                                report(taskId, DownloadStatus.CANCELED, progress)
                                return
                            }
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            written += read
                            // Long arithmetic comes before toInt, e.g. 655,360 of 1,000,000 bytes
                            // gives 65.
                            val percent = if (size > 0) (written * 100 / size).toInt() else 0
                            // Only a rise is written and sent, so a download makes at most 100
                            // progress writes whatever its size.
                            if (percent > progress) {
                                progress = percent
                                dao.updateTaskProgress(taskId, DownloadStatus.RUNNING, progress, written, size,
                                    SystemClock.elapsedRealtime() - started, task.savedDir)
                                report(taskId, DownloadStatus.RUNNING, progress)
                            }
                        }
                    }
                }
            }
            // With an unknown length, the stored size becomes the byte count, e.g. a length of -1
            // stores written.
            dao.updateTaskProgress(taskId, DownloadStatus.COMPLETE, 100, written, if (size > 0) size else written,
                SystemClock.elapsedRealtime() - started, task.savedDir)
            report(taskId, DownloadStatus.COMPLETE, 100)
        } catch (e: Exception) {
            Logger.log(TAG, "download $taskId failed: $e")
            // The row keeps the bytes written, but its progress goes back to 0.
            dao.updateTaskProgress(taskId, DownloadStatus.FAILED, 0, written, size,
                SystemClock.elapsedRealtime() - started, task.savedDir)
            report(taskId, DownloadStatus.FAILED, 0)
        }
    }

    /** The task's headers, stored as a JSON object of names to values. */
    private fun headers(json: String?): Map<String, String> {
        if (json.isNullOrBlank()) return emptyMap()
        return try {
            // Any parse failure yields no headers at all rather than a partial map; this includes
            // a nested object or array as a value.
            Gson().fromJson(json, JsonObject::class.java).entrySet().associate { it.key to it.value.asString }
        } catch (e: Exception) {
            emptyMap()
        }
    }

    private fun report(taskId: String, status: Int, progress: Int) {
        invoke("updateProgress", mapOf("task_id" to taskId, "status" to status, "progress" to progress))
    }

    private fun invoke(method: String, arguments: Any?) {
        // Posted so the executor thread can report; nothing is sent while channel is null.
        mainHandler.post { channel?.invokeMethod(method, arguments) }
    }

    /**
     * Keys mirror enqueue's argument names; headers, uuid, the times and the notification flags
     * are not sent.
     */
    private fun toMap(task: DownloadTask): Map<String, Any?> = mapOf(
        "task_id" to task.taskId,
        "status" to task.status,
        "progress" to task.progress,
        "url" to task.url,
        "file_name" to task.fileName,
        "saved_dir" to task.savedDir,
        "movie_name" to task.movieName,
        "episode_name" to task.episodeName,
        "movie_id" to task.movieId,
        "movie_episode_id" to task.movieEpisodeId,
        "definition" to task.definition,
        "cover" to task.cover,
        "size" to task.size,
        "has_downloaded" to task.hasDownloaded,
        "type" to task.type,
        "episode_count" to task.episodeCount,
        "series_no" to task.seriesNo,
        "read" to task.read
    )

    companion object {
        const val CHANNEL = "vn.hunghd/downloader"
        private const val TAG = "DownloadTaskHandler"
    }
}
