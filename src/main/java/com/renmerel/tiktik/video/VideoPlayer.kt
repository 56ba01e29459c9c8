/*
 * Hosts a video surface and a stack of control layers in one frame layout, and drives a playback
 * controller chosen by engine kind. The controller reports back through the PlayerListener
 * callbacks. Each callback updates cached playback state and the play log, then is sent as a
 * VideoEvent to the registered layers that listen for that event type. Layers call back through
 * the PlayerHost methods, which forward to the controller or to the single listeners set on the
 * player. The first setupController call builds the controller and later calls re-prepare it.
 * Watch history is uploaded from a background thread, one upload at a time.
 */
package com.renmerel.tiktik.video

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.util.AttributeSet
import android.util.SparseArray
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import com.renmerel.tiktik.config.UserSession
import com.renmerel.tiktik.common.ServerClock
import com.renmerel.tiktik.db.DefaultPluginHolder
import com.renmerel.tiktik.models.VideoItem
import com.renmerel.tiktik.models.VideoType
import com.renmerel.tiktik.models.video.EpisodeVo
import com.renmerel.tiktik.models.video.VideoDefinition
import com.renmerel.tiktik.util.Logger
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.analytics.StringPair
import com.renmerel.tiktik.util.analytics2.PlayerState
import com.renmerel.tiktik.video.event.DefaultVideoEvent
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.event.VideoLayerEventType
import com.renmerel.tiktik.video.layer.LayerContainer
import com.renmerel.tiktik.video.layer.control.ControlLayer
import com.renmerel.tiktik.video.layer.control.PlayerHost
import com.renmerel.tiktik.video.layers.LayerFactory
import com.renmerel.tiktik.video.listener.ClickListener
import com.renmerel.tiktik.video.listener.CommentListener
import com.renmerel.tiktik.video.listener.DefinitionChangeListener
import com.renmerel.tiktik.video.listener.EpisodeChangeListener
import com.renmerel.tiktik.video.listener.EventReporter
import com.renmerel.tiktik.video.listener.Hideable
import com.renmerel.tiktik.video.listener.PlayInterceptor
import com.renmerel.tiktik.video.listener.PlaybackStateListener
import com.renmerel.tiktik.video.listener.RetryListener
import com.renmerel.tiktik.video.listener.Toggleable
import com.renmerel.tiktik.video.listener.ViewAttachListener
import com.renmerel.tiktik.video.playback.PlayerController
import com.renmerel.tiktik.video.playback.PlayerListener
import com.renmerel.tiktik.video.playback.PlayRequest
import com.renmerel.tiktik.video.playback.PlayerStatus
import com.renmerel.tiktik.video.playback.TtPlayerController
import com.renmerel.tiktik.video.playback.VideoController
import com.renmerel.tiktik.video.fullscreen.RotationManager
import com.renmerel.tiktik.widget.placeholder.UnTouchFrameLayout
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.videoplayer.DisplayMode
import java.lang.ref.WeakReference
import java.util.TreeSet
import java.util.concurrent.Semaphore

/**
 * Plays two roles: PlayerHost for its layers and PlayerListener for the controller it creates.
 * Most listener callbacks end up in notifyEvent, and most host methods end up in controller or
 * listener calls.
 */
class VideoPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    UnTouchFrameLayout(context, attrs, defStyle), PlayerHost, PlayerListener {

    private val tag = "VideoPlayer"

    /**
     * Remembered so that the first setupController can apply it to the container. lastDisplayMode
     * holds the mode that applyShabbyMode restores.
     */
    private var displayMode = DisplayMode.DISPLAY_MODE_ASPECT_FIT
    private var lastDisplayMode = DisplayMode.DISPLAY_MODE_ASPECT_FIT

    private var backgroundPlay = false

    /**
     * Set by setToolBarShow and cleared by WeakHandler once the hide timer fires.
     */
    private var toolBarShown = false
    /**
     * locked and rotationEnabled together decide orientation sensing: it is on only when
     * rotationEnabled is true and locked is false. setRotationFlag, setLocked and setupController
     * all apply that same rule.
     */
    private var locked = false

    private var rotationEnabled = true

    /**
     * Changes what handleNextEpisode does when playback completes.
     */
    private var theaterHostMode = false

    /**
     * Start position in milliseconds, handed to setDisplay or prepare. setupController resets it
     * to 0 on every call before choosing a resume point.
     */
    private var playProgress = 0L
    /**
     * Episode id from the previous setupController call, used to tell whether the new item
     * continues the same episode.
     */
    private var oldEpisodeId: Long? = null

    private var shareListener: EventReporter? = null
    private var syncListener: Hideable? = null
    private var errorRetryListener: RetryListener? = null
    private var playStateListener: PlaybackStateListener? = null

    /**
     * Clears host mode and lets the layers know. enterTheaterHostMode is its mirror.
     */
    fun enterTheaterGuestMode() {
        theaterHostMode = false
        notifyEvent(
            DefaultVideoEvent(
                VideoLayerEventType.VIDEO_LAYER_EVENT_THEATER_GUEST_MODE
            )
        )
    }

    fun enterTheaterHostMode() {
        theaterHostMode = true
        notifyEvent(
            DefaultVideoEvent(
                VideoLayerEventType.VIDEO_LAYER_EVENT_THEATER_HOST_MODE
            )
        )
    }

    /**
     * Updated by onProgress and onSeekComplete and reset to 0 on completion. postWatchHistory
     * reads it as milliseconds and turns it into whole seconds.
     */
    var currentPosition = 0L
        private set
    /**
     * Stored by onSeekTo so that onSeekComplete can move currentPosition to the requested point
     * before the next progress tick.
     */
    private var seekTarget = 0L
    /**
     * Set only in onPrepared. While it is 0, postWatchHistory's range check 0..0 only passes a
     * play time of 0 or a finished play.
     */
    private var duration = 0L

    /**
     * When false, every postWatchHistory call does nothing.
     */
    var needWatchHistory = true
    /**
     * Keeps the 90% stage to a single report per episode. setupController clears it when the
     * episode changes.
     */
    private var played90PercentReported = false
    /**
     * Null until applyShabbyMode runs. While it is true, setToolBarShow ignores requests to show.
     */
    private var shabbyMode: Boolean? = null

    /**
     * controller and stateInquirer always hold the same object. One is used for commands and the
     * other for state queries, and both are assigned together in setupController.
     */
    private var controller: PlayerController? = null
    private var stateInquirer: PlayerStatus? = null

    private var videoItem: VideoItem? = null

    private var backPressListener: ViewAttachListener? = null
    private var definitionListener: DefinitionChangeListener? = null
    private var episodeListener: EpisodeChangeListener? = null
    private var errorInterceptor: PlayInterceptor? = null
    private var toggleListener: Toggleable? = null
    private var commentListener: CommentListener? = null
    private var shabbyClickListener: ClickListener? = null

    /**
     * Each setter below stores one listener, replacing the previous one, and null clears it. The
     * player calls these listeners from the matching PlayerHost methods.
     */
    fun setCommentListener(listener: CommentListener?) {
        commentListener = listener
    }

    fun setCurrentDefinitionChangeListener(listener: DefinitionChangeListener?) {
        definitionListener = listener
    }

    fun setCurrentEpisodeChangeListener(listener: EpisodeChangeListener?) {
        episodeListener = listener
    }

    fun setErrorRetryListener(listener: RetryListener?) {
        errorRetryListener = listener
    }

    fun setOnBackPressListener(listener: ViewAttachListener?) {
        backPressListener = listener
    }

    fun setPlayStateChangeListener(listener: PlaybackStateListener?) {
        playStateListener = listener
    }

    fun setShabbyClickListener(listener: ClickListener?) {
        shabbyClickListener = listener
    }

    fun setShareListener(listener: EventReporter?) {
        shareListener = listener
    }

    fun setSyncListener(listener: Hideable?) {
        syncListener = listener
    }

    fun setToggleListener(listener: Toggleable?) {
        toggleListener = listener
    }

    /**
     * 切换不同类型的视频引擎。
     */
    private var engineType = PlayerKind.TT

    /**
     * Read only in setupController's first branch, while videoItem is still null. After that the
     * existing controller is reused whatever this holds.
     */
    fun setVideoEngineType(type: PlayerKind) {
        engineType = type
    }

    /**
     * 主层。
     */
    private val layerContainer = LayerContainer()

    /**
     * 一组按键索引的视频层。
     */
    private val layerArray = SparseArray<ControlLayer>()

    /**
     * 一组视频层。
     */
    private val layerSet = TreeSet<ControlLayer> { a, b -> compareLayers(a, b) }

    /**
     * The same event object goes out on every onProgress call with its params replaced, so no
     * event is allocated per tick.
     */
    private val progressEvent = DefaultVideoEvent(VideoLayerEventType.VIDEO_LAYER_EVENT_PROGRESS_CHANGE)

    /**
     * Runs on the main looper and holds the player weakly, so a pending delayed hide message does
     * not keep the view reachable. If the player has already been collected, get() returns null
     * and the message does nothing.
     */
    private class WeakHandler(videoPlayer: WeakReference<VideoPlayer>) : Handler(Looper.getMainLooper()) {

        private val videoPlayer: WeakReference<VideoPlayer>

        init {
            this.videoPlayer = videoPlayer
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // MSG_TOOL_BAR_HIDE is the only message handled. It hides the toolbar and sends
            // SHOW_HIDE_MENU with show set to false.
            if (msg.what == MSG_TOOL_BAR_HIDE) {
                videoPlayer.get()?.toolBarShown = false
                videoPlayer.get()?.notifyEvent(
                    DefaultVideoEvent(
                        VideoLayerEventType.VIDEO_LAYER_EVENT_SHOW_HIDE_MENU,
                        hashMapOf("show" to videoPlayer.get()?.toolBarShown)
                    )
                )
            }
        }

    }

    /**
     * Also runs delayed addLayer posts, and is handed to RotationManager.
     */
    private val uiHandler = WeakHandler(WeakReference(this))

    /**
     * Property initializers run in declaration order, so uiHandler exists before it is passed
     * here, and both exist before the init block below.
     */
    private val rotationManager = RotationManager(context, this, uiHandler)

    init {
        initContainer()
    }

    /**
     * Black background, then layerContainer is registered as the first layer through the same
     * addLayer path as every other layer.
     */
    private fun initContainer() {
        setBackgroundColor(Color.BLACK)
        addLayer(layerContainer)
    }

    /**
     * Set by setEmptyVideo; endEmptyState acts only while this is true.
     */
    private var emptyState = false

    private fun getSurfaceView(): SurfaceView = layerContainer.surfaceView

    /**
     * Orders layers by ascending layerType. Two layers with the same type compare as 0, so the
     * TreeSet treats the second one as a duplicate and attachLayer's add returns false for it. A
     * null argument also yields 0.
     */
    private fun compareLayers(l1: ControlLayer?, l2: ControlLayer?): Int {
        if (l1 != null && l2 != null) {
            return if (l1.layerType < l2.layerType) {
                -1
            } else if (l1.layerType > l2.layerType) {
                1
            } else {
                0
            }
        }
        return 0
    }

    /**
     * Searches by identity, not equals. The pre-increment runs i from 1 to childCount, so each
     * child index is i - 1. Returns -1 when the view is not a child or there are no children.
     */
    private fun findChildIndex(childView: View): Int {
        var index = -1
        if (childCount > 0) {
            var i = 0
            while (++i <= childCount) {
                val view = getChildAt(i - 1)
                if (childView === view) {
                    index = i - 1
                    break
                }
            }
        }
        return index
    }

    /**
     * Places the layer's view just after the view of the next lower layerType in layerSet,
     * otherwise just before the next higher one, otherwise at viewGroup's end. Example: with types
     * 1 and 3 attached and type 1's view at child index 0, attaching type 2 returns 1. A layer not
     * in layerSet gets -1, which addView treats as append. Neighbor views are looked up in
     * layerArray by type, and the index search covers this view's children.
     */
    fun findLayerIndex(layer: ControlLayer, viewGroup: ViewGroup): Int {
        var index = -1
        while (layerSet.contains(layer)) {
            val lowerLayer = layerSet.lower(layer)
            if (lowerLayer != null) {
                val lowerView = layerArray.get(lowerLayer.layerType).view
                val childIndex = findChildIndex(lowerView)
                if (childIndex >= 0) {
                    return childIndex + 1
                }
            }
            val higherLayer = layerSet.higher(layer)
            if (higherLayer != null) {
                val higherView = layerArray.get(higherLayer.layerType).view
                val childIndex = findChildIndex(higherView)
                if (childIndex >= 0) {
                    return childIndex
                }
            }
            index = viewGroup.childCount
            // childCount is never negative, so the loop body runs at most once.
            if (index >= 0) {
                break
            }
        }
        return index
    }

    /**
     * Acts only when the requested state differs from the rotation manager's. Entering full screen
     * also marks the play log.
     */
    override fun setFullScreen(fullScreen: Boolean) {
        if (rotationManager.isInFullScreen() != fullScreen) {
            if (fullScreen) {
                videoItem?.playLogContext?.fullScreen = true
                rotationManager.enterFullScreen(false, fromSensor = false)
            } else {
                rotationManager.exitFullScreen(false)
            }
        }
    }

    /**
     * Forwards the num and den ratio parts unchanged to the layers.
     */
    override fun onSarChanged(playerStatus: PlayerStatus, item: VideoItem, num: Int, den: Int) {
        notifyEvent(
            DefaultVideoEvent(
                VideoLayerEventType.VIDEO_LAYER_EVENT_SAR_CHANGED,
                hashMapOf(
                    "num" to num,
                    "den" to den
                )
            )
        )
    }

    /**
     * Cancels any pending hide, then schedules a new one TOOL_BAR_SHOWN_EXPIRE ms later. Each call
     * therefore restarts the full 5000 ms.
     */
    override fun restartToolBarHideTimer() {
        uiHandler.removeMessages(MSG_TOOL_BAR_HIDE)
        val message = Message.obtain()
        message.what = MSG_TOOL_BAR_HIDE
        uiHandler.sendMessageDelayed(message, TOOL_BAR_SHOWN_EXPIRE)
    }

    override fun onSwitchEnd() {
        notifyEvent(
            DefaultVideoEvent(
                VideoLayerEventType.VIDEO_LAYER_EVENT_SWITCH_END
            )
        )
    }

    /**
     * The layer must be in layerSet before findLayerIndex runs, because that method returns -1 for
     * layers not in the set. If add fails because a layer of this type is already attached,
     * nothing is added, attached or shown.
     */
    override fun attachLayer(layer: ControlLayer) {
        if (layerSet.add(layer)) {
            val view = layer.view
            addView(view, findLayerIndex(layer, this))
            layer.onAttached()
            layer.show()
        }
    }

    private fun installLayer(layer: ControlLayer, show: Boolean?) {
        // Only enabled layers are registered. Registering under layerType replaces any earlier
        // layer of the same type in layerArray.
        if (layer.isEnabled()) {
            layerArray.put(layer.layerType, layer)
            layer.create(context, this)
            if (show == true) {
                layer.show()
            }
        }
    }

    /**
     * A null or 0 delay installs the layer at once. Otherwise the install is posted to the main
     * looper, and until it runs the layer is missing from layerArray and receives no events from
     * notifyEvent.
     */
    override fun addLayer(layer: ControlLayer, show: Boolean?, delayMillis: Long?) {
        if (delayMillis == null || delayMillis == 0L) {
            installLayer(layer, show)
        } else {
            uiHandler.postDelayed({
                installLayer(layer, show)
            }, delayMillis)
        }
    }

    override fun isBackgroundPlay(): Boolean {
        return backgroundPlay
    }

    /**
     * Lets the screen sleep and records history locally only, without uploading play time to the
     * server.
     */
    override fun onPaused(playerStatus: PlayerStatus, item: VideoItem) {
        keepScreenOn = false
        Logger.debug("addWatchHistory onVideoPause")
        postWatchHistory(onlyRecordLocal = true)
        notifyEvent(
            DefaultVideoEvent(
                VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_PAUSE
            )
        )
    }

    /**
     * Caches the duration that postWatchHistory uses for its total and range check. It is 0 when
     * no controller exists.
     */
    override fun onPrepared(playerStatus: PlayerStatus, item: VideoItem) {
        duration = stateInquirer?.duration ?: 0L
        notifyEvent(
            DefaultVideoEvent(
                VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_PREPARED
            )
        )
    }

    override fun onPrepare(playerStatus: PlayerStatus, item: VideoItem) {
        notifyEvent(
            DefaultVideoEvent(
                VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_PREPARE
            )
        )
    }

    override fun onBufferError(playerStatus: PlayerStatus, item: VideoItem) {
        notifyEvent(
            DefaultVideoEvent(
                VideoLayerEventType.VIDEO_LAYER_EVENT_BUFFER_ERROR
            )
        )
    }

    override fun isToolBarShown(): Boolean {
        return toolBarShown
    }

    /**
     * Set by onSeekComplete and cleared by onBufferEnd, so each buffering cycle right after a seek
     * is not counted as stuck.
     */
    private var seekCompleted = false

    /**
     * Keeps the screen on while playing; onPaused and onPlayCompleted turn it off again.
     */
    override fun onPlaying(playerStatus: PlayerStatus, item: VideoItem) {
        keepScreenOn = true
        notifyEvent(
            DefaultVideoEvent(
                VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_PLAYING
            )
        )
    }

    /**
     * Stores the flag and applies the sensing rule at once, so a lock already in force still wins.
     */
    fun setRotationFlag(rotationRequest: Boolean) {
        this.rotationEnabled = rotationRequest
        if (!rotationRequest || locked) {
            rotationManager.disableOrientationSensing()
        } else {
            rotationManager.enableOrientationSensing()
        }
    }

    /**
     * Replaces videoItem without touching the controller and pauses. While videoItem is non-null,
     * a later setupController takes the re-prepare branch.
     */
    fun setEmptyVideo(videoItem: VideoItem?) {
        emptyState = true
        this.videoItem = videoItem
        pause()
        notifyEvent(
            DefaultVideoEvent(
                VideoLayerEventType.VIDEO_LAYER_EVENT_EMPTY
            )
        )
    }

    /**
     * Does nothing unless setEmptyVideo ran first. It notifies the layers before resuming play.
     */
    fun endEmptyState() {
        if (emptyState) {
            emptyState = false
            notifyEvent(
                DefaultVideoEvent(
                    VideoLayerEventType.VIDEO_LAYER_EVENT_EMPTY_END
                )
            )
            play()
        }
    }

    override fun onBackClick(view: View) {
        backPressListener?.onBackPressed(view)
    }

    override fun onShabbyClick() {
        shabbyClickListener?.onClick()
    }

    override fun onPreRelease(playerStatus: PlayerStatus, item: VideoItem) {
        notifyEvent(
            DefaultVideoEvent(
                VideoLayerEventType.VIDEO_LAYER_EVENT_VIDEO_PRE_RELEASE
            )
        )
    }

    /**
     * False when no controller has been created yet; isVideoPlaying and isVideoPrepared behave the
     * same way.
     */
    val isVideoLoading: Boolean get() {
        return stateInquirer?.isLoading ?: false
    }

    /**
     * Keeps the target so that onSeekComplete can set currentPosition to it.
     */
    override fun onSeekTo(playerStatus: PlayerStatus, item: VideoItem, msec: Long) {
        seekTarget = msec
        notifyEvent(
            DefaultVideoEvent(
                VideoLayerEventType.VIDEO_LAYER_EVENT_SEEK_START,
                hashMapOf("msec" to msec)
            )
        )
    }

    val isVideoPlaying: Boolean get() {
        return stateInquirer?.isPlaying ?: false
    }

    override fun getDisplayMode(): Int {
        return layerContainer.getDisplayMode()
    }

    override fun getVideoItem(): VideoItem? {
        return videoItem
    }

    override fun getVideoStateInquirer(): PlayerStatus? {
        return stateInquirer
    }

    override fun getViewGroup(): ViewGroup {
        return this
    }

    /**
     * Layers are notified on every render start. The play log is stamped only while its stage is
     * still below firstRender, and a missing stage counts as 0.
     */
    override fun onRenderStart(playerStatus: PlayerStatus, item: VideoItem) {
        notifyEvent(
            DefaultVideoEvent(
                VideoLayerEventType.VIDEO_LAYER_EVENT_RENDER_START
            )
        )
        val stage = videoItem?.playLogContext?.stage?.ordinal ?: 0
        if (stage < PlayerState.firstRender.ordinal) {
            // 首次调用onRunderStart
            videoItem?.playLogContext?.firstFrameTime = ServerClock.now()
            videoItem?.playLogContext?.videoDuration = stateInquirer?.duration
            videoItem?.playLogContext?.reportStage(PlayerState.firstRender)
            // Missing times count as 0. Example: responseTime 1000 and firstFrameTime 1450 log
            // 450ms. This local value hides the duration field.
            val duration = (videoItem?.playLogContext?.firstFrameTime ?: 0L) -
                    (videoItem?.playLogContext?.responseTime ?: 0L)
            Logger.log(tag, "onRenderStart ${duration}ms")
        }
    }

    val isVideoPrepared: Boolean get() {
        return stateInquirer?.isPrepared ?: false
    }

    /**
     * The play log's duration grows by 0.5 on each callback. If it is null it stays null, and
     * saveLocalHistoryPeriodically then returns early.
     */
    override fun onProgress(
        playerStatus: PlayerStatus, item: VideoItem, position: Long, duration: Long
    ) {
        videoItem?.playLogContext?.duration = videoItem?.playLogContext?.duration?.plus(0.5)
        currentPosition = position
        progressEvent.setParams(
            hashMapOf<String, Any?>(
                "currentPlaybackTime" to position,
                "duration" to duration
            )
        )
        notifyEvent(progressEvent)
        saveLocalHistoryPeriodically()
        // Example: at a duration of 6000, position 5400 gives exactly 0.9 and does not report;
        // 5401 does, and only once.
        videoItem?.playLogContext?.rate = position / duration.toDouble()
        if (!played90PercentReported && position / duration.toDouble() > 0.9) {
            played90PercentReported = true
            videoItem?.playLogContext?.reportStage(PlayerState.played90Percent)
        }
    }

    override fun isShabbyMode(): Boolean? {
        return shabbyMode
    }

    override fun onVideoSizeChanged(playerStatus: PlayerStatus, item: VideoItem, width: Int, height: Int) {
        notifyEvent(
            DefaultVideoEvent(
                VideoLayerEventType.VIDEO_LAYER_EVENT_VIDEO_SIZE_CHANGE,
                hashMapOf(
                    "width" to width,
                    "height" to height
                )
            )
        )
    }

    /**
     * Acts only when current differs from videoItem.currentEpisode. History is posted first, so it
     * still describes the old episode. This method does not write videoItem.currentEpisode itself.
     */
    override fun setCurrentEpisode(current: EpisodeVo, needRecordLog: Boolean) {
        if (videoItem?.currentEpisode != current) {
            if (needRecordLog) {
                Logger.debug("addWatchHistory setCurrentEpisode")
                postWatchHistory()
            }
            episodeListener?.onCurrentEpisodeChange(current)
            notifyEvent(
                DefaultVideoEvent(
                    VideoLayerEventType.VIDEO_LAYER_EVENT_CURRENT_EPISODE_CHANGE
                )
            )
        }
    }

    override fun isTheaterHostMode(): Boolean {
        return theaterHostMode
    }

    /**
     * Category is compared with VideoType ordinals. In host mode, a drama with one episode is
     * reset, otherwise it moves to the next or last episode, and a movie is reset. In guest mode,
     * a drama advances only when a later episode exists. An empty episode list falls through to
     * false. True means PLAY_COMPLETE is not sent.
     */
    private fun handleNextEpisode(): Boolean {
        if (theaterHostMode && videoItem?.category == VideoType.DRAMA.ordinal) {
            videoItem?.episodeVo?.let { list ->
                if (list.isNotEmpty()) {
                    // indexOf gives -1 when the current episode is not in the list, which makes
                    // the next step pick list[0].
                    val index = list.indexOf(videoItem?.currentEpisode)
                    if (list.size == 1) {
                        resetPlayer()
                    } else if (index < list.size - 1) {
                        setCurrentEpisode(list[index + 1], false)
                    } else {
                        // When the current episode is already last, setCurrentEpisode sees no
                        // change and does nothing, but true is still returned.
                        setCurrentEpisode(list.last(), false)
                    }
                    return true
                }
            }
        }
        if (theaterHostMode && videoItem?.category == VideoType.MOVIE.ordinal) {
            resetPlayer()
            return true
        }
        if (!theaterHostMode && videoItem?.category == VideoType.DRAMA.ordinal) {
            videoItem?.episodeVo?.let { list ->
                if (list.isNotEmpty()) {
                    val index = list.indexOf(videoItem?.currentEpisode)
                    if (index < list.size - 1) {
                        setCurrentEpisode(list[index + 1])
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * History is sent with playFinish, which passes the range check and uploads progress 0. The
     * completion rate falls back to a divisor of 1.0 when duration is unknown. PLAY_COMPLETE goes
     * out only if no next-episode handling happened.
     */
    override fun onPlayCompleted(playerStatus: PlayerStatus, item: VideoItem) {
        keepScreenOn = false
        currentPosition = 0
        Logger.debug("addWatchHistory onVideoCompleted")
        postWatchHistory(playFinish = true)
        videoItem?.playLogContext?.playEndTime = ServerClock.now()
        videoItem?.playLogContext?.rate = (stateInquirer?.currentPosition?.toDouble() ?: 0.0) /
                (stateInquirer?.duration?.toDouble() ?: 1.0)
        videoItem?.playLogContext?.reportPlayEnd()
        if (!handleNextEpisode()) {
            notifyEvent(
                DefaultVideoEvent(
                    VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_COMPLETE
                )
            )
        }
    }

    override fun isFullScreen(): Boolean {
        return rotationManager.isInFullScreen()
    }

    /**
     * Binds the surface and prepares the item.
     */
    override fun startSurfaceRender() {
        // Needs both an item and a controller. The log's start frame and the display call both use
        // the current playProgress.
        if (videoItem != null && controller != null) {
            videoItem?.playLogContext?.startFrame = playProgress
            controller?.setDisplay(playProgress, getSurfaceView())
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // History is posted and the controller released only when rotationManager reports settled
        // (not while full screen moves the view); the history thread ends once the last post ran.
        if (rotationManager.isSettled()) {
            Logger.debug("addWatchHistory onDetachedFromWindow")
            postWatchHistory()
            releaseController()
            historyThread.quitSafely()
        }
    }

    override fun onSwitchStart() {
        notifyEvent(
            DefaultVideoEvent(VideoLayerEventType.VIDEO_LAYER_EVENT_SWITCH_START)
        )
    }

    /**
     * The listener is told even when no controller exists yet; play does the same.
     */
    override fun pause() {
        controller?.pause()
        playStateListener?.onVideoPause()
    }

    override fun play() {
        controller?.play()
        playStateListener?.onVideoPlay()
    }

    override fun removeLayer(layerType: Int?) {
        // The layer is removed from both collections and its view detached; a missing key leaves
        // layer null and each step becomes a no-op.
        if (layerType == null) return

        val layer = layerArray.get(layerType)
        layerArray.remove(layerType)
        layer?.let { layerSet.remove(it) }
        ViewUtils.removeFromParent(layer?.view)

        layer?.detach(this)
    }

    override fun onBufferEnd(playerStatus: PlayerStatus, item: VideoItem) {
        notifyEvent(
            DefaultVideoEvent(
                VideoLayerEventType.VIDEO_LAYER_EVENT_BUFFER_END
            )
        )
        // seekCompleted is set only by onSeekComplete, so "stuck" is reported only for buffering
        // that did not follow a seek. The flag is cleared after each pair.
        if (!seekCompleted) {
            videoItem?.playLogContext?.reportStage(PlayerState.stuck)
        }
        seekCompleted = false
    }

    /**
     * Writes the end time and rate and reports the play end before releasing. onDetachedFromWindow
     * calls this as well, so callers outside should expect a second end report.
     */
    fun releaseController() {
        videoItem?.playLogContext?.playEndTime = ServerClock.now()
        videoItem?.playLogContext?.rate = (stateInquirer?.currentPosition?.toDouble() ?: 0.0) /
                (stateInquirer?.duration?.toDouble() ?: 1.0)
        videoItem?.playLogContext?.reportPlayEnd()
        if (controller != null) {
            controller?.release()
        }
    }

    /**
     * Saves history before handing the retry to the listener.
     */
    override fun retry() {
        Logger.debug("addWatchHistory retry")
        postWatchHistory()
        errorRetryListener?.retry()
    }

    /**
     * currentPosition moves to the stored target whether or not the seek succeeded. The seek
     * completion is recorded to local history only.
     */
    override fun onSeekComplete(playerStatus: PlayerStatus, item: VideoItem, success: Boolean) {
        currentPosition = seekTarget
        seekCompleted = true
        Logger.debug("addWatchHistory onVideoSeekComplete")
        postWatchHistory(onlyRecordLocal = true)
        notifyEvent(
            DefaultVideoEvent(
                VideoLayerEventType.VIDEO_LAYER_EVENT_SEEK_COMPLETE,
                hashMapOf("complete" to success)
            )
        )

    }

    /**
     * The first call, with videoItem null, builds the controller for engineType and binds the
     * surface. Later calls post history for the outgoing item, choose a start point and
     * re-prepare. historyProgress, when non-zero, always wins over the resume point. Example: same
     * episode at 42000 ms with no history gives playProgress 42000 and prepare with playWhenReady
     * true. A new episode gives 0, false, and the 90% flag cleared.
     */
    fun setupController(
        item: VideoItem?, playRequest: PlayRequest, historyProgress: Long = 0L, needRecordLog: Boolean = true
    ) {
        if (rotationEnabled && !locked) rotationManager.enableOrientationSensing()
        playProgress = 0L
        Logger.log(
            tag,
            "setupController type:$engineType oldId:$oldEpisodeId id：${item?.currentEpisode?.id} historyProgress：$historyProgress"
        )
        if (videoItem == null) {

            videoItem = item

            when (engineType) {
                PlayerKind.TT -> {
                    val ttController = TtPlayerController(context, item, playRequest)
                    controller = ttController
                    stateInquirer = ttController
                }
                PlayerKind.AG -> {
                    val agController = VideoController(item, playRequest)
                    controller = agController
                    stateInquirer = agController
                }
            }

            // The listener and display mode are set before startSurfaceRender, and playProgress is
            // fixed before it too, because startSurfaceRender reads it.
            controller?.setPlayerListener(this)
            setDisplayMode(displayMode)

            if (0L != historyProgress) {
                playProgress = historyProgress
            }

            startSurfaceRender()
            notifyEvent(
                DefaultVideoEvent(
                    VideoLayerEventType.VIDEO_LAYER_EVENT_CURRENT_EPISODE_CHANGE
                )
            )

        } else {

            // This runs before videoItem is replaced, so the saved history belongs to the previous
            // item.
            if (needRecordLog) {
                Logger.debug("addWatchHistory setupController")
                postWatchHistory()
            }

            val sameEpisode = oldEpisodeId == item?.currentEpisode?.id

            val resumePosition = if (!sameEpisode) {
                played90PercentReported = false
                0L
            } else {
                // Read from the still-running controller before prepare moves it to the new item.
                getVideoStateInquirer()?.currentPosition ?: 0L
            }

            if (0L != resumePosition) {
                playProgress = resumePosition
            }

            if (0L != historyProgress) {
                playProgress = historyProgress
            }

            videoItem = item

            // sameEpisode doubles as playWhenReady.
            prepareVideo(videoItem, sameEpisode)

            if (sameEpisode.not()) {
                notifyEvent(
                    DefaultVideoEvent(
                        VideoLayerEventType.VIDEO_LAYER_EVENT_CURRENT_EPISODE_CHANGE
                    )
                )
            }
        }

        // Saved last so that the next call compares against this item's episode.
        oldEpisodeId = item?.currentEpisode?.id
    }

    override fun resetPlayer() {
        controller?.reset()
        playStateListener?.onReplay(videoItem?.currentEpisode?.id)
    }

    /**
     * stateInquirer is set together with controller, so this skips both the seek and the listener
     * until setupController has run.
     */
    override fun seekTo(ms: Long) {
        if (null != stateInquirer) {
            controller?.seekTo(ms)
            playStateListener?.onSeek(videoItem?.currentEpisode?.id, ms)
        }
    }

    override fun setBackgroundPlay(enter: Boolean) {
        this.backgroundPlay = enter
    }

    /**
     * History is saved under the old definition before the listener and layers switch.
     */
    override fun setCurrentDefinition(definition: VideoDefinition) {
        Logger.debug("addWatchHistory setCurrentDefinition")
        postWatchHistory()
        definitionListener?.onCurrentDefinitionChange(definition)
        notifyEvent(
            DefaultVideoEvent(
                VideoLayerEventType.VIDEO_LAYER_EVENT_CURRENT_DEFINITION_CHANGE
            )
        )
    }

    /**
     * Stored so that the first setupController can apply it again.
     */
    override fun setDisplayMode(mode: Int) {
        displayMode = mode
        layerContainer.setDisplayMode(displayMode)
    }

    /**
     * The speed is logged in the play log as well as applied to the controller.
     */
    override fun setSpeed(speed: Float) {
        videoItem?.playLogContext?.playSpeed = speed
        controller?.setSpeed(speed)
    }

    fun setRotationListener(listener: RotationManager.RotationListener) {
        rotationManager.setFullScreenListener(listener)
    }

    /**
     * Shabby mode only blocks showing; hiding always goes through. Showing restarts the auto-hide
     * timer, and hiding cancels any pending one.
     */
    override fun setToolBarShow(show: Boolean) {
        if (shabbyMode == true && show) {
            return
        }
        toolBarShown = show
        notifyEvent(
            DefaultVideoEvent(
                VideoLayerEventType.VIDEO_LAYER_EVENT_SHOW_HIDE_MENU,
                hashMapOf("show" to show)
            )
        )
        if (toolBarShown) {
            restartToolBarHideTimer()
        } else {
            uiHandler.removeMessages(MSG_TOOL_BAR_HIDE)
        }
    }

    /**
     * Each layer from the factory goes through addLayer with its default arguments.
     */
    fun setVideoLayers(videoLayers: LayerFactory) {
        videoLayers.get().forEach {
            addLayer(it)
        }
    }

    fun setWrapParent(parent: ViewGroup) {
        rotationManager.setFullScreenContainer(parent)
    }

    override fun onCallPlay(playerStatus: PlayerStatus, item: VideoItem) {
        notifyEvent(
            DefaultVideoEvent(
                VideoLayerEventType.VIDEO_LAYER_EVENT_CALL_PLAY
            )
        )
    }

    override fun toggle() {
        toggleListener?.toggle()
    }

    override fun onBufferStart(playerStatus: PlayerStatus, item: VideoItem) {
        notifyEvent(
            DefaultVideoEvent(
                VideoLayerEventType.VIDEO_LAYER_EVENT_BUFFER_START
            )
        )
        // The stuck start time is stamped only for buffering not caused by a seek, matching the
        // check in onBufferEnd.
        if (!seekCompleted) {
            videoItem?.playLogContext?.stuckTime = SystemClock.elapsedRealtime()
        }
    }

    /**
     * The toolbar is always hidden first. Turning the mode on saves the current display mode and
     * forces aspect fit; turning it off restores the saved mode. The usable size goes to the
     * layers along with the on or off event.
     */
    fun applyShabbyMode(
        enableShabby: Boolean,
        usableHeight: Int = 0,
        usableWidth: Int = 0
    ) {
        this.shabbyMode = enableShabby

        setToolBarShow(false)

        if (this.shabbyMode == true) {
            // Saves the current mode so turning the mode off restores it; aspect fit is forced
            // meanwhile.
            this.lastDisplayMode = displayMode
            setDisplayMode(DisplayMode.DISPLAY_MODE_ASPECT_FIT)
        } else {
            setDisplayMode(lastDisplayMode)
        }
        notifyEvent(
            DefaultVideoEvent(
                if (this.shabbyMode == true) VideoLayerEventType.VIDEO_LAYER_EVENT_MSG_SHABBY_ON
                else VideoLayerEventType.VIDEO_LAYER_EVENT_MSG_SHABBY_OFF,
                hashMapOf("usableHeight" to usableHeight, "usableWidth" to usableWidth)
            )
        )
    }

    override fun onError(playerStatus: PlayerStatus, item: VideoItem, error: String?) {
        // An interceptor returning true only suppresses the error event; the play log below is
        // still updated and reported.
        if (errorInterceptor?.intercept(this, item, error) != true) {
            notifyEvent(
                DefaultVideoEvent(
                    VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_ERROR,
                    hashMapOf("error" to error)
                )
            )
        }

        // A play that had already rendered its first frame is logged as playing, and any other
        // play as before play, before the end is reported with the error text.
        if (videoItem?.playLogContext?.stage == PlayerState.firstRender) {
            videoItem?.playLogContext?.stage = PlayerState.playing
        } else {
            videoItem?.playLogContext?.stage = PlayerState.beforePlay
        }
        videoItem?.playLogContext?.reportPlayEnd(StringPair("播放错误", error))
    }

    /**
     * Stores the lock, applies the same sensing rule as setRotationFlag, and tells layers whether
     * the screen is now locked or unlocked.
     */
    override fun setLocked(locked: Boolean) {
        this.locked = locked
        if (locked || !rotationEnabled) {
            rotationManager.disableOrientationSensing()
        } else {
            rotationManager.enableOrientationSensing()
        }
        notifyEvent(
            DefaultVideoEvent(
                if (this.locked) VideoLayerEventType.VIDEO_LAYER_EVENT_LOCK_SCREEN
                else VideoLayerEventType.VIDEO_LAYER_EVENT_UNLOCK_SCREEN
            )
        )
    }

    fun lockOrientation() {
        rotationManager.lockOrientation()
    }

    override fun isLocked(): Boolean {
        return locked
    }

    override fun comment(comment: Boolean) {
        commentListener?.comment(comment)
    }

    /**
     * Goes over every registered layer in layerArray, in ascending key order because SparseArray
     * keeps its keys sorted. This includes layers whose views were never attached. Only layers
     * whose listenedEvents contain the type receive the event.
     */
    override fun notifyEvent(event: VideoEvent) {
        Logger.log(tag, "notifyEvent type:${event.type} params:${event.getParams()}")
        val size = layerArray.size()
        if (size > 0) {
            for (index in 0 until size) {
                val layer = layerArray.valueAt(index)
                if (layer.listenedEvents.contains(event.type)) {
                    layer.onEvent(event)
                }
            }
        }
    }

    override fun share(platName: String, type: String) {
        shareListener?.report(platName, type)
    }

    override fun hideControls() {
        syncListener?.hide()
    }

    override fun onReleased(playerStatus: PlayerStatus, item: VideoItem) {
        notifyEvent(
            DefaultVideoEvent(
                VideoLayerEventType.VIDEO_LAYER_EVENT_VIDEO_RELEASE
            )
        )
    }

    /**
     * The log's start frame matches the position handed to prepare.
     */
    private fun prepareVideo(currentVideo: VideoItem?, playWhenReady: Boolean) {
        videoItem?.playLogContext?.startFrame = playProgress
        controller?.prepare(currentVideo, playProgress, playWhenReady)
    }

    /**
     * The default arguments are read at call time. Milliseconds become whole seconds, so 59999 ms
     * gives 59. The upload runs only for a logged-in user with needWatchHistory set, and only when
     * the play time lies within 0..totalTime or the play finished.
     */
    private fun postWatchHistory(
        item: VideoItem? = videoItem,
        currPlayTime: Long = currentPosition / 1000,
        totalTime: Long = duration / 1000,
        playFinish: Boolean = false,
        onlyRecordLocal: Boolean = false,
        currentEpisode: EpisodeVo? = item?.currentEpisode
    ) {
        if (UserSession.isLoggedIn() && needWatchHistory &&
            (currPlayTime in 0..totalTime || playFinish)
        ) {
            val logContext = item?.playLogContext
            historyHandler?.post {
                // Play time not yet uploaded is the log's duration minus loadRate. Example: 45.5
                // and 30.0 give 15.5, sent as 15. A null loadRate gives null, and the upload still
                // goes ahead.
                val playTimeToUpload = logContext?.loadRate?.let { uploaded ->
                    logContext?.duration?.minus(uploaded.toDouble())
                }
                if (playTimeToUpload == 0.0) {
                    Logger.debug("addWatchHistory playTimeToUpload == 0.0")
                    return@post
                }
                // The plugin call runs on the activity's UI thread while this history thread waits
                // on the semaphore below.
                ViewUtils.scanForActivity(context)?.runOnUiThread {
                    DefaultPluginHolder
                        .addWatchHistory(
                            hashMapOf(
                                "contentId" to item?.id,
                                "episodeId" to currentEpisode?.id,
                                "category" to item?.category,
                                "progress" to if (playFinish) 0L else currPlayTime,
                                "totalDuration" to totalTime,
                                "definition" to item?.currentDefinition?.code,
                                "seriesNo" to item?.seriesNo,
                                "contentTitle" to item?.name,
                                "episodeNo" to currentEpisode?.seriesNo,
                                "contentEpisodeTitle" to currentEpisode?.name,
                                "horizontalUrl" to item?.coverHorizontalUrl,
                                "onlyRecordLocal" to onlyRecordLocal,
                                "playTime" to playTimeToUpload?.toInt()
                            ), object : MethodChannel.Result {

                                override fun success(result: Any?) {
                                    // On a true result, loadRate catches up to duration, so the
                                    // next upload sends only new play time. Every callback
                                    // releases the permit so that the history thread can continue.
                                    if (result as Boolean) {
                                        logContext?.loadRate = logContext?.duration
                                    }
                                    historySemaphore.release()
                                }

                                override fun error(
                                    errorCode: String,
                                    errorMessage: String?,
                                    errorDetails: Any?,
                                ) {
                                    historySemaphore.release()
                                }

                                override fun notImplemented() {
                                    historySemaphore.release()
                                }
                            }
                        )
                } ?: return@post
                // This blocks the history thread until one of the three result callbacks releases
                // the permit. Uploads queued on this thread therefore run one at a time, each
                // waiting for the previous result. The early returns above (nothing to upload, or
                // no activity to upload on) skip this, so no release is needed on those paths.
                historySemaphore.acquire()
            }
        }
    }

    companion object {
        /**
         * Delay in milliseconds before the toolbar hides itself. MSG_TOOL_BAR_HIDE is the message
         * id WeakHandler listens for.
         */
        const val TOOL_BAR_SHOWN_EXPIRE = 5000L

        const val MSG_TOOL_BAR_HIDE = 1
    }

    /**
     * Started when the player is built and quit in onDetachedFromWindow. History work is posted to
     * it through historyHandler.
     */
    private val historyThread = HandlerThread("addWatchHistoryThread").apply { start() }
    /**
     * Starts with no permits, so each acquire waits for one result callback.
     */
    private val historySemaphore = Semaphore(0)
    private var historyHandler: Handler? = Handler(historyThread.looper)

    private fun saveLocalHistoryPeriodically() {
        // Converts the half-unit log duration back into a count of progress ticks; a null duration
        // ends the method here.
        val progressTicks = videoItem?.playLogContext?.run {
            duration?.times(2)?.toInt()
        } ?: return
        // 累计播放时长每到30的整数倍时在本地记录一次
        if (progressTicks != 0 && progressTicks % 60 == 0) {
            Logger.debug("addWatchHistory every30sRecordLocalWatchHistory")
            postWatchHistory(onlyRecordLocal = true)
        }
    }

}
