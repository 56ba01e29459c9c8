// Stand-in for Easemob IM's com.hyphenate.chat.EMChatRoom (the SDK can't be had): a chat room as it
// stood when it was handed out (the in-process server keeps the live one).
package com.hyphenate.chat;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class EMChatRoom {
    private final String id;
    private final String owner;
    private final List<String> members;
    private final Map<String, Long> mutes;

    EMChatRoom(String id, String owner, List<String> members, Map<String, Long> mutes) {
        this.id = id;
        this.owner = owner;
        this.members = Collections.unmodifiableList(members);
        this.mutes = Collections.unmodifiableMap(mutes);
    }

    public String getId() {
        return id;
    }

    /** The user who opened the room (its first member). */
    public String getOwner() {
        return owner;
    }

    /** Member user ids, in the order they joined. */
    public List<String> getMemberList() {
        return members;
    }

    public int getMemberCount() {
        return members.size();
    }

    /** Muted user id to the time the mute ends, in ms since the epoch (Long.MAX_VALUE: never). */
    public Map<String, Long> getMuteList() {
        return mutes;
    }
}
