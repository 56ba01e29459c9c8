package com.renmerel.tiktik.image

import android.os.Handler
import android.os.Looper
import com.bumptech.glide.Glide
import com.renmerel.tiktik.plugin.MethodChannelPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlin.concurrent.thread

/** The native image cache for the Flutter settings page: "clearCache" empties Glide's caches. */
class ImagePlugin : MethodChannelPlugin(CHANNEL) {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val context = context ?: return result.error("detached", null, null)
        when (call.method) {
            "clearCache" -> {
                val glide = Glide.get(context)
                glide.clearMemory()
                // The disk cache may only be cleared off the main thread; the answer follows it.
                thread {
                    glide.clearDiskCache()
                    Handler(Looper.getMainLooper()).post { result.success(null) }
                }
            }
            else -> result.notImplemented()
        }
    }

    companion object {
        const val CHANNEL = "image_channel"
    }
}
