// Stand-in for Easemob IM's com.hyphenate.chat.EMImageMessageBody (the SDK can't be had). Sending
// "uploads" in-process: the remote URL is the file's own file:// URI, so every member reads the same file.
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMMessageBody {
    private final String localUrl;
    private String remoteUrl;

    public EMImageMessageBody(File imageFile) {
        this.localUrl = imageFile.getAbsolutePath();
    }

    public String getLocalUrl() {
        return localUrl;
    }

    /** Null until the message is sent. */
    public String getRemoteUrl() {
        return remoteUrl;
    }

    void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }
}
