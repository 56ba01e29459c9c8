package com.renmerel.tiktik.page.detail.im.adapter

import android.view.View
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.renmerel.tiktik.page.detail.chat.ChatEmojiListener
import com.renmerel.tiktik.page.detail.chat.ChatRoleIds
import com.renmerel.tiktik.page.detail.chat.model.ChatMessage

/**
 * The chat list of a room: one row provider per ChatRoleIds role. The click listeners read the
 * row's ChatMessage from the clicked view's tag: itemClick (a picture, the private-room and share
 * cards), avatarClick (a sender's avatar), blankClick (a row outside its bubble) and translateClick
 * (a received text's translate button).
 */
class IMMessageAdapter(
    itemClick: View.OnClickListener,
    avatarClick: View.OnClickListener,
    blankClick: View.OnClickListener,
    translateClick: View.OnClickListener,
    emojiListener: ChatEmojiListener
) : BaseProviderMultiAdapter<ChatMessage>() {

    /**
     * The row type comes straight from the role, so every ChatRoleIds role that can appear in the
     * list needs a provider registered here.
     */
    init {
        addItemProvider(ImSelfMsgItemProvider(ChatRoleIds.selfText, itemClick, avatarClick, blankClick))
        addItemProvider(ImSelfMsgItemProvider(ChatRoleIds.selfPicture, itemClick, avatarClick, blankClick))
        addItemProvider(ImSelfMsgItemProvider(ChatRoleIds.selfEmoji, itemClick, avatarClick, blankClick))
        // Received text has its own provider, the only one given translateClick and the emoji
        // listener.
        addItemProvider(ImTextItemProvider(avatarClick, blankClick, translateClick, emojiListener))
        addItemProvider(ImReceiveMsgItemProvider(ChatRoleIds.otherPicture, itemClick, avatarClick, blankClick))
        addItemProvider(ImReceiveMsgItemProvider(ChatRoleIds.otherEmoji, itemClick, avatarClick, blankClick))
        addItemProvider(ImRoomCardItemProvider(ChatRoleIds.privateRoom, itemClick))
        addItemProvider(ImRoomCardItemProvider(ChatRoleIds.shareRoom, itemClick))
        addItemProvider(ImNoticeItemProvider(ChatRoleIds.systemMessage, blankClick))
        addItemProvider(ImNoticeItemProvider(ChatRoleIds.notice, blankClick))
        addItemProvider(ImRoomHeaderItemProvider())
    }

    /**
     * The role is used directly as the view type, so role values must match the providers'
     * itemViewType values.
     */
    override fun getItemType(data: List<ChatMessage>, position: Int): Int = data[position].role
}
