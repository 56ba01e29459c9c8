// Stand-in for Easemob IM's com.hyphenate.EMMessageListener (the SDK can't be had): messages sent by
// other members of a chat room this client has joined.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
    /** Text, image and custom messages. */
    void onMessageReceived(List<EMMessage> messages);

    /** Command messages. */
    default void onCmdMessageReceived(List<EMMessage> messages) {
    }
}
