/*
 * Callback receiving a copy operation's success flag, code and message.
 */
package com.ss.mediakit.medialoader;

public interface AVMDLCopyOperationListener {
    void onCopyComplete(boolean success, int code, String message);
}
