/*
 * Exercises the player layers on the detail page. It covers the toolbar shown by a tap and its
 * timeout, full screen from the button, from back and from the accelerometer, the lock, drags for
 * volume, brightness and seeking, captions with their feedback, and subtitle loads that fail or
 * arrive late. Each test logs in as 1001, opens title 1101 through its route and waits for play.
 * The subtitle-loading tests stop the backend and bind a raw ServerSocket on its port, so one
 * subtitle request can be held or failed by hand.
 */
package com.renmerel.tiktik.page.detail

import android.content.Context
import android.content.pm.ActivityInfo
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.AudioManager
import android.provider.Settings
import android.view.View
import android.widget.EditText
import com.google.gson.JsonParser
import com.isicristob.solana.R
import com.renmerel.tiktik.AppHost
import com.renmerel.tiktik.DartSide
import com.renmerel.tiktik.backend.BackendServer
import com.renmerel.tiktik.video.util.TimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast

/** The player's layers on the detail page, opened through its route. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PlayerLayersTest {
    @get:Rule
    val dart = DartSide()

    @get:Rule
    val page = DetailPage()

    /** Whether the toolbar is shown (its layer is added the first time it shows). */
    private fun toolbar() = page.player.findViewById<View>(R.id.seekBar)?.isShown == true

    /** The indicators shown (volume, brightness): their levels, 0..100. */
    private fun indicators(): List<Int> = (0 until page.player.childCount).map { page.player.getChildAt(it) }
        .filter { it.isShown && it.findViewById<View>(R.id.seekBar) == null }
        .mapNotNull { it.findViewById<android.widget.ProgressBar>(R.id.progress)?.takeIf { bar -> bar.isShown }?.progress }

    /**
     * Shared start for the tests. The route defaults to title 1101 with type 1, and the call
     * returns once the page reports play.
     */
    private fun openPlaying(route: String = "/detail?id=1101&type=1") {
        AppHost.logIn(1001)
        page.open(route)
        page.awaitPlaying()
    }

    @Test
    fun theToolbarShowsOnATapAndHidesAfterFiveSeconds() {
        openPlaying()
        assertFalse(toolbar())
        page.tap()
        assertTrue(toolbar())
        // The toolbar's first text joins the title's name and the episode's name.
        assertEquals("Harbour Lights The Lamp", DetailPage.texts(page.layer(R.id.seekBar)).first())
        // 4.5 s after the tap the toolbar still shows. 0.6 s later, 5.1 s in all, it has hidden,
        // which brackets a five-second timeout.
        page.run(4_500)
        assertTrue(toolbar())
        page.run(600)
        assertFalse(toolbar())
        // Two taps in a row end with the toolbar hidden.
        page.tap()
        page.tap()
        assertFalse(toolbar())
    }

    @Test
    fun fullScreenTurnsWithTheDeviceAndLocks() {
        // Adds an accelerometer to the shadow sensor manager and turns auto-rotation on before the
        // page opens, so the player has a sensor to listen to.
        val sensors = RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensors).addSensor(accelerometer)
        Settings.System.putInt(RuntimeEnvironment.getApplication().contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1)
        // Sends one gravity reading and runs the main looper 100 ms so the player can react. y =
        // 9.8 means the device is held upright, and x = ±9.8 means it lies on one side or the
        // other.
        fun turn(x: Float, y: Float) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(x, y, 0f)).build())
            page.run(100)
        }
        openPlaying()
        val content = page.activity.findViewById<View>(android.R.id.content)

        // the toolbar's button
        page.tap()
        // The fullscreen button lives in the toolbar layer, which the tap above has just shown.
        page.inLayer<View>(R.id.seekBar, R.id.fullscreen).performClick()
        assertTrue(page.player.isFullScreen)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.activity.requestedOrientation)
        // In full screen the player is moved into the activity's content view. Back turns it
        // portrait, returns it to video_parent and does not finish the page.
        assertEquals(content, page.player.parent)
        page.activity.onBackPressed()
        assertFalse(page.player.isFullScreen)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.activity.requestedOrientation)
        assertEquals(page.activity.findViewById<View>(R.id.video_parent), page.player.parent)
        assertFalse(page.activity.isFinishing)

        // the device, held upright, turned on its side, then the other way (the sensor waits 2 s between turns)
        turn(0f, 9.8f)
        // Real sleeps, not looper time, separate the readings to cover the two-second wait between
        // turns noted above.
        Thread.sleep(2_100)
        // x = 9.8 with y = 0 is the device on its side, which turns full screen on.
        turn(9.8f, 0f)
        assertTrue(page.player.isFullScreen)
        Thread.sleep(2_100)
        // The other side gives reverse landscape and stays in full screen.
        turn(-9.8f, 0f)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, page.activity.requestedOrientation)

        // locked, only the lock shows and the device's turns are not followed
        page.tap()
        // The lock button is also in the toolbar layer.
        page.inLayer<View>(R.id.seekBar, R.id.lock).performClick()
        assertTrue(page.player.isLocked)
        // After 5 s the toolbar has hidden. A tap then shows the lock button but not the toolbar.
        page.run(5_000)
        page.tap()
        assertTrue(page.inLayer<View>(R.id.seekBar, R.id.lock).isShown)
        assertFalse(toolbar())
        Thread.sleep(2_100)
        // An upright reading while locked leaves full screen on.
        turn(0f, 9.8f)
        assertTrue(page.player.isFullScreen)
        page.inLayer<View>(R.id.seekBar, R.id.lock).performClick()
        assertFalse(page.player.isLocked)
        // The same upright reading once unlocked leaves full screen and asks for portrait again.
        turn(0f, 9.8f)
        assertFalse(page.player.isFullScreen)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.activity.requestedOrientation)
    }

    @Test
    fun dragsChangeVolumeBrightnessAndPositionWithTheirIndicators() {
        openPlaying()
        // Full screen is set directly on the player, and 100 ms of looper time lets the change
        // apply before the drags.
        page.player.setFullScreen(true)
        page.run(100)
        val audio = page.activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // Starting at half volume gives an upward drag room to raise it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0)

        // up on the right: louder, shown until a second after the finger lifts
        page.drag(0.8f, 0.8f, 0.8f, 0.3f)
        val louder = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
        assertTrue(louder > max / 2)
        // The indicator shows volume on a 0..100 scale. Integer division makes 100 * louder / max
        // inexact, so one step (100 / max) either side is allowed. For example, max 15 and volume
        // 12 give 80 ± 6.
        assertTrue(indicators().single() in 100 * louder / max - 100 / max..100 * louder / max + 100 / max)
        // One second after release the indicator has gone.
        page.run(1_000)
        assertEquals(emptyList<Int>(), indicators())

        // down on the left: darker
        page.drag(0.2f, 0.3f, 0.2f, 0.5f)
        // A drag down by a fifth of the height on the left leaves brightness between 0.25 and
        // 0.35. The indicator shows it as a truncated percentage.
        val brightness = page.activity.window.attributes.screenBrightness
        assertTrue(brightness in 0.25f..0.35f)
        assertEquals(listOf((100 * brightness).toInt()), indicators())
        page.run(1_000)
        assertEquals(emptyList<Int>(), indicators())

        // across, paused: the position, shown as it moves and sought on release (100 s across the player)
        page.run(3_000)
        page.player.pause()
        val status = page.player.videoStateInquirer!!
        val from = status.currentPosition
        assertTrue(from > 5_000)
        // A leftward drag of 0.05 of the width. At 100 s across the whole player that is 5 s back,
        // with 10 ms of slack.
        page.drag(0.5f, 0.75f, 0.45f, 0.75f)
        val to = status.currentPosition
        assertTrue(to in from - 5_000..from - 4_990)
        // The label shown during the seek is the formatted position and duration. It must be gone
        // a second after release.
        val shown = TimeFormatter.format(to, status.duration)
        assertTrue(DetailPage.texts(page.player).contains(shown))
        page.run(1_000)
        assertFalse(DetailPage.texts(page.player).contains(shown))
    }

    /** Plays on until [text] shows as the caption, which must not be before [from] nor after [to] of the play. */
    private fun awaitCaption(text: String, from: Long, to: Long) {
        // Steps the looper 50 ms and sleeps 5 ms per round, so playback moves on until the text
        // shows or the position passes `to`.
        val status = page.player.videoStateInquirer!!
        while (DetailPage.withText(page.player, text) == null && status.currentPosition <= to) {
            page.run(50)
            Thread.sleep(5)
        }
        // The first assertion lists the texts on screen if the caption never showed. The second
        // fails if it showed before `from`.
        assertTrue("\"$text\" by $to: ${DetailPage.texts(page.player)}", DetailPage.withText(page.player, text) != null)
        assertTrue("\"$text\" at ${status.currentPosition}", status.currentPosition >= from)
    }

    @Test
    fun captionsFromSrtAndVttShowInTimeAndFeedbackReachesTheServer() {
        openPlaying()
        // the English SRT file: the episode's name, then the title's lines, 2 s each (a cue from 100 ms to 1900 ms of its 2 s)
        awaitCaption("The Lamp", 100, 1_900)
        awaitCaption("The lamp is out again.", 2_100, 3_900)
        // Opens the picker on the row labelled English and chooses Español.
        page.pick("English", "Español")
        // the Spanish VTT file
        awaitCaption("Nadie ha escrito en este libro desde 1953.", 4_100, 5_900)
        // Once Spanish is chosen, the English line of the same cue must be gone.
        assertEquals(null, DetailPage.withText(page.player, "Nobody has written in this book since 1953."))

        // Paused, so the caption stays put while the feedback form is filled in.
        page.player.pause()
        page.pick("Español", "Subtitle feedback")
        DetailPage.click(page.player, page.activity.getString(R.string.subtitle_out_of_sync))
        page.player.findViewById<EditText>(R.id.edit).setText("Too early")
        DetailPage.click(page.player, "Submit")
        // The success toast comes first. Then the single feedback request's JSON body is checked
        // field by field.
        page.waitUntil("the toast") { ShadowToast.getTextOfLatestToast() == page.activity.getString(R.string.submitSubTitlesFeedBackSuccess) }
        val report = JsonParser.parseString(page.requests("cms/app/subtitle/feedback").single().body).asJsonObject
        // uuid carries the reason chosen and msgId the typed text. abbreviation and subtitleUrl
        // name the Spanish file of episode 110101.
        assertEquals(
            listOf("1101", "110101", "out_of_sync", "Too early", "es", BackendServer.baseUrl() + "/subtitle/110101/es.vtt"),
            listOf("subjectId", "episodeId", "uuid", "msgId", "abbreviation", "subtitleUrl").map { report[it].asString }
        )
        // Half a second later the form's text is no longer in the player.
        page.run(500)
        assertEquals(null, DetailPage.withText(page.player, "Too early"))
    }

    /** With the backend stopped, the next subtitle request on its port, read but not answered. */
    private fun subtitleRequest(server: java.net.ServerSocket): java.net.Socket {
        // accept() times out after 10 s, so a subtitle request that never comes fails the test
        // instead of hanging it.
        server.soTimeout = 10_000
        while (true) {
            val socket = server.accept()
            val head = StringBuilder()
            // Reads one byte at a time up to the blank line that ends the headers, or until the
            // stream ends. A request that is not for a subtitle is closed unanswered, and the loop
            // accepts the next.
            while (!head.endsWith("\r\n\r\n")) head.append(socket.getInputStream().read().takeIf { it >= 0 }?.toChar() ?: break)
            if (head.contains(" /subtitle/")) return socket
            socket.close()
        }
    }

    /**
     * Writes a minimal HTTP/1.1 response with the body's length and closes the socket. runCatching
     * drops any I/O error. The length counts characters, which equals bytes only for ASCII bodies
     * like those sent here.
     */
    private fun answer(socket: java.net.Socket, status: String, body: String = "") = runCatching {
        socket.getOutputStream().write("HTTP/1.1 $status\r\nContent-Length: ${body.length}\r\nConnection: close\r\n\r\n$body".toByteArray())
        socket.close()
    }

    @Test
    fun aSubtitleThatFailedLoadsAgainWithTheNextPlay() {
        openPlaying()
        // The raw socket reuses the backend's port while the backend is down.
        val port = java.net.URI(BackendServer.baseUrl()).port
        BackendServer.stop()
        java.net.ServerSocket(port).use {
            page.pick("English", "Español")
            // The Spanish subtitle request is answered with 503, so that load fails.
            answer(subtitleRequest(it), "503 Service Unavailable")
        }
        // Restarted on the same port, so the base URL the page already uses reaches it again.
        BackendServer.start(port)
        // Changing quality restarts play. The Spanish caption is then expected in its cue window,
        // so the failed subtitle must have been loaded again.
        page.pick("360P", "540P")
        awaitCaption("Nadie ha escrito en este libro desde 1953.", 4_100, 5_900)
    }

    @Test
    fun aSubtitleLeftWhileLoadingDoesNotReplaceTheOneChosenAfter() {
        openPlaying()
        val port = java.net.URI(BackendServer.baseUrl()).port
        BackendServer.stop()
        // The Spanish request is read and left unanswered. The `use` block closes only the
        // listening socket, so the accepted socket stays open for later.
        val spanish = java.net.ServerSocket(port).use {
            page.pick("English", "Español")
            subtitleRequest(it)
        }
        BackendServer.start(port)
        // The user returns to English while the Spanish file is still outstanding.
        page.pick("Español", "English")
        awaitCaption("The lamp is out again.", 2_100, 3_900)
        // the Spanish file comes after all
        answer(spanish, "200 OK", "WEBVTT\n\n00:00.000 --> 01:00.000\nTarde\n")
        // The next English cue still shows, so the late response did not replace the English
        // track.
        awaitCaption("Nobody has written in this book since 1953.", 4_100, 5_900)
    }
}
