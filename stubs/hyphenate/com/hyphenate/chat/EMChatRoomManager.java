// Stand-in for Easemob IM's com.hyphenate.chat.EMChatRoomManager (the SDK can't be had): this client's
// chat rooms. A room comes into being when its first member joins (that member owns it) and goes when
// its last member leaves. Only the owner may mute, unmute or remove members. Callbacks run on the
// calling thread; the other members' listeners are told of each change.
package com.hyphenate.chat;

import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMValueCallBack;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatRoomManager {
    private final EMClient client;
    private final List<EMChatRoomChangeListener> listeners = new CopyOnWriteArrayList<>();

    EMChatRoomManager(EMClient client) {
        this.client = client;
    }

    public void joinChatRoom(String roomId, EMValueCallBack<EMChatRoom> callback) {
        LocalServer.INSTANCE.join(client, roomId, callback);
    }

    public void leaveChatRoom(String roomId) {
        LocalServer.INSTANCE.leave(client, roomId);
    }

    /** The room as it stands now, or null if there is no such room. */
    public EMChatRoom getChatRoom(String roomId) {
        return LocalServer.INSTANCE.room(roomId);
    }

    /** duration in ms; -1 mutes until unmuted. */
    public void asyncMuteChatRoomMembers(String chatRoomId, List<String> muteMembers, long duration,
                                         EMValueCallBack<EMChatRoom> callback) {
        LocalServer.INSTANCE.mute(client, chatRoomId, muteMembers, duration, callback);
    }

    public void asyncUnMuteChatRoomMembers(String chatRoomId, List<String> members,
                                           EMValueCallBack<EMChatRoom> callback) {
        LocalServer.INSTANCE.unmute(client, chatRoomId, members, callback);
    }

    /** Kicks the members out: they get onRemovedFromChatRoom, the others onMemberExited. */
    public void asyncRemoveChatRoomMembers(String chatRoomId, List<String> members,
                                           EMValueCallBack<EMChatRoom> callback) {
        LocalServer.INSTANCE.remove(client, chatRoomId, members, callback);
    }

    public void addChatRoomChangeListener(EMChatRoomChangeListener listener) {
        listeners.add(listener);
    }

    public void removeChatRoomListener(EMChatRoomChangeListener listener) {
        listeners.remove(listener);
    }

    List<EMChatRoomChangeListener> listeners() {
        return listeners;
    }
}
