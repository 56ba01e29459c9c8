/*
 * Feeds a Firebase message built from a raw bundle straight into the app's messaging service and
 * checks that exactly one onPushMessage call reaches app_channel. The expected map keeps jumpUrl,
 * the message id, analyticsLabel and the notification title and body, and it drops the "other"
 * data key.
 */
package com.renmerel.tiktik.push

import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.renmerel.tiktik.DartSide
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PushTest {
    @get:Rule
    val dart = DartSide()

    @Test
    fun pushMessageReachesTheOptionalPlugin() {
        dart.listen("app_channel")
        // an FCM message as it arrives: data, message id and a notification
        val message = RemoteMessage(Bundle().apply {
            // In the expected map this value appears under the key messageId.
            putString("google.message_id", "m-1")
            putString("jumpUrl", "/detail?id=5")
            putString("analyticsLabel", "spring")
            putString("other", "dropped")
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "New episode")
            putString("gcm.n.body", "Episode 2 is out")
        })
        // setupService creates the service through its lifecycle, so onMessageReceived runs on an
        // attached instance.
        Robolectric.setupService(GrootFirebaseMessagingService::class.java).onMessageReceived(message)
        assertEquals(
            listOf(
                "app_channel onPushMessage" to mapOf(
                    "jumpUrl" to "/detail?id=5", "messageId" to "m-1", "analyticsLabel" to "spring",
                    "title" to "New episode", "body" to "Episode 2 is out"
                )
            ),
            dart.calls
        )
    }
}
