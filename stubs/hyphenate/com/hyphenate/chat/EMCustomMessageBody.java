// Stand-in for Easemob IM's com.hyphenate.chat.EMCustomMessageBody (the SDK can't be had): an event name
// with string parameters. Delivered to onMessageReceived.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMCustomMessageBody extends EMMessageBody {
    private final String event;
    private Map<String, String> params = new HashMap<>();

    public EMCustomMessageBody(String event) {
        this.event = event;
    }

    public String event() {
        return event;
    }

    public void setParams(Map<String, String> params) {
        this.params = params == null ? new HashMap<>() : new HashMap<>(params);
    }

    public Map<String, String> getParams() {
        return new HashMap<>(params);
    }
}
