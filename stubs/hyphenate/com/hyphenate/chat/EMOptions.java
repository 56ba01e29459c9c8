// Stand-in for Easemob IM's com.hyphenate.chat.EMOptions (the SDK can't be had): the settings given to
// EMClient.init.
package com.hyphenate.chat;

public class EMOptions {
    private String appKey;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
