package com.renmerel.tiktik.page.theater.options

/**
 * Marks that the user left the room for another page of the app (the filter page, a profile, the
 * report sheet, the uploader's page), so that TheaterActivity keeps the room playing while it is
 * in the background; cleared when the room is back in front.
 */
object TheaterSettings {

    private var filterOpened = false

    private var pageOpened = false

    private var upPageOpened = false

    fun setToggled(toggled: Boolean) {
        filterOpened = toggled
    }

    fun setLeavingForPage(leaving: Boolean) {
        pageOpened = leaving
    }

    fun setLeavingForUpPage(leaving: Boolean) {
        upPageOpened = leaving
    }

    /**
     * True while any of the three marks is set; each setter changes only its own mark.
     */
    fun isAway(): Boolean = filterOpened || pageOpened || upPageOpened

    /**
     * Clears all three marks at once, whichever ones were set.
     */
    fun clear() {
        filterOpened = false
        pageOpened = false
        upPageOpened = false
    }
}
