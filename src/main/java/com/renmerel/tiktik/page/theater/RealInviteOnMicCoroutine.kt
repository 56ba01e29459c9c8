package com.renmerel.tiktik.page.theater

import com.renmerel.tiktik.models.room.RoomSeat
import com.renmerel.tiktik.util.AgoraManager
import com.renmerel.tiktik.viewmodels.AudioChatRoomViewModel

/**
 * 邀请用户上麦
 */
suspend fun realInviteOnMic(selectedIndex: Int, userId: Int,foundPosition: LinkedHashMap<Int, RoomSeat>?) {
    val model = AudioChatRoomViewModel()
    val micIndex=model.micUp(AgoraManager.instance.voiceRoom?.channel, selectedIndex, userId, true, MicOffAction(selectedIndex,userId))
    // The seat map changes only when micUp returns an index other than the requested one; null
    // changes nothing.
    if (micIndex!= null && micIndex != selectedIndex) {
        foundPosition?.set(micIndex, RoomSeat(false, micIndex, true, userId))
        AgoraManager.instance.roomUsers.postValue(foundPosition)
    }
}
