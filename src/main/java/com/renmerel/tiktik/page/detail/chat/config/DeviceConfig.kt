package com.renmerel.tiktik.page.detail.chat.config

import android.content.res.Configuration
import com.renmerel.tiktik.GrootApplication

/**
 * The device facts the chat input needs: where the measured soft keyboard height is stored (one
 * MMKV key), the orientation and whether the device is a tablet.
 */
object DeviceConfig {
    /**
     * The MMKV key under which the measured keyboard height is stored; renaming it means heights
     * saved under the old key are no longer found.
     */
    private const val KEYBOARD_HEIGHT_KEY = "keyboardHeight"

    @JvmStatic
    fun keyboardHeightKey(): String = KEYBOARD_HEIGHT_KEY

    /**
     * Reads the current configuration on every call, so the result follows rotation without any
     * caching here.
     */
    @JvmStatic
    fun isLandscape(): Boolean =
        GrootApplication.appContext.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /** At least 600dp on the shorter side. */
    @JvmStatic
    fun isTablet(): Boolean = GrootApplication.appContext.resources.configuration.smallestScreenWidthDp >= 600
}
