/*
 * Plays a movie's downloaded episodes in a full-screen player. initView loads every download task
 * off the main thread, keeps the completed episodes of the requested movie sorted by series
 * number, wraps them in a VideoItem and marks the requested episode as current. When the player
 * switches episode, onCurrentEpisodeChange finds that episode's task for its media URL, and
 * setupController rebuilds the player's controller and reports a play click. setupController acts
 * only on the player that initPlayer creates, so initPlayer runs first. The stop and restart
 * callbacks switch the optional plugin off and on and pause or resume playback.
 */
package com.renmerel.tiktik.page.download

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.renmerel.tiktik.base.BaseActivity
import com.renmerel.tiktik.databinding.ActivityDownloadedPlayBinding
import com.renmerel.tiktik.flutter.FlutterRouter
import com.renmerel.tiktik.flutterdownloader.DownloadRepository
import com.renmerel.tiktik.flutterdownloader.DownloadStatus
import com.renmerel.tiktik.flutterdownloader.DownloadTask
import com.renmerel.tiktik.models.VideoItem
import com.renmerel.tiktik.models.video.EpisodeVo
import com.renmerel.tiktik.models.video.VideoDetail
import com.renmerel.tiktik.models.wrapVideoDetail
import com.renmerel.tiktik.plugin.OptionalPluginProvider
import com.renmerel.tiktik.util.analytics.PageType
import com.renmerel.tiktik.util.analytics.PageTypeNames
import com.renmerel.tiktik.util.analytics2.GrootLogVideoPlayContext
import com.renmerel.tiktik.util.resolveStartPosition
import com.renmerel.tiktik.video.VideoPlayer
import com.renmerel.tiktik.video.layers.LayerFactoryProvider
import com.renmerel.tiktik.video.listener.EpisodeChangeListener
import com.renmerel.tiktik.video.listener.ViewAttachListener
import com.renmerel.tiktik.video.playback.PlayRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DownloadedPlayActivity : BaseActivity<ActivityDownloadedPlayBinding>(), EpisodeChangeListener {

    override fun getLogName(): String {
        return "DownloadedPlayPage"
    }

    private var videoPlayer: VideoPlayer? = null
    // Whether playback was active when the page stopped, so it can resume on restart
    private var wasPlaying: Boolean = false
    /**
     * Every download task loaded in initView; onCurrentEpisodeChange searches it for the new
     * episode's media URL and read flag, and finds nothing while it is still null.
     */
    private var allTask: List<DownloadTask>? = null
    private var sourcePage: String? = null
    private var sourceID: String? = null
    private var videoItem: VideoItem? = null

    override suspend fun initView(savedInstanceState: Bundle?) {
        OptionalPluginProvider.getInstance()?.setEnabled(true)
        loadingFinish()
        initPlayer()
        val movieId = intent.getStringExtra("movieId")
        val taskId = intent.getStringExtra("episodeId")

        sourcePage = intent.getStringExtra("sourcePage")
        sourceID = intent.getStringExtra("sourceID")

        val movieTasks = mutableListOf<EpisodeVo>()

        // initView suspends here while the tasks load on the IO dispatcher, so the player already
        // exists but has no controller until the list arrives.
        allTask = withContext(Dispatchers.IO) {
            DownloadRepository.loadAllTasks()
        }

        // defaultTask matches taskId across all movies and statuses, and the last match wins,
        // while only COMPLETE tasks of movieId become episodes. For example, tasks 7 (complete)
        // and 8 (downloading) of the movie yield one EpisodeVo.
        var defaultTask: DownloadTask? = null
        allTask?.forEach {
            if (it.movieEpisodeId.toString() == taskId) {
                defaultTask = it
            }
            if (it.movieId == movieId && it.status == DownloadStatus.COMPLETE) {
                movieTasks.add(
                    EpisodeVo(
                        id = it.movieEpisodeId, seriesNo = it.seriesNo, definition = it.definition
                    )
                )
            }
        }
        // Episodes with no seriesNo sort after the numbered ones, keeping their own order (sortWith
        // is stable).
        movieTasks.sortWith(EpisodeSeriesComparator())

        // With no task matching episodeId, defaultTask is null, so the detail gets a null name and
        // id and the controller is set up with a null mediaUrl.
        val currentDefinition = defaultTask?.currentDefinition
        val resource = VideoDetail(
            name = defaultTask?.movieName,
            id = defaultTask?.movieId,
            category = defaultTask?.type,
            episodeVo = movieTasks,
            currentDefinition = currentDefinition,
            resolution = defaultTask?.definition,
            isDownloadPage = true,
        )
        videoItem = wrapVideoDetail(resource)
        // currentEpisode is set only when the requested episode is among the completed ones;
        // otherwise it stays as wrapVideoDetail left it.
        movieTasks.forEach {
            if (taskId == it.id.toString()) {
                videoItem?.currentEpisode = it
            }
        }
        setupController(defaultTask?.mediaUrl)

        FlutterRouter.loadingIndicator?.hide()
    }

    override fun onCurrentEpisodeChange(current: EpisodeVo) {
        videoItem?.currentEpisode = current
        var mediaUrl: String? = null
        allTask?.forEach {
            // mediaUrl stays null when no task has the new episode's id, and setupController still
            // runs with it.
            if (it.movieEpisodeId == videoItem?.currentEpisode?.id) {
                mediaUrl = it.mediaUrl
                // Asks the downloader to mark the task the player switches to as read if it is
                // not read yet.
                if (!it.read) {
                    FlutterRouter.downloaderPlugin?.markTaskRead(it.taskId.toString())
                }
            }
        }
        setupController(mediaUrl)
    }

    /**
     * Orders episodes by seriesNo ascending, with a null seriesNo after any number: false sorts
     * before true, so seriesNo 3, null, 1 becomes 1, 3, null, and two nulls compare equal.
     */
    private class EpisodeSeriesComparator : Comparator<EpisodeVo> {
        override fun compare(o1: EpisodeVo?, o2: EpisodeVo?): Int {
            val s1 = o1?.seriesNo
            val s2 = o2?.seriesNo
            if (s1 == null || s2 == null) {
                return (s1 == null).compareTo(s2 == null)
            }
            return when {
                s1 < s2 -> -1
                s1 > s2 -> 1
                else -> 0
            }
        }
    }

    private fun initPlayer() {
        videoPlayer = VideoPlayer(activity)
        val p = videoPlayer ?: return
        p.setBackgroundColor(Color.BLACK)
        p.setVideoLayers(LayerFactoryProvider.createMinimalFactory())
        p.setCurrentEpisodeChangeListener(this)
        p.lockOrientation()
        p.isFullScreen = true
        p.setOnBackPressListener(object : ViewAttachListener{
            override fun onBackPressed(view: View) {
                finish()
            }

        })
    }

    private fun pauseVideoIfNeed() {
        // Loading or not-yet-prepared counts as playing, so a video still starting when the page
        // stops is resumed in onRestart.
        wasPlaying = videoPlayer?.isVideoPlaying == true ||
            videoPlayer?.isVideoLoading == true ||
            videoPlayer?.isVideoPrepared == false
        videoPlayer?.let {
            // With background play on, the video keeps running and is not paused here.
            if (!it.isBackgroundPlay && wasPlaying) {
                it.pause()
            }
        }
    }

    private fun setupController(mediaUrl: String?) {
        // The URL is stored before the coroutine starts, so the rebuilt controller reads the newly
        // chosen episode's URL from videoItem.
        videoItem?.mediaUrl = mediaUrl
        // launch runs in the activity's own coroutine scope, so each episode change starts a
        // separate setup and play-click report.
        launch {
            // Downloaded subtitles are prepared for every episode before the controller is built
            // from videoItem.
            videoItem?.episodeVo?.forEach {
                it.setupDownloadedSubtitles()
            }
            videoPlayer?.setupController(
                videoItem,
                PlayRequest(),
                resolveStartPosition(videoItem?.currentEpisode?.id),
                false
            )
            GrootLogVideoPlayContext(
                videoName = videoItem?.currentPlayTitle, //视频名称
                videoId = videoItem?.currentEpisode?.id, //视频ID
                resourceCategory = "长视频",
                fromPage = PageTypeNames.getPageName(PageType.downloaded.ordinal.toString()),
                isDescription = false,
                sourcePage = sourcePage,
                sourceID = sourceID
            ).reportPlayClick()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The controller is released only after the base class has finished its own teardown.
        videoPlayer?.releaseController()
    }

    override fun onRestart() {
        super.onRestart()
        OptionalPluginProvider.getInstance()?.setEnabled(true)
        videoPlayer?.let {
            if (!it.isBackgroundPlay && wasPlaying) {
                it.play()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // The plugin is disabled while the page is stopped; onRestart and initView enable it
        // again.
        OptionalPluginProvider.getInstance()?.setEnabled(false)
        pauseVideoIfNeed()
    }
}
