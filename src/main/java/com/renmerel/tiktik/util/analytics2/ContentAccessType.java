package com.renmerel.tiktik.util.analytics2;

/**
 * unknown has no label, unlike the other access types.
 */
public enum ContentAccessType {
    unknown,
    // 预览
    preview,
    // 付费播放
    memberPlay,
    // 免费播放
    limitedFree,
    // 分享解锁
    shareUnlock
}
