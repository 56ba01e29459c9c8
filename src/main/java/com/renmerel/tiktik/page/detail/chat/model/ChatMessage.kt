package com.renmerel.tiktik.page.detail.chat.model

/**
 * One entry of a room's chat list: a member's text, picture or emoji, or one of the cards and
 * notices the chat adds itself (see ChatRoleIds).
 *
 * The portrait and landscape chat views call the same fields by different names; the second names
 * are the properties at the end of the class.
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
    val isChatRooms: Boolean = false,
    /** A received picture's download progress, 0 to 100. */
    var progress: Int? = null,
    /** A received picture's URL. */
    var imageUrl: String? = null
) {
    /** 0 not translated, 2 translating, 1 translated (the translation is in translation). */
    var translateState: Int = 0
    var translation: String? = null

    /** The private-room card of a room made public. */
    var isPublic: Boolean = false

    /** "1" once the share card has been passed by the first messages. */
    var status: String? = null

    /** 0 once the translation was put away. */
    var displayState: Int = 0

    /** The measured width of the message bubble, in px. */
    var msgWidth: Int = 0

    val avatar: String? get() = headImgUrl
    val nickname: String? get() = nickName
    val showTime: Boolean get() = isChatRooms
    val roleId: Int get() = role
    val userName: String? get() = userId
    val timestamp: Long? get() = time
    val fileUrl: String? get() = imageUrl

    /** The landscape view passes the avatar and nick name under these two names. */
    val roomId: String? get() = headImgUrl
    val channelName: String? get() = nickName

    var translatedContent: String?
        get() = translation
        set(value) {
            translation = value
        }

    var text: String?
        get() = content
        set(value) {
            content = value
        }

    var count: Int?
        get() = progress
        set(value) {
            progress = value
        }

    var pinned: Boolean
        get() = isPublic
        set(value) {
            isPublic = value
        }
}
