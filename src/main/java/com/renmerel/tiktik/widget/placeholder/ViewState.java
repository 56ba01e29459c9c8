package com.renmerel.tiktik.widget.placeholder;

/**
 * Page states handled by PlaceHolderView and StateHolder.
 */
public enum ViewState {

    LOADING, // 加载中
    ERROR, // 错误
    EMPTY, // 为空
    FINISH,
    NO_CONNECT, // 无网络
    NEED_LOGIN; // 需要登录


}
