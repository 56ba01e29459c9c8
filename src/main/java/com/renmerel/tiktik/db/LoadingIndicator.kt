package com.renmerel.tiktik.db

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel

/** Shows and hides the Flutter side's loading overlay (while a native page opens). */
class LoadingIndicator : FlutterPlugin {
    private var channel: MethodChannel? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, CHANNEL)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = null
    }

    fun show() {
        channel?.invokeMethod("show", null)
    }

    fun hide() {
        channel?.invokeMethod("hide", null)
    }

    companion object {
        const val CHANNEL = "loading_channel"
    }
}
