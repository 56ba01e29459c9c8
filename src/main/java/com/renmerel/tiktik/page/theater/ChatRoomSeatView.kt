/*
 * Draws one voice-room slot from the SeatStatus passed to update. HOLD shows an avatar and a name,
 * EMPTY and LOCK show a fixed icon with the seat-number label, and the four button states show the
 * sound or microphone icon with a fixed label. status holds the last state given, so callers can
 * read what the view shows; its setter is private, so update is the only way to change it. The
 * seat number is remembered across calls, so later updates may leave it out.
 */
package com.renmerel.tiktik.page.theater

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.isicristob.solana.R
import com.renmerel.tiktik.databinding.ViewChatRoomSeatBinding
import com.renmerel.tiktik.util.ImageLoader

/**
 * One seat of the voice room: the speaker's avatar and name, or the free or locked seat with its
 * number. The room's sound and microphone buttons are this view too, in their SeatStatus states.
 */
class ChatRoomSeatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Passing this as the parent puts the layout's views inside this LinearLayout at once.
     */
    private val binding = ViewChatRoomSeatBinding.inflate(LayoutInflater.from(context), this)
    private val icon = binding.seatIcon
    private val label = binding.seatName

    var status: SeatStatus = SeatStatus.EMPTY
        private set

    /** 1-based; kept when update is given none. */
    private var seatNo: Int? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
    }

    fun update(status: SeatStatus, name: String? = null, seatNo: Int? = null, avatar: String? = null) {
        this.status = status
        if (seatNo != null) this.seatNo = seatNo
        when (status) {
            SeatStatus.HOLD -> {
                // Cleared first, so a seat's earlier icon is not left showing while the avatar
                // loads.
                icon.setImageDrawable(null)
                ImageLoader.loadAvatar(icon, avatar)
                label.text = name.orEmpty()
            }
            SeatStatus.EMPTY -> {
                icon.setImageResource(R.drawable.ic_seat_empty)
                label.text = seatLabel()
            }
            SeatStatus.LOCK -> {
                icon.setImageResource(R.drawable.ic_seat_lock)
                label.text = seatLabel()
            }
            SeatStatus.MUTE -> {
                icon.setImageResource(R.drawable.ic_sound_on)
                label.setText(R.string.room_sound)
            }
            SeatStatus.MUTE_CHECK -> {
                icon.setImageResource(R.drawable.ic_sound_off)
                label.setText(R.string.room_sound)
            }
            SeatStatus.NO_MIC -> {
                icon.setImageResource(R.drawable.ic_mic_on)
                label.setText(R.string.room_mic)
            }
            SeatStatus.NO_MIC_CHECK -> {
                icon.setImageResource(R.drawable.ic_mic_off)
                label.setText(R.string.room_mic)
            }
        }
    }

    /**
     * For example, seatNo 3 formats R.string.seat_no with 3; if no number was ever given, the
     * label is empty.
     */
    private fun seatLabel(): String = seatNo?.let { context.getString(R.string.seat_no, it) }.orEmpty()
}
