/*
 * Asks a new view model to put a user on a mic seat, passing MicOffAction along with the call.
 */
package com.renmerel.tiktik.page.theater

import com.renmerel.tiktik.models.room.RoomSeat
import com.renmerel.tiktik.util.AgoraManager
import com.renmerel.tiktik.viewmodels.AudioChatRoomViewModel

/**
 * 邀请用户上麦
 */
suspend fun realInviteOnMic(selectedIndex: Int, userId: Int,roomUsers: LinkedHashMap<Int, RoomSeat>?) {
    val viewModel = AudioChatRoomViewModel()
    val assignedSeatNo=viewModel.micUp(AgoraManager.instance.voiceRoom?.channel, selectedIndex, userId, true, MicOffAction(selectedIndex,userId))
    // A null result or the requested index leaves the map alone. For example, asking for 3 and
    // getting 5 marks seat 5 as taken by userId and posts the map.
    if (assignedSeatNo!= null && assignedSeatNo != selectedIndex) {
        roomUsers?.set(assignedSeatNo, RoomSeat(false, assignedSeatNo, true, userId))
        AgoraManager.instance.roomUsers.postValue(roomUsers)
    }
}
