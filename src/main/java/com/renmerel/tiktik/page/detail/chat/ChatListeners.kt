package com.renmerel.tiktik.page.detail.chat

import com.hyphenate.chat.EMUserInfo
import com.renmerel.tiktik.page.detail.chat.model.ChatMessage
import com.renmerel.tiktik.page.theater.options.MessageType

/*
 * What ImChatSdk tells the room's screens: the portrait chat view (IMChatView) and the landscape one
 * (IMChatLandView) implement these listeners.
 */

/** Chat messages of the other members. */
interface ChatMessageListener {
    /**
     * A message arrived; for a picture, progress and imageUrl come again with the same id as it
     * downloads. userName is the sender's user id.
     */
    fun onReceiveMessage(
        id: String,
        conversationId: String,
        headImgUrl: String?,
        type: ChatMessageType,
        text: String,
        userName: String,
        nickName: String?,
        progress: Int?,
        imageUrl: String?
    ) {
    }
}

/** Entries made elsewhere (the other chat view's own messages), added to the list as they are. */
interface ChatMessageSink {
    /**
     * Every method in these interfaces has an empty default, so a view implements only what it
     * needs; ImChatSdk finds each listener by its type.
     */
    fun appendMessage(bean: ChatMessage) {
    }
}

/** A member was muted or unmuted in the room's chat. */
interface ChatEventListener {
    fun onMuteChanged(banned: Boolean, userId: String) {
    }
}

/** Sending failed: code is the IM error (215 muted in this room, 219 muted by the system). */
interface ChatRoomEventListener {
    /**
     * tag is the room id, both for failed sends and for failed mutes, unmutes and kicks.
     */
    fun onSendError(code: Int, tag: String?) {
    }
}

/** The translation of a received text asked for with ImChatSdk.translate. */
interface ChatMessageListener2 {
    fun onTranslated(id: String, content: String) {
    }
}

/** An emoji of the emoji panel was tapped; url is its picture. */
interface ChatEmojiListener {
    fun onEmojiClick(url: String) {
    }
}

/** A chat view added one of the current user's own messages to its list. */
fun interface LocalMessageListener {
    /**
     * ImChatSdk's default implementations pass these on to the other chat view's ChatMessageSinks.
     */
    fun onLocalMessage(message: ChatMessage)
}

/** The room screen: the keyboard, its members, mutes and kicks. */
interface ChatRoomCallback {
    /** The keyboard or the emoji panel opened. */
    fun show()

    /** Both closed. */
    fun hide()

    /** userId was muted (isBlocked) or unmuted in the chat. */
    fun bindSpeak(userId: String, isBlocked: Boolean) {
    }

    /** The members now in the room, by user id. */
    fun chatRoomMembersChange(map: MutableMap<String, EMUserInfo>?) {
    }

    /** userId was removed from the room by its owner (the current user, or one the owner removed). */
    fun kickOut(userId: String) {
    }
}

/** The room has a new owner. */
fun interface ChatRoomOwnerListener {
    /**
     * newOwner may be null, for example after an OWNER_CHANGE message with no userId.
     */
    fun onOwnerChanged(newOwner: String?)
}

/**
 * A room message that is not chat: playback sync, season change, voice seats, invites. kv holds its
 * parameters, every value a String (keys in ChatRoomEventKeys).
 */
fun interface ChatRoomMessageListener {
    /**
     * kv is a copy, and it is delivered on the main thread.
     */
    fun onRoomMessage(type: MessageType, kv: Map<String, Any>)
}
