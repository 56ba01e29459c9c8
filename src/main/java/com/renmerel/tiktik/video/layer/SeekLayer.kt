package com.renmerel.tiktik.video.layer

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import android.view.GestureDetector
import android.view.MotionEvent
import com.renmerel.tiktik.databinding.LayerGestureBinding
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.video.event.DefaultVideoEvent
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.event.VideoLayerEventType
import com.renmerel.tiktik.video.layer.control.LayerBase
import kotlin.math.abs

/**
 * The player's gestures, on the whole player below the toolbar:
 * - a tap shows or hides the toolbar (while locked, only the lock);
 * - a double tap plays or pauses;
 * - a horizontal drag seeks (100 s across the player's width), shown by the seek text
 *   (SEEK_PROGRESS_CHANGE{position}) and done on release;
 * - in full screen, a vertical drag on the right changes the volume (SEEK_VOLUME_CHANGE{volume},
 *   0..1) and on the left the window's brightness (SEEK_BRIGHTNESS_CHANGE{brightness}, 0..1), each
 *   followed by its _END event on release;
 * - a long press plays at 2x until release (PRESS_SPEED_CHANGE{speed}, PRESS_SPEED_CHANGE_END).
 *
 * seekEnabled, adjustEnabled and speedEnabled turn the drag seek, the volume and brightness drags
 * and the long press on or off. While locked, during the empty state and in shabby mode only the
 * tap works; a guest of a watch-together room, who follows the host, cannot seek, pause or speed up.
 */
class SeekLayer(
    private val seekEnabled: Boolean,
    private val adjustEnabled: Boolean,
    private val speedEnabled: Boolean
) : LayerBase<LayerGestureBinding>() {

    /**
     * All three gesture groups are on by default.
     */
    constructor() : this(true, true, true)

    private enum class Drag { NONE, SEEK, VOLUME, BRIGHTNESS }

    private var drag = Drag.NONE
    private var guest = false
    private var empty = false
    private var shabby = false

    private var seekStart = 0L
    private var seekTarget = 0L
    private var adjustStart = 0f
    private var pressSpeedFrom: Float? = null

    override fun getZIndex(): Int {
        return 400
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun setupViews() {
        val detector = GestureDetector(binding.root.context, listener)
        // The end of a gesture is caught here because GestureDetector reports no release of a
        // scroll or a long press.
        binding.root.setOnTouchListener { _, event ->
            val handled = detector.onTouchEvent(event)
            if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
                finishGesture(event.actionMasked == MotionEvent.ACTION_UP)
            }
            // Claiming ACTION_DOWN keeps the rest of the gesture coming to this view even when the
            // detector did not handle it.
            handled || event.actionMasked == MotionEvent.ACTION_DOWN
        }
        // The touch area is there from the start.
        show()
    }

    private val listener = object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            // Each gesture picks its drag direction afresh; returning true is what makes the
            // detector go on to report taps and scrolls.
            drag = Drag.NONE
            return true
        }

        // Not gated by controlsEnabled or guest, so the tap works in every state.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            val h = host ?: return false
            h.setToolBarShow(!h.isToolBarShown())
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            val h = host ?: return false
            if (!controlsEnabled() || guest) return false
            if (h.videoStateInquirer?.isPlaying == true) h.pause() else h.play()
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            val h = host ?: return
            // A press that has already become a drag is not sped up.
            if (!speedEnabled || !controlsEnabled() || guest || drag != Drag.NONE) return
            if (h.videoStateInquirer?.isPlaying != true) return
            // The speed before the press, restored on release; an unknown speed counts as 1.
            pressSpeedFrom = h.videoStateInquirer?.speed ?: 1f
            h.setSpeed(PRESS_SPEED)
            h.notifyEvent(
                DefaultVideoEvent(
                    VideoLayerEventType.VIDEO_LAYER_EVENT_PRESS_SPEED_CHANGE,
                    hashMapOf("speed" to PRESS_SPEED)
                )
            )
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            val start = e1 ?: return false
            val h = host ?: return false
            // No drag starts or continues while a long press holds the faster speed.
            if (!controlsEnabled() || pressSpeedFrom != null) return false
            val dx = e2.x - start.x
            val dy = e2.y - start.y
            // Kept at least 1 so the ratios below never divide by zero before layout.
            val width = binding.root.width.coerceAtLeast(1)
            val height = binding.root.height.coerceAtLeast(1)
            // dx and dy are measured from the down point. The direction is fixed by the first
            // scroll that qualifies; a return false leaves drag NONE, so the next scroll decides
            // again.
            if (drag == Drag.NONE) {
                drag = when {
                    abs(dx) > abs(dy) -> if (seekEnabled && !guest && (h.videoStateInquirer?.duration ?: 0L) > 0L) Drag.SEEK else return false
                    !adjustEnabled || !h.isFullScreen() -> return false
                    // Right half of the player is volume, left half brightness.
                    start.x > width / 2f -> Drag.VOLUME
                    else -> Drag.BRIGHTNESS
                }
                when (drag) {
                    Drag.SEEK -> seekStart = h.videoStateInquirer?.currentPosition ?: 0L
                    Drag.VOLUME -> adjustStart = currentVolume()
                    Drag.BRIGHTNESS -> adjustStart = currentBrightness()
                    Drag.NONE -> {
                    }
                }
            }
            when (drag) {
                Drag.SEEK -> {
                    val duration = h.videoStateInquirer?.duration ?: 0L
                    // Example: a 250 px drag on a 1000 px wide player adds 25,000 ms, so 60,000
                    // becomes 85,000, kept within 0..duration.
                    seekTarget = (seekStart + (dx / width * SEEK_SPAN_MS).toLong()).coerceIn(0L, duration)
                    h.notifyEvent(
                        DefaultVideoEvent(
                            VideoLayerEventType.VIDEO_LAYER_EVENT_SEEK_PROGRESS_CHANGE,
                            hashMapOf("position" to seekTarget)
                        )
                    )
                }
                Drag.VOLUME -> {
                    // Up is negative dy, so dragging up raises; the full height spans the whole
                    // range. Example: 0.5 with dy -270 on a 1080 px player gives 0.75.
                    val volume = (adjustStart - dy / height).coerceIn(0f, 1f)
                    setVolume(volume)
                    h.notifyEvent(
                        DefaultVideoEvent(
                            VideoLayerEventType.VIDEO_LAYER_EVENT_SEEK_VOLUME_CHANGE,
                            hashMapOf("volume" to volume)
                        )
                    )
                }
                Drag.BRIGHTNESS -> {
                    // Kept above 0, so the window's brightness never becomes zero.
                    val brightness = (adjustStart - dy / height).coerceIn(0.01f, 1f)
                    setBrightness(brightness)
                    h.notifyEvent(
                        DefaultVideoEvent(
                            VideoLayerEventType.VIDEO_LAYER_EVENT_SEEK_BRIGHTNESS_CHANGE,
                            hashMapOf("brightness" to brightness)
                        )
                    )
                }
                Drag.NONE -> {
                }
            }
            return true
        }
    }

    /**
     * Ends a drag or a long press when the finger lifts; a cancelled seek is not made.
     */
    private fun finishGesture(lifted: Boolean) {
        val h = host ?: return
        when (drag) {
            // Only a lifted finger seeks; a cancelled drag leaves the position as it was.
            Drag.SEEK -> if (lifted) h.seekTo(seekTarget)
            Drag.VOLUME -> h.notifyEvent(DefaultVideoEvent(VideoLayerEventType.VIDEO_LAYER_EVENT_SEEK_VOLUME_CHANGE_END))
            Drag.BRIGHTNESS -> h.notifyEvent(DefaultVideoEvent(VideoLayerEventType.VIDEO_LAYER_EVENT_SEEK_BRIGHTNESS_CHANGE_END))
            Drag.NONE -> {
            }
        }
        drag = Drag.NONE
        // Only a long press that changed the speed restores it and reports the end.
        pressSpeedFrom?.let {
            pressSpeedFrom = null
            h.setSpeed(it)
            h.notifyEvent(DefaultVideoEvent(VideoLayerEventType.VIDEO_LAYER_EVENT_PRESS_SPEED_CHANGE_END))
        }
    }

    private fun controlsEnabled(): Boolean = host?.isLocked() != true && !empty && !shabby

    private fun audioManager(): AudioManager? =
        binding.root.context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager

    private fun currentVolume(): Float {
        val audio = audioManager() ?: return 0f
        // At least 1, so a zero maximum cannot divide by zero.
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC).coerceAtLeast(1)
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / max
    }

    private fun setVolume(volume: Float) {
        val audio = audioManager() ?: return
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // Rounds to the nearest volume step; flags 0 show no system volume UI.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(volume * max), 0)
    }

    /**
     * The window's brightness; a window that follows the system (negative) counts as half.
     */
    private fun currentBrightness(): Float {
        val brightness = ViewUtils.scanForActivity(binding.root.context)?.window?.attributes?.screenBrightness ?: -1f
        return if (brightness < 0f) 0.5f else brightness
    }

    private fun setBrightness(brightness: Float) {
        val window = ViewUtils.scanForActivity(binding.root.context)?.window ?: return
        val attributes = window.attributes
        attributes.screenBrightness = brightness
        window.attributes = attributes
    }

    override fun getListenedEvents() = listOf(
        VideoLayerEventType.VIDEO_LAYER_EVENT_THEATER_HOST_MODE,
        VideoLayerEventType.VIDEO_LAYER_EVENT_THEATER_GUEST_MODE,
        VideoLayerEventType.VIDEO_LAYER_EVENT_EMPTY,
        VideoLayerEventType.VIDEO_LAYER_EVENT_EMPTY_END,
        VideoLayerEventType.VIDEO_LAYER_EVENT_MSG_SHABBY_ON,
        VideoLayerEventType.VIDEO_LAYER_EVENT_MSG_SHABBY_OFF
    )

    override fun handleLayerEvent(event: VideoEvent) {
        when (event.type) {
            // These flags only gate gestures; a gesture already under way goes on until release.
            VideoLayerEventType.VIDEO_LAYER_EVENT_THEATER_HOST_MODE -> guest = false
            VideoLayerEventType.VIDEO_LAYER_EVENT_THEATER_GUEST_MODE -> guest = true
            VideoLayerEventType.VIDEO_LAYER_EVENT_EMPTY -> empty = true
            VideoLayerEventType.VIDEO_LAYER_EVENT_EMPTY_END -> empty = false
            VideoLayerEventType.VIDEO_LAYER_EVENT_MSG_SHABBY_ON -> shabby = true
            VideoLayerEventType.VIDEO_LAYER_EVENT_MSG_SHABBY_OFF -> shabby = false
            else -> {
            }
        }
    }

    companion object {
        private const val PRESS_SPEED = 2.0f

        /**
         * A drag across the whole width moves the position by this much.
         */
        private const val SEEK_SPAN_MS = 100_000f
    }
}
