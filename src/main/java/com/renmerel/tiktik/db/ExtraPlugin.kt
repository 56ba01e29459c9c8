package com.renmerel.tiktik.db

import com.renmerel.tiktik.api.AppConfig
import com.renmerel.tiktik.common.ServerClock
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/** Where the Flutter side reads the API's base URL and the server time ("getBaseUrl", "getServerTime"). */
class ExtraPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    private var channel: MethodChannel? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, CHANNEL).also { it.setMethodCallHandler(this) }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
        channel = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getBaseUrl" -> result.success(AppConfig.getBaseUrl())
            "getServerTime" -> result.success(ServerClock.now())
            else -> result.notImplemented()
        }
    }

    companion object {
        const val CHANNEL = "extra_channel"
    }
}
