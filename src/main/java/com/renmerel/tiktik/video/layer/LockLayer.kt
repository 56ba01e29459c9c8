/*
 * Shows a brightness indicator, a progress bar plus a level icon, over the player in full screen.
 * setupViews seeds it from the current activity window's screen brightness. Brightness-seek events
 * then update it live, while the seeking flag stops menu-hide events from hiding it mid-gesture.
 * The end of a seek clears the flag and schedules a delayed hide. Menu, full-screen and lock
 * events toggle visibility, and every show goes through the overridden show, which lets the layer
 * appear only in an unlocked full-screen host.
 */
package com.renmerel.tiktik.video.layer

import com.idlefish.flutterboost.FlutterBoost
import com.renmerel.tiktik.databinding.LayerBrightnessBinding
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.event.VideoLayerEventType
import com.renmerel.tiktik.video.layer.control.LayerBase
import com.isicristob.solana.R

class LockLayer : LayerBase<LayerBrightnessBinding>() {

    override fun getZIndex(): Int {
        return 640
    }

    override fun setupViews() {
        val activity = FlutterBoost.instance().currentActivity()
        var brightness = activity?.window?.attributes?.screenBrightness ?: 0.0f
        // A brightness of zero or below, including the negative no-override value or no activity
        // at all, is shown as 0.5. A tiny positive value such as 0.005 is raised to 0.01, so the
        // bar shows at least 1.
        if (brightness <= 0.00f) {
            brightness = 0.50f;
        } else if (brightness < 0.01f) {
            brightness = 0.01f;
        }
        updateBrightness(brightness)
    }

    private fun getBrightnessIcon(brightness: Float): Int {
        // Ranges are checked in order and share their ends, so a boundary value takes the lower
        // icon: 0.2 gives light2, 0.5 gives light4, and anything above 0.8 gives light6.
        return when {
            brightness == 0.0f -> R.mipmap.ic_palyer_light1
            brightness in 0.0f..0.2f -> R.mipmap.ic_palyer_light2
            brightness in 0.2f..0.4f -> R.mipmap.ic_palyer_light3
            brightness in 0.4f..0.6f -> R.mipmap.ic_palyer_light4
            brightness in 0.6f..0.8f -> R.mipmap.ic_palyer_light5
            else -> R.mipmap.ic_palyer_light6
        }
    }

    private fun updateBrightness(brightness: Float) {
        // Multiplies by 100 and truncates, e.g. 0.257 becomes 25.
        binding.progress.progress = (100 * brightness).toInt()
        binding.image.setImageDrawable(context?.getDrawable(getBrightnessIcon(brightness)))
    }

    override fun getListenedEvents() = listOf(

        VideoLayerEventType.VIDEO_LAYER_EVENT_SHOW_HIDE_MENU,
        VideoLayerEventType.VIDEO_LAYER_EVENT_ENTER_FULL_SCREEN,
        VideoLayerEventType.VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN,
        VideoLayerEventType.VIDEO_LAYER_EVENT_LOCK_SCREEN,
        VideoLayerEventType.VIDEO_LAYER_EVENT_UNLOCK_SCREEN,
        VideoLayerEventType.VIDEO_LAYER_EVENT_SEEK_BRIGHTNESS_CHANGE,
        VideoLayerEventType.VIDEO_LAYER_EVENT_SEEK_BRIGHTNESS_CHANGE_END
    )

    override fun handleLayerEvent(event: VideoEvent) {
        super.handleLayerEvent(event)
        when (event.type) {
            VideoLayerEventType.VIDEO_LAYER_EVENT_SHOW_HIDE_MENU -> {
                // While the host is locked, menu toggles leave this layer alone.
                if (host?.isLocked == true) {
                    return
                }
                if (event.params["show"] as Boolean) {
                    show()
                } else if (!seeking) {
                    hide()
                }
            }
            VideoLayerEventType.VIDEO_LAYER_EVENT_ENTER_FULL_SCREEN -> {
                if (host?.isToolBarShown == true) {
                    show()
                }
            }
            VideoLayerEventType.VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN -> {
                hide()
            }
            VideoLayerEventType.VIDEO_LAYER_EVENT_LOCK_SCREEN -> {
                hide()
            }
            VideoLayerEventType.VIDEO_LAYER_EVENT_UNLOCK_SCREEN -> {
                show()
            }
            VideoLayerEventType.VIDEO_LAYER_EVENT_SEEK_BRIGHTNESS_CHANGE -> {
                seeking = true
                val brightness = event.params["brightness"] as Float
                updateBrightness(brightness)
                // Only an already visible layer is re-shown, so seeking alone never makes a hidden
                // indicator appear.
                if (isShowing()) {
                    show()
                }
            }
            VideoLayerEventType.VIDEO_LAYER_EVENT_SEEK_BRIGHTNESS_CHANGE_END -> {
                seeking = false
                hideDelayed(1000)
            }
            else -> {}
        }
    }

    override fun show() {
        // Requires a full-screen host that is known to be unlocked. With a null host, nothing is
        // shown.
        if (host?.isFullScreen == true && host?.isLocked == false) {
            super.show()
        }
    }

    /**
     * True for the length of a brightness seek; while it is set, a menu-hide event leaves the
     * layer visible.
     */
    private var seeking = false
}
