package com.renmerel.tiktik.page.theater

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelLazy
import androidx.viewpager2.widget.ViewPager2
import com.hyphenate.chat.EMUserInfo
import com.isicristob.solana.R
import com.renmerel.tiktik.base.BaseActivity
import com.renmerel.tiktik.common.ServerClock
import com.renmerel.tiktik.config.UserSession
import com.renmerel.tiktik.databinding.ActivityTheaterBinding
import com.renmerel.tiktik.models.VideoType
import com.renmerel.tiktik.models.room.RoomDetail
import com.renmerel.tiktik.models.room.RoomType
import com.renmerel.tiktik.models.video.EpisodeVo
import com.renmerel.tiktik.page.detail.chat.ChatRoomCallback
import com.renmerel.tiktik.page.detail.chat.ChatRoomEventKeys
import com.renmerel.tiktik.page.detail.chat.ImChatSdk
import com.renmerel.tiktik.page.theater.adapter.TheaterClickListener
import com.renmerel.tiktik.page.theater.adapter.TheaterPagerAdapter
import com.renmerel.tiktik.page.theater.options.MessageType
import com.renmerel.tiktik.page.theater.options.TheaterEventBus
import com.renmerel.tiktik.page.theater.options.TheaterSettings
import com.renmerel.tiktik.page.theater.options.VideoSyncMessage
import com.renmerel.tiktik.util.AgoraManager
import com.renmerel.tiktik.util.AsyncUtil
import com.renmerel.tiktik.util.RoomRole
import com.renmerel.tiktik.util.ToastUtil
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.VoiceMuteEvent
import com.renmerel.tiktik.util.analytics2.AudActionReason
import com.renmerel.tiktik.util.analytics2.GrootLogVideoPlayContext
import com.renmerel.tiktik.video.event.DefaultVideoEvent
import com.renmerel.tiktik.video.event.VideoLayerEventType
import com.renmerel.tiktik.video.fullscreen.RotationManager
import com.renmerel.tiktik.video.layers.LayerFactoryProvider
import com.renmerel.tiktik.video.listener.CommentListener
import com.renmerel.tiktik.video.listener.EpisodeChangeListener
import com.renmerel.tiktik.video.listener.PlaybackStateListener
import com.renmerel.tiktik.video.listener.RetryListener
import com.renmerel.tiktik.video.playback.PlayRequest
import com.renmerel.tiktik.viewmodels.AudioChatRoomViewModel
import com.renmerel.tiktik.viewmodels.TheaterViewModel
import com.renmerel.tiktik.widget.AlertManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The watch-together room (Flutter route /together, PageNavigator.openTheaterPage): the room's
 * player, which the host drives and every guest follows, the chat tab (ChatFragment, which opens
 * the 8-seat voice room, AudioChatRoomFragment) and the detail tab (TheaterDetailFragment) below
 * it. In full screen the landscape chat sits beside the video.
 *
 * Extras: roomId joins that room; without it a room is created for seasonId (the title) and
 * episodeId. type is the title's category, sourcePage the page the room was opened from. Opened
 * with request code 2001; when the room can be neither joined nor created it finishes with result
 * code 103 and the reason in the extra theaterRoomErrorMsg.
 */
class TheaterActivity : BaseActivity<ActivityTheaterBinding>(), CommentListener,
    EpisodeChangeListener, PlaybackStateListener, ChatRoomCallback,
    TheaterEventBus.OwnerChangeListener, TheaterEventBus.VoiceRoomMemberListener {

    private val theaterViewModel by ViewModelLazy(
        TheaterViewModel::class,
        ViewModelStoreProvider(this),
        ViewModelFactoryProvider(this)
    )

    private val audioChatRoomViewModel by ViewModelLazy(
        AudioChatRoomViewModel::class,
        ViewModelStoreProvider(this),
        ViewModelFactoryProvider(this)
    )

    var mChatFragment: ChatFragment? = null

    private var detailFragment: TheaterDetailFragment? = null

    /** This user owns the room: their player leads, and they may manage it. */
    var isHost = false
        private set

    private var roomId: String? = null

    private var sourcePage: String? = null

    // the room joined in the IM and the voice channel; null while in none
    private var joinedRoomId: String? = null

    // pauses and plays of the activity's own (going to the background) are not sent to the guests
    private var syncPaused = false

    private var playingBeforeStop = false

    override suspend fun initView(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        roomId = intent.getStringExtra("roomId")
        sourcePage = intent.getStringExtra("sourcePage")
        CurrentRoom.enter(roomId, sourcePage)

        initPlayer()
        initLandChat()
        observe()
        TheaterEventBus.addOwnerListener(this)
        TheaterEventBus.addMemberListener(this)
        ImChatSdk.instance.addChatListener(this)

        val id = roomId
        if (id.isNullOrEmpty()) {
            theaterViewModel.createRoom(
                intent.getStringExtra("seasonId"),
                intent.getStringExtra("episodeId"),
                null,
                sourcePage
            ) { onRoomError(it) }
        } else {
            theaterViewModel.getRoom(id, sourcePage, onResult = { onRoomError(it) })
        }
    }

    private fun initPlayer() {
        val player = binding.videoPlayer
        player.setVideoLayers(LayerFactoryProvider.createDefaultFactory())
        player.setWrapParent(binding.videoWrap)
        player.setOnBackPressListener(BackPressListener(player, this))
        player.setCommentListener(this)
        player.setCurrentEpisodeChangeListener(this)
        player.setPlayStateChangeListener(this)
        player.setToggleListener(ToggleListener())
        player.setErrorRetryListener(object : RetryListener {
            override fun retry() {
                refreshPlay(null)
            }
        })
        // The landscape chat is there in full screen only.
        player.setRotationListener(object : RotationManager.RotationListener {
            override fun onFullScreenChanged(isFullscreen: Boolean) {
                if (!isFullscreen) onEmojiKeyboardShow(false)
                comment(isFullscreen)
            }
        })
    }

    private fun initLandChat() {
        val chat = binding.imChatView
        chat.attach(this, this)
        // The voice room opens from the chat tab, which asks for the microphone first.
        chat.setMicClickListener {
            binding.videoPlayer.setFullScreen(false)
            binding.viewPager.currentItem = 0
        }
        chat.setShareClickListener {
            AsyncUtil.shareRoom(theaterViewModel.videoItem, roomId, getLogName())
        }
        chat.setChangePublicRoomClickListener(PublicSwitchAction(this))
    }

    private fun initPager() {
        val pages = mapOf<Int, () -> Fragment>(
            0 to { ChatFragment().also { setupChat(it) } },
            1 to { TheaterDetailFragment().also { setupDetail(it) } }
        )
        val adapter = TheaterPagerAdapter(this, pages)
        binding.viewPager.adapter = adapter
        val tabs = listOf(binding.tvTabChat, binding.tvTabDetail)
        tabs.forEachIndexed { index, tab ->
            tab.text = adapter.getTabTitle(index)
            tab.setOnClickListener { binding.viewPager.currentItem = index }
        }
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                tabs.forEachIndexed { index, tab -> selectTab(tab, index == position) }
            }
        })
    }

    private fun selectTab(tab: TextView, selected: Boolean) {
        if (selected) {
            tab.setTextColor(ViewUtils.getColor(R.color.main_text_color))
            ViewUtils.setBold(tab)
        } else {
            tab.setTextColor(ViewUtils.getColor(R.color.long_text_color))
            ViewUtils.setNormal(tab)
        }
    }

    private fun setupChat(fragment: ChatFragment) {
        mChatFragment = fragment
        fragment.isSearch = ImChatSdk.instance.memberInfo.size <= 1
        fragment.logPageName = getLogName()
        fragment.roomDetail = theaterViewModel.roomDetail.value
        fragment.roomVideoItem = theaterViewModel.videoItem
        fragment.setLayoutSize(binding.clContent)
        fragment.setChangePublicRoom(PublicSwitchAction(this))
        fragment.refreshEmoji(theaterViewModel.emojiListLiveData.value)
        fragment.changeRoomListener = object : SearchFragment.ChangeRoomListener {
            override fun onChangeRoom(roomId: String) {
                fragment.searchMode(false)
                changeRoom(roomId)
            }
        }
    }

    private fun setupDetail(fragment: TheaterDetailFragment) {
        detailFragment = fragment
        fragment.episodeChangeListener = this
        fragment.roomClickListener = TheaterClickListener { changeRoom(it) }
    }

    private fun observe() {
        theaterViewModel.roomDetail.observe(this) { onRoom(it) }

        theaterViewModel.moviePlayInfo.observe(this) { info ->
            val item = theaterViewModel.videoItem ?: return@observe
            val sync = info.theaterInfo
            binding.videoPlayer.setupControllerDefaults(item, PlayRequest(), positionOf(sync))
            // A player paused before stays paused on its next episode: the sync says which.
            sync?.playing?.let { playing -> withoutSync { if (playing) binding.videoPlayer.play() else binding.videoPlayer.pause() } }
        }

        // The host changed the episode: the guests load the room again.
        theaterViewModel.changeEpisodeResult.observe(this) {
            TheaterEventBus.send(MessageType.CHANGE_SEASON, mapOf("roomId" to roomId.orEmpty()))
        }

        theaterViewModel.settingSwitch.observe(this) { isPublic ->
            mChatFragment?.setPublicRoom(isPublic)
            binding.imChatView.setPublicRoom(isPublic)
            ImChatSdk.instance.setPrivateRoom(!isPublic)
        }

        theaterViewModel.emojiListLiveData.observe(this) {
            mChatFragment?.refreshEmoji(it)
            binding.imChatView.setEmojiData(it)
        }
    }

    /** The room arrived (joined, created, or loaded again after the host changed the episode). */
    private fun onRoom(room: RoomDetail) {
        val chatRoom = room.chatRoomVo
        roomId = chatRoom?.roomId ?: roomId
        CurrentRoom.enter(roomId, sourcePage)
        isHost = chatRoom?.roomOwner != null && chatRoom.roomOwner == myUserId()
        if (isHost) binding.videoPlayer.enterTheaterHostMode() else binding.videoPlayer.enterTheaterGuestMode()

        if (joinedRoomId != roomId) {
            joinedRoomId = roomId
            val agora = AgoraManager.instance
            agora.voiceRoom = room.voiceRoomVo
            agora.speakers.value = HashSet(room.voiceRoomVo?.upperWheatUsers.orEmpty())
            joinChat(room)
            theaterViewModel.getEmojiList()
            // Someone is speaking already: listen.
            if (agora.speakers.value?.isNotEmpty() == true) {
                agora.joinChannel(2, AudActionReason.DEFAULT)
            }
        }

        mChatFragment?.roomDetail = room
        mChatFragment?.roomVideoItem = theaterViewModel.videoItem
        if (room.isChangeSeason) {
            val tips = getString(R.string.season_changed, theaterViewModel.videoItem?.currentPlayTitle.orEmpty())
            mChatFragment?.sendSeasonChangeTips(tips)
            binding.imChatView.addSystemMessage(tips)
        }
        loadingFinish()

        val progress = chatRoom?.progressVo
        refreshPlay(progress?.let {
            VideoSyncMessage(it.episodeId, it.playing, it.process, it.roomId, it.uploadTime)
        })
    }

    // Signs this user in to the IM and joins the room's chat; a room without its chat can't be used.
    private fun joinChat(room: RoomDetail) {
        val chatRoom = room.chatRoomVo
        val user = UserSession.getUserInfo()
        val id = roomId
        if (user?.userId == null || id == null) {
            onRoomError(null)
            return
        }
        ImChatSdk.instance.login(this, user.userId.toString(), user.nickName, user.headImgUrl) { code, message ->
            if (code != 0) {
                onRoomError(message)
                return@login
            }
            // privacy 0 is a private room, 1 a public one
            ImChatSdk.instance.joinRoom(id, chatRoom?.roomOwner, chatRoom?.privacy == 0, chatRoom?.allowVoiced == true) { joined, error ->
                if (joined != 0) {
                    onRoomError(error)
                    return@joinRoom
                }
                binding.imChatView.ensureInitialMessages()
                binding.imChatView.updateMicVisibility()
                // The tabs are made once the chat is joined: the chat tab reads the room's settings when built.
                if (binding.viewPager.adapter == null) initPager()
                mChatFragment?.refreshAdapter()
            }
        }
    }

    private fun onRoomError(message: String?) {
        if (isFinishing) return
        setResult(103, Intent().putExtra("theaterRoomErrorMsg", message ?: getString(R.string.join_room_failed)))
        finish()
    }

    /** Asks for the current episode's play info; sync says where (and whether) to play it. */
    private fun refreshPlay(sync: VideoSyncMessage?) {
        val item = theaterViewModel.videoItem ?: return
        val episode = item.currentEpisode
        if (episode == null || episode.definitionList.isNullOrEmpty()) {
            binding.videoPlayer.setEmptyVideo(item)
            return
        }
        binding.videoPlayer.endEmptyState()
        val isDrama = item.category == VideoType.DRAMA.ordinal
        val playLog = GrootLogVideoPlayContext(
            videoName = item.currentPlayTitle,
            videoId = episode.id,
            seasonId = item.id,
            videoType = if (isDrama) "剧集" else "电影",
            playPage = getLogName(),
            definition = item.currentDefinition?.description,
            currEpisodeNo = if (isDrama) "第${episode.seriesNo}集" else "第1集",
            autoPlay = sync?.playing != false,
            requestTime = ServerClock.now(),
            sourcePage = sourcePage,
            sourceID = roomId
        )
        theaterViewModel.getMoviePlayInfo(
            item.category?.toString(),
            item.id,
            episode.id.toString(),
            item.currentDefinition?.code,
            sync,
            playLog,
            binding.videoPlayer.isReady
        ) {
            binding.videoPlayer.notifyEvent(DefaultVideoEvent(VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_ERROR))
        }
    }

    // Where the host is now: the position sent, plus the time since while playing.
    private fun positionOf(sync: VideoSyncMessage?): Long {
        sync ?: return 0L
        val sent = sync.process ?: 0L
        val sentAt = sync.uploadTime
        val since = if (sync.playing == true && sentAt != null) ServerClock.now() - sentAt else 0L
        return (sent + since.coerceAtLeast(0L)).coerceAtLeast(0L)
    }

    /** The host picked another episode (player or detail tab); guests follow the host instead. */
    override fun onCurrentEpisodeChange(episode: EpisodeVo) {
        if (!isHost) {
            ToastUtil.show(getString(R.string.only_host_switches))
            return
        }
        val item = theaterViewModel.videoItem ?: return
        if (item.currentEpisode?.id == episode.id) return
        theaterViewModel.changeSeason(item.id, episode.id.toString(), item.currentDefinition?.code)
        item.currentEpisode = episode
        item.setupCurrentEpisode()
        item.setupCurrentEpisodeTab()
        detailFragment?.refresh()
        refreshPlay(null)
    }

    // PlaybackStateListener: the host's plays, pauses and seeks go to the guests.

    override fun onVideoPlay() = sendSync(true)

    override fun onVideoPause() = sendSync(false)

    /** A seek: progress is the episode's id, duration the position sought. */
    override fun onProgress(progress: Long?, duration: Long) = sendSync(binding.videoPlayer.isVideoPlaying, duration)

    /** The host's player started the episode over (its end in host mode): the guests start it over too. */
    override fun onSeek(latestValue: Long?) = sendSync(true, 0L)

    private fun sendSync(playing: Boolean, position: Long = binding.videoPlayer.currentPosition) {
        if (!isHost || syncPaused) return
        val episodeId = theaterViewModel.videoItem?.currentEpisode?.id ?: return
        TheaterEventBus.send(
            MessageType.VIDEO_SYNC,
            mapOf(
                "episodeId" to episodeId.toString(),
                "playing" to playing.toString(),
                "process" to position.toString(),
                "roomId" to roomId.orEmpty(),
                "uploadTime" to ServerClock.now().toString()
            )
        )
    }

    // A guest goes where the host is: to the host's episode, or to the host's position.
    private fun followHost(kv: Map<String, Any>) {
        val sync = VideoSyncMessage(
            kv["episodeId"] as? String,
            (kv["playing"] as? String)?.toBoolean(),
            (kv["process"] as? String)?.toLongOrNull(),
            kv["roomId"] as? String,
            (kv["uploadTime"] as? String)?.toLongOrNull()
        )
        if (sync.roomId != roomId) return
        val item = theaterViewModel.videoItem ?: return
        val episode = item.episodeVo?.firstOrNull { it.id.toString() == sync.episodeId }
        if (episode != null && episode.id != item.currentEpisode?.id) {
            item.currentEpisode = episode
            item.setupCurrentEpisode()
            item.setupCurrentEpisodeTab()
            detailFragment?.refresh()
            refreshPlay(sync)
            return
        }
        binding.videoPlayer.seekTo(positionOf(sync))
        if (sync.playing == true) binding.videoPlayer.play() else binding.videoPlayer.pause()
    }

    private fun withoutSync(block: () -> Unit) {
        syncPaused = true
        try {
            block()
        } finally {
            syncPaused = false
        }
    }

    override fun onReceive(type: MessageType, kv: Map<String, Any>?) {
        val values = kv ?: return
        val agora = AgoraManager.instance
        when (type) {
            MessageType.VIDEO_SYNC -> if (!isHost) followHost(values)
            MessageType.CHANGE_SEASON -> roomId?.let { id ->
                theaterViewModel.getRoom(id, sourcePage, true) { ToastUtil.show(it ?: getString(R.string.switch_failed)) }
            }
            MessageType.VOICE_USER_FORBID ->
                (values[ChatRoomEventKeys.forbidUserIdKey()] as? String)?.toIntOrNull()?.let { agora.userIds.add(it) }
            MessageType.VOICE_USER_ENABLE ->
                (values[ChatRoomEventKeys.userIdKey()] as? String)?.toIntOrNull()?.let { agora.userIds.remove(it) }
            // Someone took a seat: listen, if not in the channel yet.
            MessageType.VOICE_MIKE_ON ->
                if (agora.role == RoomRole.OFFLINE && !agora.speakerphone) agora.joinChannel(2, AudActionReason.DEFAULT)
            else -> {}
        }
    }

    override fun onOwnerChanged(ownerId: String?) {
        isHost = ownerId != null && ownerId == myUserId()
        if (isHost) binding.videoPlayer.enterTheaterHostMode() else binding.videoPlayer.enterTheaterGuestMode()
    }

    /** The host allowed (or forbade) a member to speak, from the member sheet. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVoiceMute(event: VoiceMuteEvent) {
        val userId = event.userId ?: return
        if (event.muted) {
            audioChatRoomViewModel.forbidUserOnMic(roomId, userId) {}
            AgoraManager.instance.userIds.add(userId)
        } else {
            audioChatRoomViewModel.permitUserOnMic(roomId, userId) {}
            AgoraManager.instance.userIds.remove(userId)
        }
    }

    // ChatRoomCallback: the IM's events about the members, for the landscape chat.

    override fun show() {}

    override fun hide() {}

    override fun bindSpeak(userId: String, isBlocked: Boolean) {
        launch(Dispatchers.Main) { speakBinding(userId, isBlocked, this@TheaterActivity) }
    }

    override fun chatRoomMembersChange(map: MutableMap<String, EMUserInfo>?) {
        launch(Dispatchers.Main) {
            updateMemberCount(map, this@TheaterActivity)
            searchWhileAlone(map?.size ?: 0)
        }
    }

    // Alone in the room, the chat tab shows the room search (other rooms on the episode, to join
    // one); once someone else is in, it closes, and a change of room not made yet is called off.
    private fun searchWhileAlone(members: Int) {
        val chat = mChatFragment ?: return
        val alone = members <= 1
        if (chat.isSearch == alone) return
        chat.isSearch = alone
        if (!alone) chat.cancelDelay2ChangeRoom()
        chat.searchMode(alone)
    }

    override fun kickOut(userId: String) {
        launch(Dispatchers.Main) { kickOut(userId, this@TheaterActivity) }
    }

    /** Shows or hides the landscape chat beside the video. */
    override fun comment(show: Boolean) {
        binding.llLand.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun onEmojiKeyboardShow(show: Boolean) {
        if (!show) binding.imChatView.dismissPanelAndHideKeyboard()
    }

    /** The host may make a private room public. */
    fun showPublicRoomDialog() {
        if (!isHost) return
        AlertManager(
            getString(R.string.public_room_title),
            getString(R.string.public_room_content),
            getString(R.string.cancel),
            getString(R.string.sure),
            { theaterViewModel.settingSwitch(RoomType.pub, roomId, null, null) },
            null
        ).show(supportFragmentManager, "publicRoom")
    }

    suspend fun exitRoomConfirm() {
        AlertManager(
            getString(R.string.exit_room_title),
            getString(R.string.exit_room_content),
            getString(R.string.cancel),
            getString(R.string.sure),
            { exitRoom(AudActionReason.USER) },
            null
        ).show(supportFragmentManager, "exitRoom")
    }

    fun exitRoom(reason: AudActionReason) {
        leaveRoom(reason)
        finish()
    }

    /** Leaves this room for another one (from the rooms of the detail tab). */
    fun changeRoom(newRoomId: String?) {
        if (newRoomId.isNullOrEmpty() || newRoomId == roomId) return
        supportFragmentManager.findFragmentByTag(VOICE_ROOM_TAG)?.let {
            ViewUtils.removeFragment(supportFragmentManager, it, VOICE_ROOM_TAG)
        }
        leaveRoom(AudActionReason.USER)
        roomId = newRoomId
        loading()
        theaterViewModel.getRoom(newRoomId, sourcePage, onResult = { onRoomError(it) })
    }

    private fun leaveRoom(reason: AudActionReason) {
        if (joinedRoomId == null) return
        joinedRoomId = null
        AgoraManager.instance.leaveChannel(reason)
        AgoraManager.instance.reset()
        ImChatSdk.instance.leaveRoom()
        CurrentRoom.enter(null, null)
    }

    private fun myUserId(): String? = UserSession.getUserInfo()?.userId?.toString()

    override fun onBackPressed() {
        // The voice room closes first; the channel stays.
        val voiceRoom = supportFragmentManager.findFragmentByTag(VOICE_ROOM_TAG)
        if (voiceRoom != null) {
            ViewUtils.removeFragment(supportFragmentManager, voiceRoom, VOICE_ROOM_TAG)
            return
        }
        if (binding.videoPlayer.isReady) {
            onEmojiKeyboardShow(false)
            comment(false)
            binding.videoPlayer.setFullScreen(false)
            return
        }
        launch { exitRoomConfirm() }
    }

    // Going to the background pauses the room for this user only, unless they went to another
    // page of the app (TheaterSettings).
    override fun onStop() {
        super.onStop()
        if (!TheaterSettings.isAway()) {
            playingBeforeStop = binding.videoPlayer.isVideoPlaying
            if (playingBeforeStop) withoutSync { binding.videoPlayer.pause() }
        }
    }

    override fun onRestart() {
        super.onRestart()
        TheaterSettings.clear()
        if (playingBeforeStop) {
            playingBeforeStop = false
            withoutSync { binding.videoPlayer.play() }
        }
    }

    override fun onDestroy() {
        TheaterEventBus.removeOwnerListener(this)
        TheaterEventBus.removeMemberListener(this)
        ImChatSdk.instance.removeChatListener(this)
        // the landscape chat registered itself in attach
        ImChatSdk.instance.removeListener(binding.imChatView)
        leaveRoom(AudActionReason.DEFAULT)
        binding.videoPlayer.releaseController()
        super.onDestroy()
    }

    override fun getLogName(): String = "房间页"

    private companion object {
        // the tag ChatFragment adds the voice room under
        const val VOICE_ROOM_TAG = "ChatRoomFragment"
    }
}
