/*
 * Receives Firebase Cloud Messaging pushes, copies the fields the app uses into a flat string map
 * and hands that map to OptionalPluginProvider. The data-payload fields and the message id are
 * copied only when the data payload is non-empty. Notification title and body are copied only when
 * a notification payload is present. Token refreshes are only logged, and deleted-message events
 * go straight to the superclass.
 */
package com.renmerel.tiktik.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renmerel.tiktik.plugin.OptionalPluginProvider;
import com.renmerel.tiktik.util.Logger;

import java.util.HashMap;

public class GrootFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.debug("GrootFirebaseMsg", "From: " + remoteMessage.getFrom());

        // Only non-null values are put in, so an absent field shows up as a missing key; the map
        // is passed on even when it stays empty.
        HashMap<String, String> msgData = new HashMap<>();


        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Logger.debug("GrootFirebaseMsg", "Message data payload: " + remoteMessage.getData());

            String jumpUrl = remoteMessage.getData().get("jumpUrl");
            if (jumpUrl != null) {
                msgData.put("jumpUrl", jumpUrl);
            }

            // The id belongs to the message itself but is read inside this block, so a
            // notification-only push carries no messageId.
            String messageId = remoteMessage.getMessageId();
            if (messageId != null) {
                msgData.put("messageId", messageId);
            }

            String analyticsLabel = remoteMessage.getData().get("analyticsLabel");
            if (analyticsLabel != null) {
                msgData.put("analyticsLabel", analyticsLabel);
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Logger.debug("GrootFirebaseMsg", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            String title = remoteMessage.getNotification().getTitle();
            if (title != null) {
                msgData.put("title", title);
            }
            String body = remoteMessage.getNotification().getBody();
            if (body != null) {
                msgData.put("body", body);
            }
        }

        OptionalPluginProvider.getInstance().onPushMessage(msgData);
    }

    @Override
    public void onNewToken(String token) {
        Logger.debug("GrootFirebaseMsg", "Refreshed token received");
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }
}
