/*
 * Runs VideoPlayerPlugin inside a FlutterEngine under Robolectric and drives one of its platform
 * views the way the Dart side would. ShadowMediaPlayer is told the URL is a 3000 ms clip. The test
 * then creates the view, listens on its event channel and sends it seek, getPosition and play
 * calls on its method channel. The looper is idled between steps because the replies and events
 * are posted to the main thread. Both channel names end in 3, the id passed when the view is
 * created.
 */
package io.flutter.plugins.videoplayer

import android.app.Activity
import android.os.Looper
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformViewRegistry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoPlayerTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own engine; detach
     * destroys it afterwards.
     */
    private val engine = FlutterEngine(RuntimeEnvironment.getApplication())

    @After
    fun detach() = engine.destroy()

    /**
     * Keeps the last reply as one string, so an assertion compares a single value; an error keeps
     * only its code.
     */
    private class Answer : MethodChannel.Result {
        var answer: String? = null
        override fun success(result: Any?) { answer = "success $result" }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answer = "error $errorCode" }
        override fun notImplemented() { answer = "notImplemented" }
    }

    @Test
    fun playerViewAnswersItsChannels() {
        val url = "https://media.example/episode.mp4"
        // MediaInfo(3000, 0) gives a 3000 ms duration and no preparation delay, so preparing
        // finishes on the next idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(3000, 0))
        lateinit var registry: PlatformViewRegistry
        // This helper is added before the plugin so that it captures the engine's platform view
        // registry. The lateinit read below throws if this attach did not run.
        engine.plugins.add(object : FlutterPlugin {
            override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
                registry = binding.platformViewRegistry
            }
            override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {}
        })
        engine.plugins.add(VideoPlayerPlugin())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        val view = registry.getFactory(VideoPlayerPlugin.VIEW_TYPE).create(activity, 3, mapOf("url" to url))
        activity.setContentView(view.view)
        val events = mutableListOf<Any?>()
        // Listening starts before the looper is idled, so no event posted during preparation is
        // missed.
        EventChannel(engine.dartMessenger, "com.renmerel.tiktik.videoEvent3").receiveBroadcastStream(null, object : EventChannel.EventSink {
            override fun success(event: Any?) { events += event }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { events += errorCode }
            override fun endOfStream() {}
        })
        shadowOf(Looper.getMainLooper()).idle()
        // the engine is playable (bufferingEnd) as it reports itself prepared
        assertEquals(
            listOf(mapOf("event" to "bufferingEnd"), mapOf("event" to "initialized", "duration" to 3000, "width" to 0, "height" to 0)),
            events
        )

        val methods = MethodChannel(engine.dartMessenger, "com.renmerel.tiktik.videoMethod3")
        val seek = Answer()
        methods.invokeMethod("seekTo", mapOf("position" to 1000), seek)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("success null", seek.answer)
        val position = Answer()
        methods.invokeMethod("getPosition", null, position)
        // This is asserted without another idle, so the test expects the answer to come back
        // directly.
        assertEquals("success 1000", position.answer)

        methods.invokeMethod("play", null, Answer())
        // Playing starts at 1000 of 3000 ms, so 2 s of clock time would reach the end; 3 s leaves
        // a margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // Only the last event is checked, because other events may arrive before completion.
        assertEquals(mapOf("event" to "completed"), events.last())
        // The second dispose must not throw.
        view.dispose()
        // Flutter may dispose a view twice
        view.dispose()
    }
}
