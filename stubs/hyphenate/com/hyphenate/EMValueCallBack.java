// Stand-in for Easemob IM's com.hyphenate.EMValueCallBack (the SDK can't be had): the outcome of a call
// that gives a value.
package com.hyphenate;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
