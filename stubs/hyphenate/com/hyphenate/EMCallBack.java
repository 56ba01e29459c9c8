// Stand-in for Easemob IM's com.hyphenate.EMCallBack (the SDK can't be had): the outcome of a call.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    default void onProgress(int progress, String status) {
    }
}
