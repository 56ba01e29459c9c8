package com.renmerel.tiktik.page.theater

/**
 * The watch-together room this user is in, for the logs of its screens and sheets: its id, and the
 * name of the page it was opened from.
 */
object CurrentRoom {

    /**
     * This is null while in no room; enter(null, null) clears both values.
     */
    private var currentRoomId: String? = null

    private var openedFrom: String = ""

    /** Called by TheaterActivity when it opens a room, and with nulls when it leaves. */
    fun enter(roomId: String?, pageName: String?) {
        currentRoomId = roomId
        // A null page name is stored as "", so getPageName never returns null.
        openedFrom = pageName ?: ""
    }

    @JvmStatic
    fun roomId(): String? = currentRoomId

    /** The page the room was opened from; "" before any room. */
    @JvmStatic
    fun getPageName(): String = openedFrom
}
