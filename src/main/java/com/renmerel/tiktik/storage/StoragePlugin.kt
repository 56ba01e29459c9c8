package com.renmerel.tiktik.storage

import com.renmerel.tiktik.plugin.MethodChannelPlugin
import com.renmerel.tiktik.util.TimeUtils
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * The native key-value store (MmkvStore) and the free storage space, for the Flutter side:
 * "getInt"/"putInt"/"getString"/"putString" {key, value} and "availableBytes".
 */
class StoragePlugin : MethodChannelPlugin(CHANNEL) {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "availableBytes") return result.success(TimeUtils.availableStorageBytes)
        val key = call.argument<String>("key") ?: return result.error("argument", "key missing", null)
        when (call.method) {
            "getInt" -> result.success(MmkvStore.getIntWithDefault(key, call.argument<Int>("value") ?: 0))
            "putInt" -> {
                MmkvStore.putInt(key, call.argument<Int>("value") ?: 0)
                result.success(null)
            }
            "getString" -> result.success(MmkvStore.getString(key, call.argument<String>("value")))
            "putString" -> {
                MmkvStore.putString(key, call.argument<String>("value") ?: "")
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }

    companion object {
        const val CHANNEL = "storage_channel"
    }
}
