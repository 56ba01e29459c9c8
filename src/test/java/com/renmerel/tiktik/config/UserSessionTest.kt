/*
 * Checks that UserSession.clear() both empties a session built from login and user JSON and posts
 * exactly one LogoutEvent on the default EventBus.
 */
package com.renmerel.tiktik.config

import com.google.gson.Gson
import com.renmerel.tiktik.models.LoginInfo
import com.renmerel.tiktik.models.UserInfo
import com.renmerel.tiktik.util.LogoutEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserSessionTest {
    /**
     * Counts the LogoutEvents delivered to it while it is registered.
     */
    class Logouts {
        var count = 0

        @Subscribe
        fun onLogout(event: LogoutEvent) {
            count++
        }
    }

    @Test
    fun logoutClearsTheSessionAndPostsLogoutEvent() {
        val gson = Gson()
        // Only the token is set in the login JSON. Together with a user id and nickname, that is
        // enough for isLoggedIn to be true.
        UserSession.INSTANCE.setLoginInfo(gson.fromJson("""{"token":"t-1"}""", LoginInfo::class.java))
        UserSession.INSTANCE.setUserInfo(gson.fromJson("""{"userId":7,"nickName":"Ann"}""", UserInfo::class.java))
        assertTrue(UserSession.isLoggedIn())
        assertEquals("t-1", UserSession.getToken())

        val logouts = Logouts()
        EventBus.getDefault().register(logouts)
        // The finally block unregisters even if clear throws, so the subscriber never stays on the
        // shared default bus.
        try {
            UserSession.INSTANCE.clear()
        } finally {
            EventBus.getDefault().unregister(logouts)
        }

        assertFalse(UserSession.isLoggedIn())
        assertNull(UserSession.getToken())
        // Exactly one event per clear. Zero or two would fail.
        assertEquals(1, logouts.count)
    }
}
