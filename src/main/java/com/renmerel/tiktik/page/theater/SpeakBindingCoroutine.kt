/*
 * Applies a mute or unmute to the chat input, but only when the event targets the local user.
 */
package com.renmerel.tiktik.page.theater

import android.widget.EditText
import com.isicristob.solana.R
import com.renmerel.tiktik.config.UserSession
import com.renmerel.tiktik.util.ViewUtils

/**
 * 处理禁言/解禁事件
 */
suspend fun TheaterActivity.speakBinding(userId: String, isMuted: Boolean, act: TheaterActivity) {
    if (userId == UserSession.userInfo?.userId.toString()) {
        // Muting disables the message field and shows the blocked-chat hint. Unmuting re-enables
        // the field and restores the normal hint.
        if (isMuted) {
            act.binding.imChatView.findViewById<EditText>(R.id.et_msg).isEnabled=false
            act.binding.imChatView.findViewById<EditText>(R.id.et_msg).hint = ViewUtils.getString(R.string.block_chat)
        } else {
            act.binding.imChatView.findViewById<EditText>(R.id.et_msg).isEnabled=true
            act.binding.imChatView.findViewById<EditText>(R.id.et_msg).hint =  ViewUtils.getString(R.string.im_chart_hit_text)
        }
    }
}
