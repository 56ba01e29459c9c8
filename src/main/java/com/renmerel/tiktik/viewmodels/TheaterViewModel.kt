/*
 * Loads theater-room data for the UI and publishes it through the MutableLiveData fields, with
 * each public method running its network work inside callAsync. Failures go to the second block
 * passed to callAsync, which reports them through callbacks, toasts or the play log. Within this
 * class only createRoom assigns videoItem. getMoviePlayInfo writes the media URL and play-log
 * details only through videoItem?, so those writes are skipped while no videoItem is set.
 */
package com.renmerel.tiktik.viewmodels

import android.view.View
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.renmerel.tiktik.api.request.ChangeEpisodeRequest
import com.renmerel.tiktik.api.request.CreateRoomRequest
import com.renmerel.tiktik.base.BaseViewModel
import com.renmerel.tiktik.common.ServerClock
import com.renmerel.tiktik.config.UserSession
import com.renmerel.tiktik.models.MoviePlayInfo
import com.renmerel.tiktik.models.PlayerMode
import com.renmerel.tiktik.models.VideoItem
import com.renmerel.tiktik.models.wrapVideoDetail
import com.renmerel.tiktik.models.room.RoomDetail
import com.renmerel.tiktik.models.room.RoomType
import com.renmerel.tiktik.models.video.VideoSubtitling
import com.renmerel.tiktik.page.detail.chat.model.EmojiItem
import com.renmerel.tiktik.page.theater.options.VideoSyncMessage
import com.renmerel.tiktik.util.JsonUtil
import com.renmerel.tiktik.util.StringCodec
import com.renmerel.tiktik.util.ToastUtil
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.analytics.StringPair
import com.renmerel.tiktik.util.analytics2.ContentAccessType
import com.renmerel.tiktik.util.analytics2.GrootLogVideoPlayContext
import com.renmerel.tiktik.util.analytics2.PlayerState
import com.isicristob.solana.R

class TheaterViewModel : BaseViewModel() {

    val roomDetail = MutableLiveData<RoomDetail>()
    val moviePlayInfo = MutableLiveData<MoviePlayInfo>()
    val changeEpisodeResult = MutableLiveData<ChangeEpisodeRequest>()
    val emojiListLiveData = MutableLiveData<List<EmojiItem>>()
    /**
     * Every use below is null-safe, so while this is null the mediaUrl and play-log updates do
     * nothing.
     */
    var videoItem: VideoItem? = null
    val settingSwitch = MutableLiveData<Boolean>()

    fun settingSwitch(
        roomPrivacy: RoomType,
        roomId: String?,
        firstView: View?,
        secondView: View?,
        callback: (() -> Unit)? = null
    ) {
        // Both views are disabled before the request starts so they cannot be triggered again
        // while it runs; this method does not re-enable them itself but hands both to the
        // coroutine and the error handler.
        firstView?.isEnabled = false
        secondView?.isEnabled = false

        callAsync(
            SettingSwitchCoroutine(roomPrivacy, roomId, firstView, secondView, this),
            ViewEnableErrorHandler(firstView, secondView, callback)
        )
    }

    fun getRoom(
        roomId: String?,
        origin: String?,
        changeSeason: Boolean = false,
        onResult: ((String?) -> Unit)? = null,
    ) {
        // The room loading and the onResult call on success happen inside GetRoomCoroutine; the
        // error handler also gets onResult, so the caller hears about failures too.
        callAsync(
            GetRoomCoroutine(roomId, onResult, origin, changeSeason, this@TheaterViewModel),
            ErrorMessageHandler(onResult)
        )
    }

    fun changeSeason(
        currentSeasonId: String?,
        currentEpisodeId: String?,
        version: String?
    ) {
        callAsync(
            {
                // The request is posted only after changeEpisode returns without failing, so
                // observers of changeEpisodeResult see only switches that went through; a failure
                // shows the switch-failed toast instead.
                val changeEpisodeRequest =
                    ChangeEpisodeRequest(currentSeasonId, currentEpisodeId, version)
                changeEpisode(changeEpisodeRequest)
                changeEpisodeResult.postValue(changeEpisodeRequest)
            },
            { ToastUtil.show(ViewUtils.getString(R.string.switch_failed)) })
    }

    fun createRoom(
        contentId: String?,
        episodeId: String?,
        version: String?,
        origin: String?,
        onResult: ((String?) -> Unit)? = null,
    ) {
        callAsync(
            {
                val room =
                    createRoom(CreateRoomRequest(contentId, episodeId, version))
                // A null room is reported as onResult(null) and nothing is posted; on success this
                // method never calls onResult.
                if (room == null) {
                    onResult?.invoke(null)
                    return@callAsync
                }

                room.seasonVo?.origin = origin

                // Each episode's subtitle list gets an "off" entry at index 0, so a list [en, fr]
                // becomes [off, en, fr]; episodes whose list is null are left unchanged.
                room.seasonVo?.episodeVo?.forEach {
                    it.subtitlingList?.add(
                        0,
                        VideoSubtitling(language = "off", languageAbbr = "close")
                    )
                }
                // videoItem is built only after the origin and subtitle edits above; without a
                // seasonVo, videoItem keeps its old value while the room is still posted.
                room.seasonVo?.let {
                    this@TheaterViewModel.videoItem = wrapVideoDetail(
                        it,
                        episodeId
                    )
                }
                roomDetail.postValue(room)
            },
            { onResult?.invoke(it.message) })
    }

    fun getMoviePlayInfo(
        category: String?,
        contentId: String?,
        episodeId: String?,
        version: String?,
        videoSyncMessage: VideoSyncMessage?,
        playContext: GrootLogVideoPlayContext,
        isFullScreen: Boolean,
        onFailure: (() -> Unit)?,
    ) {
        // The context is attached before signing and the request, so the start stage is logged
        // even if either later fails.
        videoItem?.playLogContext = playContext
        videoItem?.playLogContext?.reportStage(PlayerState.start)  //制作播放日志,记录播放开始

        // Logged-in users sign the four request fields; guests skip signing and call previewInfo
        // with an empty key, an empty sign and time 0.
        val signBean = if (UserSession.isLoggedIn()) {
            JsonUtil.sign(
                mapOf(
                    "category" to category, "contentId" to contentId,
                    "episodeId" to episodeId, "definition" to version,
                )
            )
        } else null

        callAsync({
            videoItem?.playLogContext?.reportStage(PlayerState.gettingInfo)// 开始获取播放信息

            val playInfo = this.playInfo(
                if (UserSession.isLoggedIn()) "playInfo" else "previewInfo",
                if (UserSession.isLoggedIn()) StringCodec.encode(signBean?.aesKey) else "",
                if (UserSession.isLoggedIn()) signBean?.sign else "",
                if (UserSession.isLoggedIn()) signBean?.time else 0L,
                category,
                contentId,
                episodeId,
                version,
            )
            // A null response shows a toast and calls onFailure directly, without the play-end
            // report that the error block makes.
            if (playInfo == null) {
                ToastUtil.show(ViewUtils.getString(R.string.severErrorToast))
                onFailure?.invoke()
                return@callAsync
            }

            videoItem?.mediaUrl = playInfo.mediaUrl
            videoItem?.playLogContext?.playUrl = playInfo.mediaUrl
            videoItem?.playLogContext?.responseTime = ServerClock.now()  // 获取播放地址信息成功

            // Any businessType other than the preview ordinal is logged as limitedFree; only an
            // exact match is logged as preview.
            if (playInfo.businessType != PlayerMode.preview.ordinal) { // 播放日志,记录播放类型
                videoItem?.playLogContext?.trial = ContentAccessType.limitedFree
            } else {
                videoItem?.playLogContext?.trial = ContentAccessType.preview
            }

            videoItem?.playLogContext?.fullScreen = isFullScreen  //制作播放日志,记录视频屏幕方向
            videoItem?.playLogContext?.reportStage(PlayerState.setURL)  // 播放地址就绪
            // The sync message is attached to the posted info, so observers get the URL and the
            // theater sync state in one value.
            playInfo.theaterInfo = videoSyncMessage
            moviePlayInfo.postValue(playInfo)
        }, {
            // The stage is reset to gettingInfo before the play-end report, so the failure is
            // recorded at the info-fetch stage whatever stage was reached.
            videoItem?.playLogContext?.stage = PlayerState.gettingInfo
            videoItem?.playLogContext?.reportPlayEnd(StringPair("\u670d\u52a1\u7aef", ""))   // 获取播放信息失败
            onFailure?.invoke()
        })
    }

    fun getEmojiList() {
        callAsync({
            // The request body is {"type": "DEFAULT"}.
            val emojiListRequest = JsonObject()
            emojiListRequest.addProperty("type", "DEFAULT")
            val emojiList = getEmojiList(emojiListRequest)
            // Null or empty results are dropped, so observers keep the previous list; no failure
            // block is passed to callAsync here.
            if (!emojiList.isNullOrEmpty()) {
                emojiListLiveData.postValue(emojiList)
            }
        })
    }
}
