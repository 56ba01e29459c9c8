// Stand-in for Easemob IM's com.hyphenate.chat.EMClient (the SDK can't be had): one signed-in user of the
// in-process IM server. getInstance() is the app's client. Beyond the SDK, `new EMClient()` makes another
// client in the same process, so a test or the start command can be a second member of a room: init it,
// log it in under another user id, join the room and send or listen through its own managers.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;

public class EMClient {
    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMChatRoomManager chatroomManager = new EMChatRoomManager(this);
    private final EMUserInfoManager userInfoManager = new EMUserInfoManager(this);
    private Context context;
    private EMOptions options;
    private volatile String currentUser;

    public EMClient() {
    }

    public static EMClient getInstance() {
        return instance;
    }

    public void init(Context context, EMOptions options) {
        this.context = context.getApplicationContext();
        this.options = options;
    }

    /** Any non-empty user id signs in: there is no account service, so the password is not checked. */
    public void login(String username, String password, EMCallBack callback) {
        if (context == null) {
            callback.onError(EMError.GENERAL_ERROR, "EMClient.init has not been called");
        } else if (username == null || username.isEmpty()) {
            callback.onError(EMError.INVALID_USER_NAME, "empty user name");
        } else if (currentUser != null) {
            callback.onError(EMError.USER_ALREADY_LOGIN, "already logged in as " + currentUser);
        } else {
            currentUser = username;
            callback.onSuccess();
        }
    }

    /** Leaves every chat room this client is in, then signs out. */
    public void logout(boolean unbindToken, EMCallBack callback) {
        if (currentUser == null) {
            callback.onError(EMError.USER_NOT_LOGIN, "not logged in");
            return;
        }
        LocalServer.INSTANCE.leaveAll(this);
        currentUser = null;
        callback.onSuccess();
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatroomManager;
    }

    public EMUserInfoManager userInfoManager() {
        return userInfoManager;
    }
}
