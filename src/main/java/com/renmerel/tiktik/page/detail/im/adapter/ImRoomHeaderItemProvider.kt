package com.renmerel.tiktik.page.detail.im.adapter

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.isicristob.solana.R
import com.renmerel.tiktik.page.detail.chat.ChatRoleIds
import com.renmerel.tiktik.page.detail.chat.model.ChatMessage

/** The first entry of the chat list: a gap under the list's header. */
class ImRoomHeaderItemProvider : BaseItemProvider<ChatMessage>() {

    /**
     * A fixed view type, unlike the other providers, because this class serves only roomHeader.
     */
    override val itemViewType: Int = ChatRoleIds.roomHeader
    override val layoutId: Int = R.layout.view_im_room_header_msg_layout

    /**
     * Nothing to bind: the row is only a gap, and its layout alone gives its size.
     */
    override fun convert(helper: BaseViewHolder, item: ChatMessage) {
    }
}
