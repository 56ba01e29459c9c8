package com.renmerel.tiktik

import com.idlefish.flutterboost.FlutterBoost
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GrootApplicationTest {
    @Test
    fun appStartsToItsLauncher() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is GrootApplication)

        // the manifest's launcher opens the Flutter home page on FlutterBoost's engine
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(FlutterActivity::class.java.name, launch.component!!.className)
        val launcher = Robolectric.buildActivity(FlutterActivity::class.java, launch).setup().get()
        assertSame(launcher, FlutterBoost.instance().currentActivity())
        assertEquals("/", launcher.url)

        // FlutterRouter registered the plugins on the engine: the Dart side's call is answered
        var answer: Any? = null
        MethodChannel(FlutterBoost.instance().engine.dartMessenger, "misc_channel")
            .invokeMethod("getClientInfo", null, object : MethodChannel.Result {
                override fun success(result: Any?) { answer = result }
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answer = errorCode }
                override fun notImplemented() { answer = "notImplemented" }
            })
        assertEquals("android", (answer as Map<*, *>)["clientType"])
    }
}
