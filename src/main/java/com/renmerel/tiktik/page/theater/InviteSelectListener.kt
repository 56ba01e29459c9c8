package com.renmerel.tiktik.page.theater

import com.isicristob.solana.R
import com.renmerel.tiktik.config.UserSession
import com.renmerel.tiktik.page.detail.chat.ImChatSdk
import com.renmerel.tiktik.util.ToastUtil
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.widget.sheet.ActionSheetClickListener
import com.renmerel.tiktik.widget.sheet.AudioChatRoomSeatData

/**
 * The host picked a member in the invite sheet: the member is invited, in the host's name, to the
 * seat at seatIndex (0-based; the invitation carries it 1-based). Members already speaking (invite
 * true) are not invited.
 */
class InviteSelectListener(
    private val list: ArrayList<AudioChatRoomSeatData>,
    private val seatIndex: Int
) : ActionSheetClickListener {
    override fun onclick(position: Int) {
        // A position outside the list is ignored.
        val member = list.getOrNull(position) ?: return
        val userId = member.userId ?: return
        if (member.invite == true) return
        // The seat is sent 1-based, so seatIndex 0 is sent as seat 1. The host's nickname is null
        // when there is no user info.
        ImChatSdk.instance.inviteOnMic(userId, UserSession.getUserInfo()?.nickName, seatIndex + 1)
        // The toast confirms that the invitation was sent, not that the member accepted it.
        ToastUtil.show(ViewUtils.getString(R.string.invited))
    }
}
