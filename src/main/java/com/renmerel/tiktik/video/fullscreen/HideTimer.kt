package com.renmerel.tiktik.video.fullscreen

import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.provider.Settings

/**
 * Follows the system auto-rotate setting while started. getMode() is that setting: 1 when the
 * screen may rotate with the device, 0 when rotation is locked, in which case RotationManager
 * ignores the orientation sensor. Changes are observed on the given handler's thread.
 */
class HideTimer(handler: Handler, context: Context) {

    private val resolver = context.applicationContext.contentResolver
    private var mode = readMode()
    private var started = false

    private val observer = object : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean) {
            mode = readMode()
        }
    }

    private fun readMode(): Int =
        Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0)

    fun getMode(): Int = mode

    fun start() {
        mode = readMode()
        if (!started) {
            started = true
            resolver.registerContentObserver(
                Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, observer
            )
        }
    }

    fun stop() {
        if (started) {
            started = false
            resolver.unregisterContentObserver(observer)
        }
    }
}
