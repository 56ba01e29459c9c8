package com.renmerel.tiktik.video.layer

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.video.layer.control.PlayerHost

/**
 * A button a layer puts in the toolbar's entry row (ProgressLayer's top bar, shown in full
 * screen). Entries stand in the row in the order of their layers' types, so the row has no gaps
 * whichever layers a player has.
 */
internal class ToolbarEntry(context: Context, private val order: Int, onClick: () -> Unit) {

    val view = TextView(context).apply {
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        gravity = Gravity.CENTER
        val padding = ViewUtils.dp(10f).toInt()
        setPadding(padding, 0, padding, 0)
        // The tag holds the order by which place sorts the row.
        tag = order
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        setOnClickListener { onClick() }
    }

    /**
     * Puts the entry in the host's entry row, if the row is there and the entry is not yet in it.
     */
    fun place(host: PlayerHost?) {
        val row = host?.viewGroup?.findViewWithTag<ViewGroup>(ProgressLayer.ENTRY_ROW_TAG) ?: return
        // Already in this row: its position is kept.
        if (view.parent === row) return
        (view.parent as? ViewGroup)?.removeView(view)
        var index = 0
        // Goes before the first child whose order is equal or higher; untagged children count as
        // 0. Example: tags 850, 870 put an 860 entry at index 1.
        while (index < row.childCount && ((row.getChildAt(index).tag as? Int) ?: 0) < order) {
            index++
        }
        row.addView(view, index)
    }

    /**
     * Shows the text, or hides the entry when there is none.
     */
    fun update(text: CharSequence?) {
        view.text = text
        // Gone, not invisible, so a hidden entry leaves no gap.
        view.visibility = if (text == null) View.GONE else View.VISIBLE
    }

    fun remove() {
        (view.parent as? ViewGroup)?.removeView(view)
    }
}
