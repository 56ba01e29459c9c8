/*
 * Keeps a chat input switching between the soft keyboard and an emoji panel sized to the keyboard,
 * so the input row stays in place. Emoji buttons toggle the panel, while touches and focus on the
 * edit text hide it and raise the keyboard. The keyboard height is measured from the window's
 * visible frame, stored in MmkvStore and reused as the panel height. During a swap the content
 * view is pinned to its pixel height with weight 0, and weight 1 is restored after 200 ms.
 */
package com.renmerel.tiktik.page.detail.chat

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import com.renmerel.tiktik.page.detail.chat.config.DeviceConfig
import com.renmerel.tiktik.storage.MmkvStore
import com.renmerel.tiktik.util.ViewUtils

/**
 * Emoji button i is paired with panel child i, so panelView needs at least as many children as
 * emojiViews; contentView's layout params are cast to LinearLayout.LayoutParams, so it must sit in
 * a LinearLayout.
 */
class EmojiKeyboardHelper(
    context: Context,
    private val window: Window,
    private val contentView: View,
    private val editText: EditText,
    private val emojiViews: Array<out View>,
    private val panelView: ViewGroup
) {
    private val tag = "EmojiKeyboard"
    /**
     * Panel height in pixels used when no keyboard height has been stored yet.
     */
    private val defaultHeight = 654

    //输入法管理器
    private val inputMethodManager =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    private var context: Context
    private var handler: Handler

    /**
     * Largest keyboard height seen so far, returned when a measurement shows no keyboard.
     */
    private var keyboardHeight: Int = 0

    private var listener: EmojiPanelListener? = null
    /**
     * Both start at 0 and build copies the builder's selectedIndex here; while they are equal,
     * closing the panel raises the keyboard.
     */
    private var selectedIndex: Int = 0
    private var keyboardIndex: Int = 0

    init {
        this.context = context
        // Handler() binds to the calling thread's Looper, so the helper must be built on the UI
        // thread, where every delayed step below runs.
        handler = Handler()
        // ADJUST_RESIZE shrinks the window when the keyboard shows, which lets the visible-frame
        // measurements below see its height.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // With no stored height, the keyboard is opened once after 500 ms so updateKeyboardHeight
        // can measure and store it 200 ms later and then close it.
        if (MmkvStore.getIntWithDefault(DeviceConfig.keyboardHeightKey(),0) == 0) {
            handler.postDelayed({
                openKeyboard(true)
            },500)
        }
        keyboardHeight = MmkvStore.getIntWithDefault(DeviceConfig.keyboardHeightKey(),0)
        for (i in 0 until emojiViews.size) {
            val emojiView = emojiViews[i]
            emojiView.setOnClickListener {
                togglePanelItem(i)
            }
        }
        // With the panel open and the indices equal, the panel is swapped for the keyboard with
        // the content pinned; with it closed, lifting the finger raises the keyboard.
        editText.setOnTouchListener { _, event ->
            if (panelView.isShown) {
                if (selectedIndex == getKeyboardIndex()) {
                    listener?.onPanelPrepare()
                    fixContentHeight()
                    hidePanel(true)
                    scheduleContentWeightRestore()
                }
            } else {
                if (event.action == MotionEvent.ACTION_UP) {
                    openKeyboard(false)
                } else if (event.action == MotionEvent.ACTION_UP && panelView.isShown){
                    fixContentHeight()
                    hidePanel(true)
                    scheduleContentWeightRestore()
                    for(view in getEmojiViews())
                        view.isSelected = false
                }
            }
            // Returning false lets the EditText still handle the touch itself, such as focus and
            // cursor placement.
            false
        }
        // hidePanel does nothing when the panel is closed, so focus only swaps an open panel for
        // the keyboard.
        editText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) hidePanel(true)
        }
    }


    fun setListener(listener: EmojiPanelListener?) {
        this.listener = listener
    }

    fun getContentView(): View {
        return contentView
    }

    fun getKeyboardIndex(): Int {
        return keyboardIndex
    }

    fun getEmojiViews(): Array<out View> {
        return emojiViews
    }

    fun dismissPanel(){
        if (panelView.isShown) {
            panelView.visibility = View.GONE
            if (listener != null) {
                listener!!.onPanelHidden()
            }
        }
    }

    /**
     * onKeyboardHidden is posted 50 ms later rather than called at once.
     */
    fun hideSoftKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(editText.windowToken, 0)
        handler.postDelayed({
            if (listener != null) {
                listener!!.onKeyboardHidden()
            }
        },50)

    }

    /**
     * Freezes the content view at its current pixel height so it neither grows nor shrinks while
     * the keyboard and panel trade places.
     */
    private fun fixContentHeight() {
        val layoutParams = contentView.layoutParams as LinearLayout.LayoutParams
        layoutParams.height = contentView.height
        layoutParams.weight = 0.0f
    }

    /**
     * With the keyboard up, the panel takes its measured height and the keyboard is closed;
     * otherwise the cached or stored height is used, 654 if none. The result is never below the
     * stored height.
     */
    private fun showPanel(index: Int) {
        var keyboardHeight = computeKeyboardHeight()
        if (keyboardHeight == 0) {
            keyboardHeight = loadKeyboardHeight()
        } else {
            inputMethodManager.hideSoftInputFromWindow(editText.windowToken, 0)
        }
        if (keyboardHeight < loadKeyboardHeight()) {
            keyboardHeight = loadKeyboardHeight()
        }
        val layoutParams = panelView.layoutParams
        layoutParams.height = keyboardHeight
        panelView.visibility = View.VISIBLE
        listener?.onPanelShown(index)
    }
    /**
     * hidePanel(false) closes the panel without calling back into this method; with delay set, the
     * height is measured 200 ms later and the keyboard closed again, which the first-run probe in
     * init relies on.
     */
    private fun openKeyboard(delay: Boolean) {
        hidePanel(false)
        if (listener != null) {
            listener!!.onKeyboardOpened()
        }
        editText.requestFocus()
        inputMethodManager.showSoftInput(editText, 0)
        if (delay) {
            handler.postDelayed({ updateKeyboardHeight() }, 200)
        }
    }
    /**
     * After 200 ms the content view gets weight 1 again so it fills the space left beside the
     * keyboard or panel.
     */
    private fun scheduleContentWeightRestore() {
        handler.postDelayed({
            val contentLayoutParams = contentView.layoutParams as LinearLayout.LayoutParams
            contentLayoutParams.weight = 1.0f
        }, 200)
    }

    private fun setContentClickable() {
        contentView.isClickable = true
    }

    /**
     * Height is full screen height minus the visible frame's height: 2400 minus (1600 − 80) gives
     * 880, which is stored and raises the cached maximum. A difference equal to the frame's top
     * inset means no keyboard and is replaced by the cached maximum; 0 is returned as is.
     */
    private fun computeKeyboardHeight(): Int {
        val visibleRect = Rect()
        window.decorView.getWindowVisibleDisplayFrame(visibleRect)
        val screenHeight = visibleRect.bottom - visibleRect.top
        val fullHeight = ViewUtils.screenHeight(context)
        var keyboardHeight = fullHeight - screenHeight
        if (keyboardHeight != 0 && keyboardHeight != visibleRect.top) {
            MmkvStore.putInt(DeviceConfig.keyboardHeightKey(),keyboardHeight)
            if (this.keyboardHeight < keyboardHeight) {
                this.keyboardHeight = keyboardHeight
            }
        }
        if (keyboardHeight == visibleRect.top) {
            keyboardHeight = this.keyboardHeight
        }
        return keyboardHeight
    }

    /**
     * Same measurement as computeKeyboardHeight, but it then hides the keyboard.
     */
    private fun updateKeyboardHeight(): Int {
        var keyboardHeight: Int
        val visibleRect = Rect()
        window.decorView.getWindowVisibleDisplayFrame(visibleRect)

        val screenHeight = visibleRect.bottom - visibleRect.top
        val fullHeight = ViewUtils.screenHeight(context)
        keyboardHeight = fullHeight - screenHeight
        if (keyboardHeight != 0 && keyboardHeight != visibleRect.top) {
            MmkvStore.putInt(DeviceConfig.keyboardHeightKey(),keyboardHeight)
            if (this.keyboardHeight < keyboardHeight) {
                this.keyboardHeight = keyboardHeight
            }
        }
        if (keyboardHeight == visibleRect.top) {
            keyboardHeight = this.keyboardHeight
        }
        hideSoftKeyboard()
        return keyboardHeight
    }

    private fun loadKeyboardHeight(): Int {
        return MmkvStore.getIntWithDefault(DeviceConfig.keyboardHeightKey(), defaultHeight)
    }

    /**
     * A difference of 0 or one equal to the frame's top inset means no keyboard.
     */
    private fun isKeyboardVisible(): Boolean {
        val visibleRect = Rect()
        window.decorView.getWindowVisibleDisplayFrame(visibleRect)
        val screenHeight = visibleRect.bottom - visibleRect.top
        val fullHeight = ViewUtils.screenHeight(context)
        val keyboardHeight = fullHeight - screenHeight
        if (keyboardHeight == 0 || keyboardHeight == visibleRect.top) {
            return false
        }
        return true
    }


    private fun isKeyboardOpen(): Boolean {
        return isKeyboardVisible()
    }

    /**
     * Panel open on this child: it closes, raising the keyboard when the indices match. Panel open
     * on another child: only this button is selected and onPanelShown lets the listener switch
     * children, as child visibility is left alone here. Panel closed: the content is pinned first
     * when the keyboard is up, because showPanel then closes it.
     */
    private fun togglePanelItem(index: Int) {
        if (panelView.isShown) {
            if (panelView.getChildAt(index).visibility == View.VISIBLE) {
                if (selectedIndex == keyboardIndex) {
                    listener?.onPanelPrepare()
                    fixContentHeight()
                    hidePanel(true)
                    scheduleContentWeightRestore()
                } else {
                    hidePanel(false)
                }
                emojiViews[index].isSelected = false
            } else {
                for (view in emojiViews) {
                    view.isSelected = false
                }
                emojiViews[index].isSelected = true
                if (listener != null) {
                    listener!!.onPanelShown(index)
                }
            }
        } else {
            emojiViews[index].isSelected = true
            if (isKeyboardOpen()) {
                listener?.onPanelPrepare()
                fixContentHeight()
                showPanel(index)
                scheduleContentWeightRestore()
            } else {
                scheduleContentWeightRestore()
                showPanel(index)
            }
        }
    }
    /**
     * No-op when the panel is hidden; otherwise onPanelHidden fires before hiding, and
     * keyboardOpen raises the keyboard.
     */
    private fun hidePanel(keyboardOpen: Boolean) {
        if (panelView.isShown) {
            if (listener != null) {
                listener!!.onPanelHidden()
            }
            panelView.visibility = View.GONE
            if (keyboardOpen) {
                openKeyboard(false)
            }
        }
    }

    interface EmojiPanelListener {
        fun onPanelPrepare()
        fun onPanelShown(index: Int)
        fun onPanelHidden()
        fun onKeyboardOpened()
        fun onKeyboardHidden()
    }

    class EmojiKeyboardBuilder(context: Context, window: Window) {
        private var contentView: View? = null
        private var editText: EditText? = null
        private var emojiViews: Array<out View>? = null
        private var panelView: ViewGroup? = null
        private var context: Context
        private var window: Window
        private var selectedIndex: Int = 0
        private var prepareOnBuild: Boolean = false
        init {
            this.context = context
            this.window = window
        }
        // 可选的链式调用
        fun setContentView(contentView: View?): EmojiKeyboardBuilder {
            this.contentView = contentView
            return this
        }

        fun setEditText(editText: EditText?): EmojiKeyboardBuilder {
            this.editText = editText
            return this
        }

        fun setEmojiViews(vararg emojiViews: View): EmojiKeyboardBuilder {
            this.emojiViews = emojiViews
            return this
        }

        fun setPanelView(panelView: ViewGroup?): EmojiKeyboardBuilder {
            this.panelView = panelView
            return this
        }

        /**
         * Throws RuntimeException when contentView, editText or panelView is null or emojiViews is
         * empty; if setEmojiViews was never called, the !! throws NullPointerException instead.
         */
        fun build(): EmojiKeyboardHelper {
            if (contentView == null || editText == null || panelView == null ||
                emojiViews?.isEmpty()!!
            ) {
                throw RuntimeException("请传入必须的参数！")
            }
            val keyboardHelper= EmojiKeyboardHelper(
                context,window,contentView!!,editText!!,emojiViews!!,panelView!!
            )
            if (prepareOnBuild)
                keyboardHelper.setContentClickable()
            keyboardHelper.selectedIndex = selectedIndex
            return keyboardHelper
        }
    }
}
