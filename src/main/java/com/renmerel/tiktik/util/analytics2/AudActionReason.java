package com.renmerel.tiktik.util.analytics2;

/**
 * 语音操作原因Enum
 */

public enum AudActionReason {
    // 关闭语音聊天
    CLOSE,
    // 邀请
    INVITE,
    // 移除
    REMOVE,
    // 踢出房间
    KICK,
    // 禁止语音
    FORBID,
    //用户主动
    USER,
    // 默认
    DEFAULT
}
