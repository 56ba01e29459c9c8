package com.renmerel.tiktik.page.detail.im.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.isicristob.solana.R
import com.renmerel.tiktik.page.detail.chat.ChatRoleIds
import com.renmerel.tiktik.page.detail.chat.model.ChatMessage
import com.renmerel.tiktik.util.ImageLoader

/**
 * Another member's picture (imageUrl, with its download progress until it reaches 100) or emoji
 * (its URL in content), on the left beside the avatar. Tapping the picture goes to itemClick, the
 * avatar to avatarClick, the rest of the row to blankClick.
 */
class ImReceiveMsgItemProvider(
    private val role: Int,
    private val itemClick: View.OnClickListener,
    private val avatarClick: View.OnClickListener,
    private val blankClick: View.OnClickListener
) : BaseItemProvider<ChatMessage>() {

    override val itemViewType: Int get() = role
    override val layoutId: Int = R.layout.view_im_user_recieve_msg_layout

    override fun convert(helper: BaseViewHolder, item: ChatMessage) {
        bindHeader(helper, item, avatarClick)
        val picture = helper.getView<ImageView>(R.id.iv_picture)
        val progress = helper.getView<TextView>(R.id.tv_progress)
        val emoji = helper.getView<ImageView>(R.id.iv_emoji_msg)
        // Any role other than otherPicture is drawn as an emoji.
        if (role == ChatRoleIds.otherPicture) {
            picture.visibility = View.VISIBLE
            emoji.visibility = View.GONE
            // Missing progress counts as 0. For example, 42 shows "42%", and 100 or more hides the
            // label.
            val percent = item.progress ?: 0
            if (percent < 100) {
                progress.visibility = View.VISIBLE
                progress.text = "$percent%"
            } else {
                progress.visibility = View.GONE
            }
            ImageLoader.load(picture, item.imageUrl)
            // itemClick reads the message from this tag.
            picture.tag = item
            picture.setOnClickListener(itemClick)
        } else {
            // Both branches set every view's visibility, because a reused row keeps whatever state
            // it was last given.
            picture.visibility = View.GONE
            progress.visibility = View.GONE
            emoji.visibility = View.VISIBLE
            // The emoji view has no listener of its own, so a tap on it reaches the row's
            // blankClick.
            ImageLoader.load(emoji, item.content)
        }
        helper.itemView.setOnClickListener(blankClick)
    }
}
