/*
 * Fills an episode download sheet from a title's detail. initView reads the title's stored tasks
 * off the main thread, stamps each episode with a task's status and opens the tab holding the
 * playing episode. It then builds the quality grid and the episode list. The picked quality lives
 * in currentDefinition: taps on the grid change it, and an episode tap reads it. Episode and tab
 * taps come back through the two listener methods, and downloads go through DownloadEnqueuer. The
 * marks are written on the episode objects themselves.
 */
package com.renmerel.tiktik.page.detail

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.isicristob.solana.R
import com.renmerel.tiktik.base.BaseFragment
import com.renmerel.tiktik.databinding.FragmentDownloadDramaBinding
import com.renmerel.tiktik.flutter.PageNavigator
import com.renmerel.tiktik.flutterdownloader.DownloadStatus
import com.renmerel.tiktik.models.VideoItem
import com.renmerel.tiktik.models.video.EpisodeVo
import com.renmerel.tiktik.models.video.VideoDefinition
import com.renmerel.tiktik.models.video.VideoDetail
import com.renmerel.tiktik.page.detail.adapter.DefinitionAdapter
import com.renmerel.tiktik.page.detail.adapter.EpisodeDownloadAdapter
import com.renmerel.tiktik.page.detail.adapter.EpisodeListBinder
import com.renmerel.tiktik.page.detail.adapter.EpisodeTabAdapter
import com.renmerel.tiktik.util.ToastUtil
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.video.listener.EpisodeChangeListener
import com.renmerel.tiktik.video.listener.EpisodeTabChangeListener

/**
 * Download sheet of a drama: a quality to pick, then the episodes in range tabs. A tap on an
 * episode that is not yet in the download store downloads it in the picked quality (or the
 * episode's first one where it lacks it); episodes downloading or downloaded are marked and
 * ignored. The detail, the playing episode and its quality are set before the sheet is shown.
 */
class DownloadDramaFragment : BaseFragment<FragmentDownloadDramaBinding>(), EpisodeChangeListener,
    EpisodeTabChangeListener {

    var videoDetail: VideoDetail? = null
    var currentEpisode: EpisodeVo? = null
    var currentDefinition: VideoDefinition? = null

    private var episodeAdapter: EpisodeDownloadAdapter? = null
    private var episodeTabAdapter: EpisodeTabAdapter? = null
    private var currentTabIndex = 0

    override suspend fun initView() {
        binding.close.setOnClickListener { activity?.onBackPressed() }
        binding.viewDownloads.setOnClickListener { PageNavigator.INSTANCE.openDownloadPage() }
        val episodes = videoDetail?.episodeVo
        val tasks = DownloadEnqueuer.tasksOf(videoDetail?.id)
        // The task listed last for an episode wins, so with several qualities or repeated
        // downloads only one status shows. An episode without a task gets null.
        episodes?.forEach { episode ->
            episode.downloadStatus = tasks.lastOrNull { it.movieEpisodeId == episode.id }?.status
        }
        val index = episodes?.indexOfFirst { it.id == currentEpisode?.id } ?: -1
        // E.g. the episode at index 123 opens tab 2; an unlisted episode opens tab 0.
        currentTabIndex = if (index < 0) 0 else index / VideoItem.EPISODES_PER_TAB
        bindDefinitions()
        initList()
    }

    private fun bindDefinitions() {
        // The qualities come from the playing episode, or else the first one, and are offered for
        // every episode.
        val episode = currentEpisode ?: videoDetail?.episodeVo?.firstOrNull()
        // Copies without a status: every quality can be picked here, the episodes carry the state.
        val definitions = episode?.definitionList.orEmpty().map { it.copy(downloadStatus = null) }
        // Keeps the current code if it is listed, e.g. current HD with [SD, HD] picks HD;
        // otherwise it takes the first, or null when there are none.
        val picked = definitions.firstOrNull { it.code != null && it.code == currentDefinition?.code } ?: definitions.firstOrNull()
        currentDefinition = picked
        // Set only once; rebinding after a pick only swaps the adapter.
        if (binding.definitions.layoutManager == null) {
            binding.definitions.layoutManager = GridLayoutManager(context, 4)
        }
        // A pick rebuilds the grid with a new adapter that shows that quality as selected.
        val adapter = DefinitionAdapter(picked) { definition ->
            currentDefinition = definition
            bindDefinitions()
        }
        binding.definitions.adapter = adapter
        adapter.submitList(definitions)
    }

    private fun initList() {
        val showSetName = videoDetail?.showSetName == true
        episodeAdapter = EpisodeDownloadAdapter(showSetName, currentEpisode, this, 0, 0, 0, 0, 120, null)
        episodeTabAdapter = EpisodeTabAdapter(currentTabIndex, this, 0, 0, 12, null)
        // Named episodes need the width of a line; numbers fit five to a row.
        binding.list.layoutManager = if (showSetName) LinearLayoutManager(context) else GridLayoutManager(context, 5)
        binding.list.adapter = episodeAdapter
        // Gaps of 8 dp go right of and below each episode cell, and 16 dp right of each tab.
        binding.list.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.bottom = ViewUtils.dp(8f).toInt()
                outRect.right = ViewUtils.dp(8f).toInt()
            }
        })
        binding.tab.adapter = episodeTabAdapter
        binding.tab.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.right = ViewUtils.dp(16f).toInt()
            }
        })
        bindEpisodes()
    }

    private fun bindEpisodes() {
        EpisodeListBinder.bind(
            videoDetail?.episodeVo, currentTabIndex, currentEpisode,
            binding.tab, binding.list, episodeTabAdapter, episodeAdapter
        )
    }

    override fun onCurrentEpisodeTabChange(tabIndex: Int) {
        episodeTabAdapter?.updateCurrentTab(tabIndex)
        // Set before bindEpisodes, which reads it.
        currentTabIndex = tabIndex
        bindEpisodes()
    }

    /**
     * A tap on an episode; it does not change currentEpisode. Any status, including FAILED or
     * CANCELED from an earlier task, makes the tap do nothing.
     */
    override fun onCurrentEpisodeChange(current: EpisodeVo) {
        val detail = videoDetail ?: return
        if (current.downloadStatus != null) return
        val definitions = current.definitionList
        // Uses the picked quality's code if this episode has it, else the episode's first, e.g. HD
        // picked but only [SD] listed gives SD.
        val definition = definitions?.firstOrNull { it.code != null && it.code == currentDefinition?.code }
            ?: definitions?.firstOrNull()
        // With no qualities there is a failure toast, and nothing is queued.
        if (definition == null) {
            ToastUtil.show(getString(R.string.download_failed), false)
            return
        }
        // Marked at once so a second tap does not queue it twice; unmarked again if it fails.
        current.downloadStatus = DownloadStatus.ENQUEUED
        refreshEpisode(current)
        // On success the ENQUEUED mark set above stays, because the store is not read again.
        DownloadEnqueuer.enqueue(this, detail, current, definition) { added ->
            if (added) {
                ToastUtil.show(getString(R.string.download_added), false)
            } else {
                current.downloadStatus = null
                refreshEpisode(current)
                ToastUtil.show(getString(R.string.download_failed), false)
            }
        }
    }

    private fun refreshEpisode(episode: EpisodeVo) {
        val adapter = episodeAdapter ?: return
        // -1 when the episode is not in the adapter's list; nothing is refreshed then.
        val index = adapter.indexOf(episode)
        if (index >= 0) adapter.notifyItemChanged(index)
    }
}
