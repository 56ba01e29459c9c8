/*
 * Wraps an Agora media player behind the app's player interfaces and turns its observer callbacks
 * into calls on one PlayerListener. setDisplay creates the player once, binds the SurfaceView,
 * registers this object as observer and opens the item's URL or local file; prepare reopens
 * another item on that same player. Agora callbacks are handed to the main dispatcher through
 * launch, where OPEN_COMPLETED sets ready and starts playback unless a pause is pending. The ready
 * flag gates the position, duration and state queries, which answer 0 or false until an open
 * completes. firstFrameReported is shared by onFrame and the PLAYING branch, so render start is
 * reported once per open.
 */
package com.renmerel.tiktik.video.playback

import io.agora.mediaplayer.Constants
import kotlinx.coroutines.CoroutineScope
import android.view.SurfaceView
import com.renmerel.tiktik.models.VideoItem
import com.renmerel.tiktik.util.AgoraManager
import com.renmerel.tiktik.util.Logger
import io.agora.base.VideoFrame
import io.agora.mediaplayer.IMediaPlayer
import io.agora.mediaplayer.IMediaPlayerObserver
import io.agora.mediaplayer.IMediaPlayerVideoFrameObserver
import io.agora.mediaplayer.data.PlayerUpdatedInfo
import io.agora.mediaplayer.data.SrcInfo
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Builds the task that forwards an Agora player state change to the controller's listener.
 *
 * Once opening completes, playback is started unless the controller is paused.
 * Any error other than [Constants.MediaPlayerError.PLAYER_ERROR_NONE] is reported as an error.
 *
 * @param error The error reported together with the state change
 * @param state The new player state
 */
internal fun VideoController.playerStateChangeTask(
    error: Constants.MediaPlayerError?,
    state: Constants.MediaPlayerState?
): suspend CoroutineScope.() -> Unit = {
    val controller = this@playerStateChangeTask
    if (error == Constants.MediaPlayerError.PLAYER_ERROR_NONE) {
        // Runs only when the error is PLAYER_ERROR_NONE; IDLE and unlisted states produce no
        // callback.
        when (state) {
            Constants.MediaPlayerState.PLAYER_STATE_IDLE -> Unit
            Constants.MediaPlayerState.PLAYER_STATE_OPENING -> {
                listener?.onPrepare(controller, videoModel)
            }
            Constants.MediaPlayerState.PLAYER_STATE_OPEN_COMPLETED -> {
                // Goes through the prepared setter into ready, so the position and duration
                // getters stop returning 0.
                prepared = true
                // Unlike onPlayerStateChanged, this task leaves paused set, so a paused controller
                // stays opened but silent.
                if (!paused) {
                    mediaPlayer?.play()
                }
                listener?.onPrepared(controller, videoModel)
            }
            Constants.MediaPlayerState.PLAYER_STATE_PLAYING -> {
                prepared = true
                listener?.onPlaying(controller, videoModel)
            }
            Constants.MediaPlayerState.PLAYER_STATE_PAUSED -> {
                listener?.onPaused(controller, videoModel)
            }
            Constants.MediaPlayerState.PLAYER_STATE_PLAYBACK_COMPLETED -> {
                listener?.onPlayCompleted(controller, videoModel)
            }
            Constants.MediaPlayerState.PLAYER_STATE_PLAYBACK_ALL_LOOPS_COMPLETED -> {
                listener?.onPlayCompleted(controller, videoModel)
            }
            // Reached with an error of NONE, so the listener receives that value's name as the
            // message.
            Constants.MediaPlayerState.PLAYER_STATE_FAILED -> {
                listener?.onError(controller, videoModel, error.toString())
            }
            else -> Unit
        }
    } else {
        // Any other error is reported whatever the state; a null error yields the text "null"
        // through Kotlin's nullable toString.
        listener?.onError(controller, videoModel, error.toString())
    }
}

/**
 * Agora media player implementation of PlayerController
 */
class VideoController(private var videoItem: VideoItem?, private val playRequest: PlayRequest?) :
    PlayerStatus, PlayerController, IMediaPlayerObserver, IMediaPlayerVideoFrameObserver, CoroutineScope {
    /**
     * A single listener slot: addListener replaces the previous listener instead of adding one.
     */
    internal var listener: PlayerListener? = null
    /**
     * coroutineContext delegates to this MainScope, so every launch in the class runs in it.
     */
    private val scope: CoroutineScope = MainScope()
    override val coroutineContext get() = scope.coroutineContext

    private val tag = "VideoController"
    private var player: IMediaPlayer? = null
    /**
     * Set by OPEN_COMPLETED or SWITCH_COMPLETE; cleared by prepare, by setDisplay when it creates
     * a player, and by release.
     */
    private var ready = false
    private var loading = false
    /**
     * Makes bindView call setView once per player; release clears it so a new player gets bound.
     */
    private var viewBound = false
    /**
     * Cleared by setDisplay and prepare; whichever of onFrame or PLAYING sees it false first
     * reports render start and size.
     */
    private var firstFrameReported = false
    /**
     * Set by pause and cleared by play and reset; OPEN_COMPLETED consumes it by clearing it and
     * skipping play.
     */
    internal var paused = false

    // The names playerStateChangeTask uses for the item, the opened state and the player.
    internal val videoModel: VideoItem?
        get() = videoItem
    /**
     * Alias for ready used by playerStateChangeTask; writes go straight to ready.
     */
    internal var prepared: Boolean
        get() = ready
        set(value) {
            ready = value
        }
    internal val mediaPlayer: IMediaPlayer?
        get() = player
    /**
     * Never reassigned here, so width and height always come from stream 0.
     */
    private var streamIndex = 0

    override fun isPrepared(): Boolean {
        return ready
    }

    /**
     * Clearing paused first means OPEN_COMPLETED will start playback from position 0; mediaUrl is
     * passed as is, without the local-file branch.
     */
    override fun reset() {
        paused = false
        player?.stop()
        player?.open(videoItem?.mediaUrl, 0)
    }

    override fun setDisplay(startPosition: Long, surfaceView: SurfaceView) {
        firstFrameReported = false

        playRequest?.releaseOthersAndRegister(this)
        // Only the first call builds the player; later calls with another SurfaceView neither
        // rebind nor reopen, they only register again.
        if (player == null) {
            player = AgoraManager.getInstance().createMediaPlayer()
            bindView(surfaceView)
            player?.registerPlayerObserver(this)
            player?.registerVideoFrameObserver(this)
            videoItem?.mediaUrl?.let {
                // Any "http" prefix, "https" included, is opened as a URL; everything else is
                // opened as a file path resolved to its absolute form.
                if (it.startsWith("http")) {
                    // 网络视频播放
                    player?.open(videoItem?.mediaUrl, startPosition)
                } else {
                    // 本地视频播放
                    val videoFile = File(it)
                    Logger.log(tag, "videoFile exists:${videoFile.exists()} path:${videoFile.absolutePath}")
                    player?.open(videoFile.absolutePath, startPosition)
                }
            }
            // Stays false until OPEN_COMPLETED, so getters report 0 meanwhile.
            ready = false
            listener?.onCallPlay(this@VideoController, videoItem)
        }

        playRequest?.register(this)
    }

    override fun addListener(videoPlayListener: PlayerListener) {
        this.listener = videoPlayListener
    }

    /**
     * Reuses the existing player; if setDisplay has not created one, the player calls do nothing
     * but the item still changes and ready is cleared.
     */
    override fun prepare(videoItem: VideoItem?, startPosition: Long, autoPlay: Boolean) {
        firstFrameReported = false
        this.videoItem = videoItem
        this.videoItem?.mediaUrl?.let {
            if (it.startsWith("http")) {
                // 网络视频播放
                player?.stop()
                player?.open(this@VideoController.videoItem?.mediaUrl, startPosition)
            } else {
                // 本地视频播放
                val videoFile = File(it)
                Logger.log(tag, "videoFile exists:${videoFile.exists()} path:${videoFile.absolutePath}")
                player?.stop()
                player?.open(videoFile.absolutePath, startPosition)
            }
        }
        ready = false
        playRequest?.register(this)
    }

    /**
     * Returns 0 before an open completes, even when the player exists.
     */
    override fun getCurrentPosition(): Long {
        return if (ready) {
            player?.playPosition ?: 0L
        } else {
            0
        }
    }

    override fun getDuration(): Long {
        return if (ready) {
            player?.duration ?: 0L
        } else {
            0
        }
    }

    override fun getSpeed(): Float {
        return speed
    }

    override fun getVideoHeight(): Int {
        return player?.getStreamInfo(streamIndex)?.videoHeight ?: 0
    }

    override fun getVideoWidth(): Int {
        return player?.getStreamInfo(streamIndex)?.videoWidth ?: 0
    }

    /**
     * True for either completion state, single pass or all loops.
     */
    override fun isCompleted(): Boolean {
        return if (ready) {
            player?.state == Constants.MediaPlayerState.PLAYER_STATE_PLAYBACK_COMPLETED ||
                    player?.state == Constants.MediaPlayerState.PLAYER_STATE_PLAYBACK_ALL_LOOPS_COMPLETED
        } else {
            false
        }
    }

    override fun isLoading(): Boolean {
        return loading
    }

    override fun isPlaying(): Boolean {
        return if (ready) {
            player?.state == Constants.MediaPlayerState.PLAYER_STATE_PLAYING
        } else {
            false
        }
    }

    /**
     * The callback only logs on its own thread; ready, paused and listener calls are handled
     * inside a main-dispatcher coroutine.
     */
    override fun onPlayerStateChanged(
        state: Constants.MediaPlayerState?,
        code: Constants.MediaPlayerError?
    ) {
        Logger.log(tag, "onPlayerStateChanged：state -> $state error -> $code")
        launch(Dispatchers.Main) {
            when (state) {
                Constants.MediaPlayerState.PLAYER_STATE_OPEN_COMPLETED -> {
                    ready = true
                    // A pause() issued before opening finished is consumed here: playback is not
                    // started and the flag is cleared, so a later open plays.
                    if (paused) {
                        paused = false
                    } else {
                        player?.play()
                    }
                    // Speed is reapplied after every open as a percentage, e.g. 1.5f becomes 150.
                    player?.setPlaybackSpeed((speed * 100).toInt())
                    listener?.onPrepared(this@VideoController, videoItem)
                }
                Constants.MediaPlayerState.PLAYER_STATE_PLAYING -> {
                    // PLAYING before ready is ignored entirely, including the loading reset.
                    if (ready) {
                        loading = false
                        // Skipped if onFrame already reported; otherwise render start is reported
                        // with the current stream 0 size.
                        if (!firstFrameReported) {
                            firstFrameReported = true
                            listener?.onRenderStart(this@VideoController, videoItem)
                            listener?.onVideoSizeChanged(this@VideoController, videoItem, getVideoWidth(), getVideoHeight())
                        }
                        listener?.onPlaying(this@VideoController, videoItem)
                    }
                }
                Constants.MediaPlayerState.PLAYER_STATE_PAUSED -> {
                    if (ready) {
                        listener?.onPaused(this@VideoController, videoItem)
                    }
                }

                Constants.MediaPlayerState.PLAYER_STATE_STOPPED -> {
                    if (ready) {
                        listener?.onStop(this@VideoController, videoItem)
                    }
                }

                Constants.MediaPlayerState.PLAYER_STATE_PLAYBACK_COMPLETED -> {
                    // 完成播放
                    if (ready) {
                        listener?.onPlayCompleted(this@VideoController, videoItem)
                    }
                }

                Constants.MediaPlayerState.PLAYER_STATE_PLAYBACK_ALL_LOOPS_COMPLETED -> {
                    // 完成播放
                    if (ready) {
                        listener?.onPlayCompleted(this@VideoController, videoItem)
                    }
                }

                // Reported without checking ready; a null code gives an empty message.
                Constants.MediaPlayerState.PLAYER_STATE_FAILED -> {
                    listener?.onError(
                        this@VideoController,
                        videoItem,
                        code?.toString() ?: ""
                    )
                }

                else -> {
                    // do nothing
                }
            }
        }
    }

    private fun onBufferEnd() {
        Logger.log(tag, "onBufferEnd")
        loading = false
        listener?.onBufferEnd(this, videoItem)
    }

    private fun onBufferStart() {
        Logger.log(tag, "onBufferStart")
        loading = true
        listener?.onBufferStart(this, videoItem)
    }

    /**
     * Duration comes from getDuration, so positions delivered before ready arrive with duration 0.
     */
    override fun onPositionChanged(position: Long) {
        launch(Dispatchers.Main) {
            val duration = getDuration()
            listener?.onProgress(this@VideoController, videoItem, position, duration)
        }
    }

    /**
     * paused is set even without a player, so the next OPEN_COMPLETED will not start playback.
     */
    override fun pause() {
        player?.pause()
        paused = true
    }

    override fun play() {
        paused = false
        player?.play()
    }

    /**
     * Does nothing without a player, so repeated calls are harmless; setting player to null lets
     * setDisplay create a fresh one.
     */
    override fun release() {
        player?.let {
            listener?.onPreRelease(this, videoItem)
            ready = false
            viewBound = false
            it.unRegisterPlayerObserver(this)
            it.destroy()
            player = null
            listener?.onReleased(this@VideoController, videoItem)
        }
    }

    /**
     * onSeekTo fires whenever a player exists, whatever seek returns; the outcome arrives later as
     * SEEK_COMPLETE or SEEK_ERROR in onPlayerEvent.
     */
    override fun seekTo(position: Long) {
        player?.seek(position)?.also {
            listener?.onSeekTo(this@VideoController, videoItem, position)
        }
    }

    /**
     * Multiplier of normal speed; the default 1.0 is sent to the player as 100.
     */
    private var speed = 1.0f

    /**
     * Stored even with no player, so the next OPEN_COMPLETED applies it.
     */
    override fun setSpeed(speed: Float) {
        this.speed = speed
        player?.setPlaybackSpeed((speed * 100).toInt())
    }

    private fun bindView(view: SurfaceView) {
        // With no player, viewBound is cleared and the view stays unbound.
        if (player == null) {
            viewBound = false
            return
        }
        if (!viewBound) {
            viewBound = true
            // Keeps the SurfaceView out of the media-overlay layer before the player renders into
            // it.
            view.setZOrderMediaOverlay(false)
            player?.setView(view)
            player?.setRenderMode(2)
        }
    }

    override fun onPlayerEvent(event: Constants.MediaPlayerEvent?, code: Long, msg: String?) {
        Logger.log(tag, "onPlayerEvent：eventCode -> $event")
        launch(Dispatchers.Main) {
            when (event) {
                Constants.MediaPlayerEvent.PLAYER_EVENT_SEEK_COMPLETE -> {
                    // Seek 完成
                    listener?.onSeekComplete(this@VideoController, videoItem, true)
                }

                Constants.MediaPlayerEvent.PLAYER_EVENT_SEEK_ERROR -> {
                    // Seek 错误
                    listener?.onSeekComplete(this@VideoController, videoItem, false)
                }

                // Buffer low and recover toggle loading, which isLoading reports; a PLAYING state
                // after ready also clears it.
                Constants.MediaPlayerEvent.PLAYER_EVENT_BUFFER_LOW -> {
                    onBufferStart()
                }

                Constants.MediaPlayerEvent.PLAYER_EVENT_BUFFER_RECOVER -> {
                    onBufferEnd()
                }

                Constants.MediaPlayerEvent.PLAYER_EVENT_SWITCH_BEGIN -> {
                    listener?.onSwitchStart()
                }

                // Marks ready and resumes unless paused; unlike OPEN_COMPLETED, paused is left
                // set.
                Constants.MediaPlayerEvent.PLAYER_EVENT_SWITCH_COMPLETE -> {
                    ready = true
                    if (!paused) player?.play()
                    listener?.onSwitchEnd()
                }

                Constants.MediaPlayerEvent.PLAYER_EVENT_SWITCH_ERROR -> {
                    listener?.onError(this@VideoController, videoItem, (Constants.MediaPlayerEvent.PLAYER_EVENT_SWITCH_ERROR).toString())
                }

                else -> {
                    // do nothing
                }
            }
        }
    }

    override fun onPlayerInfoUpdated(info: PlayerUpdatedInfo?) {
        Logger.log(tag, "onPlayerInfoUpdated info:${info?.deviceId} ${info?.playerId}")
    }

    override fun onPlayerSrcInfoChanged(from: SrcInfo?, to: SrcInfo?) {
        Logger.log(tag, "onPlayerSrcInfoChanged from:${from?.name} to:${to?.name}")
    }

    /**
     * Preload events are only logged; each branch is empty.
     */
    override fun onPreloadEvent(
        src: String?,
        event: Constants.MediaPlayerPreloadEvent?
    ) {
        Logger.log(tag, "onPreloadEvent：src -> $src event -> $event")
        when (event) {
            Constants.MediaPlayerPreloadEvent.PLAYER_PRELOAD_EVENT_BEGIN -> {
                // 开始预加载
            }

            Constants.MediaPlayerPreloadEvent.PLAYER_PRELOAD_EVENT_COMPLETE -> {
                // 预加载完成
            }

            Constants.MediaPlayerPreloadEvent.PLAYER_PRELOAD_EVENT_ERROR -> {
                // 预加载错误
            }

            else -> {
                // do nothing
            }
        }
    }

    override fun onAgoraCDNTokenWillExpire() {
        Logger.log(tag, "onAgoraCDNTokenWillExpire")
    }

    override fun onPlayBufferUpdated(playCachedBuffer: Long) {
        Logger.log(tag, "onPlayBufferUpdated：playCachedBuffer -> $playCachedBuffer")
    }

    override fun onAudioVolumeIndication(volume: Int) {
        Logger.log(tag, "onAudioVolumeIndication volume:$volume")
    }

    // 元数据发生改变事件回调
    override fun onMetaData(
        type: Constants.MediaPlayerMetadataType?,
        data: ByteArray?
    ) {
        Logger.log(tag, "onMetaData：type -> $type")
        when (type) {
            Constants.MediaPlayerMetadataType.PLAYER_METADATA_TYPE_UNKNOWN -> {}
            Constants.MediaPlayerMetadataType.PLAYER_METADATA_TYPE_SEI -> {}
            else -> {}
        }
    }

    override fun onCompleted() {
        Logger.log(tag, "onCompleted")
    }

    /**
     * The flag is set at once on the calling thread, so later frames skip before the main-thread
     * report has even run.
     */
    override fun onFrame(frame: VideoFrame) {
        if (!firstFrameReported) {
            firstFrameReported = true
            // 处理第一帧渲染开始的事件
            launch(Dispatchers.Main) {
                listener?.onRenderStart(this@VideoController, videoItem)
                listener?.onVideoSizeChanged(this@VideoController, videoItem, getVideoWidth(), getVideoHeight())
            }
        }
    }
}
