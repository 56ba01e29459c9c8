package com.renmerel.tiktik.page.detail.im.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.isicristob.solana.R
import com.renmerel.tiktik.page.detail.chat.ChatRoleIds
import com.renmerel.tiktik.page.detail.chat.model.ChatMessage

/**
 * The private room's card (tap: make the room public; gone once it is public) and the share card
 * (tap: share the room). A tap goes to itemClick with the message as the card's tag.
 */
class ImRoomCardItemProvider(
    private val role: Int,
    private val itemClick: View.OnClickListener
) : BaseItemProvider<ChatMessage>() {

    override val itemViewType: Int get() = role
    override val layoutId: Int = R.layout.view_im_room_card_msg_layout

    override fun convert(helper: BaseViewHolder, item: ChatMessage) {
        // Only the private-room card hides, and only once the room is public; the share card
        // always shows.
        val hidden = role == ChatRoleIds.privateRoom && item.isPublic
        helper.itemView.visibility = if (hidden) View.GONE else View.VISIBLE
        // Height 0 as well as GONE collapses the card's slot. Both are set back on every bind
        // because the holder may be reused for a visible card.
        helper.itemView.layoutParams = helper.itemView.layoutParams.apply {
            height = if (hidden) 0 else ViewGroup.LayoutParams.WRAP_CONTENT
        }
        val card = helper.getView<TextView>(R.id.tv_card)
        card.text = item.content
        card.tag = item
        card.setOnClickListener(itemClick)
    }
}
