/*
 * Robolectric tests of TradPlusPlugin driven as the Dart side would drive it. Each test attaches
 * the plugin to a real FlutterEngine, then either sends method calls on the "ad_tradplus" channel
 * or asks the engine's platform view registry for ad view factories. A second, throwaway plugin
 * captures that registry during attach. Replies and view events come back on the main looper, so
 * every check idles it first.
 */
package com.jalmevio.ad_tradplus

import android.app.Activity
import android.os.Looper
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformViewRegistry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.tradplus.ads.open.banner.TPBanner

@RunWith(RobolectricTestRunner::class)
class TradPlusPluginTest {
    private lateinit var engine: FlutterEngine
    private lateinit var registry: PlatformViewRegistry
    private lateinit var activity: Activity
    private lateinit var dart: MethodChannel

    @Before
    fun attach() {
        // Sets AdManager's shared instance to null before each test, so an instance made by an
        // earlier test is not reused.
        AdManager.Companion.setInstance(null)
        engine = FlutterEngine(RuntimeEnvironment.getApplication())
        // the Dart side makes platform views from the engine's registry
        engine.plugins.add(object : FlutterPlugin {
            override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
                // Kept for the view tests, which look up the banner and native factories by view
                // type in this registry.
                registry = binding.platformViewRegistry
            }
            override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {}
        })
        engine.plugins.add(TradPlusPlugin())
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Gives the plugins an activity; the no-activity test builds its engine without this step.
        engine.activityControlSurface.attachToActivity(activity)
        dart = MethodChannel(engine.dartMessenger, "ad_tradplus")
    }

    @After
    fun detach() = engine.destroy()

    /**
     * Turns each reply into one string, so a single list comparison checks both the reply kind and
     * its value; for example, a map reply prints as success {result=0}.
     */
    private class Answer : MethodChannel.Result {
        val answers = mutableListOf<String>()
        override fun success(result: Any?) { answers += "success $result" }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answers += "error $errorCode" }
        override fun notImplemented() { answers += "notImplemented" }
    }

    private fun call(method: String, args: Any? = null): List<String> {
        val answer = Answer()
        dart.invokeMethod(method, args, answer)
        // Replies are delivered through the main looper, so without idling here the returned list
        // would still be empty.
        shadowOf(Looper.getMainLooper()).idle()
        return answer.answers
    }

    @Test
    fun dartCallsAreAnsweredAndNoRewardIsGranted() {
        assertEquals(listOf("success null"), call("initSdk", mapOf("appId" to "app", "interstitialId" to "inter")))
        assertEquals(listOf("success null"), call("loadReward", mapOf("rewardId" to "reward", "userId" to "u1")))
        // the reward ad failed to load, so showing it answers result 0 (no reward)
        assertEquals(listOf("success {result=0}"), call("showReward"))
        assertEquals(listOf("success false"), call("showInterstitial"))
        assertEquals(listOf("notImplemented"), call("showSplash"))
    }

    @Test
    fun bannerViewReportsItsLoadOnItsChannel() {
        val events = mutableListOf<String>()
        // The view's events arrive on a channel named after its view id, 7 here, which must match
        // the id given to create.
        MethodChannel(engine.dartMessenger, "ad_tradplus_channel_7").setMethodCallHandler { call, result ->
            events += "${call.method} ${call.arguments}"
            result.success(null)
        }
        val view = registry.getFactory("ad_tradplus_banner")
            .create(activity, 7, mapOf("unitID" to "banner", "width" to 320.0, "height" to 50.0))
        assertTrue(view.view is TPBanner)
        shadowOf(Looper.getMainLooper()).idle()
        // The load is reported as a failure, as exactly one adDidLoad call with success=false.
        assertEquals(listOf("adDidLoad {success=false}"), events)
        view.dispose()
    }

    @Test
    fun nativeViewsReportTheirLoadOnTheirChannels() {
        val events = mutableListOf<String>()
        // The list index doubles as the view id, so ad_tradplus_native reports on channel 0 and
        // ad_tradplus_native_banner on channel 1.
        listOf("ad_tradplus_native", "ad_tradplus_native_banner").forEachIndexed { id, type ->
            MethodChannel(engine.dartMessenger, "ad_tradplus_channel_$id").setMethodCallHandler { call, result ->
                events += "$type ${call.method} ${call.arguments}"
                result.success(null)
            }
            registry.getFactory(type).create(activity, id, mapOf("unitID" to "native"))
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("ad_tradplus_native adDidLoad {success=false}", "ad_tradplus_native_banner adDidLoad {success=false}"), events)
    }

    @Test
    fun adCallsWithNoActivityAreAnsweredWithAnError() {
        // The engine from attach is destroyed and replaced with one never attached to an activity;
        // the After method then destroys this new engine.
        engine.destroy()
        engine = FlutterEngine(RuntimeEnvironment.getApplication())
        engine.plugins.add(TradPlusPlugin())
        dart = MethodChannel(engine.dartMessenger, "ad_tradplus")
        // All three ad calls, even without arguments, are answered with the NO_ACTIVITY error
        // code.
        for (method in listOf("loadReward", "showReward", "showInterstitial")) {
            assertEquals(listOf("error NO_ACTIVITY"), call(method))
        }
    }
}
