/*
 * Loads pages of room and recommended-room rows for Paging and flattens each server response into
 * one typed list. Keys are page numbers that start at 0 and only grow, so pages load forward only.
 */
package com.renmerel.tiktik.viewmodels

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.renmerel.tiktik.api.ApiScope
import com.renmerel.tiktik.api.CallServer

class RoomRecommendPagingSource(val episodeId: String?, val category: String?) : PagingSource<Int,RoomRecommendViewModel.RoomRecommendListData>() {
    override fun getRefreshKey(state: PagingState<Int,RoomRecommendViewModel.RoomRecommendListData>): Int? {
        // Because load always sets prevKey to null, this returns null and a refresh restarts from
        // page 0.
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey
        }

    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int,RoomRecommendViewModel.RoomRecommendListData> {
        return CallServer().callSyncWithErrorHandler({
            // A null key means the first load, which uses page 0.
            val page = params.key ?: 0
            val value =    roomRecommendList(episodeId,category,page,params.loadSize)

            val result = mutableListOf<RoomRecommendViewModel.RoomRecommendListData>()
            value.roomList?.forEach {
                result.add(RoomRecommendViewModel.RoomRecommendListData(RoomRecommendViewModel.RecommendType.room, it, null))
            }
            // The title row appears only on page 0, between the room rows and the recommend rows;
            // for example, 2 rooms and 3 recommendations give room, room, title, then three
            // recommend rows.
            if (!value.recommendList?.roomListVoList.isNullOrEmpty() && page == 0) {
                result.add(RoomRecommendViewModel.RoomRecommendListData(RoomRecommendViewModel.RecommendType.title, null, null))

            }
            value.recommendList?.roomListVoList?.forEach {
                result.add(RoomRecommendViewModel.RoomRecommendListData(RoomRecommendViewModel.RecommendType.recommend, null, it))

            }


            LoadResult.Page(
                data = result,
                prevKey = null, // Only paging forward.
                nextKey = if (value.roomList.isNullOrEmpty() && value.recommendList?.roomListVoList.isNullOrEmpty()) null else page + 1
            )}, {
            LoadResult.Error(Throwable())
        })?:LoadResult.Error(Throwable())

    }
}
