// Part of the Easemob IM stand-in (no such class in the SDK): the IM server, in-process. It keeps the
// chat rooms (owner, members, mutes) and the users' profiles for every EMClient of the process, and
// hands each message and room change to the listeners of the members concerned, on the calling thread,
// once its own lock is released.
package com.hyphenate.chat;

import android.net.Uri;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMValueCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

final class LocalServer {
    static final LocalServer INSTANCE = new LocalServer();

    /** Why a member was removed, as onRemovedFromChatRoom gives it. */
    private static final int REASON_KICKED = 0;

    private static final class Room {
        final String id;
        final String owner;
        final Map<String, EMClient> members = new LinkedHashMap<>();
        final Map<String, Long> mutes = new HashMap<>();

        Room(String id, String owner) {
            this.id = id;
            this.owner = owner;
        }

        List<EMClient> membersBut(String user) {
            List<EMClient> others = new ArrayList<>();
            for (Map.Entry<String, EMClient> e : members.entrySet()) {
                if (!e.getKey().equals(user)) {
                    others.add(e.getValue());
                }
            }
            return others;
        }

        boolean isMuted(String user) {
            dropEndedMutes();
            return mutes.containsKey(user);
        }

        void dropEndedMutes() {
            long now = System.currentTimeMillis();
            mutes.values().removeIf(end -> end <= now);
        }

        EMChatRoom snapshot() {
            dropEndedMutes();
            return new EMChatRoom(id, owner, new ArrayList<>(members.keySet()), new HashMap<>(mutes));
        }
    }

    private final Map<String, Room> rooms = new HashMap<>();
    private final Map<String, EMUserInfo> profiles = new HashMap<>();

    void join(EMClient client, String roomId, EMValueCallBack<EMChatRoom> callback) {
        String user = client.getCurrentUser();
        if (user == null) {
            callback.onError(EMError.USER_NOT_LOGIN, "not logged in");
            return;
        }
        if (roomId == null || roomId.isEmpty()) {
            callback.onError(EMError.CHATROOM_INVALID_ID, "empty room id");
            return;
        }
        List<EMClient> others;
        EMChatRoom room;
        synchronized (this) {
            Room r = rooms.computeIfAbsent(roomId, id -> new Room(id, user));
            boolean joined = r.members.put(user, client) == null;
            others = joined ? r.membersBut(user) : Collections.emptyList();
            room = r.snapshot();
        }
        callback.onSuccess(room);
        tellRooms(others, l -> l.onMemberJoined(roomId, user));
    }

    void leave(EMClient client, String roomId) {
        String user = client.getCurrentUser();
        List<EMClient> others;
        synchronized (this) {
            Room r = rooms.get(roomId);
            if (user == null || r == null || r.members.get(user) != client) {
                return;
            }
            others = removeMember(r, user);
        }
        tellRooms(others, l -> l.onMemberExited(roomId, roomId, user));
    }

    void leaveAll(EMClient client) {
        List<String> joined = new ArrayList<>();
        synchronized (this) {
            for (Room r : rooms.values()) {
                if (r.members.containsValue(client)) {
                    joined.add(r.id);
                }
            }
        }
        for (String roomId : joined) {
            leave(client, roomId);
        }
    }

    synchronized EMChatRoom room(String roomId) {
        Room r = rooms.get(roomId);
        return r == null ? null : r.snapshot();
    }

    void send(EMClient client, EMMessage message) {
        EMCallBack callback = message.getMessageStatusCallback();
        String user = client.getCurrentUser();
        EMMessageBody body = message.getBody();
        if (user == null) {
            fail(callback, EMError.USER_NOT_LOGIN, "not logged in");
            return;
        }
        if (message.getChatType() != EMMessage.ChatType.ChatRoom) {
            fail(callback, EMError.GENERAL_ERROR, "only chat room messages are delivered");
            return;
        }
        if (body instanceof EMImageMessageBody && !new File(((EMImageMessageBody) body).getLocalUrl()).isFile()) {
            fail(callback, EMError.FILE_NOT_FOUND, "no image at " + ((EMImageMessageBody) body).getLocalUrl());
            return;
        }
        List<EMClient> others = null;
        int error;
        synchronized (this) {
            Room r = rooms.get(message.getTo());
            if (r == null) {
                error = EMError.CHATROOM_INVALID_ID;
            } else if (!r.members.containsKey(user)) {
                error = EMError.CHATROOM_NOT_JOINED;
            } else if (r.isMuted(user)) {
                error = EMError.USER_MUTED;
            } else {
                error = 0;
                others = r.membersBut(user);
            }
        }
        if (error != 0) {
            fail(callback, error, describe(error) + ": " + message.getTo());
            return;
        }
        message.setFrom(user);
        message.setMsgTime(System.currentTimeMillis());
        if (body instanceof EMImageMessageBody) {
            EMImageMessageBody image = (EMImageMessageBody) body;
            image.setRemoteUrl(Uri.fromFile(new File(image.getLocalUrl())).toString());
            if (callback != null) {
                callback.onProgress(100, null);
            }
        }
        for (EMClient other : others) {
            for (EMMessageListener l : other.chatManager().listeners()) {
                // Each listener call carries one message in its own copy, while the SDK may hand a
                // listener several messages in one list.
                List<EMMessage> received = Collections.singletonList(message.receivedCopy());
                if (message.getType() == EMMessage.Type.CMD) {
                    l.onCmdMessageReceived(received);
                } else {
                    l.onMessageReceived(received);
                }
            }
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    void mute(EMClient client, String roomId, List<String> users, long duration,
              EMValueCallBack<EMChatRoom> callback) {
        long end = duration < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + duration;
        List<String> muted = new ArrayList<>(users);
        List<EMClient> others = moderate(client, roomId, callback, r -> muted.forEach(u -> r.mutes.put(u, end)));
        if (others != null) {
            tellRooms(others, l -> l.onMuteListAdded(roomId, muted, end));
        }
    }

    void unmute(EMClient client, String roomId, List<String> users, EMValueCallBack<EMChatRoom> callback) {
        List<String> unmuted = new ArrayList<>(users);
        List<EMClient> others = moderate(client, roomId, callback, r -> r.mutes.keySet().removeAll(unmuted));
        if (others != null) {
            tellRooms(others, l -> l.onMuteListRemoved(roomId, unmuted));
        }
    }

    /** The owner can't remove itself. */
    void remove(EMClient client, String roomId, List<String> users, EMValueCallBack<EMChatRoom> callback) {
        Map<String, EMClient> removed = new LinkedHashMap<>();
        List<EMClient> others = moderate(client, roomId, callback, r -> {
            for (String u : users) {
                EMClient member = r.members.get(u);
                if (member != null && member != client) {
                    removed.put(u, r.members.remove(u));
                }
            }
        });
        if (others == null) {
            return;
        }
        for (Map.Entry<String, EMClient> e : removed.entrySet()) {
            String u = e.getKey();
            tellRooms(Collections.singletonList(e.getValue()),
                    l -> l.onRemovedFromChatRoom(REASON_KICKED, roomId, roomId, u));
            tellRooms(others, l -> l.onMemberExited(roomId, roomId, u));
        }
    }

    void updateProfile(EMClient client, EMUserInfo info, EMValueCallBack<String> callback) {
        String user = client.getCurrentUser();
        if (user == null) {
            callback.onError(EMError.USER_NOT_LOGIN, "not logged in");
            return;
        }
        EMUserInfo stored = info.copy();
        stored.setUserId(user);
        synchronized (this) {
            profiles.put(user, stored);
        }
        callback.onSuccess(user);
    }

    void profiles(String[] userIds, EMValueCallBack<Map<String, EMUserInfo>> callback) {
        Map<String, EMUserInfo> found = new LinkedHashMap<>();
        synchronized (this) {
            for (String id : userIds) {
                EMUserInfo info = profiles.get(id);
                if (info == null) {
                    info = new EMUserInfo();
                    info.setUserId(id);
                }
                found.put(id, info.copy());
            }
        }
        callback.onSuccess(found);
    }

    /**
     * Makes the change if the client's user owns the room and tells the callback; gives the other
     * members to tell of it, or null if the change was refused.
     */
    private List<EMClient> moderate(EMClient client, String roomId, EMValueCallBack<EMChatRoom> callback,
                                    Consumer<Room> change) {
        String user = client.getCurrentUser();
        List<EMClient> others = null;
        EMChatRoom room = null;
        int error;
        synchronized (this) {
            Room r = rooms.get(roomId);
            error = user == null ? EMError.USER_NOT_LOGIN : r == null ? EMError.CHATROOM_INVALID_ID
                    : !user.equals(r.owner) ? EMError.CHATROOM_PERMISSION_DENIED : 0;
            if (error == 0) {
                change.accept(r);
                others = r.membersBut(user);
                room = r.snapshot();
            }
        }
        if (error != 0) {
            callback.onError(error, describe(error) + ": " + roomId);
        } else {
            callback.onSuccess(room);
        }
        return others;
    }

    private static String describe(int error) {
        switch (error) {
            case EMError.USER_NOT_LOGIN: return "not logged in";
            case EMError.USER_MUTED: return "user is muted";
            case EMError.CHATROOM_INVALID_ID: return "no such chat room";
            case EMError.CHATROOM_NOT_JOINED: return "not a member of the chat room";
            case EMError.CHATROOM_PERMISSION_DENIED: return "only the owner may do this";
            default: return "error " + error;
        }
    }

    /** Removes user from the room (the room goes once empty); gives the members left. */
    private List<EMClient> removeMember(Room r, String user) {
        r.members.remove(user);
        if (r.members.isEmpty()) {
            rooms.remove(r.id);
        }
        return r.membersBut(user);
    }

    private static void fail(EMCallBack callback, int code, String error) {
        if (callback != null) {
            callback.onError(code, error);
        }
    }

    private static void tellRooms(List<EMClient> clients, Consumer<EMChatRoomChangeListener> event) {
        for (EMClient c : clients) {
            for (EMChatRoomChangeListener l : c.chatroomManager().listeners()) {
                event.accept(l);
            }
        }
    }
}
