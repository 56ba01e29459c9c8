package com.renmerel.tiktik.db

import com.renmerel.tiktik.plugin.MethodChannelPlugin

/** Shows and hides the Flutter side's loading overlay (while a native page opens). */
class LoadingIndicator : MethodChannelPlugin(CHANNEL) {

    fun show() {
        // Does nothing while channel is null; the call is dropped, not queued.
        channel?.invokeMethod("show", null)
    }

    fun hide() {
        // Like show, dropped while channel is null.
        channel?.invokeMethod("hide", null)
    }

    companion object {
        const val CHANNEL = "loading_channel"
    }
}
