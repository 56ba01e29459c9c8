/*
 * Drives RequestInterceptor and UserSession with real HTTP calls to BackendServer under
 * Robolectric, checking both what each request carries and what the app does with each answer.
 * Each test starts the server and a bare FragmentActivity. Teardown clears any session before
 * stopping the server, so no login carries into the next test. The helpers form the usual path.
 * logIn fills the session from the server's login and user JSON. call runs one API call on
 * AppConfig.apiScope() and then drains the main looper, so the dialogs, toasts and started
 * activities that follow a call are in place for the asserts.
 */
package com.renmerel.tiktik.api

import android.content.Context
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.isicristob.solana.R
import com.renmerel.tiktik.api.request.AddFavoriteRequest
import com.renmerel.tiktik.api.request.CreateRoomRequest
import com.renmerel.tiktik.backend.BackendServer
import com.renmerel.tiktik.common.ServerClock
import com.renmerel.tiktik.config.UserSession
import com.renmerel.tiktik.models.LoginInfo
import com.renmerel.tiktik.models.UserInfo
import com.renmerel.tiktik.util.UnreadEvent
import com.renmerel.tiktik.viewmodels.DetailViewModel
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** RequestInterceptor and the session, through real calls to the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class RequestInterceptorTest {
    private lateinit var activity: FragmentActivity

    @Before
    fun start() {
        BackendServer.start()
        // setup() takes the activity to the resumed state, so the dialogs the tests look up on its
        // supportFragmentManager can be added and have views.
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    @After
    fun stop() {
        // Guarded so that a test which has already logged out, as the second test does at its end,
        // is not cleared a second time.
        if (UserSession.isLoggedIn()) UserSession.INSTANCE.clear()
        BackendServer.stop()
    }

    /**
     * Runs the tasks queued on the main looper. UI work posted during a call waits there until
     * this runs.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Logs the user in with the server's answer, as the Flutter side does; gives it, to log in with again. */
    private fun logIn(userId: Int, loginInfo: String = BackendServer.login(userId)): String {
        // With the default argument the server is asked for a new login. Passing back an earlier
        // answer, as the unread test does with host, restores that earlier token instead.
        UserSession.INSTANCE.setLoginInfo(Gson().fromJson(loginInfo, LoginInfo::class.java))
        UserSession.INSTANCE.setUserInfo(Gson().fromJson(BackendServer.userInfo(userId), UserInfo::class.java))
        return loginInfo
    }

    /**
     * runCatching turns an error thrown by the call into a failed Result, so a test can assert
     * isFailure and then inspect the dialog or toast it caused. idle() runs only after runBlocking
     * has returned.
     */
    private fun <T> call(block: suspend ApiScope.() -> T): Result<T> =
        runBlocking { runCatching { AppConfig.apiScope().block() } }.also { idle() }

    private fun dialogText(tag: String): String {
        // The !! fails the test at once when no dialog with that tag is showing.
        val dialog = activity.supportFragmentManager.findFragmentByTag(tag)!!
        return dialog.requireView().findViewById<TextView>(R.id.title).text.toString()
    }

    private fun confirmOpensLoginPage(tag: String) {
        // Clicks the dialog's confirm button, then expects the next started activity to carry the
        // url /mobileLogin.
        activity.supportFragmentManager.findFragmentByTag(tag)!!.requireView().findViewById<TextView>(R.id.confirm).performClick()
        idle()
        assertEquals("/mobileLogin", shadowOf(activity).nextStartedActivity.getStringExtra("url"))
    }

    private fun string(id: Int) = activity.getString(id)

    @Test
    fun requestsCarryTheHeadersAndSignedCallsTheSign() {
        logIn(1001)
        val model = DetailViewModel()
        model.getVideoDetail("1101", "1", "home", null)
        // Polls for up to 10 seconds because getVideoDetail loads asynchronously. The looper is
        // idled between 10 ms sleeps in case the result is delivered through it.
        val end = System.currentTimeMillis() + 10_000
        while (model.videoDetail == null && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(10)
        }
        // the response reached its caller decoded
        assertEquals("Harbour Lights", model.videoDetail?.name)
        assertEquals(4, model.videoDetail?.episodeVo?.size)

        // last picks the newest recorded request to this path.
        val request = BackendServer.requests().last { it.path == "cms/app/movieDrama/get" }
        // Every listed header must be present and non-empty. Only token is also checked for its
        // value, against the session's token.
        for (header in listOf("clienttype", "versioncode", "token", "deviceid", "lang", "timezone", "areacode", "keke")) {
            assertTrue(header, !request.headers[header].isNullOrEmpty())
        }
        assertEquals(UserSession.getToken(), request.headers["token"])
        // sign, aesKey and time travel in the query string, not as headers.
        for (parameter in listOf("sign", "aesKey", "time")) {
            assertTrue(parameter, !request.query[parameter].isNullOrEmpty())
        }
    }

    @Test
    fun loginExpiredAndDeviceLimitLeadToTheLoginPage() {
        // a guest's call that needs a login
        assertTrue(call { addFavorite(AddFavoriteRequest("1101", 1)) }.isFailure)
        assertEquals(string(R.string.loginExpiredTips), dialogText("A0230"))
        confirmOpensLoginPage("A0230")

        // the account on a third device
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        logIn(1002)
        // device-1 and device-2 are both accepted. The next call, from device-3, fails and shows
        // the dialog tagged A0200.
        for (device in listOf("device-1", "device-2")) {
            prefs.edit().putString("flutter.deviceId", device).commit()
            assertTrue(call { addFavorite(AddFavoriteRequest("1101", 1)) }.isSuccess)
        }
        prefs.edit().putString("flutter.deviceId", "device-3").commit()
        assertTrue(call { addFavorite(AddFavoriteRequest("2101", 0)) }.isFailure)
        assertEquals(string(R.string.lodinDeviceNumToLimit), dialogText("A0200"))
        // its cancel only closes it; asked again, its confirm leads to login
        activity.supportFragmentManager.findFragmentByTag("A0200")!!.requireView().findViewById<TextView>(R.id.cancel).performClick()
        idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("A0200"))
        assertNull(shadowOf(activity).nextStartedActivity)
        // The call is repeated because cancel removed the dialog. The new failure brings it back
        // for the confirm step.
        assertTrue(call { addFavorite(AddFavoriteRequest("2101", 0)) }.isFailure)
        confirmOpensLoginPage("A0200")

        // a frozen account
        logIn(1003)
        // User 1003's call fails, and the dialog tagged A0202 shows the description string.
        assertTrue(call { addFavorite(AddFavoriteRequest("1101", 1)) }.isFailure)
        assertEquals(string(R.string.description), dialogText("A0202"))

        // logout clears the token: the next call carries none
        UserSession.INSTANCE.clear()
        // The call fails, and the last recorded request has no token header at all, rather than an
        // empty one.
        assertTrue(call { addFavorite(AddFavoriteRequest("1101", 1)) }.isFailure)
        assertNull(BackendServer.requests().last().headers["token"])
    }

    @Test
    fun errorCodesGiveToasts() {
        // a title the server doesn't have: its message
        assertTrue(call { fetchVideoDetail("s", "k", 1L, "9", null, null) }.isFailure)
        assertEquals("No title 9", ShadowToast.getTextOfLatestToast())

        // too many requests at once: the server is busy
        runBlocking {
            (1..50).map { async { runCatching { AppConfig.apiScope().fetchVideoDetail("s", "k", 1L, "1101", null, null) } } }.awaitAll()
        }
        idle()
        assertEquals(string(R.string.serverBusy), ShadowToast.getTextOfLatestToast())

        // an HTTP failure: its status message
        OkHttpClient.Builder().addInterceptor(RequestInterceptor).build()
            .newCall(Request.Builder().url(AppConfig.getBaseUrl() + "/cms/app/nothing").build()).execute().close()
        idle()
        assertEquals("Not Found", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun responseHeadersUpdateTheClockAndTheUnreadCount() {
        // Starts with the clock a day off (-86 400 000 ms) and the unread count at 0, so the
        // asserts below can pass only if response headers reset both values.
        ServerClock.setTimeOffset(-86_400_000L)
        ServerClock.setUnreadCount(0)
        val host = logIn(1001)
        // The !! requires the room call to return a body. Its chatRoomVo.roomId is used by both
        // later calls.
        val room = call { createRoom(CreateRoomRequest("2101", null, null)) }.getOrThrow()!!
        // the server's clock is this machine's
        assertTrue(Math.abs(ServerClock.now() - System.currentTimeMillis()) < 5_000)

        // a guest enters the host's room: the host has a notice to read
        logIn(1002)
        call { getRoom(room.chatRoomVo?.roomId) }.getOrThrow()
        // A local subscriber that records the increased flag of each UnreadEvent posted while it
        // is registered.
        class Unread {
            val events = mutableListOf<Boolean>()

            @Subscribe
            fun on(event: UnreadEvent) {
                events += event.increased
            }
        }
        val unread = Unread()
        // Registered only around the host's call, so any event from the guest's call is not
        // counted.
        EventBus.getDefault().register(unread)
        // Logging in again with the host's saved login makes the next call carry the host's token.
        logIn(1001, host)
        call { getAudioRoomSeats(room.chatRoomVo?.roomId) }.getOrThrow()
        EventBus.getDefault().unregister(unread)
        // The count went from 0 to 1, and exactly one event was posted, marked as increased.
        assertEquals(1, ServerClock.unreadCount())
        assertEquals(listOf(true), unread.events)
    }
}
