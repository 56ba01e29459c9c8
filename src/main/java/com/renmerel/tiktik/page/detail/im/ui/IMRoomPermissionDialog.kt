package com.renmerel.tiktik.page.detail.im.ui

import com.renmerel.tiktik.base.BaseDialogFragment
import com.renmerel.tiktik.databinding.DialogImRoomPermissionBinding
import com.renmerel.tiktik.page.detail.chat.ImChatSdk
import com.renmerel.tiktik.util.VoiceMuteEvent
import com.renmerel.tiktik.widget.sheet.ChatOperationCode
import org.greenrobot.eventbus.EventBus

/**
 * The room owner confirms an action on a member: "tip1 userName tip2" above content, a cancel and
 * a confirm button. Confirming does operateType (ChatOperationCode): kick removes the member from
 * the room, mute stops them chatting, voice asks the voice room to silence them (VoiceMuteEvent).
 */
class IMRoomPermissionDialog(
    private val userId: String?,
    private val userName: String?,
    private val tip1: String?,
    private val tip2: String?,
    private val content: String?,
    private val confirm: String?,
    private val operateType: Int
) : BaseDialogFragment<DialogImRoomPermissionBinding>() {

    override suspend fun initView() {
        // Missing parts are dropped rather than shown as "null". For example, tip1 "Remove",
        // userName "u1" and tip2 null give "Remove u1".
        binding.title.text = listOfNotNull(tip1, userName, tip2).joinToString(" ")
        binding.content.text = content
        binding.confirm.text = confirm
        binding.cancel.setOnClickListener { dismiss() }
        binding.confirm.setOnClickListener {
            // The action runs before the dialog closes. If the action cannot run, the dialog still
            // closes.
            operate()
            dismiss()
        }
    }

    private fun operate() {
        // Nothing is done without a user id, or while the IM is in no room.
        val user = userId ?: return
        val sdk = ImChatSdk.instance
        val roomId = sdk.roomId ?: return
        // An operateType other than these three does nothing.
        when (operateType) {
            ChatOperationCode.getKick() -> sdk.kickUsers(roomId, listOf(user))
            ChatOperationCode.getMute() -> sdk.blockUsers(roomId, listOf(user))
            // The user id is sent as an Int. A non-numeric id gives null, which
            // TheaterActivity.onVoiceMute ignores.
            ChatOperationCode.getVoice() -> EventBus.getDefault().post(VoiceMuteEvent(true, user.toIntOrNull()))
        }
    }

    override fun onStart() {
        super.onStart()
        // The window's own background is cleared, so only the layout's background shows.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }
}
