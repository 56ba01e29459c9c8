// Stand-in for Easemob IM's com.hyphenate.chat.EMCmdMessageBody (the SDK can't be had): a command with
// an action name; its data travels in the message's attributes. Delivered to onCmdMessageReceived.
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {
    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }
}
