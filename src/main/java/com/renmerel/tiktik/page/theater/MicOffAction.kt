/*
 * Takes a user off a mic seat. The local role goes offline, the seat is emptied and the user is
 * dropped from the speakers.
 */
package com.renmerel.tiktik.page.theater

import com.renmerel.tiktik.models.room.RoomSeat
import com.renmerel.tiktik.util.AgoraManager
import com.renmerel.tiktik.util.RoomRole
import com.renmerel.tiktik.util.analytics2.AudActionReason
import io.agora.rtc2.Constants

class MicOffAction(private val mSelectedIndex : Int,private val userId:Int) : Function0<Unit> {
    override fun invoke() {
        //用户麦位下麦
        AgoraManager.instance.setRole(RoomRole.OFFLINE)
        AgoraManager.instance.roomUsers.value?.set(mSelectedIndex, RoomSeat(false, mSelectedIndex, false, null))
        AgoraManager.instance.speakers.value?.remove(userId)
        // A null speaker list counts as zero. With no speakers left, the channel is left;
        // otherwise the client switches to the audience role.
        if ((AgoraManager.instance.speakers.value?.size?:0) < 1) {
            AgoraManager.instance.leaveChannel(AudActionReason.DEFAULT)
        }else{
            AgoraManager.instance.switchRole(Constants.CLIENT_ROLE_AUDIENCE,AudActionReason.DEFAULT)
        }
    }
}
