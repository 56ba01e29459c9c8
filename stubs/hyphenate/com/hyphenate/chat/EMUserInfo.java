// Stand-in for Easemob IM's com.hyphenate.chat.EMUserInfo (the SDK can't be had): a user's public
// profile, as kept by the in-process server (see EMUserInfoManager).
package com.hyphenate.chat;

public class EMUserInfo {
    private String userId;
    private String nickname;
    private String avatarUrl;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    EMUserInfo copy() {
        EMUserInfo info = new EMUserInfo();
        info.userId = userId;
        info.nickname = nickname;
        info.avatarUrl = avatarUrl;
        return info;
    }
}
