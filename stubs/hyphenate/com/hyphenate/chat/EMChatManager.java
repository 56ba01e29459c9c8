// Stand-in for Easemob IM's com.hyphenate.chat.EMChatManager (the SDK can't be had): sends this client's
// messages and holds its message listeners.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMValueCallBack;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final EMClient client;
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    /**
     * Delivers the message, on the calling thread, to the listeners of every other member of the room
     * (to = room id), then tells the message's status callback.
     */
    public void sendMessage(EMMessage message) {
        LocalServer.INSTANCE.send(client, message);
    }

    /**
     * Translates a text message into the languages asked for. The stand-in has no translation
     * service: the callback always gets an error.
     */
    public void translateMessage(EMMessage message, List<String> languages, EMValueCallBack<EMMessage> callback) {
        callback.onError(EMError.GENERAL_ERROR, "no translation service");
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    List<EMMessageListener> listeners() {
        return listeners;
    }
}
