/*
 * Binds one emoji cell, showing a rounded image and a name. The cell width comes from the screen
 * width, with nine columns for the large variant and four otherwise. The image is set to a square
 * of that same width.
 */
package com.renmerel.tiktik.page.detail.im.adapter

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renmerel.tiktik.page.detail.chat.model.EmojiItem
import com.renmerel.tiktik.util.ImageLoader
import com.renmerel.tiktik.util.ViewUtils
import com.isicristob.solana.R

class EmojiItemProvider(private val large: Boolean) : BaseItemProvider<EmojiItem>() {
    private var viewType = 0
    override val itemViewType: Int
        get() = viewType
    override val layoutId: Int = R.layout.layout_emoji_item_view

    override fun convert(helper: BaseViewHolder, item: EmojiItem) {
        (helper.itemView.layoutParams as RecyclerView.LayoutParams).apply {

            // For example, on a 1080 px screen at density 3, large gives (1080 − 384) / 9 ≈ 77 px
            // and small gives (1080 − 204) / 4 = 219 px. The fraction is dropped by `toInt()`.
            width = if (large)
                ((ViewUtils.screenWidth(this@EmojiItemProvider.context) - ViewUtils.dp(128f)) / 9).toInt()
            else
                ((ViewUtils.screenWidth(this@EmojiItemProvider.context) - ViewUtils.dp(68f)) / 4).toInt()

        }.width.let {
            // The emoji image is square, sized to the item width
            (helper.getView<ImageView>(R.id.iv_emoji).layoutParams as FrameLayout.LayoutParams).apply {
                width = it
                height = it
            }
        }
        // The image is loaded with an 8-unit corner radius into the square sized just above.
        ImageLoader.loadRounded(helper.getView(R.id.iv_emoji), item.imageUrl, 8f)
        helper.getView<TextView>(R.id.tv_emoji_name).text = item.name
    }
}
