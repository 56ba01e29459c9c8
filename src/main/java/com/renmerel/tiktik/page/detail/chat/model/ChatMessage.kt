package com.renmerel.tiktik.page.detail.chat.model

/**
 * One entry of a room's chat list: a member's text, picture or emoji, or one of the cards and
 * notices the chat adds itself (see ChatRoleIds).
 */
class ChatMessage(
    /** The IM message id; "" for the current user's own messages, "0" for cards and notices. */
    val id: String,
    /** The room the message was sent in. */
    val conversationId: String,
    /** Its ChatRoleIds value, which is its view type. */
    val role: Int,
    /** The sender's user id. */
    val userId: String?,
    val nickName: String?,
    val headImgUrl: String?,
    /** The text; the picture's path or URL for own pictures, the emoji URL for emoji. */
    var content: String?,
    /** When it was added to the list, in ms since the epoch. */
    val time: Long?,
    /** Show the time above it: true when the entry before it is three minutes older or more. */
    val showTime: Boolean = false,
    /** A received picture's download progress, 0 to 100. */
    var progress: Int? = null,
    /** A received picture's URL. */
    var imageUrl: String? = null
) {
    /** 0 not translated, 2 translating, 1 translated (the translation is in translation). */
    var translateState: Int = 0
    /**
     * Kept on the entry along with translateState and displayState, so a row that is rebound after
     * scrolling shows the same translation state as before.
     */
    var translation: String? = null

    /** The private-room card of a room made public. */
    var isPublic: Boolean = false

    /** "1" once the share card has been passed by the first messages. */
    var status: String? = null

    /** 0 once the translation was put away. */
    var displayState: Int = 0

    /** The measured width of the message bubble, in px. */
    var msgWidth: Int = 0
}
