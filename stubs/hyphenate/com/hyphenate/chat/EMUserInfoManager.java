// Stand-in for Easemob IM's com.hyphenate.chat.EMUserInfoManager (the SDK can't be had): users' public
// profiles (nickname, avatar), kept by the in-process server.
package com.hyphenate.chat;

import com.hyphenate.EMValueCallBack;

import java.util.Map;

public class EMUserInfoManager {
    private final EMClient client;

    EMUserInfoManager(EMClient client) {
        this.client = client;
    }

    /** Stores the signed-in user's profile; the callback gets the user id. */
    public void updateOwnInfo(EMUserInfo userInfo, EMValueCallBack<String> callback) {
        LocalServer.INSTANCE.updateProfile(client, userInfo, callback);
    }

    /** Every id asked for is in the answer; a user who stored no profile has only its id. */
    public void fetchUserInfoByUserId(String[] userIds, EMValueCallBack<Map<String, EMUserInfo>> callback) {
        LocalServer.INSTANCE.profiles(userIds, callback);
    }
}
