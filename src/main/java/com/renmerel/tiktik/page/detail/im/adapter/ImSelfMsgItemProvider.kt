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
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The current user's own text, picture (its local path in content) or emoji (its URL in content),
 * on the right beside the avatar. Tapping the picture goes to itemClick, the avatar to avatarClick,
 * the rest of the row to blankClick.
 */
class ImSelfMsgItemProvider(
    private val role: Int,
    private val itemClick: View.OnClickListener,
    private val avatarClick: View.OnClickListener,
    private val blankClick: View.OnClickListener
) : BaseItemProvider<ChatMessage>() {

    override val itemViewType: Int get() = role
    override val layoutId: Int = R.layout.view_im_user_send_msg_layout

    override fun convert(helper: BaseViewHolder, item: ChatMessage) {
        bindHeader(helper, item, avatarClick)
        val text = helper.getView<TextView>(R.id.tv_msg)
        val picture = helper.getView<ImageView>(R.id.iv_picture)
        val emoji = helper.getView<ImageView>(R.id.iv_emoji_msg)
        // The one layout holds text, picture and emoji views, so the two not used by this role are
        // hidden on every bind.
        text.visibility = if (role == ChatRoleIds.selfText) View.VISIBLE else View.GONE
        picture.visibility = if (role == ChatRoleIds.selfPicture) View.VISIBLE else View.GONE
        emoji.visibility = if (role == ChatRoleIds.selfEmoji) View.VISIBLE else View.GONE
        // Any role other than selfText and selfPicture falls to else and loads content as an
        // emoji.
        when (role) {
            ChatRoleIds.selfText -> text.text = item.content
            ChatRoleIds.selfPicture -> {
                ImageLoader.load(picture, item.content)
                picture.tag = item
                picture.setOnClickListener(itemClick)
            }
            else -> ImageLoader.load(emoji, item.content)
        }
        helper.itemView.setOnClickListener(blankClick)
    }
}

/** Time (when shown), nick and avatar of a member's message; the avatar's tag is the message. */
internal fun bindHeader(helper: BaseViewHolder, item: ChatMessage, avatarClick: View.OnClickListener) {
    // Shared by the send and receive rows, so both layouts must contain tv_time, tv_nick and
    // iv_head.
    val time = helper.getView<TextView>(R.id.tv_time)
    if (item.showTime) {
        time.visibility = View.VISIBLE
        // A null time falls back to now. Only HH:mm is shown, for example 14:05, with no date, so
        // an older message shows just its clock time.
        time.text = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(item.time ?: System.currentTimeMillis()))
    } else {
        time.visibility = View.GONE
    }
    helper.getView<TextView>(R.id.tv_nick).text = item.nickName
    val head = helper.getView<ImageView>(R.id.iv_head)
    ImageLoader.loadAvatar(head, item.headImgUrl)
    // avatarClick reads the message from this tag.
    head.tag = item
    head.setOnClickListener(avatarClick)
}
