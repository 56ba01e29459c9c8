package com.renmerel.tiktik.page.detail.im.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.renmerel.tiktik.page.detail.chat.ChatEmojiListener
import com.renmerel.tiktik.page.detail.chat.model.EmojiItem
import com.renmerel.tiktik.page.detail.im.adapter.EmojiItemProvider

/**
 * The emoji panel under a chat's input bar: the room's emoji in a grid, nine a row when large and
 * four otherwise. Tapping one tells the listener its picture URL. Its one child is the grid, which
 * the emoji keyboard shows as the panel's page 0.
 */
class IMEmojiView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val recyclerView = RecyclerView(context)

    init {
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Each call builds a new adapter and grid, replacing the list and listener of the call before.
     * The list is copied, so later changes to the caller's list don't reach the grid.
     */
    fun setEmojiList(list: List<EmojiItem>, listener: ChatEmojiListener, large: Boolean) {
        val adapter = EmojiAdapter(large)
        adapter.setOnItemClickListener { _, _, position ->
            val url = adapter.data[position].imageUrl
            // An emoji without a picture URL is ignored on tap.
            if (!url.isNullOrEmpty()) {
                listener.onEmojiClick(url)
            }
        }
        // A large panel has 9 columns; otherwise it has 4.
        recyclerView.layoutManager = GridLayoutManager(context, if (large) 9 else 4)
        recyclerView.adapter = adapter
        adapter.setNewInstance(list.toMutableList())
    }

    private class EmojiAdapter(large: Boolean) : BaseProviderMultiAdapter<EmojiItem>() {
        init {
            addItemProvider(EmojiItemProvider(large))
        }

        /**
         * There is a single provider, so every item is of one type.
         */
        override fun getItemType(data: List<EmojiItem>, position: Int): Int = 0
    }
}
