package com.renmerel.tiktik.page.detail

import androidx.recyclerview.widget.GridLayoutManager
import com.isicristob.solana.R
import com.renmerel.tiktik.base.BaseFragment
import com.renmerel.tiktik.databinding.FragmentDownloadMovieBinding
import com.renmerel.tiktik.flutter.PageNavigator
import com.renmerel.tiktik.flutterdownloader.DownloadStatus
import com.renmerel.tiktik.models.video.EpisodeVo
import com.renmerel.tiktik.models.video.VideoDefinition
import com.renmerel.tiktik.models.video.VideoDetail
import com.renmerel.tiktik.page.detail.adapter.DefinitionAdapter
import com.renmerel.tiktik.util.ToastUtil
import com.renmerel.tiktik.util.ViewUtils

/**
 * Download sheet of a movie: its qualities, each marked while it downloads and once downloaded; a
 * tap on one not yet in the download store downloads the movie in it. The detail, the playing
 * episode and its quality are set before the sheet is shown.
 */
class DownloadMovieFragment : BaseFragment<FragmentDownloadMovieBinding>() {

    var videoDetail: VideoDetail? = null
    var currentEpisode: EpisodeVo? = null
    var currentDefinition: VideoDefinition? = null

    private var definitions: List<VideoDefinition> = emptyList()

    override suspend fun initView() {
        binding.close.setOnClickListener { activity?.onBackPressed() }
        binding.viewDownloads.setOnClickListener { PageNavigator.INSTANCE.openDownloadPage() }
        ViewUtils.setText(binding.name, videoDetail?.name)
        val episode = currentEpisode ?: videoDetail?.episodeVo?.firstOrNull()
        val tasks = DownloadEnqueuer.tasksOf(videoDetail?.id)
        // Copies, so the statuses stay out of the player's own qualities.
        definitions = episode?.definitionList.orEmpty().map { definition ->
            definition.copy(downloadStatus = tasks.lastOrNull {
                // Matches both episode and quality; the last stored task wins.
                it.movieEpisodeId == episode?.id && it.definition == definition.code
            }?.status)
        }
        binding.definitions.layoutManager = GridLayoutManager(context, 3)
        val adapter = DefinitionAdapter(currentDefinition) { definition -> download(definition) }
        binding.definitions.adapter = adapter
        adapter.submitList(definitions)
    }

    private fun download(definition: VideoDefinition) {
        val detail = videoDetail ?: return
        // Falls back to the first episode, as initView does.
        val episode = currentEpisode ?: detail.episodeVo?.firstOrNull() ?: return
        // Marked at once so a second tap does not queue it twice; unmarked again if it fails.
        definition.downloadStatus = DownloadStatus.ENQUEUED
        refreshDefinition(definition)
        DownloadEnqueuer.enqueue(this, detail, episode, definition) { added ->
            if (added) {
                ToastUtil.show(getString(R.string.download_added), false)
            } else {
                definition.downloadStatus = null
                refreshDefinition(definition)
                ToastUtil.show(getString(R.string.download_failed), false)
            }
        }
    }

    private fun refreshDefinition(definition: VideoDefinition) {
        // Matched by identity: two copies with equal fields would also be equal by equals.
        val index = definitions.indexOfFirst { it === definition }
        if (index >= 0) binding.definitions.adapter?.notifyItemChanged(index)
    }
}
