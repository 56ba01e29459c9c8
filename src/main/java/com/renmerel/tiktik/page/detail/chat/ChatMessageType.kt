package com.renmerel.tiktik.page.detail.chat

/**
 * The kinds of chat message a member sends and receives in a room: text, a picture from the
 * gallery, and an emoji from the room's emoji set (its picture URL).
 */
enum class ChatMessageType {
    /**
     * When sending, the text is the message itself, the picture's file path, or the emoji's URL.
     */
    IM_USER_TEXT_MSG,
    IM_USER_PICTURE_MSG,
    IM_USER_EMOJI_MSG
}
