/*
 * Styles a text button, then switches its text, colour and opacity to match the TakeSeatStatus
 * given to setStatus, which is the only writer of takeSeatStatus. init calls setStatus with EMPTY,
 * so a new view already reads as take a seat. FORBIDDEN keeps the take-a-seat text but greys it
 * and lowers alpha to 0.6.
 */
package com.renmerel.tiktik.page.theater

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.isicristob.solana.R

/**
 * The voice room's take-seat button: "take a seat", "leave the seat", or greyed while this user
 * may not speak (it still takes clicks, so the room can say why).
 */
class TakeSeatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    var takeSeatStatus: TakeSeatStatus = TakeSeatStatus.EMPTY
        private set

    init {
        gravity = Gravity.CENTER
        minWidth = resources.getDimensionPixelSize(R.dimen.take_seat_min_width)
        val padding = resources.getDimensionPixelSize(R.dimen.take_seat_padding)
        // Vertical padding is half the horizontal; for example, a take_seat_padding of 20 px gives
        // 10 px at the top and bottom.
        setPadding(padding, padding / 2, padding, padding / 2)
        setBackgroundResource(R.drawable.primary_bg_alpha80)
        textSize = 14f
        setStatus(TakeSeatStatus.EMPTY)
    }

    fun setStatus(status: TakeSeatStatus) {
        takeSeatStatus = status
        when (status) {
            TakeSeatStatus.HOLD -> {
                setText(R.string.leave_seat)
                setTextColor(context.getColor(R.color.white))
                alpha = 1f
            }
            TakeSeatStatus.EMPTY -> {
                setText(R.string.take_seat)
                setTextColor(context.getColor(R.color.white))
                alpha = 1f
            }
            TakeSeatStatus.FORBIDDEN -> {
                setText(R.string.take_seat)
                setTextColor(context.getColor(R.color.disabled_text_color))
                alpha = 0.6f
            }
        }
    }
}
