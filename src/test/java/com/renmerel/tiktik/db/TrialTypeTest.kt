/*
 * Tests TrialType, the native end of the db_channel method channel, by playing the Dart side on a
 * MethodChannel over the FlutterBoost engine's messenger. A call coming from Dart to native is not
 * handled. A native call reaches the handler installed here and finishes with its answer, whether
 * that answer comes at once or later from another thread. Two more tests cover
 * DefaultPluginHolder: one after a second engine comes and goes, and one after the engine is
 * destroyed. detach removes each test's handler so it cannot answer a later test's calls.
 */
package com.renmerel.tiktik.db

import com.idlefish.flutterboost.FlutterBoost
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TrialTypeTest {
    private lateinit var engine: FlutterEngine
    private lateinit var dart: MethodChannel

    @Before
    fun attach() {
        // the application set FlutterBoost up, whose engine has the app's plugins, TrialType among them
        engine = FlutterBoost.instance().engine
        // Both ends use the same messenger and channel name. A handler set on dart receives what
        // TrialType sends, and invokeMethod on dart reaches TrialType.
        dart = MethodChannel(engine.dartMessenger, "db_channel")
    }

    @After
    fun detach() = dart.setMethodCallHandler(null)

    /**
     * Records which of the three Result callbacks fired as one string, for example "success true"
     * or "error" followed by the code.
     */
    private class Answer : MethodChannel.Result {
        var answer: String? = null
        override fun success(result: Any?) { answer = "success $result" }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answer = "error $errorCode" }
        override fun notImplemented() { answer = "notImplemented" }
    }

    @Test
    fun dartCallIsAnswered() {
        val answer = Answer()
        // The assert runs straight after the call, so this test relies on the reply having arrived
        // by then.
        dart.invokeMethod("getWatchHistoryEpisode", mapOf("episodeId" to 7L), answer)
        // the database lives on the Dart side: the plugin answers no call from there
        assertEquals("notImplemented", answer.answer)
    }

    @Test
    fun nativeCallsResumeWithTheDartAnswer() {
        dart.setMethodCallHandler { call, result ->
            when (call.method) {
                // answered later, from another thread, as the Dart isolate does
                "getWatchHistoryEpisode" -> Thread {
                    result.success(mapOf("episodeId" to call.argument<Long>("episodeId"), "progress" to 42))
                }.start()
                "addWatchHistory" -> result.success(call.argument<Any>("episodeId") == 9L)
                else -> result.notImplemented()
            }
        }
        // Kotlin sees the Java method with a trailing Continuation as a suspend function
        val history = runBlocking { TrialType.INSTANCE.getWatchHistoryEpisode(7L) }
        assertEquals(mapOf("episodeId" to 7L, "progress" to 42), history)

        val answer = Answer()
        // addWatchHistory takes a Result and passes Dart's answer through to it, here "success
        // true".
        TrialType.INSTANCE.addWatchHistory(hashMapOf("episodeId" to 9L), answer)
        assertEquals("success true", answer.answer)
    }

    @Test
    fun aSecondEngineLeavesTheChannelToTheFirst() {
        dart.setMethodCallHandler { call, result ->
            result.success(if (call.method == "getDownloadedSubtitles") listOf("en") else mapOf("progress" to 42))
        }
        // A second engine registers DefaultPluginHolder and is then destroyed. The calls that
        // follow must still reach the handler on the first engine's channel.
        FlutterEngine(RuntimeEnvironment.getApplication()).apply { plugins.add(DefaultPluginHolder) }.destroy()
        assertEquals(mapOf("progress" to 42), runBlocking { DefaultPluginHolder.getWatchHistoryEpisode(7L) })
        // getDownloadedSubtitles gets ["en"], and every other method gets the progress map from
        // the same handler.
        assertEquals(listOf("en"), runBlocking { DefaultPluginHolder.getDownloadedSubtitles("7") })
    }

    @Test
    fun withoutAnEngineCallsAreAnsweredAtOnce() {
        // The Unconfined dispatcher runs the call in place, so isCompleted is true only if the
        // call returned without waiting for a reply.
        engine.destroy()
        val history = CoroutineScope(Dispatchers.Unconfined).async { DefaultPluginHolder.getWatchHistoryEpisode(7L) }
        assertTrue(history.isCompleted)
        val answer = Answer()
        TrialType.INSTANCE.addWatchHistory(hashMapOf("episodeId" to 9L), answer)
        // With no engine, TrialType reports notImplemented instead of leaving the Result
        // unanswered.
        assertEquals("notImplemented", answer.answer)
    }
}
