/*
 * Binds a received text message in the chat list. Each message shows either plain text with a
 * translate button or the original and its translation side by side. `convert` picks the layout
 * from `translateState` and `translation`, then wires the listeners. The two private bind methods
 * toggle which views are visible. Translate, avatar and blank-area taps go to listeners passed in
 * by the caller, which find the message through view tags. Long presses open a copy popup for the
 * pressed text.
 */
package com.renmerel.tiktik.page.detail.im.adapter

import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renmerel.tiktik.page.detail.chat.ChatEmojiListener
import com.renmerel.tiktik.page.detail.chat.ChatRoleIds
import com.renmerel.tiktik.page.detail.chat.model.ChatMessage
import com.renmerel.tiktik.page.detail.chat.config.DeviceConfig
import com.renmerel.tiktik.page.detail.im.ui.MessageCopyPopup
import com.renmerel.tiktik.util.ImageLoader
import com.renmerel.tiktik.util.ViewUtils
import com.isicristob.solana.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ImTextItemProvider(
    private val avatarClick: View.OnClickListener,
    private val blankClick: View.OnClickListener,
    private val translateClick: View.OnClickListener,
    private val emojiListener: ChatEmojiListener
) : BaseItemProvider<ChatMessage>() {

    /**
     * Fetched again from the parent's context each time a holder is created.
     */
    private var clipboardManager:ClipboardManager ? = null

    override val itemViewType: Int = ChatRoleIds.otherText
    override val layoutId: Int = R.layout.view_im_user_recieve_text_msg_layout

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        clipboardManager =
            parent.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        return super.onCreateViewHolder(parent, viewType)
    }

    override fun convert(helper: BaseViewHolder, item: ChatMessage) {
        ImageLoader.load(helper.getView(R.id.iv_head), item.headImgUrl)

        val tvMsg = helper.getView<TextView>(R.id.tv_msg)
        val tvPutAway = helper.getView<TextView>(R.id.tv_put_away)

        val llTranslationMsg = helper.getView<LinearLayout>(R.id.ll_translation)
        val tvTranslationMsgIn = helper.getView<TextView>(R.id.tv_translation_msg)
        val tvTranslationFinishMsg = helper.getView<TextView>(R.id.tv_translation_finish_msg)

        helper.getView<TextView>(R.id.tv_nick).apply {
            text = item.nickName
        }

        if (item.showTime) {
            helper.getView<TextView>(R.id.tv_time).visibility = View.VISIBLE
            // Shows the time the message carries (when it was added to the list), as own messages do.
            helper.getView<TextView>(R.id.tv_time).text = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(item.time ?: System.currentTimeMillis()))
        } else {
            helper.getView<TextView>(R.id.tv_time).visibility = View.GONE
        }

        when {
            // State 2 shows the plain text with the "translating" label and background on the
            // translate button.
            item.translateState == 2 -> {
                bindPlainMessage(helper, item)
                helper.getView<TextView>(R.id.tv_translation).apply {
                    text = ViewUtils.getString(R.string.im_recive_translationing)
                    background = helper.itemView.context.getDrawable(R.drawable.view_im_translationing_button_bg)
                }

            }
            // The translated layout is used only when state is 1 and the translation is non-empty.
            // State 1 with an empty translation falls through to plain.
            !TextUtils.isEmpty(item.translation) && item.translateState == 1 -> {
                bindTranslatedMessage(helper, item)

            }
            else -> {
                bindPlainMessage(helper,item)
                helper.getView<TextView>(R.id.tv_translation).apply {
                    text = ViewUtils.getString(R.string.im_recive_translation)
                    background = helper.itemView.context.getDrawable(R.drawable.view_im_translation_button_bg)
                }
            }
        }

        tvPutAway.setOnClickListener {

            // Put away returns the row to plain display right away, and a rebind keeps it plain.
            item.displayState = 0
            item.translateState = 0
            bindPlainMessage(helper, item)
        }

        // The shared click listeners read the bound message back from the view's tag.
        helper.getView<TextView>(R.id.tv_translation).tag = item
        helper.getView<TextView>(R.id.tv_translation).setOnClickListener(translateClick)

        helper.getView<ImageView>(R.id.iv_head).tag = item
        helper.getView<ImageView>(R.id.iv_head).setOnClickListener(avatarClick)

        // The row background forwards taps to `blankClick`.
        helper.getView<LinearLayout>(R.id.ll_receive_txt)
            .setOnClickListener(blankClick)

        // The popup's assumed size: 32dp + 34sp tall and 36dp + 24sp wide.
        val edgeAreaHeight = (ViewUtils.dp(32F).toInt() + ViewUtils.sp2px(34F).toInt())
        val edgeAreaWidth = (ViewUtils.dp(36F).toInt() + ViewUtils.sp2px(24F).toInt())

        // Long press shows the copy popup centered above the pressed view
        tvMsg.setOnLongClickListener {v->
            val xOffset = if (v.width < edgeAreaWidth) -((edgeAreaWidth / 2) - (v.width / 2)) else ((v.width / 2)  - (edgeAreaWidth / 2))
            // Both branches of `xOffset` reduce to half the view width minus half the popup width,
            // which centers the popup. For example, a 300 px view with a 180 px popup gives 150 −
            // 90 = 60. The negative `yOffset` lifts the popup from below the anchor to above it by
            // the view's height plus the popup's height.
            val yOffset = -(v.height + edgeAreaHeight)
            // A null `content` is passed as an empty string.
            MessageCopyPopup(helper.itemView.context, item.content?:"").showAsDropDown(tvMsg,xOffset,yOffset)

            true
        }

        tvTranslationMsgIn.setOnLongClickListener {v->
            val xOffset = if (v.width < edgeAreaWidth) -((edgeAreaWidth / 2) - (v.width / 2)) else ((v.width / 2)  - (edgeAreaWidth / 2))
            val yOffset = -(v.height + edgeAreaHeight)
            // The original-text bubble in the translated layout copies `content`.
            MessageCopyPopup(helper.itemView.context, item.content?:"").showAsDropDown(tvTranslationMsgIn,xOffset,yOffset)

            true
        }

        tvTranslationFinishMsg.setOnLongClickListener {v->
            val xOffset = if (v.width < edgeAreaWidth) -((edgeAreaWidth / 2) - (v.width / 2)) else ((v.width / 2)  - (edgeAreaWidth / 2))
            val yOffset = -(v.height + edgeAreaHeight)
            // The translation bubble copies the `translation` rather than the `content`.
            MessageCopyPopup(helper.itemView.context, item.translation?:"").showAsDropDown(tvTranslationFinishMsg,xOffset,yOffset)
            true
        }

    }

    /**
     * Shows the original and translated bubbles at one shared width and hides the plain text and
     * the translate button. Errors inside the try block are only printed, so the row may be left
     * partly updated.
     */
    private fun bindTranslatedMessage(helper: BaseViewHolder, item: ChatMessage) {
        try {

            val finishMsgParams = helper.getView<TextView>(R.id.tv_translation_finish_msg).layoutParams as LinearLayout.LayoutParams
            val translationMsgParams = helper.getView<TextView>(R.id.tv_translation_msg).layoutParams as LinearLayout.LayoutParams


            // Each width is the 12sp text width plus 16dp + 8dp of padding. At density 3, 200 px
            // of text gives 200 + 72 = 272.
            val w1 = (ViewUtils.measureTextWidth(item.content ?:"", ViewUtils.sp2px(12F),false)
                    + ViewUtils.dp(16F) + ViewUtils.dp(8F)).toInt()

            val w2 = (ViewUtils.measureTextWidth(item.translation ?:"", ViewUtils.sp2px(12F),false)
                    + ViewUtils.dp(16F) + ViewUtils.dp(8F)).toInt()

            // The cap is 185dp in landscape, and the screen width minus 110dp otherwise. On a 1080
            // px portrait screen at density 3, that is 1080 − 330 = 750 px.
            val maxSizeX = if (DeviceConfig.isLandscape()) {
                ViewUtils.dp(185F).toInt()
            } else {
                (ViewUtils.screenWidth(helper.itemView.context) - ViewUtils.dp(110f)).toInt()
            }

            // Both bubbles share the wider text's width, capped at maxSizeX
            if (w1 > w2) {

                if (w1 > maxSizeX) {
                    finishMsgParams.width = maxSizeX
                    translationMsgParams.width = maxSizeX
                } else {
                    finishMsgParams.width = w1
                    translationMsgParams.width = w1
                }

            } else {
                if (w2 > maxSizeX) {
                    translationMsgParams.width = maxSizeX
                    finishMsgParams.width = maxSizeX
                } else {
                    finishMsgParams.width = w2
                    translationMsgParams.width = w2
                }
            }

            helper.getView<TextView>(R.id.tv_translation_msg).apply {
                text = item.content
            }

            helper.getView<TextView>(R.id.tv_translation_finish_msg).apply {
                text = item.translation
            }

            helper.getView<LinearLayout>(R.id.ll_translation)
                .visibility = View.VISIBLE
            helper.getView<TextView>(R.id.tv_put_away)
                .visibility = View.VISIBLE
            helper.getView<TextView>(R.id.tv_translation)
                .visibility = View.GONE

            // Only the paired bubbles stay visible, along with the put-away control shown just
            // above.
            helper.getView<TextView>(R.id.tv_msg)
                .visibility = View.GONE

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // This text is set even when the try block fails.
        helper.getView<TextView>(R.id.tv_translation).apply {
            text = ViewUtils.getString(R.string.im_recive_put_awway)
        }
    }

    /**
     * Restores the single-bubble layout and resets the translate button's label, background and
     * enabled state. The put-away handler also calls this method, not only `convert`.
     */
    private fun bindPlainMessage(helper: BaseViewHolder, item: ChatMessage) {

        helper.getView<View>(R.id.ll_translation).visibility = View.GONE

        helper.getView<TextView>(R.id.tv_msg).visibility = View.VISIBLE
        helper.getView<TextView>(R.id.tv_translation).visibility = View.VISIBLE
        helper.getView<TextView>(R.id.tv_put_away)
            .visibility = View.GONE

        helper.getView<TextView>(R.id.tv_msg).apply {
            text = item.content
        }


        helper.getView<TextView>(R.id.tv_translation).apply {
            text = ViewUtils.getString(R.string.im_recive_translation)
        }
        // Posted so the width is read after layout. An immediate read could still see the old or
        // zero width.
        helper.getView<TextView>(R.id.tv_msg).post {
            updateMsgWidth(item,helper)
        }

        helper.getView<TextView>(R.id.tv_translation).background = helper.itemView.context.getDrawable(R.drawable.view_im_translation_button_bg)

        helper.getView<TextView>(R.id.tv_translation).isEnabled = true

    }


    /**
     * Stores the laid-out width of the plain text view on the message object.
     */
    private fun updateMsgWidth(item: ChatMessage, helper: BaseViewHolder) {
        item.msgWidth = helper.getView<TextView>(R.id.tv_msg).width
    }



}
