package com.renmerel.tiktik.page.theater

import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import com.renmerel.tiktik.base.BaseFragment
import com.renmerel.tiktik.databinding.FragmentTheaterDetailBinding
import com.renmerel.tiktik.models.TheaterItem
import com.renmerel.tiktik.models.VideoItem
import com.renmerel.tiktik.models.VideoType
import com.renmerel.tiktik.models.video.EpisodeVo
import com.renmerel.tiktik.page.theater.adapter.RoomRecommendAdapter
import com.renmerel.tiktik.page.theater.adapter.TheaterAdapter
import com.renmerel.tiktik.page.theater.adapter.TheaterClickListener
import com.renmerel.tiktik.page.theater.adapter.TheaterItemType
import com.renmerel.tiktik.video.listener.EpisodeChangeListener
import com.renmerel.tiktik.video.listener.EpisodeTabChangeListener
import com.renmerel.tiktik.viewmodels.RoomRecommendViewModel
import com.renmerel.tiktik.viewmodels.TheaterViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The room's detail tab: the title's header and its episodes (by ranges of 50), then the rooms
 * watching the same episode and other rooms, paged 20 at a time. The title is the room's
 * (TheaterViewModel of the activity); an episode tap goes to episodeChangeListener, a room tap to
 * roomClickListener.
 */
class TheaterDetailFragment : BaseFragment<FragmentTheaterDetailBinding>(), EpisodeTabChangeListener {

    /**
     * Read when refresh builds the TheaterAdapter, so set it before the first refresh.
     */
    var episodeChangeListener: EpisodeChangeListener? = null

    var roomClickListener: TheaterClickListener? = null

    private val theaterViewModel by activityViewModels<TheaterViewModel>()

    private val recommendViewModel by viewModels<RoomRecommendViewModel>()

    private val recommendAdapter = RoomRecommendAdapter()

    private var recommendsOf: String? = null

    private var pagingJob: Job? = null

    override suspend fun initView() {
        // The lambda reads roomClickListener at click time, so the host may set or replace it
        // after initView.
        recommendAdapter.setListener(TheaterClickListener { roomClickListener?.click(it) })
        // The LiveData only signals a change; refresh reads the title from videoItem.
        theaterViewModel.roomDetail.observe(viewLifecycleOwner) { refresh() }
    }

    /** Shows the room's title again, after the room or its current episode changed. */
    fun refresh() {
        // refresh is public and reached from the roomDetail observer, so it can run before the
        // view exists or after it is gone; binding is only read past this check.
        if (!isAdded || view == null) return
        val item = theaterViewModel.videoItem ?: return
        // The adapter reads the current episode when it makes its rows, so a new one is made.
        val adapter = TheaterAdapter(item.showSetName, item.currentEpisode, this, episodeChangeListener)
        // recommendAdapter is the same instance on every refresh, so the rooms already paged into
        // it stay shown.
        binding.list.adapter = ConcatAdapter(adapter, recommendAdapter)
        adapter.submitList(items(item))

        val episodeId = item.currentEpisode?.id?.toString()
        // A null episode id equals the initial null, so no paging starts until the title has a
        // current episode.
        if (episodeId != recommendsOf) {
            recommendsOf = episodeId
            recommendViewModel.page(episodeId, item.category?.toString())
            // Cancelled first so two flows never submit into the one recommendAdapter.
            pagingJob?.cancel()
            // In the view's scope, so the collection stops when the view is destroyed.
            pagingJob = viewLifecycleOwner.lifecycleScope.launch {
                recommendViewModel.pagingFlow.collectLatest { recommendAdapter.submitData(it) }
            }
        }
    }

    /**
     * Only the title rows are rebuilt; the recommended rooms stay as they are.
     */
    override fun onCurrentEpisodeTabChange(tabPosition: Int) {
        val item = theaterViewModel.videoItem ?: return
        item.currentTabIndex = tabPosition
        (binding.list.adapter as? ConcatAdapter)?.adapters?.firstOrNull()
            ?.let { it as? TheaterAdapter }?.submitList(items(item))
    }

    // The header, then (dramas only) the episodes of the current range.
    private fun items(item: VideoItem): List<TheaterItem> {
        val list = arrayListOf(theaterItem(TheaterItemType.INFO, item, null))
        // category holds an ordinal of VideoType, hence the comparison with DRAMA's ordinal.
        if (item.category == VideoType.DRAMA.ordinal) {
            // With EPISODES_PER_TAB at 50, tab 2 shows episodes at indices 100 to 149. The last
            // range may be shorter, and a tab past the end shows none.
            item.episodeVo.orEmpty()
                .drop(item.currentTabIndex * VideoItem.EPISODES_PER_TAB)
                .take(VideoItem.EPISODES_PER_TAB)
                .forEach { list.add(theaterItem(TheaterItemType.EPISODE, item, it)) }
        }
        return list
    }

    private fun theaterItem(type: TheaterItemType, item: VideoItem, episode: EpisodeVo?) =
        TheaterItem(
            type, item.name, item.score, item.year, item.category, item.seriesNo, item.tagNameList,
            item.upInfo, item.refList, item.episodeVo, episode, item.currentTabIndex
        )
}
