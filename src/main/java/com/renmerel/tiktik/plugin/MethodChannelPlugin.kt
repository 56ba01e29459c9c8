package com.renmerel.tiktik.plugin

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * A plugin on one method channel of the engine it is attached to: it answers the Flutter side's
 * calls (none by default) and may call the Flutter side through [channel] while attached.
 */
abstract class MethodChannelPlugin(private val name: String) : FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Null while no engine is attached; calls through it are only possible between attach and
     * detach.
     */
    protected var channel: MethodChannel? = null
        private set
    protected var context: Context? = null
        private set

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        context = binding.applicationContext
        channel = MethodChannel(binding.binaryMessenger, name).also { it.setMethodCallHandler(this) }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The handler is unhooked first so the messenger no longer calls into this plugin after
        // detaching.
        channel?.setMethodCallHandler(null)
        channel = null
    }

    /**
     * The Flutter side gets notImplemented, a MissingPluginException there, for any call a
     * subclass does not handle.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) = result.notImplemented()
}
