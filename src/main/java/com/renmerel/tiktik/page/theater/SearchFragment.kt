package com.renmerel.tiktik.page.theater

import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import com.renmerel.tiktik.base.BaseFragment
import com.renmerel.tiktik.databinding.FragmentRoomSearchBinding
import com.renmerel.tiktik.models.VideoItem
import com.renmerel.tiktik.models.room.RoomDetail
import com.renmerel.tiktik.page.theater.adapter.RoomRecommendAdapter
import com.renmerel.tiktik.page.theater.adapter.TheaterClickListener
import com.renmerel.tiktik.util.hide
import com.renmerel.tiktik.util.show
import com.renmerel.tiktik.viewmodels.RoomRecommendViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The room search of the chat tab: the other rooms watching the current episode, then titles to
 * watch together, paged; hidden while it has none. Tapping a room other than this one shows a tip and, a moment later,
 * hands the room id to changeRoomListener; cancelDelay2ChangeRoom stops a change not yet handed on.
 */
class SearchFragment : BaseFragment<FragmentRoomSearchBinding>() {

    interface ChangeRoomListener {
        fun onChangeRoom(roomId: String)
    }

    var logPageName: String? = null
    var videoItem: VideoItem? = null
    var roomDetail: RoomDetail? = null
    var changeRoomListener: ChangeRoomListener? = null

    private val viewModel by lazy { ViewModelProvider(this)[RoomRecommendViewModel::class.java] }
    private val adapter = RoomRecommendAdapter()
    private var changeJob: Job? = null

    override suspend fun initView() {
        adapter.setListener(TheaterClickListener { id -> delay2ChangeRoom(id) })
        binding.list.layoutManager = LinearLayoutManager(requireContext())
        binding.list.adapter = adapter
        // With no room and no title to offer, the search steps aside and the chat shows.
        adapter.addLoadStateListener {
            // The view stays visible while the first load runs or fails. It hides only when the
            // load has finished with no items.
            binding.root.isVisible = it.refresh !is LoadState.NotLoading || adapter.itemCount > 0
        }
        // The episode id and category are sent as strings; both are null when there is no video
        // item.
        viewModel.page(videoItem?.currentEpisode?.id?.toString(), videoItem?.category?.toString())
        launch {
            // collectLatest drops the previous page stream as soon as a new one arrives.
            viewModel.pagingFlow.collectLatest { adapter.submitData(it) }
        }
    }

    private fun delay2ChangeRoom(roomId: String?) {
        // Empty ids and the room already in are ignored.
        if (roomId.isNullOrEmpty() || roomId == roomDetail?.chatRoomVo?.roomId) return
        // A second tap within the delay replaces the first, so only the last room tapped is handed
        // on.
        cancelDelay2ChangeRoom()
        binding.changeTip.show()
        changeJob = launch {
            delay(CHANGE_DELAY_MS)
            binding.changeTip.hide()
            // The job is cleared before the listener runs. A cancelDelay2ChangeRoom made from
            // inside the listener then finds no job to cancel.
            changeJob = null
            changeRoomListener?.onChangeRoom(roomId)
        }
    }

    fun cancelDelay2ChangeRoom() {
        changeJob?.cancel()
        changeJob = null
        // This is called from TheaterActivity too, possibly after the view is gone; the tip is
        // touched only while the view exists.
        if (view != null) {
            binding.changeTip.hide()
        }
    }

    override fun onDestroyView() {
        // A pending change is dropped with the view, so the listener is never called for a screen
        // that is no longer shown.
        cancelDelay2ChangeRoom()
        super.onDestroyView()
    }

    companion object {
        /**
         * The tip shows for 1 s before the room id is handed on.
         */
        private const val CHANGE_DELAY_MS = 1000L
    }
}
