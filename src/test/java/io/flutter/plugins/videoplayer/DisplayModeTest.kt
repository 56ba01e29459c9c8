/*
 * Checks how DisplayMode sizes a video's surface view inside its container in fit and fill modes.
 * The helper lays out a portrait container and hands DisplayMode the container, the surface and a
 * 1920x1080 video. It then lets posted work run and reads the surface's layout params.
 */
package io.flutter.plugins.videoplayer

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import org.robolectric.Robolectric
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DisplayModeTest {
    private fun sizeIn16by9(mode: Int): FrameLayout.LayoutParams {
        // an attached view runs what is posted to the next frame; the container then gets a portrait size
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity)
        val surface = View(activity)
        container.addView(surface, FrameLayout.LayoutParams(0, 0))
        activity.setContentView(container)
        shadowOf(Looper.getMainLooper()).idle()
        // The portrait size is set by hand with layout, after the looper has run once.
        container.layout(0, 0, 1080, 1920)
        DisplayMode().apply {
            setContainerView(container)
            setDisplayView(surface)
            setVideoSize(1920, 1080)
            setDisplayMode(mode)
        }
        // idleFor moves the paused clock forward by 100 ms, which plain idle would not, so delayed
        // work can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return surface.layoutParams as FrameLayout.LayoutParams
    }

    @Test
    fun fitsAndFillsA16by9VideoInAPortraitSurface() {
        val fit = sizeIn16by9(DisplayMode.DISPLAY_MODE_ASPECT_FIT)
        // Fit matches the container width, so the height is 1080 * 1080 / 1920 = 607.5, which is
        // reported as 607.
        assertEquals(1080, fit.width)
        assertEquals(607, fit.height)
        val fill = sizeIn16by9(DisplayMode.DISPLAY_MODE_ASPECT_FILL)
        // Fill matches the container height, so the width is 1920 * 1920 / 1080 = 3413.3, which is
        // reported as 3413 and overflows the container's 1080 width.
        assertEquals(3413, fill.width)
        assertEquals(1920, fill.height)
    }
}
