package com.renmerel.tiktik.page.detail.chat

/** The role of a chat list entry, which is also its view type in IMMessageAdapter. */
object ChatRoleIds {
    /** The current user's own text, picture and emoji. */
    const val selfText = 1
    /**
     * Each value is a view type, so every value must be different.
     */
    const val selfPicture = 2
    const val selfEmoji = 3

    /** Text, pictures and emoji from the other members. */
    const val otherText = 4
    const val otherPicture = 5
    const val otherEmoji = 6

    /** The card of a private room (tap: make it public) and the share card (tap: share). */
    const val privateRoom = 7
    /**
     * Tapping this card shares the room.
     */
    const val shareRoom = 8

    /** The first entry of the list, the welcome line, and the room's fixed system notice. */
    const val roomHeader = 9
    /**
     * This is the room's fixed notice, not a chat message.
     */
    const val systemMessage = 10

    /** A one-line notice: muted, unmuted, season changed. */
    const val notice = 11
}
