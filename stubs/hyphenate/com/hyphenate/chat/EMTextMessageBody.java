// Stand-in for Easemob IM's com.hyphenate.chat.EMTextMessageBody (the SDK can't be had).
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {
    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
