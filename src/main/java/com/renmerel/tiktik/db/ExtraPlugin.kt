package com.renmerel.tiktik.db

import io.flutter.embedding.engine.plugins.FlutterPlugin

/**
 * The extra plugin, attached to the app's Flutter engine by FlutterRouter.
 * Nothing in the project names its channel or its calls, so it answers none.
 */
class ExtraPlugin : FlutterPlugin {
    /**
     * Registers no channel, so detaching has nothing to release.
     */
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {}

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {}
}
