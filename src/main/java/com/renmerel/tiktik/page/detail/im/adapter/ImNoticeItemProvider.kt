/*
 * Binds one centred notice row: the message's content fills the notice text, and a tap anywhere on
 * the row goes to blankClick.
 */
package com.renmerel.tiktik.page.detail.im.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.isicristob.solana.R
import com.renmerel.tiktik.page.detail.chat.model.ChatMessage

/** A centred line of the chat: the room's rules, or a notice (muted, unmuted, season changed). */
class ImNoticeItemProvider(
    private val role: Int,
    private val blankClick: View.OnClickListener
) : BaseItemProvider<ChatMessage>() {

    /**
     * IMMessageAdapter registers two instances, one for ChatRoleIds.systemMessage and one for
     * ChatRoleIds.notice, so the constructor's role decides which entries this provider draws.
     */
    override val itemViewType: Int get() = role
    override val layoutId: Int = R.layout.view_im_notice_msg_layout

    override fun convert(helper: BaseViewHolder, item: ChatMessage) {
        // A null content leaves the line empty.
        helper.getView<TextView>(R.id.tv_notice).text = item.content
        helper.itemView.setOnClickListener(blankClick)
    }
}
