// Stand-in for Easemob IM's com.hyphenate.EMChatRoomChangeListener (the SDK can't be had): changes in the
// chat rooms this client has joined.
package com.hyphenate;

import java.util.List;

public interface EMChatRoomChangeListener {
    void onMemberJoined(String roomId, String participant);

    void onMemberExited(String roomId, String roomName, String participant);

    /** This client's user was removed from the room; reason 0 means kicked by the owner. */
    void onRemovedFromChatRoom(int reason, String roomId, String roomName, String participant);

    /** expireTime: when the mute ends, in ms since the epoch (Long.MAX_VALUE: never). */
    void onMuteListAdded(String chatRoomId, List<String> mutes, long expireTime);

    void onMuteListRemoved(String chatRoomId, List<String> mutes);
}
