package com.renmerel.tiktik.page.theater

import com.hyphenate.chat.EMUserInfo
import com.isicristob.solana.R
import com.renmerel.tiktik.models.room.RoomSeat
import com.renmerel.tiktik.util.AgoraManager
import com.renmerel.tiktik.util.ToastUtil
import com.renmerel.tiktik.util.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The server refused to move this user from fromSeatNo (1-based) to the view at toSeatNum
 * (0-based): the seat map gets them back on their old seat and the new one free, and the seats are
 * drawn again from it. Called off the main thread.
 */
class SwitchMicCallback(
    private val fragment: AudioChatRoomFragment,
    private val fromSeatNo: Int,
    private val emUserInfo: EMUserInfo?,
    private val roomUsers: LinkedHashMap<Int, RoomSeat>?,
    private val toSeatNum: Int,
    private val userId: Int
) : () -> Unit {
    /**
     * This changes the caller's map in place.
     */
    override fun invoke() {
        // The map is keyed by 1-based seat number. The old seat is given back to userId.
        roomUsers?.set(fromSeatNo, RoomSeat(false, fromSeatNo, true, userId))
        // The view index is turned into a key: toSeatNum 2 empties seat key 3.
        roomUsers?.set(toSeatNum + 1, RoomSeat(false, toSeatNum + 1, false, null))
        // postValue is used because this runs off the main thread; a null map is posted as it is.
        AgoraManager.instance.roomUsers.postValue(roomUsers)
        fragment.launch(Dispatchers.Main) {
            // the switch from this seat may be tried again
            fragment.switchFromSeatNo = 0
            ToastUtil.show(ViewUtils.getString(R.string.switch_failed))
        }
    }
}
