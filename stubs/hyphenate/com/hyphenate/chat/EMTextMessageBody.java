// Stand-in for Easemob IM's com.hyphenate.chat.EMTextMessageBody (the SDK can't be had).
package com.hyphenate.chat;

import java.util.Collections;
import java.util.Map;

public class EMTextMessageBody extends EMMessageBody {
    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /** Language code to the text's translation into it (translateMessage); none in the stand-in. */
    public Map<String, String> getTranslations() {
        return Collections.emptyMap();
    }
}
