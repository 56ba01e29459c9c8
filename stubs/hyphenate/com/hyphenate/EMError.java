// Stand-in for Easemob IM's com.hyphenate.EMError (the SDK can't be had): the error codes the in-process
// stand-in gives.
package com.hyphenate;

public class EMError {
    public static final int GENERAL_ERROR = 1;
    public static final int INVALID_USER_NAME = 101;
    public static final int USER_ALREADY_LOGIN = 200;
    public static final int USER_NOT_LOGIN = 201;
    public static final int USER_MUTED = 215;
    public static final int FILE_NOT_FOUND = 400;
    public static final int CHATROOM_INVALID_ID = 700;
    public static final int CHATROOM_NOT_JOINED = 702;
    public static final int CHATROOM_PERMISSION_DENIED = 703;
}
