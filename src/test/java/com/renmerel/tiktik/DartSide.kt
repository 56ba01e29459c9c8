package com.renmerel.tiktik

import android.os.Looper
import com.idlefish.flutterboost.FlutterBoost
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * The Dart end of the engine GrootApplication set up for the test's application. The engine is
 * destroyed afterwards, which detaches TrialType's static channel.
 */
class DartSide : ExternalResource() {
    /** The calls that reached the Dart side: "channel method" to the arguments. */
    val calls = mutableListOf<Pair<String, Any?>>()
    lateinit var engine: FlutterEngine

    override fun before() {
        // The engine must already exist, set up when the application started.
        engine = FlutterBoost.instance().engine
    }

    override fun after() {
        engine.destroy()
    }

    /** Records every call the app makes on [channel] and answers it with [answer]. */
    fun listen(channel: String, answer: (MethodCall) -> Any? = { null }) {
        // Replaces any handler on that channel. Calls are kept in arrival order, keyed "channel
        // method".
        MethodChannel(engine.dartMessenger, channel).setMethodCallHandler { call, result ->
            calls += "$channel ${call.method}" to call.arguments
            // The answer always goes back as success; an error can't be answered.
            result.success(answer(call))
        }
    }

    /** Runs the main thread until [call] has arrived (work the app does off it comes back there). */
    fun await(call: String) {
        // After 5 s it returns without failing, so the caller must check calls itself.
        val until = System.currentTimeMillis() + 5000
        while (calls.none { it.first == call } && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
