/*
 * Passes every scroll state change and scroll offset straight to RecyclerView.OnScrollListener's
 * base methods, adding no handling of its own.
 */
package com.renmerel.tiktik.page.detail.im.ui

import androidx.recyclerview.widget.RecyclerView

class IMChatViewInitEventClosure : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
    }
}
