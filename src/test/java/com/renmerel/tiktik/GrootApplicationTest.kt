/*
 * Boots the app under Robolectric and checks how it starts: the application is GrootApplication,
 * the launch intent resolves to FlutterActivity, and the built launcher becomes FlutterBoost's
 * current activity with the url "/". It then checks plugin registration by handling
 * LoadingIndicator's channel on the engine's Dart messenger and expecting one "show" call.
 */
package com.renmerel.tiktik

import com.idlefish.flutterboost.FlutterBoost
import com.renmerel.tiktik.db.LoadingIndicator
import com.renmerel.tiktik.flutter.FlutterRouter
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

        // FlutterRouter registered the plugins on the engine: the loading indicator reaches the Dart side
        val calls = mutableListOf<String>()
        MethodChannel(FlutterBoost.instance().engine.dartMessenger, LoadingIndicator.CHANNEL)
            .setMethodCallHandler { call, result -> calls += call.method; result.success(null) }
        FlutterRouter.loadingIndicator!!.show()
        // No looper idling comes between show() and this check, so the call reaches the handler
        // synchronously here.
        assertEquals(listOf("show"), calls)
        FlutterBoost.instance().engine.destroy()
    }
}
