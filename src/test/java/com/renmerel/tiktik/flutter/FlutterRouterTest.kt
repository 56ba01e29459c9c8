package com.renmerel.tiktik.flutter

import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.renmerel.tiktik.FlutterActivity
import com.renmerel.tiktik.page.detail.DetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FlutterRouterTest {
    @Test
    fun nativeRouteOpensItsActivityWithTheQuery() {
        val launcher = Robolectric.buildActivity(FlutterActivity::class.java).setup().get()

        // what Flutter's pushNativeRoute hands FlutterBoost's delegate
        FlutterRouter.INSTANCE.pushNativeRoute(
            FlutterBoostRouteOptions.Builder().pageName("/detail?id=1&category=&x=null").arguments(emptyMap()).build()
        )

        val started = shadowOf(launcher).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, started.component!!.className)
        assertEquals("1", started.getStringExtra("id"))
        assertFalse(started.hasExtra("category"))
        assertFalse(started.hasExtra("x"))
    }
}
