/*
 * Loads a room through the API scope, prepares its season data and publishes it to the
 * TheaterViewModel. A missing response or season ends the call with a null error instead.
 */
package com.renmerel.tiktik.viewmodels

import com.renmerel.tiktik.api.ApiScope
import com.renmerel.tiktik.models.video.VideoSubtitling
import com.renmerel.tiktik.models.wrapVideoDetail

internal class GetRoomCoroutine(
    private val roomId: String?,
    private val onError: ((String?) -> Unit)?,
    private val origin: String?,
    private val changeSeason: Boolean,
    private val viewModel: TheaterViewModel
) : suspend (ApiScope) -> Unit {

    override suspend fun invoke(scope: ApiScope) {
        val response = scope.getRoom(roomId)
        val seasonVo = response?.seasonVo
        // Both values are needed below, so either one being null stops the call before the view
        // model is touched.
        if (response == null || seasonVo == null) {
            onError?.invoke(null)
            return
        }

        seasonVo.origin = origin

        // Every episode gets an "off" entry at the top of its subtitle list
        seasonVo.episodeVo?.forEach { episodeVo ->
            episodeVo.subtitlingList?.add(0, VideoSubtitling(language = "off", languageAbbr = "close"))
        }

        response.isChangeSeason = changeSeason

        // The episode id comes from the chat room's progress and may be null when there is no
        // progress.
        val videoItem = wrapVideoDetail(seasonVo, response.chatRoomVo?.progressVo?.episodeId)

        // videoItem is assigned before roomDetail is posted, so observers reacting to the post
        // read the new item.
        viewModel.videoItem = videoItem
        viewModel.roomDetail.postValue(response)
    }
}
