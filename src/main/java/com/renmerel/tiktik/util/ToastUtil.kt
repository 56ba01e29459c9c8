package com.renmerel.tiktik.util

import android.widget.Toast
import com.renmerel.tiktik.GrootApplication

/**
 * Toasts from any thread; they are shown on the main thread. A null or empty message shows nothing.
 */
object ToastUtil {

    @JvmStatic
    @JvmOverloads
    fun show(message: String?, long: Boolean = false) {
        if (message.isNullOrEmpty()) return
        TimeUtils.runOnMainThread {
            Toast.makeText(GrootApplication.appContext, message, if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
        }
    }
}
