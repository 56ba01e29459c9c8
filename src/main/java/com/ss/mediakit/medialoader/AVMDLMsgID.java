/*
 * Integer message identifiers for the media loader, held as 41 public constants in a
 * package-private class, so only code in this package can name them. All values are distinct, so
 * each can pick a single switch branch. They cluster in 0–24, 50–52, 70–74, 700–703, 901–902 and
 * 1000–1003, with 17 and 18 unused.
 */
package com.ss.mediakit.medialoader;

class AVMDLMsgID {
    public static final int MsgIsAlogInfo = 14;
    public static final int MsgIsCDNLog = 6;
    public static final int MsgIsCopyOperation = 23;
    public static final int MsgIsDNSLog = 15;
    public static final int MsgIsDownloadEnd = 21;
    public static final int MsgIsDownloadSuspend = 22;
    public static final int MsgIsDownloaderLog = 19;
    public static final int MsgIsDownloaderLogTTNet = 16;
    public static final int MsgIsFileCacheProgress = 3;
    public static final int MsgIsFileDeleteSizeByUsedTime = 902;
    /**
     * Completes the 700–703 block with 700, 701 and 702, kept apart from the low 0–24 codes.
     */
    public static final int MsgIsGlobalSpeedSample = 703;
    public static final int MsgIsHeartBeatLog = 70;
    public static final int MsgIsHiJackError = 701;
    public static final int MsgIsIOSpeedInfo = 5;
    public static final int MsgIsLoaderEventCancel = 72;
    public static final int MsgIsLoaderEventCompleted = 73;
    /**
     * Loader event codes run 71 start, 72 cancel, 73 completed and 74 unknown, right after
     * heartbeat at 70.
     */
    public static final int MsgIsLoaderEventStart = 71;
    public static final int MsgIsLoaderEventUnKnown = 74;
    public static final int MsgIsLoaderTypeSwitch = 12;
    public static final int MsgIsNeedNetworkSwitch = 901;
    /**
     * Codes 1000 to 1003 cover the four "New" log messages.
     */
    public static final int MsgIsNewPreloadLog = 1002;
    public static final int MsgIsNewProtocolLog = 1001;
    public static final int MsgIsNewProxyLog = 1000;
    public static final int MsgIsNewTaskLog = 1003;
    public static final int MsgIsOnLiveLoaderError = 9;
    public static final int MsgIsOwnLiveLoaderLog = 10;
    public static final int MsgIsOwnLiveLoaderLogSample = 11;
    public static final int MsgIsOwnVdpLog = 1;
    public static final int MsgIsPcdnTaskLog = 13;
    public static final int MsgIsPlayTaskCacheEnd = 52;
    public static final int MsgIsPlayTaskEnd = 51;
    public static final int MsgIsPlayTaskState = 50;
    public static final int MsgIsPreloadCancel = 7;
    public static final int MsgIsPreloadEnd = 4;
    public static final int MsgIsPreloadFail = 8;
    public static final int MsgIsSpeedInfo = 2;
    public static final int MsgIsSpeedTestSampledByTime = 700;
    public static final int MsgIsSpeedTestSampledByTimeV2 = 702;
    public static final int MsgIsTaskFail = 20;
    public static final int MsgIsTaskLog = 0;
    public static final int MsgIsTaskOpen = 24;
}
