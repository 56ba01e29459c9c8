/*
 * Fills MenuLayer's hooks with the speed list's entry text, title and items. It also uses the
 * layer's tip for the long-press speed. speed holds only the value last picked from the list. The
 * long-press speed sent by SeekLayer is never stored here, so after PRESS_SPEED_CHANGE_END the
 * entry still reads the picked speed.
 */
package com.renmerel.tiktik.video.layer

import android.view.View
import com.isicristob.solana.R
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.event.VideoLayerEventType

/**
 * Playback speed: the list of speeds from the toolbar's entry (not offered in a watch-together
 * room, whose players keep one pace), and the tip shown while a long press plays faster
 * (PRESS_SPEED_CHANGE{speed} until PRESS_SPEED_CHANGE_END).
 */
class SpeedLayer : MenuLayer() {

    /**
     * Changed only by picking an item; at 1.0 the entry shows the plain speed title.
     */
    private var speed = 1.0f

    override fun getZIndex(): Int {
        return 840
    }

    override fun entryText(): CharSequence? {
        if (theaterGuest != null) return null
        // No entry text while theaterGuest is set. Otherwise, for example, after picking 1.25 the
        // entry reads "1.25x".
        return if (speed == 1.0f) ViewUtils.getString(R.string.video_speed) else label(speed)
    }

    override fun title(): CharSequence = ViewUtils.getString(R.string.video_speed)

    /**
     * Each speed becomes one item, checked when it equals the current speed. Picking one stores
     * it, sets it on the host and refreshes the entry.
     */
    override fun items(): List<Item> = SPEEDS.map { value ->
        Item(label(value), value == speed) {
            speed = value
            host?.setSpeed(value)
            refreshEntry()
        }
    }

    override val menuEvents: List<VideoLayerEventType>
        get() = listOf(
            VideoLayerEventType.VIDEO_LAYER_EVENT_PRESS_SPEED_CHANGE,
            VideoLayerEventType.VIDEO_LAYER_EVENT_PRESS_SPEED_CHANGE_END
        )

    override fun onMenuEvent(event: VideoEvent) {
        when (event.type) {
            VideoLayerEventType.VIDEO_LAYER_EVENT_PRESS_SPEED_CHANGE -> {
                // A missing or non-Float speed drops the event; SeekLayer sends 2.0f.
                val pressSpeed = event.params["speed"] as? Float ?: return
                binding.tip.text = binding.root.context.getString(R.string.video_speed_tip, format(pressSpeed))
                // The speed panel is hidden so the tip stands alone in the layer.
                binding.panel.visibility = View.GONE
                binding.tip.visibility = View.VISIBLE
                // The tip lets touches through to the player below.
                binding.root.isClickable = false
                show()
            }
            VideoLayerEventType.VIDEO_LAYER_EVENT_PRESS_SPEED_CHANGE_END -> {
                // The END hides the layer only if the tip is showing, so an open speed panel is
                // left alone.
                if (binding.tip.visibility == View.VISIBLE) {
                    binding.tip.visibility = View.GONE
                    hide()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Whole numbers get one decimal, so 2.0f gives "2.0"; others use Float.toString, so 0.75f
     * gives "0.75".
     */
    private fun format(value: Float): String =
        if (value == value.toInt().toFloat()) "${value.toInt()}.0" else value.toString()

    private fun label(value: Float): String = format(value) + "x"

    companion object {
        private val SPEEDS = floatArrayOf(0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f).toList()
    }
}
