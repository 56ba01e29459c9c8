/*
 * Shows a popup whose inflated view, when tapped, copies the message text to the clipboard as
 * plain text and dismisses the popup. The layout is inflated before the properties are set because
 * the click listener is attached to that content view.
 */
package com.renmerel.tiktik.page.detail.im.ui

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import com.isicristob.solana.R

class MessageCopyPopup(private val context: Context, private val text: String) : PopupWindow() {

    init {
        initContentView()
        initPopupProperties()
    }

    private fun initContentView() {
        val view = LayoutInflater.from(context).inflate(R.layout.view_im_msg_copy, null)
        contentView = view
    }

    @SuppressLint("UseCompatLoadingForDrawables", "ClickableViewAccessibility")
    private fun initPopupProperties() {
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable and outside-touchable, so touching outside the popup or pressing back
        // dismisses it.
        isFocusable = true
        isOutsideTouchable = true
        inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        setBackgroundDrawable(context.resources?.getDrawable(android.R.color.transparent))
        contentView.setOnClickListener {
            val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setPrimaryClip(ClipData.newPlainText("Label", text))
            dismiss()
        }
    }

}
