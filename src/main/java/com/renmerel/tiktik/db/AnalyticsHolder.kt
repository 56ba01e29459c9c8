package com.renmerel.tiktik.db

import android.os.Bundle
import com.renmerel.tiktik.plugin.MethodChannelPlugin
import com.renmerel.tiktik.util.analytics.AnalyticsTracker
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Reports the Flutter side's analytics through AnalyticsTracker: "logEvent" {name, params},
 * "pageStart" {name} and "pageEnd" {name, duration}.
 */
class AnalyticsHolder : MethodChannelPlugin(CHANNEL) {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val name = call.argument<String>("name") ?: return result.error("argument", "name missing", null)
        when (call.method) {
            "logEvent" -> {
                val params = Bundle()
                call.argument<Map<String, Any?>>("params")?.forEach { (key, value) ->
                    when (value) {
                        is Int -> params.putInt(key, value)
                        is Long -> params.putLong(key, value)
                        is Number -> params.putDouble(key, value.toDouble())
                        null -> {}
                        else -> params.putString(key, value.toString())
                    }
                }
                AnalyticsTracker.logEvent(name, params)
            }
            "pageStart" -> AnalyticsTracker.logPageStart(context ?: return result.error("detached", null, null), name, null)
            "pageEnd" -> AnalyticsTracker.logPageLeave(name, call.argument<Number>("duration")?.toLong() ?: 0L)
            else -> return result.notImplemented()
        }
        result.success(null)
    }

    companion object {
        const val CHANNEL = "analytics_channel"
    }
}
