package com.renmerel.tiktik.page.detail.adapter

/**
 * A tap on the close button of the TOGETHER row at adapter [position].
 */
interface TogetherCloseListener {
    /**
     * position is read when the tap happens and is never RecyclerView.NO_POSITION.
     */
    fun onClose(position: Int)
}
