package com.renmerel.tiktik.page.detail.chat

/** The parameter names of the room messages (ChatRoomMessageListener); every value is a String. */
object ChatRoomEventKeys {
    /**
     * Senders and receivers match parameters by these exact names, so a renamed key is no longer
     * found in other members' messages.
     */
    @JvmStatic
    fun userIdKey(): String = "userId"

    @JvmStatic
    fun usernameKey(): String = "username"

    @JvmStatic
    fun seatKey(): String = "seatNo"

    @JvmStatic
    fun fromSeatKey(): String = "fromSeat"

    @JvmStatic
    fun toSeatKey(): String = "toSeat"

    @JvmStatic
    fun forbidUserIdKey(): String = "forbidUserId"
}
