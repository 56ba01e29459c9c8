/*
 * Runs the eight-seat voice chat panel: it draws seat views from a seat map shared through
 * AgoraManager, handles taps on the seats and on the take-seat, mute and mic buttons, and sends
 * seat operations through AudioChatRoomViewModel. Server seat data arrives through seatInfoList,
 * is expanded to a full map keyed 1..8 and posted to AgoraManager.roomUsers, whose observer
 * redraws every seat. Local actions change the views and that map first and then call the view
 * model, while event-bus messages patch the same map and post it again. Seat views are indexed
 * from 0 but map keys and server seat numbers start at 1, so most calls add or subtract one.
 * Taking a seat stores its target in fields that the Agora join callback reads to finish the UI
 * once the channel is joined.
 */
package com.renmerel.tiktik.page.theater

import android.view.View
import androidx.fragment.app.viewModels
import com.hyphenate.chat.EMUserInfo
import com.isicristob.solana.R
import com.renmerel.tiktik.api.request.SeatOperationType
import com.renmerel.tiktik.base.BaseFragment
import com.renmerel.tiktik.config.UserSession
import com.renmerel.tiktik.databinding.FragmentChatRoomBinding
import com.renmerel.tiktik.models.room.RoomDetail
import com.renmerel.tiktik.models.room.RoomSeat
import com.renmerel.tiktik.page.detail.chat.ChatRoomEventKeys
import com.renmerel.tiktik.page.detail.chat.ImChatSdk
import com.renmerel.tiktik.page.theater.options.MessageType
import com.renmerel.tiktik.page.theater.options.TheaterEventBus
import com.renmerel.tiktik.util.AgoraCallback
import com.renmerel.tiktik.util.AgoraManager
import com.renmerel.tiktik.util.RoomRole
import com.renmerel.tiktik.util.ToastUtil as ToastHelper
import com.renmerel.tiktik.util.getResString
import com.renmerel.tiktik.util.getStringWithArgs
import com.renmerel.tiktik.util.hide
import com.renmerel.tiktik.util.show
import com.renmerel.tiktik.util.analytics.PageType
import com.renmerel.tiktik.util.analytics2.AudActionReason
import com.renmerel.tiktik.util.analytics2.ModularLogContext
import com.renmerel.tiktik.viewmodels.AudioChatRoomViewModel
import com.renmerel.tiktik.widget.AlertManager
import com.renmerel.tiktik.widget.sheet.ActionSheetClickListener
import com.renmerel.tiktik.widget.sheet.AudioChatRoomEmptySeatDialog
import com.renmerel.tiktik.widget.sheet.AudioChatRoomInfoDialog
import com.renmerel.tiktik.widget.sheet.AudioChatRoomInviteDialog
import com.renmerel.tiktik.widget.sheet.AudioChatRoomSeatData
import com.renmerel.tiktik.widget.sheet.AudioChatRoomSeatDialog
import io.agora.rtc2.Constants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Listens to TheaterEventBus for owner changes and voice-room messages, and registers itself in
 * initView and unregisters in onDestroy so events never reach a destroyed fragment.
 */
class AudioChatRoomFragment : BaseFragment<FragmentChatRoomBinding>(),
    TheaterEventBus.OwnerChangeListener, TheaterEventBus.VoiceRoomMemberListener {

    var roomDetail: RoomDetail? = null

    private val audioChatRoomViewModel by viewModels<AudioChatRoomViewModel>()
    /**
     * Zero-based seat view index that was last asked for in goOnMic; it stays -1 until then, and
     * onMicSuccessUI ignores negative values, so a join callback that fires before any seat
     * request changes nothing.
     */
    var seatIndex = -1
    /**
     * Set in goOnMic and read by the Agora callback; when false, onMicSuccessUI updates only local
     * state and skips the micUp request.
     */
    var needNotify = true
    /**
     * Passed to micUp and cleared after that call returns; goOnMic sets it from takeSeatClick when
     * the seat comes from an accepted invitation.
     */
    var isInvited = false

    /**
     * Holds seat1..seat8 in order, so position i is the view for server seat number i + 1; it must
     * be filled before any code indexes it.
     */
    private val seatViewList = arrayListOf<ChatRoomSeatView>()
    /**
     * The map entry for the target seat, captured in takeSeatClick before the user takes it;
     * goLeaveMic with changeUI restores this state to the seat and then clears it.
     */
    var previousSeat : RoomSeat? = null
    var switchFromSeatNo = 0 // 场上没有这个人，switchFromSeatNo=0，就是从0开始，服务端返回的座位情况是从1开始
    /**
     * The order matters: seat views and seatViewList are set up before the observers and the fetch
     * can trigger refreshSeat, which indexes into that list.
     */
    override suspend fun initView() {
        initSeatView()
        initCallback()
        observe()
        fetchData()
        TheaterEventBus.addOwnerListener(this)
        TheaterEventBus.addMemberListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        TheaterEventBus.removeOwnerListener(this)
        TheaterEventBus.removeMemberListener(this)
    }

    /**
     * Wires each seat view to onClick with its zero-based index, then sets up the close button,
     * the host-only room switch, and the mute, mic and take-seat buttons from the flags held in
     * AgoraManager.
     */
    private fun initSeatView() {
        initSeatViewList()
        binding.seat1.setOnClickListener { onClick(0) }
        binding.seat2.setOnClickListener { onClick(1) }
        binding.seat3.setOnClickListener { onClick(2) }
        binding.seat4.setOnClickListener { onClick(3) }
        binding.seat5.setOnClickListener { onClick(4) }
        binding.seat6.setOnClickListener { onClick(5) }
        binding.seat7.setOnClickListener { onClick(6) }
        binding.seat8.setOnClickListener { onClick(7) }

        binding.close.setOnClickListener {
            ModularLogContext(
                "最小化",
                PageType.together,
                "详情页",
                CurrentRoom.roomId(),
                AgoraManager.instance.speakers.value?.size
            ).trackClick()
            // Minimizes by passing the back press to the activity; the voice channel itself is
            // left untouched here.
            activity?.onBackPressed()
        }
        // Only the host sees the switch that opens or closes the whole voice room; everyone else
        // has it hidden.
        if (ImChatSdk.instance.isHost) {
            binding.audioSwitch.show()
            binding.tvSwitch.show()

            val agoraManager = AgoraManager.instance
            // The switch is on when isVoiceRoomClosed is false, and isVoiceRoomClosed is true while the room
            // is closed.
            binding.audioSwitch.isChecked = !agoraManager.isVoiceRoomClosed
            if (agoraManager.isVoiceRoomClosed) {
                binding.tvSwitch.text =
                    getResString(R.string.turn_on_voice_chat_room)
            } else {
                binding.tvSwitch.text =
                    getResString(R.string.turn_off_voice_chat_room)
            }
            // Turning the switch on calls openRoom at once, while turning it off only opens a
            // confirmation dialog, and the room is closed only when the user confirms in that
            // dialog.
            binding.audioSwitch.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    openRoom()
                } else {
                    //关闭语音聊天室
                    ModularLogContext(
                        "关闭语音聊天",
                        PageType.together,
                        "详情页",
                        CurrentRoom.roomId(),
                        AgoraManager.instance.speakers.value?.size
                    ).trackClick()
                    val title = getResString(R.string.turn_off_voice_chat_room)
                    val msg = getResString(R.string.turn_off_voice_chat_room_content)
                    val turnOff = getResString(R.string.turn_off)
                    val cancel = getResString(R.string.cancel)
                    val turnOffListener = View.OnClickListener {
                        disableRoom()
                    }

                    // Cancelling the dialog puts the switch back to on, because isChecked is false
                    // inside this branch.
                    val negativeListener = View.OnClickListener {
                        binding.audioSwitch.isChecked = !isChecked
                    }
                    val alertManager =
                        AlertManager(title, msg, cancel, turnOff, turnOffListener, negativeListener)
                    activity?.supportFragmentManager?.let { manager ->
                        alertManager.show(
                            manager,
                            "closeAudioRoom"
                        )
                    }
                }
            }
        } else {
            binding.audioSwitch.hide()
            binding.tvSwitch.hide()
        }
        val agoraManager = AgoraManager.instance
        // The mute and mic buttons take their first state from AgoraManager, so they match
        // settings made while this panel was closed.
        if (agoraManager.playbackMuted) {
            binding.mute.update(SeatStatus.MUTE_CHECK)
        } else {
            binding.mute.update(SeatStatus.MUTE)
        }
        if (agoraManager.localAudioMuted) {
            binding.closeSound.update(SeatStatus.NO_MIC_CHECK)
        } else {
            binding.closeSound.update(SeatStatus.NO_MIC)
        }
        // The take-seat button is disabled if either the owner ban (ownerForbidden) or the backend
        // ban (backendForbidden) is set.
        if (agoraManager.ownerForbidden || agoraManager.backendForbidden) {
            binding.takeSeat.setStatus(TakeSeatStatus.FORBIDDEN)
        } else {
            binding.takeSeat.setStatus(TakeSeatStatus.EMPTY)
        }

        // The button's own status decides the new value: MUTE_CHECK means playback is muted now,
        // so a tap unmutes it and shows MUTE, and the other way round.
        binding.mute.setOnClickListener {
            if (binding.mute.status == SeatStatus.MUTE_CHECK) {
                AgoraManager.instance.playbackMuted = false
                binding.mute.update(SeatStatus.MUTE)
            } else {
                AgoraManager.instance.playbackMuted = true
                binding.mute.update(SeatStatus.MUTE_CHECK)
            }
            ModularLogContext("关闭声音", PageType.together, "详情页",CurrentRoom.roomId(), AgoraManager.instance.speakers.value?.size).trackClick()
        }

        // Same toggle pattern as the mute button, but applied to localAudioMuted, which holds the
        // user's own microphone state.
        binding.closeSound.setOnClickListener {
            if (binding.closeSound.status == SeatStatus.NO_MIC_CHECK) {
                AgoraManager.instance.localAudioMuted = false
                binding.closeSound.update(SeatStatus.NO_MIC)
            } else {
                AgoraManager.instance.localAudioMuted = true
                binding.closeSound.update(SeatStatus.NO_MIC_CHECK)
            }
            ModularLogContext("静音", PageType.together, "详情页",CurrentRoom.roomId(), AgoraManager.instance.speakers.value?.size).trackClick()
        }

        // The take-seat button's status decides the action: HOLD leaves the current seat, EMPTY
        // takes the lowest free seat, and FORBIDDEN only shows a toast.
        binding.takeSeat.setOnClickListener {
            when (binding.takeSeat.takeSeatStatus) {
                TakeSeatStatus.HOLD -> {
                    goLeaveMic(changeUI = false, reason = AudActionReason.USER)
                    //下麦按钮
                    ModularLogContext("下麦", PageType.together, "详情页",CurrentRoom.roomId(), AgoraManager.instance.speakers.value?.size).trackClick()
                }
                TakeSeatStatus.EMPTY -> {
                    val speakers = AgoraManager.instance.speakers.value
                    // Eight or more speakers means every seat is taken, so no seat search is done.
                    if (speakers.orEmpty().size >= 8) {
                        ToastHelper.show(getResString(R.string.seat_is_lack))
                    } else {
                        // getMinEmptySeatNo returns a 1-based seat number, or 0 when none is free;
                        // subtracting one gives a view index, and 0 becomes -1, which
                        // takeSeatClick rejects with the seat_is_lack toast. For example, if seats
                        // 1 and 2 are used, it returns 3 and index 2 is requested.
                        takeSeatClick(getMinEmptySeatNo() - 1)
                    }
                }
                TakeSeatStatus.FORBIDDEN -> {
                    ToastHelper.show(getResString(R.string.you_are_banned))
                }
                else -> {}
            }
        }
    }

    /**
     * Resets every view to an empty seat with its fixed 1-based number, then rebuilds seatViewList
     * so that list positions match the seat order.
     */
    private fun initSeatViewList() {
        binding.seat1.update(SeatStatus.EMPTY, null, seatNo = 1)
        binding.seat2.update(SeatStatus.EMPTY, null, seatNo = 2)
        binding.seat3.update(SeatStatus.EMPTY, null, seatNo = 3)
        binding.seat4.update(SeatStatus.EMPTY, null, seatNo = 4)
        binding.seat5.update(SeatStatus.EMPTY, null, seatNo = 5)
        binding.seat6.update(SeatStatus.EMPTY, null, seatNo = 6)
        binding.seat7.update(SeatStatus.EMPTY, null, seatNo = 7)
        binding.seat8.update(SeatStatus.EMPTY, null, seatNo = 8)

        seatViewList.clear()
        seatViewList.add(binding.seat1)
        seatViewList.add(binding.seat2)
        seatViewList.add(binding.seat3)
        seatViewList.add(binding.seat4)
        seatViewList.add(binding.seat5)
        seatViewList.add(binding.seat6)
        seatViewList.add(binding.seat7)
        seatViewList.add(binding.seat8)

    }

    /**
     * Closes the room for everyone: it leaves the panel, leaves the channel, clears the shared
     * speaker list and seat map in place, flags the room as closed and tells the server through
     * switchAudioRoom.
     */
    private fun disableRoom() {
        activity?.onBackPressed()
        val reason = AudActionReason.CLOSE
        val agoraManager = AgoraManager.instance
        agoraManager.leaveChannel(reason)
        // The lists are cleared in place and not posted, so the roomUsers observer is not
        // triggered by this step.
        agoraManager.speakers.value?.clear()
        agoraManager.roomUsers.value?.clear()
        //关闭语音感听
        agoraManager.isVoiceRoomClosed = true
        audioChatRoomViewModel.switchAudioRoom(
            agoraManager.voiceRoom?.channel,
            false
        )
    }

    /**
     * Shows the "turn off" label because the room is now on, resets all seat views to empty and
     * asks the server to enable the room.
     */
    private fun openRoom() {
        binding.tvSwitch.text =
            getResString(R.string.turn_off_voice_chat_room)
        initSeatViewList()
        AgoraManager.instance.isVoiceRoomClosed = false
        audioChatRoomViewModel.switchAudioRoom(
            AgoraManager.instance.voiceRoom?.channel,
            true
        )
    }

    /**
     * Only one AgoraCallback is held per manager as far as this code shows, so each new fragment
     * instance replaces it with its own handler.
     */
    private fun initCallback() {
        // Once the channel has been joined, show this user on the requested seat
        AgoraManager.instance.setAgoraCallback(object : AgoraCallback {
            // The callback may arrive off the main thread, so the UI work is launched on
            // Dispatchers.Main with the seat and notify flag that goOnMic stored.
            override fun onCallback() {
                launch(Dispatchers.Main) {
                    onMicSuccessUI(seatIndex, needNotify)
                }
            }
        })
    }

    /**
     * Requests the seat list for the current voice channel; the result arrives through
     * seatInfoList in observe, and the lambda pops this fragment off the parent back stack.
     */
    private fun fetchData() {
        val agoraManager = AgoraManager.instance
        val voiceRoom = agoraManager.voiceRoom
        audioChatRoomViewModel.getAudioRoomSeats(voiceRoom?.channel) {
            parentFragmentManager.popBackStack()
        }
    }


    /**
     * Two linked observers: the seat info from the server is turned into the roomUsers map, and
     * every change to roomUsers, whether from here, from local actions or from event-bus messages,
     * redraws the seats.
     */
    private fun observe() {
        audioChatRoomViewModel.seatInfoList.observe(this) {
            // The server flags are mirrored into AgoraManager. ownerForbidden means the owner has
            // banned this user, backendForbidden means the backend has banned them, and isVoiceRoomClosed is
            // true while the room is disabled.
            AgoraManager.instance.ownerForbidden = it?.ownerForbidden == true
            AgoraManager.instance.backendForbidden = it?.backendForbid == true
            AgoraManager.instance.isVoiceRoomClosed = it?.enable == false
            // When the room is enabled, a ban switches the take-seat button to FORBIDDEN; the
            // unbanned case is left to refreshSeat, which runs after the post below.
            if (it?.enable == true) {
                if (it.ownerForbidden == true || it.backendForbid == true) {
                    binding.takeSeat.setStatus(TakeSeatStatus.FORBIDDEN)
                }
            } else {
                // When the room is disabled or the enable flag is null, the host activity's chat
                // fragment and mic animation are refreshed so that they can show the closed state.
                if (activity is TheaterActivity) {
                    (activity as TheaterActivity).mChatFragment?.changeMicUI()
                    (activity as TheaterActivity).binding.imChatView.updateMicAnimation()
                }
            }
            //没有数据设置初始值
            val roomUsers = linkedMapOf<Int, RoomSeat>()
            // Starts from eight empty, unlocked seats so that seats the server leaves out still
            // show as empty.
            for (index in 1..8) {
                roomUsers[index] = RoomSeat(false, index, false, null)
            }
            // Server seats overwrite the defaults by seat number, and seats without a number are
            // skipped. A seat numbered outside 1..8 is still put in the map, but refreshSeat and
            // other range checks ignore it.
            for (seat in it?.roomSeats.orEmpty()) {
                roomUsers[seat.seatNo ?: continue] = seat
            }
            // postValue is used so the map reaches the roomUsers observer on the main thread,
            // which then calls refreshSeat.
            AgoraManager.instance.roomUsers.postValue(roomUsers)
        }

        // Any post to roomUsers redraws all seats, including posts made by the event-bus handlers
        // and by onMicSuccessUI.
        AgoraManager.instance.roomUsers.observe(this) {
            launch(Dispatchers.Main) {
                refreshSeat()
            }
        }
    }

    /**
     * Redraws every seat from the roomUsers map and works out the take-seat button state; it
     * returns at once if the map has never been set.
     */
    private fun refreshSeat() {
        val agoraManager = AgoraManager.instance
        agoraManager.roomUsers.value ?: return
        val memberInfo = ImChatSdk.instance.memberInfo
        // The button is reset first and set to HOLD later if the loop finds the current user in a
        // seat, so a user who lost the seat falls back to EMPTY or FORBIDDEN.
        if (agoraManager.ownerForbidden || agoraManager.backendForbidden) {
            binding.takeSeat.setStatus(TakeSeatStatus.FORBIDDEN)
        } else {
            binding.takeSeat.setStatus(TakeSeatStatus.EMPTY)
        }
        // Map keys are 1-based seat numbers, so the view is seatViewList[index - 1]; the range
        // check keeps keys outside 1..8 from indexing past the list.
        agoraManager.roomUsers.value?.entries?.forEach { (index, user) ->

            if (!isSeatInRange(index)) {
                return@forEach
            }
            // Lock is checked before used, so a locked seat always shows as locked. A used value
            // of null is not false and so falls through to the occupied branch.
            if (user.lock == true) {
                seatViewList[index - 1].update(SeatStatus.LOCK, seatNo = index)
            } else if (user.used == false) {
                seatViewList[index - 1].update(SeatStatus.EMPTY, seatNo = index)
            } else {
                // The member lookup is keyed by the user id as a string; a null userId becomes the
                // key "null", and a missing member leaves the name and avatar null.
                val emUserInfo = memberInfo[user.userId.toString()]

                if (user.userId == UserSession.userInfo?.userId) {
                    binding.takeSeat.setStatus(TakeSeatStatus.HOLD)
                }
                seatViewList[index - 1].update(
                    SeatStatus.HOLD, emUserInfo?.nickname, index, emUserInfo?.avatarUrl
                )
            }
        }
    }

    /**
     * Receives a zero-based view index and sends it on by the view's current status; views in any
     * other status ignore the tap.
     */
    private fun onClick(seatNo: Int) {
        when (seatViewList[seatNo].status) {
            SeatStatus.HOLD -> {
                holdSeatClick(seatNo)
            }
            SeatStatus.EMPTY -> {
                emptySeatClick(seatNo)
            }
            SeatStatus.LOCK -> {
                lockSeatClick(seatNo)
            }
            else -> {}
        }
    }

    /**
     * Valid seat numbers are 1-based, from 1 up to the number of seat views, which is 8 after
     * initSeatViewList.
     */
    private fun isSeatInRange(seatNo: Int): Boolean = seatNo in 1..seatViewList.size

    /**
     * Walks the map in insertion order, which is 1..8 when it was built in observe, and returns
     * the first key whose seat is both unused and unlocked. It returns 0 when the map is null or
     * has no such seat; a used or lock value of null does not count as free.
     */
    private fun getMinEmptySeatNo(): Int {
        AgoraManager.instance.roomUsers.value?.forEach { entry ->
            if (entry.value.used == false && entry.value.lock == false) {
                return entry.key
            }
        } ?: return 0
        return 0
    }

    /**
     * Returns the 1-based seat held by userId, or -1 when the user holds no used seat in the map.
     */
    private fun getSeatNo(userId: Int): Int {
        var seatNo = -1
        for (entry in AgoraManager.instance.roomUsers.value.orEmpty()) {
            if (entry.value.used == true && entry.value.userId == userId) {
                seatNo = entry.key
                break
            }
        }

        // A user with no seat in the map is also removed from the local speakers list, so that
        // later speaker counts do not include them.
        if (seatNo < 1) {
            val speakers = AgoraManager.instance.speakers.value
            if (speakers?.contains(UserSession.userInfo?.userId) == true) {
                speakers.remove(UserSession.userInfo?.userId)
            }
        }
        return seatNo
    }

    /**
     * seatNo is a zero-based view index. Checks run in order: no free seat, owner ban, backend
     * ban, then room closed. When isInvited is true, both ban checks are skipped, so an accepted
     * invitation can seat a banned user.
     */
    private fun takeSeatClick(seatNo: Int, isInvited: Boolean = false) {
        if (seatNo < 0) {
            ToastHelper.show(getResString(R.string.seat_is_lack))
            return
        }
        if (!isInvited && AgoraManager.instance.ownerForbidden) {
            ToastHelper.show(getResString(R.string.you_are_banned))
            return
        }
        // The backend ban shows a dialog with only a close button, not a toast like the owner ban.
        if (!isInvited && AgoraManager.instance.backendForbidden) {
            val alertManager = AlertManager(
                getResString(R.string.backend_forbid_voice_title),
                getResString(R.string.backend_forbid_voice),
                getResString(R.string.close)
            )
            activity?.supportFragmentManager?.let {
                alertManager.show(
                    it,
                    "backendForbidden"
                )
            }
            return
        }
        if (AgoraManager.instance.isVoiceRoomClosed) {
            ToastHelper.show(getResString(R.string.room_closed))
            return
        }
        // The map is keyed from 1, hence seatNo + 1; the captured entry lets goLeaveMic restore
        // the seat later.
        previousSeat = AgoraManager.instance.roomUsers.value?.get(seatNo + 1)
        val userId = UserSession.userInfo?.userId ?: 0
        val mySeatNo = getSeatNo(userId)
        // A user who holds no seat goes onto the mic, while one who already holds a seat is moved
        // from that seat to the new one.
        if (mySeatNo < 1) {
            //上麦
            goOnMic(seatNo, isInvited = isInvited)
            ModularLogContext(
                "上麦",
                PageType.together,
                "详情页",
                CurrentRoom.roomId(), AgoraManager.instance.speakers.value?.size
            ).trackClick()
        } else {
            goSwitchMic(mySeatNo, seatNo)
            ModularLogContext(
                "换位",
                PageType.together,
                "详情页",
                CurrentRoom.roomId(), AgoraManager.instance.speakers.value?.size
            ).trackClick()
        }
    }

    /**
     * For the host, the sheet positions are 0 to invite someone, 1 to lock the seat and 2 to take
     * it; other users take the seat straight away.
     */
    private fun emptySeatClick(seatNo: Int) {
        if (ImChatSdk.instance.isHost) {
            val dialog = AudioChatRoomEmptySeatDialog(false, object : ActionSheetClickListener {
                override fun onclick(position: Int) {
                    when (position) {
                        0 -> {
                            //邀请,
                            inviteClick(seatNo)
                            ModularLogContext(
                                "邀请",
                                PageType.together,
                                "详情页",
                                CurrentRoom.roomId(),
                                AgoraManager.instance.speakers.value?.size
                            ).trackClick()
                        }
                        1 -> {
                            //锁定
                            goLock(seatNo)
                            ModularLogContext(
                                "锁定",
                                PageType.together,
                                "详情页",
                                CurrentRoom.roomId(),
                                AgoraManager.instance.speakers.value?.size
                            ).trackClick()
                        }
                        2 -> {
                            takeSeatClick(seatNo)
                        }
                    }
                }
            })
            activity?.supportFragmentManager?.let { dialog.show(it, "empty") }
        } else {
            //上麦
            takeSeatClick(seatNo)
        }
    }


    /**
     * fromSeatNo is 1-based and comes from getSeatNo, while toSeatNum is a zero-based view index,
     * so the map writes and the server call use toSeatNum + 1. For example, moving from seat 2 to
     * view index 4 sends from 2 to 5.
     */
    private fun goSwitchMic(fromSeatNo: Int, toSeatNum: Int) {
        // Returns without action when fromSeatNo equals the seat recorded by the last switch;
        // goLeaveMic resets the record to 0.
        if (switchFromSeatNo == fromSeatNo) return
        if (fromSeatNo < 1) {
            ToastHelper.show(getResString(R.string.retry))
            return
        }

        switchFromSeatNo = fromSeatNo
        // The views change before the server call, so the user sees the move at once; the map
        // entries for both seats are then rewritten to match.
        seatViewList[fromSeatNo - 1].update(SeatStatus.EMPTY)
        val memberInfo = ImChatSdk.instance.memberInfo
        val myUserId = UserSession.userInfo?.userId?.toString()
        val emUserInfo = memberInfo[myUserId]

        seatViewList[toSeatNum].update(
            SeatStatus.HOLD, emUserInfo?.nickname, avatar = emUserInfo?.avatarUrl
        )
        val userId = UserSession.userInfo?.userId ?: return

        val roomUsers = AgoraManager.instance.roomUsers.value
        // Changes the shared map in place without posting, so no refreshSeat runs until a later
        // post.
        roomUsers?.set(
            fromSeatNo, RoomSeat(
                false, fromSeatNo, false, null
            )
        )
        roomUsers?.set(
            toSeatNum + 1,
            RoomSeat(false, toSeatNum + 1, true, userId)
        )
        // The server request runs on Dispatchers.IO, and SwitchMicCallback gets the old seat, the
        // member info, the map and the target so that it can handle the result.
        launch(Dispatchers.IO) {
            audioChatRoomViewModel.micSwitch(
                AgoraManager.instance.voiceRoom?.channel,
                fromSeatNo,
                toSeatNum + 1,
                userId,
                SwitchMicCallback(
                    this@AudioChatRoomFragment,
                    fromSeatNo,
                    emUserInfo,
                    roomUsers,
                    toSeatNum, userId
                )
            )
        }
    }

    /**
     * Shows the seat as locked before the REMOVE_AND_LOCK request is sent; unlike goLock, it does
     * not write the local map.
     */
    private fun goRemoveAndLock(seatNo: Int) {
        //移除锁定
        seatViewList[seatNo].update(SeatStatus.LOCK)
        audioChatRoomViewModel.seatOperation(
            AgoraManager.instance.voiceRoom?.channel,
            seatNo + 1,
            SeatOperationType.REMOVE_AND_LOCK
        )
    }

    /**
     * Writes an empty, unlocked entry at seatNo + 1 so that getMinEmptySeatNo and refreshSeat see
     * the seat as free before the server replies.
     */
    private fun goUnlock(seatNo: Int) {
        //解除锁定
        seatViewList[seatNo].update(SeatStatus.EMPTY)
        AgoraManager.instance.roomUsers.value?.set(
            seatNo + 1, RoomSeat(false, seatNo + 1, false, null)
        )
        audioChatRoomViewModel.seatOperation(
            AgoraManager.instance.voiceRoom?.channel,
            seatNo + 1,
            SeatOperationType.UNLOCK
        )
    }

    /**
     * Writes a locked, unused entry so the seat is left out of getMinEmptySeatNo before the server
     * replies.
     */
    private fun goLock(seatNo: Int) {
        //锁定
        seatViewList[seatNo].update(SeatStatus.LOCK)
        AgoraManager.instance.roomUsers.value?.set(
            seatNo + 1, RoomSeat(true, seatNo + 1, false, null)
        )
        audioChatRoomViewModel.seatOperation(
            AgoraManager.instance.voiceRoom?.channel, seatNo + 1, SeatOperationType.LOCK
        )
    }

    /**
     * The seatIndex parameter shadows the field of the same name and is passed on unchanged to
     * InviteSelectListener.
     */
    private fun inviteClick(seatIndex: Int) {
        //邀请
        val values = ImChatSdk.instance.memberInfo.values
        val list = arrayListOf<AudioChatRoomSeatData>()
        values.forEach {
            // Every chat member except the current user can be invited; the last field shows
            // whether the member is already a speaker, and an id that is not numeric becomes null
            // and is looked up as null.
            if (UserSession.userInfo?.userId.toString() != it.userId)
                list.add(
                    AudioChatRoomSeatData(
                        it.avatarUrl,
                        it.nickname,
                        it.userId,
                        AgoraManager.instance.speakers.value?.contains(it.userId.toIntOrNull())
                    )
                )
        }

        val selectListener = InviteSelectListener(list, seatIndex)
        val inviteDialog = AudioChatRoomInviteDialog(list, selectListener)
        activity?.supportFragmentManager?.let { inviteDialog.show(it, "invite") }
    }


    /**
     * For the host, the sheet positions are 0 to invite, 1 to unlock and 2 to take the seat
     * directly; takeSeatClick does not check the lock flag, so the host can sit in a locked seat.
     * Other users only get a toast.
     */
    private fun lockSeatClick(seatNo: Int) {
        if (ImChatSdk.instance.isHost) {
            //锁定和解除
            val dialog = AudioChatRoomEmptySeatDialog(true, object : ActionSheetClickListener {
                override fun onclick(position: Int) {
                    when (position) {
                        0 -> {
                            inviteClick(seatNo)
                            //邀请
                            ModularLogContext(
                                "邀请",
                                PageType.together,
                                "详情页",
                                CurrentRoom.roomId(),
                                AgoraManager.instance.speakers.value?.size
                            ).trackClick()
                        }
                        1 -> {
                            goUnlock(seatNo)
                            //解除锁定
                            ModularLogContext(
                                "解除锁定",
                                PageType.together,
                                "详情页",
                                CurrentRoom.roomId(),
                                AgoraManager.instance.speakers.value?.size
                            ).trackClick()
                        }
                        2 -> {
                            //直接上麦
                            takeSeatClick(seatNo)
                        }
                    }
                }
            })
            activity?.supportFragmentManager?.let { dialog.show(it, "lock") }
        } else {
            ToastHelper.show(getResString(R.string.seat_is_locked))
        }
    }

    /**
     * seatNo is a zero-based view index, so the occupant is read from map key seatNo + 1.
     */
    private fun holdSeatClick(seatNo: Int) {
        val memberInfo = ImChatSdk.instance.memberInfo
        val emUserInfo =
            memberInfo[AgoraManager.instance.roomUsers.value?.get(seatNo + 1)?.userId.toString()]
        // The host gets remove, remove-and-lock and profile actions for other users' seats; on the
        // host's own seat, and for every other user, a tap opens the profile directly.
        if (ImChatSdk.instance.isHost && emUserInfo?.userId != UserSession.userInfo?.userId.toString()) {
            val dialog = AudioChatRoomSeatDialog(object : ActionSheetClickListener {
                override fun onclick(position: Int) {
                    when (position) {
                        0 -> {
                            //移除
                            goRemove(seatNo)
                            ModularLogContext(
                                "移除",
                                PageType.together,
                                "详情页",
                                CurrentRoom.roomId(),
                                AgoraManager.instance.speakers.value?.size
                            ).trackClick()
                        }
                        1 -> {
                            //移除并锁定
                            goRemoveAndLock(seatNo)
                            ModularLogContext(
                                "移除锁定",
                                PageType.together,
                                "详情页",
                                CurrentRoom.roomId(),
                                AgoraManager.instance.speakers.value?.size
                            ).trackClick()
                        }
                        2 -> {
                            //个人信息
                            infoSeatClick(emUserInfo)
                            ModularLogContext(
                                "个人信息",
                                PageType.together,
                                "详情页",
                                CurrentRoom.roomId(),
                                AgoraManager.instance.speakers.value?.size
                            ).trackClick()
                        }
                    }
                }
            })
            activity?.supportFragmentManager?.let { dialog.show(it, "hold") }
        } else {
            //个人信息
            infoSeatClick(emUserInfo)
            ModularLogContext(
                "个人信息",
                PageType.together,
                "详情页",
                CurrentRoom.roomId(),
                AgoraManager.instance.speakers.value?.size
            ).trackClick()
        }
        // This avatar click is logged on every tap, besides the action-specific event logged
        // above.
        ModularLogContext(
            "用户头像",
            PageType.together,
            "详情页",
            CurrentRoom.roomId(),
            AgoraManager.instance.speakers.value?.size
        ).trackClick()
    }

    private fun infoSeatClick(emUserInfo: EMUserInfo?) {
        val infoDialog =
            AudioChatRoomInfoDialog(emUserInfo?.avatarUrl, emUserInfo?.nickname, emUserInfo?.userId)
        activity?.supportFragmentManager?.let { infoDialog.show(it, "info") }
    }

    /**
     * Only the view is cleared before the REMOVE request; the map entry is left unchanged here.
     */
    private fun goRemove(seatNo: Int) {
        //移除
        seatViewList[seatNo].update(SeatStatus.EMPTY)
        audioChatRoomViewModel.seatOperation(
            AgoraManager.instance.voiceRoom?.channel, seatNo + 1, SeatOperationType.REMOVE
        )
    }

    /**
     * Stores the seat, notify flag and invite flag in fields, because when the channel has to be
     * joined the UI is finished later by the Agora callback set in initCallback, which reads those
     * fields.
     */
    private fun goOnMic(seatNo: Int, needNotify: Boolean = true, isInvited: Boolean = false) {
        seatIndex = seatNo
        this.needNotify = needNotify
        this.isInvited = isInvited
        val agoraManager = AgoraManager.instance
        // An audience member is already in the channel, so switching role is enough and the UI is
        // updated at once; for any other role joinChannel is called and onMicSuccessUI runs from
        // the callback.
        if (agoraManager.role == RoomRole.AUDIENCE) {
            agoraManager.switchRole(Constants.CLIENT_ROLE_BROADCASTER, AudActionReason.USER)
            onMicSuccessUI(seatIndex, needNotify)
        } else {
            agoraManager.joinChannel(Constants.CLIENT_ROLE_BROADCASTER, AudActionReason.USER)
        }
    }

    /**
     * Marks the current user as seated at zero-based seatNo in the views, the map and the speakers
     * list, and when needNotify is set it reports the seat to the server with micUp.
     */
    internal fun onMicSuccessUI(seatNo: Int, needNotify: Boolean) {
        if (seatNo < 0) return
        // Writes the current mic mute value back through the property after the role change.
        AgoraManager.instance.localAudioMuted = AgoraManager.instance.localAudioMuted
        binding.takeSeat.setStatus(TakeSeatStatus.HOLD)
        val memberInfo = ImChatSdk.instance.memberInfo
        val myUserId = UserSession.userInfo?.userId?.toString()
        val emUserInfo = memberInfo[myUserId]
        seatViewList[seatNo].update(
            SeatStatus.HOLD, emUserInfo?.nickname, avatar = emUserInfo?.avatarUrl
        )
        AgoraManager.instance.run {
            // Inside run, this return leaves onMicSuccessUI itself, so with no logged-in user the
            // map, the speaker list and the server are left unchanged.
            val userId = UserSession.userInfo?.userId ?: return
            val seats = roomUsers.value
            seats?.set(
                seatNo + 1, RoomSeat(false, seatNo + 1, true, userId)
            )
            speakers.value?.add(userId)
            // The request runs on Dispatchers.IO; micUp returns the seat number the server
            // assigned, which may differ from the one asked for.
            if (needNotify) {
                launch(Dispatchers.IO) {
                    val assignedSeatNo = audioChatRoomViewModel.micUp(
                        voiceRoom?.channel,
                        seatNo + 1,
                        userId,
                        isInvited,
                        MicUpCallback(this@AudioChatRoomFragment)
                    )
                    // When the server picks another seat, that seat is also marked as taken by
                    // this user and the map is posted so all seats redraw. For example, a request
                    // for index 2 (seat 3) answered with 5 writes key 5 and posts.
                    assignedSeatNo?.let {
                        if (it != seatNo + 1) {
                            seats?.set(
                                it, RoomSeat(false, it, true, userId)
                            )
                            roomUsers.postValue(seats)
                        }
                    }
                    // The invite flag applies to one micUp call only and is cleared after it, so
                    // the next seat request is not sent as invited.
                    isInvited = false
                }
            }
        }
    }

    /**
     * Takes the current user off their seat: it updates the seat view and button, rewrites the map
     * entry, updates speakers and the Agora role or channel, and tells the server unless
     * needNotify is false, which the ban handlers use.
     */
    internal fun goLeaveMic(needNotify: Boolean = true, changeUI: Boolean = false, reason: AudActionReason) {
        val userId = UserSession.userInfo?.userId ?: 0
        val seatNo = getSeatNo(userId)
        // A user with no seat in the map gets the retry toast, and nothing else changes.
        if (seatNo < 1) {
            ToastHelper.show(getResString(R.string.retry))
            return
        }

        val seatView = seatViewList[seatNo - 1]
        // With changeUI and a captured previousSeat, the seat view goes back to the state it had
        // before this user took it (locked, empty or occupied) instead of simply being emptied.
        if (changeUI && previousSeat != null) {
            if (previousSeat?.lock == true) {
                seatView.update(SeatStatus.LOCK, seatNo = previousSeat?.seatNo)
            } else if (previousSeat?.used == false) {
                seatView.update(SeatStatus.EMPTY, seatNo = previousSeat?.seatNo)
            } else {
                if (previousSeat?.userId == UserSession.userInfo?.userId) {
                    binding.takeSeat.setStatus(TakeSeatStatus.HOLD)
                }
                val memberInfo = ImChatSdk.instance.memberInfo
                val emUserInfo = memberInfo[previousSeat?.userId.toString()]
                seatView.update(
                    SeatStatus.HOLD, emUserInfo?.nickname, previousSeat?.seatNo, emUserInfo?.avatarUrl
                )
            }
        } else {
            seatView.update(SeatStatus.EMPTY)
        }
        // Set after the branch above, so the button always ends as EMPTY, even when that branch
        // set HOLD.
        binding.takeSeat.setStatus(TakeSeatStatus.EMPTY)
        val myUserId = UserSession.userInfo?.userId ?: return
        // The map entry follows the same choice as the view: the captured seat state is restored,
        // or else an empty, unlocked seat is written.
        if (changeUI && previousSeat != null)
            AgoraManager.instance.roomUsers.value?.set(seatNo, previousSeat!!)
        else AgoraManager.instance.roomUsers.value?.set(
            seatNo, RoomSeat(false, seatNo, false, null)
        )
        previousSeat = null
        // Off the seats, no switch is remembered (see goSwitchMic).
        switchFromSeatNo = 0

        val agoraManager = AgoraManager.instance
        // The user is removed before counting, so a user who was the last speaker gives a count of
        // 0 and the channel is left.
        agoraManager.speakers.value?.remove(myUserId)

        // The channel is left only when no speakers remain after this user's removal. Otherwise
        // the client just switches to the audience role.
        val speakerCount = agoraManager.speakers.value?.size ?: 0
        if (speakerCount < 1) {
            agoraManager.leaveChannel(reason)
        } else {
            agoraManager.switchRole(Constants.CLIENT_ROLE_AUDIENCE, reason)
        }
        // micDown receives the 1-based seat number taken from the map.
        if (needNotify) {
            agoraManager.run {
                audioChatRoomViewModel.micDown(voiceRoom?.channel, seatNo, myUserId)
            }
        }
    }

    /**
     * When the current user becomes owner, the owner ban is cleared and the take-seat button
     * becomes usable; a backend ban is not changed here.
     */
    override fun onOwnerChanged(ownerId: String?) {
        if (ownerId == UserSession.userInfo?.userId.toString()) {
            AgoraManager.instance.ownerForbidden = false
            binding.takeSeat.setStatus(TakeSeatStatus.EMPTY)
        }
    }

    /**
     * Handles voice-room messages from the event bus, whose values are read as strings; messages
     * with a null map are dropped.
     */
    override fun onReceive(type: MessageType, kv: Map<String, Any>?) {
        val kvMap = kv ?: return
        when (type) {
            // Moves a user between seats in the map: the source becomes empty and the target is
            // held by userId. Seat numbers that do not parse or are outside 1..8 drop the message.
            MessageType.VOICE_SEAT_SWITCH -> {
                val userId = kvMap[ChatRoomEventKeys.userIdKey()] as String
                val fromSeat = (kvMap[ChatRoomEventKeys.fromSeatKey()] as String).toIntOrNull() ?: return
                val toSeat = (kvMap[ChatRoomEventKeys.toSeatKey()] as String).toIntOrNull() ?: return
                if (!isSeatInRange(fromSeat) || !isSeatInRange(toSeat)) return
                AgoraManager.instance.roomUsers.value?.set(fromSeat,
                    RoomSeat(false, fromSeat, false, null))
                AgoraManager.instance.roomUsers.value?.set(toSeat,
                    RoomSeat(false, toSeat, true, userId.toIntOrNull()))
                // Posting the same map object again makes the roomUsers observer run refreshSeat.
                AgoraManager.instance.roomUsers.postValue(AgoraManager.instance.roomUsers.value)
            }
            // A ban for this user takes them off the mic without a server call if they are
            // broadcasting, then sets the owner ban flag and disables the take-seat button.
            MessageType.VOICE_USER_FORBID -> {
                val userId = kvMap[ChatRoomEventKeys.forbidUserIdKey()] as String?
                if (userId == UserSession.userInfo?.userId.toString()) {
                    // goLeaveMic is called with needNotify false, so no micDown request is sent
                    // here.
                    if (AgoraManager.instance.role == RoomRole.BROADCASTER) goLeaveMic(false, false, AudActionReason.FORBID)
                    AgoraManager.instance.ownerForbidden = true
                    binding.takeSeat.setStatus(TakeSeatStatus.FORBIDDEN)
                }
            }
            MessageType.VOICE_BACKEND_FORBID -> {
                val userId = kvMap[ChatRoomEventKeys.forbidUserIdKey()] as String?
                if (userId == UserSession.userInfo?.userId.toString()) {
                    if (AgoraManager.instance.role == RoomRole.BROADCASTER) goLeaveMic(false, false, AudActionReason.FORBID)
                    AgoraManager.instance.backendForbidden = true
                    binding.takeSeat.setStatus(TakeSeatStatus.FORBIDDEN)
                }
            }
            // Lock and unlock messages write the seat state into the map and post it so that every
            // client redraws; seat numbers outside 1..8 are ignored.
            MessageType.VOICE_SEAT_LOCK -> {
                val seatNo = (kvMap[ChatRoomEventKeys.seatKey()] as String).toIntOrNull() ?: return
                if (!isSeatInRange(seatNo)) return
                AgoraManager.instance.roomUsers.value?.set(seatNo,
                    RoomSeat(true, seatNo, false, null))
                AgoraManager.instance.roomUsers.postValue(AgoraManager.instance.roomUsers.value)
            }
            MessageType.VOICE_SEAT_UNLOCK -> {
                val seatNo = (kvMap[ChatRoomEventKeys.seatKey()] as String).toIntOrNull() ?: return
                if (!isSeatInRange(seatNo)) return
                AgoraManager.instance.roomUsers.value?.set(seatNo,
                    RoomSeat(false, seatNo, false, null))
                AgoraManager.instance.roomUsers.postValue(AgoraManager.instance.roomUsers.value)
            }
            // These enable messages clear only their own ban flag and set the take-seat button to
            // EMPTY.
            MessageType.VOICE_USER_ENABLE -> {
                val userId = kvMap[ChatRoomEventKeys.userIdKey()] as String
                if (userId == UserSession.userInfo?.userId.toString()) {
                    AgoraManager.instance.ownerForbidden = false
                    binding.takeSeat.setStatus(TakeSeatStatus.EMPTY)
                }
            }
            MessageType.VOICE_BACKEND_ENABLE -> {
                val userId = kvMap[ChatRoomEventKeys.userIdKey()] as String
                if (userId == UserSession.userInfo?.userId.toString()) {
                    AgoraManager.instance.backendForbidden = false
                    binding.takeSeat.setStatus(TakeSeatStatus.EMPTY)
                }
            }
            // Invitations are shown only to the invited user; the seat number in the message is
            // 1-based and is checked against 1..8 first.
            MessageType.VOICE_INVITE -> {
                val seatNo = (kvMap[ChatRoomEventKeys.seatKey()] as String).toIntOrNull() ?: return
                if (!isSeatInRange(seatNo)) return
                val userId = kvMap[ChatRoomEventKeys.userIdKey()] as String
                val username = kvMap[ChatRoomEventKeys.usernameKey()] as String
                // Messages naming another user are dropped before any dialog is built.
                if (userId != UserSession.userInfo?.userId.toString()) return

                val supportFragmentManager = activity?.supportFragmentManager ?: return
                val title = getStringWithArgs(R.string.invite_on_mic, mapOf("username" to username))
                val cancel = getResString(R.string.cancel)
                val ok = getResString(R.string.sure)
                val declineListener = View.OnClickListener {
                    ModularLogContext(
                        "拒绝邀请",
                        PageType.together,
                        "详情页",
                        CurrentRoom.roomId()
                    ).trackClick()
                }

                val acceptListener = View.OnClickListener {
                    // Converts the 1-based seat from the message to a view index (seat 3 becomes
                    // 2) and passes true, so the ban checks in takeSeatClick are skipped and micUp
                    // is sent as invited.
                    takeSeatClick(seatNo - 1, true)
                    ModularLogContext(
                        "接受邀请",
                        PageType.together,
                        "详情页",
                        CurrentRoom.roomId()
                    ).trackClick()
                }
                val alertManager = AlertManager(title, null, cancel, ok, acceptListener, declineListener)
                alertManager.show(supportFragmentManager, "voice_invite")
            }
            else -> {}
        }
    }
}
