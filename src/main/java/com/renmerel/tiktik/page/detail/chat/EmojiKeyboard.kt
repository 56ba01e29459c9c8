/*
 * Keeps the soft keyboard and an emoji panel taking turns in the same space under an EditText,
 * with a row of trigger views each opening the panel child of the same index. The constructor sets
 * the window's soft input mode, loads the cached keyboard height and wires the click, touch and
 * focus listeners. Each swap pins the content view to its current pixel height, shows or hides the
 * panel, then restores weight 1 after 200 ms on the Handler so the layout does not jump
 * mid-transition. Keyboard height is measured from the visible display frame, stored through
 * MmkvStore under DeviceConfig.keyboardHeightKey() and used to size the panel, and the Listener
 * hears each transition.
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
 * 中文寓意：表情面板管理器，统一处理软键盘和表情面板切换逻辑。
 * 日本語寓意：キーボードと絵文字パネルの切替ロジックを一元処理する。
 * English intent: Coordinates soft keyboard and emoji panel switching.
 */
class EmojiKeyboard(
    private val context: Context,
    private val window: Window,
    val contentView: View,
    val editText: EditText,
    val emojiViews: Array<out View>,
    private val panelView: ViewGroup
) {
    private var inputMethodManager: InputMethodManager? = null
    /**
     * The no-argument Handler binds to the constructing thread's looper, so every delayed task
     * here runs on that thread.
     */
    private var handler: Handler? = Handler()
    /**
     * Largest keyboard height measured so far. It only grows, and it is the fallback when a
     * measurement finds no keyboard.
     */
    private var keyboardHeight: Int
    /**
     * Compared with selectedIndex. Both start at 0, and when they are equal, touching the edit box
     * or re-tapping the open panel's button swaps the panel back to the keyboard.
     */
    private var initialIndex: Int = 0

    // 选择的键盘索引
    var selectedIndex: Int = 0
        private set
    private var listener: Listener? = null
    private val tag: String = "EmojiKeyboard"
    /**
     * Fallback panel height in pixels, used when no stored height reaches a third of the screen.
     */
    private val defaultHeight = 654

    init {
        inputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // ALWAYS_HIDDEN keeps the keyboard closed when the window gains focus. ADJUST_RESIZE
        // shrinks the window for the keyboard, which is what lets the visible display frame reveal
        // the keyboard's height.
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                    or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        // The default of 0 means measurements made before any keyboard has been seen fall back to
        // 0.
        this.keyboardHeight = MmkvStore.getIntWithDefault(DeviceConfig.keyboardHeightKey(), 0)
        // 依次为各个表情按钮添加事件
        for (i in emojiViews.indices) {
            // Each listener captures its own index, which selects the panel child at that same
            // index.
            emojiViews[i].setOnClickListener {
                toggleEmojiPanel(i)
            }
        }
        // 点击编辑框时需要显示特殊处理
        editText.setOnTouchListener { view, event ->
            onPanelTouch(view, event)
        }
        // 编辑框聚焦时隐藏表情面板
        editText.setOnFocusChangeListener { view, hasFocus ->
            onEditFocusChanged(view, hasFocus)
        }
    }

    /**
     * Always returns false so the EditText still handles the touch itself (focus and cursor
     * placement). If the panel is open, it swaps to the keyboard. Otherwise, on ACTION_UP, it
     * opens the keyboard without re-measuring.
     */
    private fun onPanelTouch(view: View, event: MotionEvent): Boolean {
        if (this.panelView.isShown) {
            if (this.initialIndex == this.selectedIndex) {
                this.listener?.onPanelShown();
                fixContentHeight();
                hidePanel(true);
                scheduleContentWeightRestore();
            }
        } else if (event.action == MotionEvent.ACTION_UP) {
            this.listener?.onPanelShown();
            showKeyboard(false);
        } else if (event.action == MotionEvent.ACTION_UP && this.panelView.isShown) {
            fixContentHeight();
            hidePanel(true);
            scheduleContentWeightRestore();
            for (emojiView in this.emojiViews) {
                emojiView.isSelected = false;
            }
        }
        return false
    }

    /**
     * Gaining focus closes an open panel, and hidePanel(true) then reopens the keyboard.
     */
    private fun onEditFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            hidePanel(true);
        }
    }

    /**
     * Setting a fixed height with zero weight stops the LinearLayout from redistributing space
     * while the keyboard and panel swap. scheduleContentWeightRestore undoes this.
     */
    private fun fixContentHeight() {
        val params = contentView.layoutParams as LinearLayout.LayoutParams
        params.height = contentView.getHeight()
        params.weight = 0.0f
    }

    /**
     * Height choice, for example: measured 0 gives the saved height of 980; that is at least
     * 2400/3 = 800, so the panel gets 980 minus a status bar of 80, which is 900.
     */
    private fun showPanel(index: Int) {
         var height = measureKeyboardHeight();
        if (height == 0) {
            height = getSavedKeyboardHeight();
        } else {
            // The keyboard is hidden only when a live height was measured, meaning it is actually
            // up.
            this.inputMethodManager?.hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
        }
        if (height < getSavedKeyboardHeight()) {
            height = getSavedKeyboardHeight();
        }

        // If the height is under a third of the screen, the stored value is used when it is large
        // enough. Otherwise the panel gets defaultHeight and the keyboard is reopened after 500 ms
        // with a height refresh so a real height can be learned.
        if (height < ViewUtils.screenHeight(this.context) / 3) {
            if (MmkvStore.getInt(DeviceConfig.keyboardHeightKey()) != 0 && MmkvStore.getInt(DeviceConfig.keyboardHeightKey()) >= ViewUtils.screenHeight(
                    this.context
                ) / 3
            ) {
                this.panelView.layoutParams.height =
                    MmkvStore.getInt(DeviceConfig.keyboardHeightKey()) - ViewUtils.getStatusBarHeight(this.context);
            } else {
                this.panelView.layoutParams.height = this.defaultHeight;
                this.handler?.postDelayed({ showKeyboard(true) }, 500);
            }
        } else {
            this.panelView.layoutParams.height =
                height - ViewUtils.getStatusBarHeight(this.context);
        }
        this.panelView.visibility = View.VISIBLE;
        this.listener?.onPanelItemSelected(index);
    }

    /**
     * hidePanel(false) is used here so it does not call back into showKeyboard. When refreshHeight
     * is set, the 200 ms delay gives the keyboard time to appear before it is measured.
     */
    private fun showKeyboard(refreshHeight: Boolean) {
        hidePanel(false);
        this.listener?.onKeyboardShown();
        this.editText.requestFocus();
        this.inputMethodManager?.showSoftInput(this.editText, 0);
        if (refreshHeight) {
            handler?.postDelayed({ refreshKeyboardHeight() }, 200);
        }
    }

    /**
     * Runs 200 ms after the swap begins, giving the keyboard or panel time to settle before the
     * content view is flexible again.
     */
    private fun scheduleContentWeightRestore() {
        handler?.postDelayed({
            (contentView.layoutParams as LinearLayout.LayoutParams).weight = 1.0f
        }, 200);
    }

    /**
     * Four cases. Tapping the open child's button closes the panel, reopening the keyboard when
     * the indices match. Tapping another button with the panel open only moves the selection. With
     * the panel closed, it opens the panel, freezing the content first if the keyboard is up.
     */
    private fun toggleEmojiPanel(index: Int) {
        if (this.panelView.isShown) {
            // Panel children are indexed in the same order as emojiViews.
            if (this.panelView.getChildAt(index).visibility == View.VISIBLE) {
                if (this.initialIndex == this.selectedIndex) {
                    this.listener?.onPanelShown();
                    fixContentHeight();
                    hidePanel(true);
                    scheduleContentWeightRestore();
                } else {
                    hidePanel(false);
                }
                this.emojiViews[index].isSelected = false;
            } else {
                for (emojiView in this.emojiViews) {
                    emojiView.isSelected = false;
                }
                this.emojiViews[index].isSelected = true;
                listener?.onPanelItemSelected(index);
            }
        } else {
            this.emojiViews[index].isSelected = true;
            if (isKeyboardShown()) {
                this.listener?.onPanelShown();
                fixContentHeight();
                showPanel(index);
                scheduleContentWeightRestore();
            } else {
                scheduleContentWeightRestore();
                showPanel(index);
            }
        }
    }

    /**
     * Example: screen 2400, frame top 80, bottom 1500 gives a difference of 980, which is above
     * 800, so it is stored. With no keyboard, the frame bottom is 2400, the difference is 80,
     * equal to top, so the cached height is returned.
     */
    private fun measureKeyboardHeight(): Int {
        val visibleRect = Rect()
        this.window.getDecorView().getWindowVisibleDisplayFrame(visibleRect)
        val screenHeight = visibleRect.bottom - visibleRect.top
        val fullHeight = ViewUtils.screenHeight(this.context)
        var keyboardHeight = fullHeight - screenHeight
        if (keyboardHeight != 0 && keyboardHeight != visibleRect.top && keyboardHeight > fullHeight / 3) {
            MmkvStore.putInt(DeviceConfig.keyboardHeightKey(), keyboardHeight);
            if (this.keyboardHeight < keyboardHeight) {
                this.keyboardHeight = keyboardHeight;
            }
        }
        if (keyboardHeight == visibleRect.top) {
            keyboardHeight = this.keyboardHeight
        }
        return keyboardHeight
    }

    /**
     * Uses the same computation as measureKeyboardHeight. When posted from showKeyboard, its
     * return value is ignored and only the stored and cached height updates matter.
     */
    private fun refreshKeyboardHeight(): Int {
        val visibleRect = Rect()
        this.window.getDecorView().getWindowVisibleDisplayFrame(visibleRect);
        val screenHeight = visibleRect.bottom - visibleRect.top;
        val fullHeight = ViewUtils.screenHeight(this.context);
        var keyboardHeight = fullHeight - screenHeight;
        if (keyboardHeight != 0 && keyboardHeight != visibleRect.top && keyboardHeight > fullHeight / 3) {
            MmkvStore.putInt(DeviceConfig.keyboardHeightKey(), keyboardHeight);
            if (this.keyboardHeight < keyboardHeight) {
                this.keyboardHeight = keyboardHeight;
            }
        }
        if (keyboardHeight == visibleRect.top) {
            keyboardHeight = this.keyboardHeight
        }
        return keyboardHeight
    }

    /**
     * Stored keyboard height, with defaultHeight passed as the default.
     */
    private fun getSavedKeyboardHeight(): Int {
        return MmkvStore.getIntWithDefault(
            DeviceConfig.keyboardHeightKey(),
            this.defaultHeight
        )
    }

    /**
     * Treats the keyboard as visible only when the frame difference is nonzero, differs from the
     * frame top, and is at least a third of the screen.
     */
    private fun isKeyboardVisible(): Boolean {
        val visibleRect = Rect()
        this.window.getDecorView().getWindowVisibleDisplayFrame(visibleRect);
        val screenHeight = visibleRect.bottom - visibleRect.top;
        val fullHeight = ViewUtils.screenHeight(this.context);
        val keyboardHeight = fullHeight - screenHeight;
        if (keyboardHeight == 0 || keyboardHeight == visibleRect.top || keyboardHeight < fullHeight / 3) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Acts only when the panel is shown, so onPanelHidden is not sent for a panel that is already
     * closed.
     */
    private fun hidePanel(reopenKeyboard: Boolean) {
        if (this.panelView.isShown) {
            this.listener?.onPanelHidden();
            this.panelView.visibility = View.GONE;
            if (reopenKeyboard) {
                this.showKeyboard(false);
            }
        }
    }

    private fun isKeyboardShown(): Boolean {
        return this.isKeyboardVisible()
    }

    private fun setContentClickable() {
        this.contentView.setClickable(true)
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    // 隐藏表情面板
    /** Closes the panel without reopening the keyboard. */
    fun dismissPanel() {
        // Unlike hidePanel, this hides the panel before notifying the listener and never reopens
        // the keyboard.
        if (this.panelView.isShown) {
            this.panelView.visibility = View.GONE
            this.listener?.onPanelHidden()
        }
    }

    /** Closes the soft keyboard and the panel (and tells the listener they closed). */
    public fun closeEmojiKeyboard() {
        // onCloseStart comes before any hiding. onKeyboardClosed is sent whether or not the
        // keyboard was actually up.
        this.listener?.onCloseStart()
        val imm = this.inputMethodManager
        if (imm != null) {
            imm.hideSoftInputFromWindow(this.editText.getWindowToken(), 0)
        }

        this.listener?.onKeyboardClosed()
        if (this.panelView.isShown) {
            dismissPanel()
        }
    }

    /**
     * onPanelShown fires just before the content height is frozen for a swap, in either direction.
     * onPanelItemSelected receives the button index.
     */
    interface Listener {
        fun onPanelItemSelected(index: Int)
        fun onPanelShown()
        fun onPanelHidden()
        fun onKeyboardShown()
        fun onKeyboardClosed()
        fun onCloseStart()
    }

    /**
     * Collects the required views, then build checks them and creates the keyboard.
     */
    class Builder(
        private val context: Context,
        private val window: Window
    ) {
        private var contentView: View? = null
        private var editText: EditText? = null
        private var emojiViews: Array<out View>? = null
        private var panelView: ViewGroup? = null
        private var contentClickable = false
        private var initialIndex = 0

        fun setContentView(view: View?): Builder {
            this.contentView = view
            return this
        }

        fun setEditText(editText: EditText?): Builder {
            this.editText = editText
            return this
        }

        fun setEmojiViews(vararg emojiViews: View): Builder {
            this.emojiViews = emojiViews
            return this
        }

        fun setPanelView(panelView: ViewGroup?): Builder {
            this.panelView = panelView
            return this
        }

        fun build(): EmojiKeyboard {
            // Throws when the content view, edit text or panel is missing, or when the emoji view
            // array is empty.
            if (this.contentView == null || this.editText == null ||
                this.panelView == null || this.emojiViews?.isEmpty()!!) {
                throw RuntimeException("请传入必须的参数！")
            }
            val keyboard = EmojiKeyboard(
                context,
                window,
                this.contentView!!,
                this.editText!!,
                this.emojiViews!!,
                this.panelView!!
            )
            if (contentClickable) keyboard.setContentClickable()
            // Assigned after construction. The value is read later by onPanelTouch and
            // toggleEmojiPanel.
            keyboard.initialIndex = this.initialIndex
            return keyboard
        }
    }
}
