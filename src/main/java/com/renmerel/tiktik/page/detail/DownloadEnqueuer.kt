package com.renmerel.tiktik.page.detail

import com.renmerel.tiktik.base.BaseFragment
import com.renmerel.tiktik.flutter.FlutterRouter
import com.renmerel.tiktik.flutterdownloader.DownloadRepository
import com.renmerel.tiktik.flutterdownloader.DownloadTask
import com.renmerel.tiktik.models.VideoType
import com.renmerel.tiktik.models.video.EpisodeVo
import com.renmerel.tiktik.models.video.VideoDefinition
import com.renmerel.tiktik.models.video.VideoDetail
import com.renmerel.tiktik.util.JsonUtil
import com.renmerel.tiktik.util.StringCodec
import com.renmerel.tiktik.util.analytics2.VideoDownloadLogContext
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * What the download sheets share: which episodes and qualities of a title are in the download
 * store, and starting a download. A download asks the server for the episode's play URL in the
 * chosen quality, signed as the player's own request, and hands the task to the downloader plugin,
 * which stores and downloads it.
 */
internal object DownloadEnqueuer {

    /** The title's tasks in the download store, read off the main thread. */
    suspend fun tasksOf(movieId: String?): List<DownloadTask> = withContext(Dispatchers.IO) {
        // Matches on movieId only; a null id matches tasks stored without one.
        DownloadRepository.loadAllTasks().filter { it.movieId == movieId }
    }

    /**
     * Calls [done] on the main thread with true once the downloader took the task, false when
     * the URL could not be had or the downloader is not there.
     */
    fun enqueue(
        fragment: BaseFragment<*>,
        detail: VideoDetail,
        episode: EpisodeVo,
        definition: VideoDefinition,
        done: (Boolean) -> Unit
    ) {
        val category = detail.category?.toString()
        // Used as the signed episode id, the request field and part of the file name.
        val episodeId = episode.id.toString()
        // Signs the same four values fetchPlayInfo sends below; if one side changes, the two no
        // longer agree.
        val signParams = JsonUtil.sign(
            mapOf("category" to category, "contentId" to detail.id, "episodeId" to episodeId, "definition" to definition.code)
        )
        // Files go to the app's download folder, one per episode and quality.
        val savedDir = File(fragment.requireContext().filesDir, "download").path
        // Title 12, episode 345 and code HD give 12_345_HD, so downloading the same episode and
        // quality again reuses that path.
        val fileName = "${detail.id}_${episodeId}_${definition.code}"
        fragment.callAsync({
            val info = fetchPlayInfo(
                "playInfo", StringCodec.encodeSign(signParams?.sign), signParams?.aesKey, signParams?.time,
                category, detail.id, episodeId, definition.code
            )
            val url = info?.mediaUrl
            // The file keeps the extension of the URL's last path segment, where it has one.
            val extension = url?.substringBefore('?')?.substringAfterLast('/')?.substringAfterLast('.', "").orEmpty()
            val downloader = FlutterRouter.downloaderPlugin
            // Either failure reports false, and nothing is stored.
            if (url.isNullOrEmpty() || downloader == null) {
                done(false)
                return@callAsync
            }
            val arguments = mapOf(
                "url" to url,
                "saved_dir" to savedDir,
                "file_name" to if (extension.isEmpty()) fileName else "$fileName.$extension",
                "movie_name" to detail.name,
                "episode_name" to episode.name,
                "movie_id" to detail.id,
                "movie_episode_id" to episode.id,
                "definition" to definition.code,
                "cover" to detail.coverHorizontalUrl,
                "type" to (detail.category ?: VideoType.MOVIE.ordinal),
                "episode_count" to (detail.episodeCount ?: detail.episodeVo?.size ?: 1),
                "series_no" to (episode.seriesNo ?: 1)
            )
            // The same "enqueue" call the Flutter download list makes on the downloader's channel;
            // it answers with the new task's id.
            downloader.onMethodCall(MethodCall("enqueue", arguments), object : MethodChannel.Result {
                override fun success(result: Any?) {
                    val taskId = result as? String
                    // The click is logged only when an id came back.
                    if (taskId != null) {
                        val isDrama = detail.category == VideoType.DRAMA.ordinal
                        VideoDownloadLogContext(
                            episode.id, detail.id, detail.name,
                            if (isDrama) "剧集" else "电影",
                            if (isDrama) detail.drameTypeVo?.drameType else "Movie",
                            definition.description, taskId
                        ).trackDownloadClick()
                    }
                    // An answer that is not a String counts as a failure.
                    done(taskId != null)
                }

                override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {
                    done(false)
                }

                override fun notImplemented() {
                    done(false)
                }
            })
        }, {
            // The play-info request itself failed.
            done(false)
        })
    }
}
