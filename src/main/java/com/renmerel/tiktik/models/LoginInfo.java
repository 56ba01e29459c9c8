/*
 * Gson-mapped login response holding a token, an embedded UserInfo and three string fields, with
 * value equality over all five. Only the token has a getter, and UserSession reads it through
 * getToken.
 */
package com.renmerel.tiktik.models;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class LoginInfo {
    @SerializedName("event")
    private String event;
    /**
     * This flag is held as a string, so any test on it has to compare text.
     */
    @SerializedName("isShareUnlock")
    private String isShareUnlock;
    @SerializedName("receiveMsg")
    private String receiveMsg;
    @SerializedName("token")
    private String token;
    /**
     * Nothing here exposes this profile, and UserSession.setLoginInfo does not copy it into
     * UserSession.userInfo.
     */
    @SerializedName("userInfo")
    private UserInfo userInfo;


    public final String getToken() { return token; }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        else if (!(other instanceof LoginInfo))
            return false;
        else {
            LoginInfo that = (LoginInfo)other;
            // The checks run in the order token, event, receiveMsg, userInfo and isShareUnlock,
            // and stop at the first mismatch, with null equal to null.
            if (!Intrinsics.areEqual(this.token, that.token)) {
                return false;
            } else if (!Intrinsics.areEqual(this.event, that.event)) {
                return false;
            } else if (!Intrinsics.areEqual(this.receiveMsg, that.receiveMsg)) {
                return false;
            } else if (!Intrinsics.areEqual(this.userInfo, that.userInfo)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.isShareUnlock, that.isShareUnlock);
            }
        }
    }

    @Override
    public int hashCode() {
        // Folds the five fields in equals' order. Each step adds a hash, with null as 0, and then
        // multiplies by 31.
        String tkHash = this.token;
        int result = (tkHash == null ? 0 : tkHash.hashCode()) * 31;

        String eventHash = this.event;
        result = (result + (eventHash == null ? 0 : eventHash.hashCode())) * 31;

        String receiveMsgHash = this.receiveMsg;
        result = (result + (receiveMsgHash == null ? 0 : receiveMsgHash.hashCode())) * 31;

        UserInfo userInfoHash = this.userInfo;
        result = (result + ( userInfoHash == null ? 0 : userInfoHash.hashCode())) * 31;

        String isShareUnlockHash = this.isShareUnlock;
        return result + (isShareUnlockHash == null ? 0 : isShareUnlockHash.hashCode());
    }

    @Override
    public String toString() {
        return "LoginInfo(token=" + this.token + ", event=" + this.event + ", receiveMsg=" + this.receiveMsg + ", userInfo=" + this.userInfo + ", isShareUnlock=" + this.isShareUnlock + ')';
    }
}
