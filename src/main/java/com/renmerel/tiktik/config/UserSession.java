/*
 * Holds the signed-in user's login data and profile in static fields that the whole process
 * shares, and announces changes on the default EventBus. The setters store a value and post it as
 * an event only when it is non-null, while clear drops both values and posts a LogoutEvent. The
 * token, VIP info and login state are all derived from these two fields, and login state depends
 * on the profile, not on the token.
 */
package com.renmerel.tiktik.config;

import com.renmerel.tiktik.common.ServerClock;
import com.renmerel.tiktik.models.LoginInfo;
import com.renmerel.tiktik.models.UserInfo;
import com.renmerel.tiktik.util.LogoutEvent;

import org.greenrobot.eventbus.EventBus;

public final class UserSession {
    private static LoginInfo loginInfo;
    public static UserInfo userInfo;

    public static final UserSession INSTANCE = new UserSession();

    private UserSession() {
    }

    public static String getToken() {
        // Reads the static field once, so the null check and the getToken call work on the same
        // reference.
        LoginInfo loginInfo = UserSession.loginInfo;
        return loginInfo == null ? null : loginInfo.getToken();
    }
    public static UserInfo getUserInfo() { return userInfo; }
    public final UserInfo.UserVipInfo getVipInfo() {
        UserInfo userInfo = UserSession.userInfo;
        return userInfo == null ? null : userInfo.getVipInfo();
    }
    /**
     * A user counts as logged in only when a profile is set, so a stored token with no profile
     * reads as logged out.
     */
    public static boolean isLoggedIn() { return INSTANCE.getUserInfo() != null; }

    // Active while the VIP status is 1 and the expiry time lies ahead of the server time
    public final boolean isVipActive() {
        UserInfo.UserVipInfo vipInfo = getVipInfo();
        if (vipInfo != null) {
            UserInfo.UserVipInfo statusInfo = getVipInfo();
            Integer status;
            boolean enabled = statusInfo != null && (status = statusInfo.getStatus()) != null && status.intValue() == 1;
            if (enabled) {
                UserInfo.UserVipInfo expireInfo = getVipInfo();
                Long expire;
                long expireTime;
                // A missing expiry becomes 0, so a VIP record without an expiry counts as lapsed
                // for any positive server time.
                if (expireInfo != null && (expire = expireInfo.getExpireTime()) != null) {
                    expireTime = expire;
                } else {
                    expireTime = 0L;
                }
                // The test is strictly greater. With expiry 1000, server time 999 gives 1 > 0, so
                // the VIP is active, while server time 1000 gives 0, so it is inactive.
                if (expireTime - ServerClock.currentTime() > 0L) {
                    return true;
                }
            }
        }
        return false;
    }


    public final void clear() {
        userInfo = null;
        UserSession.loginInfo = null;
        // The event is posted after both fields are null, so subscribers already see the
        // logged-out state.
        EventBus.getDefault().post(new LogoutEvent());
    }


    public final void setLoginInfo(LoginInfo value) {
        UserSession.loginInfo = value;
        // A null value clears the field with no event, so use clear when subscribers must hear
        // about a logout.
        if (value != null) {
            EventBus.getDefault().post(value);
        }
    }

    public final void setUserInfo(UserInfo value) {
        UserSession.userInfo = value;
        if (value != null) {
            EventBus.getDefault().post(value);
        }
    }

}
