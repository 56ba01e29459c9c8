// Stand-in for the Agora SDK's io.agora.rtc2.Constants (the SDK is not served): the voice channel's roles
// and the reasons a user goes offline.
package io.agora.rtc2;

public class Constants {

    /** Sends audio; other members hear of it through onUserJoined. */
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    /** Only listens, unseen by the other members. The role a new engine has. */
    public static final int CLIENT_ROLE_AUDIENCE = 2;

    /** onUserOffline: the user left the channel. */
    public static final int USER_OFFLINE_QUIT = 0;
    /** onUserOffline: the user became audience. */
    public static final int USER_OFFLINE_BECOME_AUDIENCE = 2;
}
