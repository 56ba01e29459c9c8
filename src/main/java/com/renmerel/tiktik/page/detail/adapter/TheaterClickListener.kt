package com.renmerel.tiktik.page.detail.adapter

/**
 * A tap on a watch-together entry of the detail page.
 */
interface TheaterClickListener {
    /**
     * [id] is the room to join; null opens watch-together for the current title and episode.
     */
    fun onTheaterClick(id: String? = null)
}
