package com.renmerel.tiktik.db

import com.renmerel.tiktik.api.AppConfig
import com.renmerel.tiktik.common.ServerClock
import com.renmerel.tiktik.plugin.MethodChannelPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/** Where the Flutter side reads the API's base URL and the server time ("getBaseUrl", "getServerTime"). */
class ExtraPlugin : MethodChannelPlugin(CHANNEL) {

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
