/*
 * Defines numeric codes for a media player as static final fields, with no methods and no instance
 * state. The ints fall into three kinds. Message codes such as the MEDIA_ group are mostly large
 * hexadecimal values. Option keys named OptionIs or OptionsIs are decimal numbers from 1 up to
 * 10000. Small enumerations starting at 0 name the values a setting can take. Every field except
 * SupportSampleRates is a protected int, readable only from subclasses and from classes in
 * com.ss.ttm.player. All of those ints are compile-time constants, so classes that read them carry
 * the numbers copied in when they were compiled.
 */
package com.ss.ttm.player;

/**
 * No constructor is declared, so Java supplies a public no-argument one. The class is public and
 * not final, so a subclass in another package can reach the protected fields. Because the values
 * are inlined at compile time, changing a number here has no effect on classes compiled against
 * the old number until they are compiled again.
 */
public class TTPlayerKeys {
    /**
     * Its value 19 is also the value of OptionIsFileMaxCacheSize. The number alone cannot tell a
     * message code from an option key; only the place where the value is read can.
     */
    protected static final int STREAM_INFO = 19;

    /**
     * RTC_LOG_INFO (44), RTC_TRACE_INFO (40) and RTC_EVENT_NOTIFY (43) are neither consecutive nor
     * in declaration order. 44 is also OptionIsMediaFormat, so these message numbers share space
     * with the option keys as well.
     */
    protected static final int RTC_LOG_INFO = 44;

    protected static final int RTC_TRACE_INFO = 40;

    protected static final int RTC_EVENT_NOTIFY = 43;

    /**
     * AV_FATAL_INFO, AV_ERROR_INFO and AV_STATE_INFO take 0, 1 and 2 in that order, which makes
     * them three consecutive levels starting at zero.
     */
    protected static final int AV_FATAL_INFO = 0;

    protected static final int AV_ERROR_INFO = 1;

    protected static final int AV_STATE_INFO = 2;

    /**
     * Player kinds: IS_NORMAL_PLAYER is 0, IS_IPC_PLAYER is 1 and IS_RTC_PLAYER is 2. An int field
     * that Java leaves at its default of 0 therefore reads as the normal kind.
     */
    protected static final int IS_IPC_PLAYER = 1;

    protected static final int IS_NORMAL_PLAYER = 0;

    protected static final int IS_RTC_PLAYER = 2;

    /**
     * Equals 16777217 in decimal, that is 2 to the 24th plus 1. Its high byte 0x01 keeps it apart
     * from the 0x0f000000 and 0xf0000000 message families below, and from the small decimal option
     * keys.
     */
    protected static final int DUMMY_PLAYER_SESSON_STOP = 0x01000001;

    /**
     * Shares the value 4 with IsMetalRender. The render and device constants here (2 to 5) and
     * IsOpenglDevice and IsNativeWindowDevice further down (0 and 1) form overlapping number sets.
     * A stored value has to be compared against the set it was taken from.
     */
    protected static final int IsMediaCodecDevice = 4;

    /**
     * Render kinds run 2, 3, 4, 5 in this group: VR, no-setting, Metal, native. No 0 or 1 is
     * declared beside them.
     */
    protected static final int IsVRRender = 2;

    protected static final int IsNOSettingRender = 3;

    protected static final int IsMetalRender = 4;

    protected static final int IsNativeRender = 5;

    /**
     * Scaling filter choices 0 to 2, named after the well-known linear, Lanczos and
     * nearest-neighbour resampling filters. The option key whose name matches them is
     * OptionIsImageScaleType (38).
     */
    protected static final int LinearScale = 0;

    protected static final int LanczosScale = 1;

    protected static final int NearestScale = 2;

    /**
     * Mute state as a 1/0 pair. With Java's default of 0, an int that was never set means normal
     * volume.
     */
    protected static final int IsMute = 1;

    protected static final int IsNormalVolume = 0;

    /**
     * Starts the 0x0f000000 family. 0x0f000000 is 251658240, and members add 0x0 to 0xd to it, so
     * MEDIA_SILENCE_DETECTED (0x0f00000d) is 251658253. The top bit is clear, so all of these are
     * positive ints.
     */
    protected static final int MEDIAO_SOCKET_CONNECTED = 0x0f000000;

    protected static final int MEDIA_HTTP_REDIRECT = 0x0f000001;

    protected static final int MEIDA_BUFFER_RECVED = 0x0f000002;

    protected static final int MEDIA_ROTATION_CHANGED = 0x0f000003;

    protected static final int MEDIA_STREAM_CHANGED = 0x0f000004;

    protected static final int MEDIA_DEVICE_OPENED = 0x0f000005;

    protected static final int MEDIA_SAR_OPENED = 0x0f000006;

    protected static final int MEDIA_SPEED_CHANGED = 0x0f000007;

    protected static final int MEDIA_FIRST_FRAME_AFTER_SEEK = 0x0f000008;

    protected static final int MEDIA_VIDEO_STREAM_BITRATE_CHANGED = 0x0f000009;

    /**
     * 0x0f00000a and 0x0f00000b, skipped here, are MEDIA_AUDIO_RENDER_STALL and
     * MEDIA_VIDEO_RENDER_STALL, declared lower down. Counted together, the 0x0f000000 codes cover
     * every offset from 0x0 to 0xd with no gap.
     */
    protected static final int MEDIA_AUDIO_RENDER_START = 0x0f00000c;

    protected static final int MEDIA_SILENCE_DETECTED = 0x0f00000d;

    /**
     * The 0xf0000000 family sets the sign bit, so these values are negative as Java ints.
     * 0xf0000000 is -268435456, and this code, 0xf0000030, is -268435456 + 48 = -268435408. Any
     * ordering or range check puts them below the 0x0f000000 family and below every option key.
     */
    protected static final int MEDIA_PREBUFFERING_START = 0xf0000030;

    protected static final int MEDIA_INFO_VIDEO_READY_FOR_DISPLAY = 0xf0000042;

    protected static final int MEDIA_SUBTITLE_INFO = 0xf0000041;

    /**
     * 0xf0000040, 0xf0000041 and 0xf0000042 are declared in reverse order of value. Declaration
     * order has no effect on static final ints; only the literals matter.
     */
    protected static final int MEDIA_BARRAGE_MASK_INFO = 0xf0000040;

    protected static final int MEDIA_STARTTIME_NO_VIDEO_FRAME = 0xf0000037;

    protected static final int MEDIA_NO_AVRENDER_END = 0xf0000036;

    protected static final int MEDIA_NO_AVRENDER_START = 0xf0000035;

    protected static final int MEDIA_DECODER_START = 0xf0000034;

    /**
     * MEDIA_QUIC_ALOG_REPORT (63), MEDIA_QUICU_FRAME_DROP (59) and MEDIA_SPSPPS_INFO (33) are
     * small decimals among hexadecimal neighbours, so they fall in the option-key range. 63 is
     * also OptionIsDownloadSpeed, 59 is OptionIsHardwareDecodeEnable and 33 is
     * OptionIsAutoRotation.
     */
    protected static final int MEDIA_QUIC_ALOG_REPORT = 63;

    protected static final int MEDIA_QUICU_FRAME_DROP = 59;

    protected static final int MEDIA_AVOUTSYC_END = 0xf0000032;

    /**
     * 0xf0000030 through 0xf0000037 are all taken. In order they are prebuffering start, AV
     * out-of-sync start and end, formater start, decoder start, no-render start and end, and start
     * time with no video frame.
     */
    protected static final int MEDIA_AVOUTSYC_START = 0xf0000031;

    protected static final int MEDIA_FORMATER_START = 0xf0000033;

    protected static final int MEDIA_SPSPPS_INFO = 33;

    /**
     * 0xf000000e through 0xf0000014 are consecutive: video demux stall, audio demux stall, video
     * decode stall, audio decode stall, position update, audio PTS back and info ID changed. This
     * one, 0xf0000010, is -268435440 as an int.
     */
    protected static final int MEDIA_VIDEO_DECODE_STALL = 0xf0000010;

    protected static final int MEDIA_AUDIO_DECODE_STALL = 0xf0000011;

    protected static final int MEDIA_VIDEO_DEMUX_STALL = 0xf000000e;

    protected static final int MEDIA_AUDIO_DEMUX_STALL = 0xf000000f;

    /**
     * Render stalls sit in the positive 0x0f000000 family (0x0b for video, 0x0a for audio). The
     * demux and decode stalls use the negative 0xf0000000 family, so the sign of a code does not
     * separate stall codes from other codes.
     */
    protected static final int MEDIA_VIDEO_RENDER_STALL = 0x0f00000b;

    /**
     * MEDIA_RTC_AUDIO_DECODE_STALL is written as this value plus one, so it is 0xf0000021
     * (-268435423) and follows this constant if it changes. It is the only field in the class
     * whose value is derived from another field.
     */
    protected static final int MEDIA_RTC_VIDEO_DECODE_STALL = 0xf0000020;

    protected static final int MEDIA_RTC_AUDIO_DECODE_STALL = MEDIA_RTC_VIDEO_DECODE_STALL + 1;

    protected static final int MEDIA_AUDIO_RENDER_STALL = 0x0f00000a;

    protected static final int MEDIA_AUDIO_PTS_BACK = 0xf0000013;

    protected static final int MEDIA_INFO_ID_CHANGED = 0xf0000014;

    protected static final int MEDIA_POSITION_UPDATE = 0xf0000012;

    /**
     * Stream kinds numbered 0, 1, 2 in the order video, audio, sub.
     */
    protected static final int VideoStream = 0;

    protected static final int AudioStream = 1;

    protected static final int SubStream = 2;

    /**
     * These values are kinds, not angles: ViewRotationRight is 2, not 90 or 270, so code that
     * needs degrees must convert them.
     */
    protected static final int ViewRotationNone = 0;

    protected static final int ViewRotationLeft = 1;

    protected static final int ViewRotationRight = 2;

    protected static final int AutoTestChangedType = 0;

    /**
     * Image layout modes 0 to 3: aspect fit, fill, aspect fill and from-left-up. The option key
     * named for them is OptionIsImageLayout (36).
     */
    protected static final int ImageLayoutAspectFit = 0;

    protected static final int ImageLayoutToFill = 1;

    protected static final int ImageLayoutAspectFill = 2;

    protected static final int ImageLayoutFromLeftUp = 3;

    /**
     * -0x000fffff is -1048575, since 0xfffff is 1048575. It is the only value in the class written
     * with a minus sign. It lies far from the 0xf0000000 codes, which sit near -268 million, so
     * the two cannot collide.
     */
    protected static final int SETTING_AUDIO_TRACK_VOLUME = -0x000fffff;

    /**
     * The color keys take 910, 911 and 912 in the order space, primaries, Trc.
     */
    protected static final int OptionIsColorSpace = 910;

    protected static final int OptionIsColorPrimaries = 911;

    protected static final int OptionIsColorTrc = 912;

    /**
     * Option keys start here at 1 and are not declared in numeric order. Before a new key is
     * added, its number has to be checked against the whole class, because a number may already
     * belong to a message code, as 19 does for STREAM_INFO.
     */
    protected static final int OptionIsDuration = 1;

    protected static final int OptionIsCurrentPosition = 2;

    protected static final int OptionIsAutoRotation = 33;

    protected static final int OptionIsImageLayout = 36;

    protected static final int OptionIsImageEnhancementType = 37;

    protected static final int OptionIsImageScaleType = 38;

    protected static final int OptionIsNetworkType = 39;

    protected static final int OptionIsCacheDir = 34;

    protected static final int OptionIsTcpFastOpenSuccess = 518;

    protected static final int OptionIsPlayLifeId = 35;

    protected static final int OptionIsMediaCrashInfo = 5001;

    protected static final int OptionIsPlayerLogInfo = 5002;

    /**
     * 460 to 468 are all in use. This run holds view width 463, view height 464 and the Tran error
     * keys 465 and 466. The rest are OptionIsAudioTimeScaleEnable 460, OptionIsAVNoSyncReportThres
     * 461, OptionIsSpadeUnionInfo 462, OptionIsRenderErrcWhenNoVRenderStart 467 and
     * OptionIsAudioBitrate 468.
     */
    protected static final int OptionIsViewWidth = 463;

    protected static final int OptionIsViewHeight = 464;

    protected static final int OptionIsTranErrType = 465;

    protected static final int OptionIsTranErrCode = 466;

    protected static final int OptionIsAudioBitrate = 468;

    /**
     * Together with the keys around them, every number from 1 to 56 is assigned to an option key.
     * No field takes 57, and the run picks up again at OptionIsSaveFileModeType (58).
     */
    protected static final int OptionIsVideoWidth = 3;

    protected static final int OptionIsVideoHeight = 4;

    protected static final int OptionIsLooping = 5;

    protected static final int OptionIsPlaying = 6;

    protected static final int OptionIsNetworkAutoReconnect = 7;

    protected static final int OptionIsHttpReconnectDelayMax = 8;

    protected static final int OptionIsNetworkTimeOut = 9;

    protected static final int OptionIsPanoControlModel = 10;

    protected static final int OptionIsVideoType = 11;

    protected static final int OptionIsVolumeMute = 12;

    protected static final int OptionIsSyncMaster = 13;

    protected static final int OptionIsHttpLoaderType = 14;

    protected static final int OptionIsHurryTime = 15;

    protected static final int OptionIsNotifyerState = 16;

    protected static final int OptionIsMediaFileKey = 17;

    /**
     * Marked deprecated, so javac warns wherever it is used. The number 18 is still held: giving
     * 18 to a new option would make existing callers that pass this key set the new one.
     */
    @Deprecated
    protected static final int OptionIsLoadPerPercent = 18;

    protected static final int OptionIsFileMaxCacheSize = 19;

    protected static final int OptionIsHttpHeadsStr = 20;

    protected static final int OptionIsFileLoadedSize = 21;

    protected static final int OptionIsCrashPlayerTest = 22;

    protected static final int OptionIsViewRotation = 23;

    protected static final int OptionIsMaxCacheSeconds = 24;

    protected static final int OptionIsSocketRecvBufferSize = 25;

    protected static final int OptionIsCrashType = 26;

    protected static final int OptionIsAppCrashPath = 27;

    protected static final int OptionIsAppFilesDir = 28;

    protected static final int OptionIsValidHttpContent = 29;

    protected static final int OptionIsHttpReceiveHeader = 30;

    protected static final int OptionIsSysErrorCode = 31;

    protected static final int OptionIsHttpRedirect = 32;

    protected static final int OptionIsTracker = 51;

    /**
     * 130 through 167 form an unbroken run of keys, from the default bitrates up to
     * OptionIsSetSuperStrengthSI.
     */
    protected static final int OptionIsDefaultVideoBitrate = 130;

    protected static final int OptionIsDefaultAudioBitrate = 131;

    protected static final int OptionIsMediaCodecHandleSideData = 132;

    protected static final int OptionIsDisableAccurateStart = 133;

    protected static final int OptionIsSetMaxFps = 134;

    /**
     * Uses the OptionsIs prefix, as OptionsIsSkipFindStreamInfo (96) and a few others do. The
     * prefix carries no meaning in code; the key is just the number 95.
     */
    protected static final int OptionsIsPreferNearestSample = 95;

    protected static final int OptionIsSetPipeStartOffset = 135;

    protected static final int OptionIsSetPipeDeclareLength = 136;

    protected static final int OptionIsLoopStartTime = 137;

    protected static final int OptionIsLoopEndTime = 138;

    protected static final int OptionIsRenderDevice = 139;

    /**
     * The video codec ID key is 141 and the audio one is 140, the reverse of the order in which
     * they are declared.
     */
    protected static final int OptionIsVideoCodecId = 141;

    protected static final int OptionIsAudioCodecId = 140;

    protected static final int OptionIsMetaDataInfo = 142;

    protected static final int OptionIsSeekEndEnable = 143;

    protected static final int OptionIsSpade = 144;

    protected static final int OptionIsSinglePlayDownloadBytes = 145;

    protected static final int OptionIsLazySeek = 146;

    protected static final int OptionIsLiveABRStreamInfo = 147;

    protected static final int OptionIsDroppingDTSRollbackFrameEnabled = 148;

    protected static final int OptionIsEnableOutletDropLimit = 149;

    protected static final int OptionIsGetVideoOutputFps = 150;

    protected static final int OptionIsGetContainerFps = 151;

    protected static final int OptionIsGetClockDiff = 152;

    protected static final int OptionIsGetDropCount = 153;

    protected static final int OptionIsReuseSocket = 154;

    protected static final int OptionIsVideoDeviceOpenTime = 155;

    protected static final int OptionIsAudioDeviceOpenTime = 156;

    protected static final int OptionIsVideoCodecName = 157;

    protected static final int OptionIsAudioCodecName = 158;

    protected static final int OptionIsSetFramesDrop = 159;

    protected static final int OptionIsVideoDecoderStack = 160;

    protected static final int OptionIsDecodeSecondVideoFrameTime = 161;

    protected static final int OptionIsVideoDeviceOpenedTime = 162;

    protected static final int OptionIsAudioDeviceOpenedTime = 163;

    protected static final int OptionIsMediaCodecRealTime = 164;

    protected static final int OptionIsUsedSuperResSI = 165;

    protected static final int OptionIsUsedSuperFxaaSI = 166;

    protected static final int OptionIsSetSuperStrengthSI = 167;

    protected static final int OptionIsAverageDownloadBitrate = 615;

    protected static final int OptionIsAveragePlayBtrate = 614;

    protected static final int OptionIsAverageVideoBufferLen = 616;

    protected static final int OptionIsDNSStartTime = 622;

    protected static final int OptionIsDemuxerBeginTime = 621;

    /**
     * 620 to 633 are consecutive timing keys. They are formater create 620, demuxer begin 621, DNS
     * start 622, audio DNS start 623, format open 624, demuxer create 625, decoder create 626,
     * outlet create 627, then audio first frame and decoder start and open times up to 632, then
     * 633.
     */
    protected static final int OptionIsFormaterCreateTime = 620;

    protected static final int OptionIsDemuxerCreateTime = 625;

    protected static final int OptionIsDecCreateTime = 626;

    protected static final int OptionIsVideoDownloadBytes = 636;

    protected static final int OptionIsAudioDownloadBytes = 637;

    protected static final int OptionIsVideoTotalCachedLen = 638;

    protected static final int OptionIsAudioTotalCachedLen = 639;

    /**
     * The keys from 301 to 403 are all assigned. 354 is the only one in that span declared away
     * from its neighbours, as OptionIsQuicCertVerify.
     */
    protected static final int OptionIsPlayPreparedTime = 307;

    protected static final int OptionIsPlayStartedTime = 308;

    protected static final int OptionIsStartPlayBufferThres = 309;

    protected static final int OptionIsBufferingEndIgnoreVideo = 310;

    protected static final int OptionIsStartDirectllyAfterPrepared = 311;

    protected static final int OptionIsTimeBarPercentage = 312;

    protected static final int OptionIsAdvancedBufferringCheckEnabled = 313;

    protected static final int OptionIsWaitedTimeAfterFirstFrame = 314;

    protected static final int OptionIsStreamFormatStr = 315;

    protected static final int OptionIsEnableTcpFastOpen = 316;

    protected static final int OptionIsEnableCheckPacketCorrupt = 317;

    protected static final int OptionIsTFOFallBackTime = 318;

    protected static final int OptionIsLastAudioRenderTime = 319;

    protected static final int OptionIsLastVideoRenderTime = 320;

    /**
     * Video render stall threshold is 322 and audio is 321, the reverse of declaration order. Both
     * are plain ints, so exchanging the two literals would silently exchange which threshold every
     * caller sets.
     */
    protected static final int OptionIsVideoRenderStallThreshold = 322;

    protected static final int OptionIsAudioRenderStallThreshold = 321;

    protected static final int OptionsIsEnableRenderStall = 323;

    protected static final int OptionIsEnableFLVABR = 324;

    protected static final int OptionIsPlayType = 325;

    protected static final int OptionIsSetAVPHVideoProbesize = 326;

    protected static final int OptionIsSetAVPHVideoMaxDuration = 327;

    protected static final int OptionIsSetAVPHAudioProbesize = 328;

    protected static final int OptionIsSetAVPHAudioMaxDuration = 329;

    protected static final int OptionIsSetAVPHOpenVideoFirst = 330;

    protected static final int OptionIsSetAVPHMaxAVDiff = 331;

    protected static final int OptionIsSetAVPHAutoReopen = 332;

    protected static final int OptionIsEnableVideoFrameMetadataCallback = 333;

    protected static final int OptionIsEnableCacheSei = 334;

    protected static final int OptionIsGetResponseHeaders = 335;

    protected static final int OptionIsVideoDeviceWaitStartTime = 336;

    protected static final int OptionIsVideoDeviceWaitEndTime = 337;

    protected static final int OptionIsStreamInfoFindEndTime = 338;

    protected static final int OptionsIsSetCheckSilenceInterval = 339;

    protected static final int OptionIsNeedCheckDropAudio = 340;

    protected static final int OptionsIsGetFirstVideoPktPos = 341;

    protected static final int OptionsIsGetFirstAudioPktPos = 342;

    protected static final int OptionsIsGetFirstVideoPktPts = 343;

    protected static final int OptionsIsGetFirstAudioPktPts = 344;

    protected static final int OptionIsDropAudioPts = 345;

    protected static final int OptionIsDropAudioCostTime = 346;

    protected static final int OptionIsAVNoSyncThreshold = 347;

    protected static final int OptionIsAlwaysDoAVSync = 348;

    protected static final int OptionIsTooLargeAVDiff = 349;

    protected static final int OptionsIsGetProtocolType = 350;

    protected static final int OptionsIsQuicConfigCached = 351;

    protected static final int OptionsIsQuicCHLOCount = 352;

    protected static final int OptionsIsQuicSCFGAddress = 353;

    /**
     * 354, which sits between OptionsIsQuicSCFGAddress and this key, belongs to
     * OptionIsQuicCertVerify, declared further down.
     */
    protected static final int OptionIsQuicOpenResult = 355;

    protected static final int OptionIsQuicInitMTU = 356;

    protected static final int OptionIsQuicEnableMTUDiscovery = 357;

    protected static final int OptionIsSpeedXDrop = 358;

    protected static final int OptionIsSpeedXDropFPSLimit = 359;

    protected static final int OptionIsEnableDemuxerStall = 360;

    protected static final int OptionIsEnableDecoderStall = 361;

    protected static final int OptionIsDemuxerStallThreshold = 362;

    protected static final int OptionIsDecoderStallThreshold = 363;

    protected static final int OptionIsLastVideoDemuxTime = 364;

    protected static final int OptionIsLastAudioDemuxTime = 365;

    protected static final int OptionIsLastVideoDecodeTime = 366;

    protected static final int OptionIsLastAudioDecodeTime = 367;

    protected static final int OptionIsEnablePtsSyncedSEINotification = 368;

    protected static final int OptionIsNotifyAllSeiThreshold = 369;

    protected static final int OptionIsEnableLoadControlBufferingTimeout = 370;

    protected static final int OptionIsEnablePrimingWorkAround = 371;

    protected static final int OptionIsEnableDecodeMultiSei = 372;

    protected static final int OptionIsForceDecodeSwitch = 373;

    protected static final int OptionIsForceDecodeMsGaps = 374;

    protected static final int OptionIsForceRenderMsGaps = 375;

    protected static final int OptionIsAVPHAudioQuery = 376;

    protected static final int OptionIsAVPHVideoQuery = 377;

    protected static final int OptionIsAudioDeviceType = 378;

    protected static final int OptionIsQueueMaxFull = 379;

    protected static final int OptionIsEnableStallCounter = 380;

    /**
     * The numbers 200 to 500 in these names are part of the identifiers, not the values. The
     * render, demuxer and decoder stall keys are 381 to 387.
     */
    protected static final int OptionIsRenderStall200 = 381;

    protected static final int OptionIsRenderStall300 = 382;

    protected static final int OptionIsRenderStall400 = 383;

    protected static final int OptionIsRenderStall500 = 384;

    protected static final int OptionIsVideoDemuxerStall500 = 385;

    protected static final int OptionIsVideoDecoderPreStall500 = 386;

    protected static final int OptionIsVideoDecoderPostStall500 = 387;

    protected static final int OptionIsQuicInitRtt = 388;

    protected static final int OptionIsQuicMaxCryptoRetransmissions = 389;

    protected static final int OptionIsQuicMaxCryptoRetransmissionTimeMs = 390;

    protected static final int OptionIsQuicMaxRetransmissions = 391;

    protected static final int OptionIsQuicMaxRetransmissionTimeMs = 392;

    protected static final int OptionIsQuicMaxAckDelay = 393;

    protected static final int OptionIsQuicMinReceivedBeforeAckDecimation = 394;

    protected static final int OptionIsQuicPadHello = 395;

    protected static final int OptionIsQuicEnableUnreliable = 396;

    protected static final int OptionIsHurryMillisecond = 397;

    protected static final int OptionIsSlowPlayMillisecond = 398;

    protected static final int OptionIsBytevc1SwForbidenSI = 399;

    protected static final int OptionIsUseCodecPool = 400;

    protected static final int OptionIsDisableMcReuse = 401;

    protected static final int OptionIsAudioCodecProfile = 402;

    protected static final int OptionIsVideoCodecProfile = 403;

    /**
     * 664 falls in the 660 to 667 run, between OptionIsSetDefaultVideoInfoId (663) and
     * OptionIsGetMaxSamplePosBackDiff (665).
     */
    protected static final int OptionIsIgnoreAudioRenderEOSDelayMs = 664;

    protected static final int OptionIsMaxVolume = 54;

    protected static final int OptionIsCurrentVolume = 53;

    protected static final int OptionIsSmoothDelayedSec = 40;

    protected static final int OptionIsHostMaxCachedMillTime = 41;

    protected static final int OptionIsFindStreamInfo = 42;

    protected static final int OptionIsMediaContentType = 43;

    protected static final int OptionIsMediaFormat = 44;

    protected static final int OptionIsDownloadBytes = 45;

    protected static final int OptionIsPlayBytes = 46;

    protected static final int OptionIsMediaComment = 47;

    protected static final int OptionIsDefaultVoice = 48;

    protected static final int OptionIsDefaultRender = 49;

    protected static final int OptionIsNativeHandle = 50;

    protected static final int OptionIsMinFrameDuration = 55;

    protected static final int OptionIsSettingRenderType = 56;

    protected static final int OptionIsSaveFileModeType = 58;

    protected static final int OptionIsHardwareDecodeEnable = 59;

    protected static final int OptionIsPlaySpeed = 60;

    protected static final int OptionIsAudioTrackEnable = 61;

    protected static final int OptionIsVideoTrackEnable = 62;

    protected static final int OptionIsDownloadSpeed = 63;

    protected static final int OptionIsEmbellishVolumeTime = 64;

    protected static final int OptionIsEanbleStream = 65;

    protected static final int OptionIsTestNetSpeedDiff = 66;

    protected static final int OptionIsByteVC1CodecType = 67;

    protected static final int OptionIsSaveHostTime = 68;

    protected static final int OptionIsTranConnectTime = 69;

    protected static final int OptionIsFirstPacketTime = 70;

    protected static final int OptionIsHostIpAddr = 71;

    protected static final int OptionIsVideoBufferLength = 72;

    protected static final int OptionIsAudioBufferLength = 73;

    protected static final int OptionIsReceiveFirstVideoFrameTime = 75;

    protected static final int OptionIsReceiveFirstAudioFrameTime = 76;

    protected static final int OptionIsDecodeFirstVideoFrameTime = 77;

    protected static final int OptionIsDecodeFirstAudioFrameTime = 78;

    protected static final int OptionIsTestNetSpeed = 79;

    protected static final int OptionIsCatchupSpeed = 80;

    protected static final int OptionIsBufferingTimeout = 81;

    protected static final int OptionIsOpenFailToTry = 82;

    protected static final int OptionIsTestAction = 83;

    protected static final int OptionIsHurryType = 84;

    protected static final int OptionIsTestWindowChangeType = 85;

    protected static final int OptionIsDefaultBufferingEndMilliSecond = 86;

    protected static final int OptionIsPlaySplitStream = 87;

    protected static final int OptionIsMediaCodecRender = 88;

    protected static final int OptionIsOpenRaisr = 89;

    protected static final int OptionIsMediaCodecSyncMode = 90;

    protected static final int OptionIsMediaCodecAutoRecovery = 91;

    protected static final int OptionIsOutletDropFrameType = 92;

    protected static final int OptionIsDecoderDropFrameSI = 93;

    protected static final int OptionIsSetTrackVolume = 94;

    protected static final int OptionsIsSkipFindStreamInfo = 96;

    protected static final int OptionIsUseMediaCodecAudio = 97;

    protected static final int OptionIsDisableResetSysVolume = 98;

    /**
     * 100 and 110 stand apart. The run of keys from 75 to 98 ends just below them, 99 and 101 to
     * 109 have no field, and OptionIsSetUnSupportSampleRates takes 111.
     */
    protected static final int OptionIsStartPlayTime = 100;

    protected static final int OptionIsMaxBufferEnd = 110;

    protected static final int OptionIsSetUnSupportSampleRates = 111;

    /**
     * Every number from 240 to 299 belongs to an option key. This stretch spans the range-size
     * keys at 243 and 244 through the UI frame-rate keys at 282 and 283, up to
     * OptionIsEnableRefreshByTime at 299.
     */
    protected static final int OptionIsCurUIFps = 283;

    protected static final int OptionIsEnableVsyncHelper = 284;

    protected static final int OptionIsFRCLevel = 285;

    protected static final int OptionIsPrepareCacheMs = 286;

    protected static final int OptionIsHandleAudioExtradata = 287;

    protected static final int OptionIsUpdateTimestampMode = 288;

    protected static final int OptionIsRCacheMode = 289;

    protected static final int OptionIsHttpAutoRangeOffset = 290;

    protected static final int OptionIsEnableOpenTimeout = 291;

    protected static final int OptionIsGetCacheTimeStamp = 292;

    protected static final int OptionIsKeepFormatThreadAlive = 293;

    protected static final int OptionIsDangerBufferThreshold = 294;

    protected static final int OptionIsSecureBufferThreshold = 295;

    protected static final int OptionIsBufferThresholdControl = 296;

    protected static final int OptionIsSkipBufferLimit = 297;

    protected static final int OptionIsLiveStartIndex = 298;

    protected static final int OptionIsEnableRefreshByTime = 299;

    protected static final int OptionIsEnableAudioEffect = 302;

    protected static final int OptionIsAudioEffectPregain = 303;

    protected static final int OptionIsAudioEffectThreshold = 304;

    protected static final int OptionIsAudioEffectRatio = 305;

    protected static final int OptionIsAudioEffectPredelay = 306;

    /**
     * 200 to 216 are consecutive, and with 171 to 199 they make one unbroken run from 171 to 216.
     * 217 to 219 are unused, and the run resumes at 220 to 224.
     */
    protected static final int OptionIsHijackCode = 204;

    protected static final int OptionIsDrmType = 206;

    protected static final int OptionIsRendFirstFrameTime = 210;

    protected static final int OptionIsBufferingBeforeFirstFrame = 211;

    protected static final int OptionIsEanbleQcomVpp = 212;

    protected static final int OptionIsVppLevel = 213;

    protected static final int OptionIsDebugQcomVpp = 214;

    protected static final int OptionIsEnableQcomLowLatency = 215;

    protected static final int OptionIsMediaCodecDropNonRef = 216;

    /**
     * 600 to 667 are all assigned except 634. This block holds the decoder and base-player buffer
     * lengths, the ABR prediction keys at 600 and 601, and the timing keys in the 620s.
     */
    protected static final int OptionIsAudioBasePlayerBufferLen = 605;

    protected static final int OptionIsMaxPosGap = 606;

    protected static final int OptionIsMoovPos = 607;

    protected static final int OptionIsMdatPos = 608;

    protected static final int OptionIsBufsWhenBufferStart = 609;

    /**
     * The two keys are reversed: the token key is 249 and the plain one is 250.
     */
    protected static final int OptionIsTTHlsDrm = 250;

    protected static final int OptionIsTTHlsDrmToken = 249;

    protected static final int OptionIsVideoId = 205;

    protected static final int OptionIsDrmDowngrade = 208;

    protected static final int OptionIsAudioCheckInfo = 203;

    protected static final int OptionIsVideoCheckInfo = 202;

    protected static final int OptionIsDisableShortSeek = 201;

    protected static final int OptionIsLoaderType = 200;

    /**
     * Part of the 171 to 199 run, which is declared here in descending order from 198.
     */
    protected static final int OptionIsLiveStreamMaxCacheSeconds = 198;

    protected static final int OptionIsOriginalRetry = 197;

    protected static final int OptionIsPreDecodeAutoPause = 196;

    protected static final int OptionIsLoopPreferVideo = 195;

    protected static final int OptionIsJxCodecLowLatency = 194;

    protected static final int OptionIsLoopCount = 193;

    protected static final int OptionIsEGLNeedWorkAround = 183;

    protected static final int OptionIsEnableHlsABR = 180;

    protected static final int OptionIsAsyncInitCodec = 181;

    protected static final int OptionIsSetDefaultCodecId = 182;

    protected static final int OptionIsHWCodecException = 188;

    protected static final int OptionIsHWCodecName = 187;

    protected static final int OptionIsVideoDecoderOutputFpsSI = 186;

    protected static final int OptionIsEnableSoloplay = 185;

    protected static final int OptionIsHWControlByOPPO = 184;

    protected static final int OptionIsEnableSharp = 189;

    protected static final int OptionIsAVNoSyncReportThres = 461;

    protected static final int OptionIsStopSourceAsync = 278;

    protected static final int OptionIsReadMode = 277;

    protected static final int OptionIsPostPrepare = 276;

    /**
     * The HTTP request finish key is 821 and the response finish key is 822. 800 through 830 are
     * all in use, starting with OptionIsEnableRtcPlay at 800.
     */
    protected static final int OptionIsHttpResponseFinishTime = 822;

    protected static final int OptionIsHttpRequestFinishTime = 821;

    protected static final int OptionIsVideoSwitchCacheTime = 270;

    protected static final int OptionIsAudioSwitchCacheTime = 271;

    protected static final int OptionIsVideoFirstPacketTime = 266;

    protected static final int OptionIsVideoTranConnectTime = 265;

    protected static final int OptionIsVideoSaveHostTime = 264;

    protected static final int OptionIsDelayBufferingUpdate = 263;

    protected static final int OptionIsEnableAsync = 262;

    protected static final int OptionIsEnableFragRange = 242;

    protected static final int OptionIsRadioMode = 261;

    protected static final int OptionIsRangeMode = 258;

    protected static final int OptionIsEnableFallbackSwDecoder = 257;

    protected static final int OptionIsAdaptiveWorkAroundMode = 254;

    protected static final int OptionIsAccurateLayout = 253;

    protected static final int OptionIsHWDecDropNonRefs = 252;

    protected static final int OptionIsAudioProcessorAddr = 251;

    /**
     * 5000 to 5003 form a small separate block: this key, OptionIsMediaCrashInfo 5001,
     * OptionIsPlayerLogInfo 5002 and OptionIsDisablePlayerStayAwake 5003, declared far apart.
     */
    protected static final int OptionIsMediaErrorCode = 5000;

    /**
     * 550 through 582 are all assigned. That covers the buffering and codec switches here, the
     * thread-priority keys and the ABR switch keys from 577 to 579.
     */
    protected static final int OptionIsIgnoreDirecltyBuffering = 566;

    protected static final int OptionIsDisableSpiltVoiceWrite = 564;

    protected static final int OptionIsNoBufferingUpdate = 552;

    protected static final int OptionIsForceCloseCodec = 550;

    protected static final int OptionIsFilePlayNoBuffering = 551;

    /**
     * 530 through 547 are consecutive, from the demuxer stack size to the startup download speed.
     * 527 to 529 have no field.
     */
    protected static final int OptionIsDemuxerVideoStackSize = 530;

    protected static final int OptionIsFormaterAudioQueueSize = 531;

    protected static final int OptionIsSetLLASHFastOpen = 532;

    protected static final int OptionIsSetLiveAbrCheckEnhance = 533;

    protected static final int OptionIsSetLiveAbrCheckInterval = 534;

    protected static final int OptionIsSetLiveAbrMethod = 535;

    protected static final int OptionIsSetLiveAbrBitrate4UpCeiling = 544;

    protected static final int OptionIsSetLiveAbrSwitchAction = 545;

    protected static final int OptionIsLiveAbrOptimumStartupBiterateEnabled = 546;

    protected static final int OptionIsStartupDownloadSpeedInBitsPerSecond = 547;

    protected static final int OptionIsModuleName = 509;

    /**
     * 510 to 514 are held by deprecated keys that still compile with a warning. ModuleName (509)
     * stays undeprecated just below them.
     */
    @Deprecated
    protected static final int OptionIsLicenseDir = 510;

    @Deprecated
    protected static final int OptionIsLicenseFileName = 511;

    @Deprecated
    protected static final int OptionIsAppId = 512;

    @Deprecated
    protected static final int OptionIsModuleID = 513;

    @Deprecated
    protected static final int OptionIsEnableExpired = 514;

    /**
     * Declared from 517 down to 515: file size, file format, exact seek.
     */
    protected static final int OptionIsFileSize = 517;

    protected static final int OptionIsFileFormat = 516;

    protected static final int OptionIsEnableExactSeek = 515;

    /**
     * The Sidx and download-index keys run from 523 down to 519 in declaration order.
     */
    protected static final int OptionIsSidxAudioWindowSize = 523;

    protected static final int OptionIsSidxVideoWindowSize = 522;

    protected static final int OptionIsSidxInfos = 521;

    protected static final int OptionIsVideoCurrentDownloadIndex = 520;

    protected static final int OptionIsAudioCurrentDownloadIndex = 519;

    /**
     * Declared from 581 down to 576, then 570 follows out of order.
     */
    protected static final int OptionIsBYTEVC2LowLatency = 581;

    protected static final int OptionIsEnableCPPBYTEVC1CodecOpt = 580;

    protected static final int OptionIsAbrSwitchToNew = 579;

    protected static final int OptionIsAbrSwitchWasteByte = 578;

    protected static final int OptionIsAbrSwitchDelayTime = 577;

    protected static final int OptionIsEnableMChipSkipAdaptiveWorkAround = 576;

    protected static final int OptionIsEnableMdlSeekReopen = 570;

    protected static final int OptionIsOutletCreateTime = 627;

    protected static final int OptionIsAudioRendFirstFrameTime = 628;

    protected static final int OptionIsVideoDecoderStartTime = 629;

    protected static final int OptionIsVideoDecoderOpenedTime = 630;

    protected static final int OptionIsAudioDecoderStartTime = 631;

    protected static final int OptionIsAudioDecoderOpenedTime = 632;

    protected static final int OptionIsFrameDroppingTerminatedDTS = 633;

    /**
     * 641 and 640 are declared in reverse order of value.
     */
    protected static final int OptionIsEnablePreventDTSBack = 641;

    protected static final int OptionIsEnableFrameDTSCheck = 640;

    protected static final int OptionIsVideoBasePlayerBufferLen = 604;

    protected static final int OptionIsAudioDecoderError = 222;

    protected static final int OptionIsVideoDecoderError = 221;

    protected static final int OptionIsFastOpenLiveStream = 220;

    protected static final int OptionIsOutputLog = 223;

    protected static final int OptionIsClockResumeResetEof = 224;

    protected static final int OptionIsNetworkTryCount = 230;

    protected static final int OptionIsAlogWriteFuncAddr = 231;

    protected static final int OptionIsLastBufferSize = 240;

    protected static final int OptionIsEnableIndexCache = 241;

    protected static final int OptionIsAudioRangeSize = 244;

    protected static final int OptionIsVideoRangeSize = 243;

    protected static final int OptionIsEnableSeekInterrupt = 248;

    protected static final int OptionIsDisableLooperTimeOut = 247;

    protected static final int OptionIsHijackExit = 246;

    protected static final int OptionIsVideoRenderError = 245;

    protected static final int OptionIsAudioRangeTime = 260;

    protected static final int OptionIsVideoRangeTime = 259;

    protected static final int OptionIsAudioFirstPacketTime = 269;

    protected static final int OptionIsAudioHttpRepuestFinishTime = 273;

    protected static final int OptionIsVideoHttpRepuestFinishTime = 272;

    protected static final int OptionIsAudioTranConnectTime = 268;

    protected static final int OptionIsAudioSaveHostTime = 267;

    protected static final int OptionIsAudioHttpResponseFinishTime = 275;

    protected static final int OptionIsVideoHttpResponseFinishTime = 274;

    protected static final int OptionISNativeYV12Render = 542;

    protected static final int OptionISQuicTimerVersion = 926;

    /**
     * From here the keys are declared in order of name rather than by number. Neighbours in the
     * source are therefore not neighbours in value, and the only way to find a free number is to
     * search every literal in the class.
     */
    protected static final int OptionIsABRAverageBitrate = 174;

    protected static final int OptionIsABRAverageBitrateDiff = 610;

    protected static final int OptionIsABRAveragePlaySpeed = 175;

    protected static final int OptionIsABRDisableAlgorithm = 651;

    protected static final int OptionIsABRDownloadVideoBitrate = 601;

    protected static final int OptionIsABRExpectBitrate = 650;

    protected static final int OptionIsABRHighThreshold = 178;

    protected static final int OptionIsABRHurryThreshold = 176;

    protected static final int OptionIsABRLowThreshold = 177;

    protected static final int OptionIsABRPredictVideoBitrate = 600;

    protected static final int OptionIsABRProbeCount = 179;

    protected static final int OptionIsABRSwitchCount = 173;

    protected static final int OptionIsAESrcLufs = 644;

    protected static final int OptionIsAESrcPeak = 646;

    protected static final int OptionIsAETarLufs = 645;

    protected static final int OptionIsAIBarrageEnable = 751;

    protected static final int OptionIsAIBarrageUrl = 750;

    protected static final int OptionIsAVFormatOpenTime = 624;

    protected static final int OptionIsAVOutsyncMaxAVDiff = 526;

    protected static final int OptionIsAVPHDnsTimeout = 656;

    protected static final int OptionIsAVPtsDiffList = 825;

    protected static final int OptionIsAVSyncInterruptEnable = 855;

    /**
     * 1000 and 1002 to 1006 are assigned, 1001 has no field, and the dynamic frame-dropping keys
     * take 1010 to 1014.
     */
    protected static final int OptionIsAVsyncRefined = 1005;

    protected static final int OptionIsAudioChannelCtl = 989;

    protected static final int OptionIsAudioDNSStartTime = 623;

    protected static final int OptionIsAudioDecoderBufferLen = 603;

    protected static final int OptionIsAudioEffectEnabled = 541;

    protected static final int OptionIsAudioEffectType = 643;

    protected static final int OptionIsAudioStreamDuration = 525;

    protected static final int OptionIsAudioTimeScaleEnable = 460;

    protected static final int OptionIsAvphParams = 941;

    protected static final int OptionIsBackgroundStatus = 658;

    protected static final int OptionIsBarrageMaskEnable = 613;

    protected static final int OptionIsBarrageMaskUrl = 612;

    protected static final int OptionIsBitRate = 171;

    protected static final int OptionIsCacheAJFrameField = 830;

    protected static final int OptionIsChannels = 553;

    protected static final int OptionIsClipHEAACV2FirstPtsPacket = 557;

    protected static final int OptionIsCmafAudioFirstSegConnectTime = 453;

    protected static final int OptionIsCmafMpdConnectTime = 452;

    protected static final int OptionIsCmafMpdDnsTime = 457;

    protected static final int OptionIsCmafMpdHttpRepuestFinishTime = 455;

    protected static final int OptionIsCmafMpdHttpResponseFinishTime = 456;

    protected static final int OptionIsCmafMpdPacketRecvedTime = 451;

    protected static final int OptionIsCmafMpdSocketConnectedTime = 450;

    protected static final int OptionIsCmafOptimizeRetry = 680;

    protected static final int OptionIsCmafSegmentSyncThreshold = 683;

    protected static final int OptionIsCmafStartSegmentOffset = 684;

    protected static final int OptionIsCmafUpdateMpdAsync = 682;

    protected static final int OptionIsCmafVersion = 685;

    protected static final int OptionIsCmafVideoFirstSegConnectTime = 454;

    protected static final int OptionIsDecodeSEINAL = 52;

    protected static final int OptionIsDecryptionKey = 64;

    protected static final int OptionIsDisableHwDecSeamless = 279;

    protected static final int OptionIsDisablePlayerStayAwake = 5003;

    protected static final int OptionIsDolbyDialogEnhanceGain = 703;

    protected static final int OptionIsDolbyEndPoint = 701;

    protected static final int OptionIsDolbyMixLevel = 706;

    protected static final int OptionIsDolbyOutputRefLevel = 704;

    protected static final int OptionIsDolbyPresentationId = 705;

    protected static final int OptionIsDolbyVirtualizer = 702;

    protected static final int OptionIsDrmCloseRootCheck = 209;

    protected static final int OptionIsDummyAudioSleep = 539;

    /**
     * 10000 is the largest option key and stands alone. The next largest value among the option
     * keys is 5003.
     */
    protected static final int OptionIsDummyPlayerSessionDescriptionJSON = 10000;

    protected static final int OptionIsDurationOfStartAutoSpeed = 980;

    /**
     * The dynamic frame-dropping keys take 1010 to 1014. In numeric order they are enable 1010,
     * multiple 1011, check period 1012, start-time skip 1013 and check count 1014, so the name
     * order and the number order differ.
     */
    protected static final int OptionIsDynamicDroppingCheckCount = 1014;

    protected static final int OptionIsDynamicFrameDroppingCheckPeriod = 1012;

    protected static final int OptionIsDynamicFrameDroppingMultilple = 1011;

    protected static final int OptionIsDynamicThreadPriorityValue = 568;

    protected static final int OptionIsEnableAVPHDnsParse = 655;

    protected static final int OptionIsEnableAudioTrackSmoothClock = 563;

    protected static final int OptionIsEnableChangeStartPlayBuffer = 988;

    protected static final int OptionIsEnableCmafFastMode = 611;

    protected static final int OptionIsEnableDashABR = 172;

    protected static final int OptionIsEnableDebugUINotify = 556;

    protected static final int OptionIsEnableDecodeSeiOnce = 648;

    protected static final int OptionIsEnableDeinterlace = 1004;

    protected static final int OptionIsEnableDemuxNonBlockRead = 560;

    protected static final int OptionIsEnableDynamicFrameDropping = 1010;

    protected static final int OptionIsEnableFlushSeek = 823;

    protected static final int OptionIsEnableHChipAdaptiveWorkAround = 575;

    protected static final int OptionIsEnableHEAACV2PtsMSCorrection = 573;

    protected static final int OptionIsEnableIgnoreBackgroundAVNoSync = 667;

    protected static final int OptionIsEnableIgnoreBackgroundRenderStall = 657;

    protected static final int OptionIsEnableMp4Check = 666;

    protected static final int OptionIsEnableNotifySeiImmediatelyBeforeFirstFrame = 649;

    protected static final int OptionIsEnableOptSubSearch = 829;

    protected static final int OptionIsEnablePreRenderBufferingUpdate = 571;

    protected static final int OptionIsEnableProtocolDowngrade = 938;

    protected static final int OptionIsEnableRtcByteaudioLog = 819;

    protected static final int OptionIsEnableRtcPlay = 800;

    protected static final int OptionIsEnableSettingCodecName = 1003;

    protected static final int OptionIsEnableSkipFindUnnecessaryStream = 653;

    protected static final int OptionIsEnableSkipNullTag = 652;

    protected static final int OptionIsEnableStartTimeSkipAVSkipSerial = 1013;

    protected static final int OptionIsEnableThreadPriority = 561;

    protected static final int OptionIsEnableThreadSafeRef = 870;

    protected static final int OptionIsEnableVC1BlockList = 574;

    protected static final int OptionIsEnableVideoMpdRefresh = 642;

    protected static final int OptionIsEnableVideoTimestampMonotonic = 558;

    protected static final int OptionIsFFmpegLogLevel = 281;

    protected static final int OptionIsFeedPacketUntilEmpty = 559;

    protected static final int OptionIsFindStreamInfoProbeDuration = 537;

    protected static final int OptionIsFindStreamInfoProbeSize = 536;

    protected static final int OptionIsFirstVideoFrameSendOutletTime = 459;

    protected static final int OptionIsFrameDidReceiveBinarySeiCallback = 670;

    protected static final int OptionIsFrameDroppingDTSMaxDiff = 635;

    protected static final int OptionIsGetIPlayerVersion = 903;

    protected static final int OptionIsGetMasterClockByPts = 654;

    protected static final int OptionIsGetMaxSamplePosBackDiff = 665;

    protected static final int OptionIsGetPlayerHolder = 902;

    protected static final int OptionIsGetSessionId = 961;

    protected static final int OptionIsHttp2Params = 944;

    protected static final int OptionIsHttpxNegotiateProtocol = 951;

    protected static final int OptionIsHttpxRaceResult = 950;

    protected static final int OptionIsLatencyTimeSI = 567;

    protected static final int OptionIsLiveABRCurrentBitRate = 931;

    protected static final int OptionIsLiveABRSwitchCost = 930;

    protected static final int OptionIsLiveAVPHStreamInfo = 710;

    protected static final int OptionIsLiveAVPHVideoDiffThreshold = 711;

    /**
     * The live ABR tuning keys fill 990 to 999. Together with 980 to 989 just below them, every
     * number from 980 to 999 is assigned.
     */
    protected static final int OptionIsLiveAbrBandwidthDownParameterF = 998;

    protected static final int OptionIsLiveAbrCounterThresholdSI = 996;

    protected static final int OptionIsLiveAbrPIDKdF = 995;

    protected static final int OptionIsLiveAbrPIDKiF = 994;

    protected static final int OptionIsLiveAbrPIDKpF = 993;

    protected static final int OptionIsLiveAbrRebufferPenaltyF = 990;

    protected static final int OptionIsLiveAbrSafeBufferF = 992;

    protected static final int OptionIsLiveAbrShouldUsePenalizedSI = 999;

    protected static final int OptionIsLiveAbrTargetBufferF = 991;

    protected static final int OptionIsLiveAbrUpgradeTimeThresholdSI = 997;

    protected static final int OptionIsLiveRtcProfileConfig = 818;

    protected static final int OptionIsLiveRtsParams = 817;

    protected static final int OptionIsLiveSdkDnsIp = 812;

    protected static final int OptionIsLiveStreamSessionId = 811;

    protected static final int OptionIsLogLevel = 984;

    protected static final int OptionIsLowUIFps = 282;

    protected static final int OptionIsMaskStreamOpenTime = 851;

    protected static final int OptionIsMaskStreamOpenedTime = 852;

    protected static final int OptionIsMediaCodeStopTimeOut = 952;

    protected static final int OptionIsMediaCodecAsyncEnable = 1000;

    protected static final int OptionIsMediaId = 901;

    protected static final int OptionIsNativeRenderRotationAdapt = 565;

    protected static final int OptionIsNetworkReconnectCount = 538;

    protected static final int OptionIsNoAVSync = 820;

    protected static final int OptionIsNoVARenderThreshold = 981;

    protected static final int OptionIsNotifyCompletedImmediately = 659;

    protected static final int OptionIsNotifyDeadLock = 301;

    protected static final int OptionIsOpenInputTime = 970;

    protected static final int OptionIsOpenSubRetryTimes = 853;

    protected static final int OptionIsOpenVoiceInPrepare = 827;

    protected static final int OptionIsOptSubFirstLoadTime = 828;

    protected static final int OptionIsPositionUpdateInterval = 647;

    protected static final int OptionIsPreRenderBufferingUpdatePercentage = 572;

    protected static final int OptionIsPreciseCache = 904;

    protected static final int OptionIsPreferNearestMaxPosOffset = 985;

    protected static final int OptionIsPrivCodecName = 1002;

    protected static final int OptionIsProtocolRetryTimes = 939;

    protected static final int OptionIsQueryWinSize = 982;

    protected static final int OptionIsQuicCertVerify = 354;

    protected static final int OptionIsQuicConfigOptimize = 927;

    protected static final int OptionIsQuicFifoSize = 1006;

    protected static final int OptionIsQuicFixProcessTimer = 921;

    protected static final int OptionIsQuicFixStreamFinAndRst = 924;

    protected static final int OptionIsQuicFixWillingAndAbleToWrite = 920;

    protected static final int OptionIsQuicInitSessionWindow = 928;

    protected static final int OptionIsQuicInitStreamWindow = 929;

    /**
     * QUIC keys take 920 to 929 and 938 onward. The live ABR cost and bitrate keys use 930 and
     * 931, 932 to 937 have no field, and 938 through 952 are consecutive.
     */
    protected static final int OptionIsQuicParams = 940;

    protected static final int OptionIsQuicReadBlockMode = 923;

    protected static final int OptionIsQuicReadBlockTimeout = 922;

    protected static final int OptionIsQuicRejCount = 948;

    protected static final int OptionIsQuicRejReasons = 949;

    protected static final int OptionIsQuicVersion = 925;

    protected static final int OptionIsRecreateSubIfDetached = 854;

    protected static final int OptionIsRenderErrcWhenNoVRenderStart = 467;

    protected static final int OptionIsReportFirstFrameFrameBufferOnly = 582;

    protected static final int OptionIsRotation = 555;

    protected static final int OptionIsRtcAnswerRecvTime = 808;

    protected static final int OptionIsRtcEarlyInitRender = 816;

    protected static final int OptionIsRtcEnableDtls = 814;

    protected static final int OptionIsRtcEnableHWOes = 883;

    protected static final int OptionIsRtcEnablePluginLoad = 885;

    protected static final int OptionIsRtcEnableUninitLockFree = 882;

    protected static final int OptionIsRtcFallbackThreshold = 813;

    /**
     * RTC keys fill 800 to 819 and 880 to 887. The RTC stop info key, 884, sits in the second
     * block with the plugin and HW keys.
     */
    protected static final int OptionIsRtcInitedTime = 806;

    protected static final int OptionIsRtcMaxReconnectCount = 803;

    protected static final int OptionIsRtcMinJitterBuffer = 815;

    protected static final int OptionIsRtcOfferSendTime = 807;

    protected static final int OptionIsRtcPluginClassPathName = 886;

    protected static final int OptionIsRtcPluginPackageName = 887;

    protected static final int OptionIsRtcReconnectInterval = 804;

    protected static final int OptionIsRtcStartTime = 809;

    protected static final int OptionIsRtcStatInfo = 810;

    protected static final int OptionIsRtcStatsReportEnableSI = 802;

    protected static final int OptionIsRtcStatsReportInterval = 805;

    protected static final int OptionIsRtcStopInfo = 884;

    protected static final int OptionIsRtcVendorTypeSI = 801;

    protected static final int OptionIsSampleRate = 554;

    protected static final int OptionIsSetAVPHAutoExit = 712;

    protected static final int OptionIsSetAVPHReadErrorExit = 714;

    protected static final int OptionIsSetAVPHReadRetryCount = 713;

    protected static final int OptionIsSetAudioInfoId = 660;

    protected static final int OptionIsSetDefaultAudioInfoId = 662;

    protected static final int OptionIsSetDefaultVideoInfoId = 663;

    protected static final int OptionIsSetEglVer = 256;

    protected static final int OptionIsSetKsyOutputFrameWait = 192;

    protected static final int OptionIsSetLiveAbrNonKeyFrameSwitchBufferThreshold = 543;

    protected static final int OptionIsSetLiveProtocolHandle = 501;

    protected static final int OptionIsSetMdlProtocolHandle = 500;

    protected static final int OptionIsSetSessionId = 960;

    protected static final int OptionIsSetVideoInfoId = 661;

    protected static final int OptionIsSetVoiceStreamType = 255;

    protected static final int OptionIsSkipAudioGraph = 199;

    protected static final int OptionIsSkipInitSection = 681;

    protected static final int OptionIsSlowPlaySpeed = 191;

    protected static final int OptionIsSlowPlayTime = 190;

    protected static final int OptionIsSpadeUnionInfo = 462;

    protected static final int OptionIsStreamVoiceDBEnable = 987;

    protected static final int OptionIsStreamVoiceDBValue = 986;

    protected static final int OptionIsSubEnable = 618;

    protected static final int OptionIsSubFirstLoadTime = 850;

    protected static final int OptionIsSubPathInfo = 617;

    protected static final int OptionIsSwitchSubId = 619;

    protected static final int OptionIsTTQuicSDKVersion = 946;

    protected static final int OptionIsThreadPriorityValue = 562;

    protected static final int OptionIsTokenUrlTemplate = 207;

    protected static final int OptionIsTtmpDnsParseEnable = 942;

    protected static final int OptionIsTtmpDnsParseTimeout = 943;

    protected static final int OptionIsUdpRealSpeed = 983;

    protected static final int OptionIsVideoCodecPixelAlign = 280;

    protected static final int OptionIsVideoDecoderBufferLen = 602;

    protected static final int OptionIsVideoDecoderOutputFpsList = 824;

    protected static final int OptionIsVideoHwErrReason = 540;

    protected static final int OptionIsVideoLineStride = 569;

    protected static final int OptionIsVideoOutletDropCountOnce = 826;

    protected static final int OptionIsVideoParamSendOutletTime = 458;

    protected static final int OptionIsVideoStreamDuration = 524;

    protected static final int OptionRtcIsEnableHWDecode = 880;

    protected static final int OptionRtcIsMaxJitterBufferDelay = 881;

    protected static final int OptionsIsHttpxContextStartCost = 945;

    protected static final int OptionsIsHttpxReused = 947;

    /**
     * Enhancement choices 0 and 1. The default is 0, which matches Java's default int value.
     */
    protected static final int DefaultEnhancement = 0;

    protected static final int ContrastEnhancement = 1;

    /**
     * Two naming schemes share values: SaveFileMode and OpenFileMode are both 1, and
     * ReplaceFileMode and NotSaveFileMode are both 0. A stored value matches both names of its
     * pair.
     */
    protected static final int ReplaceFileMode = 0;

    protected static final int SaveFileMode = 1;

    protected static final int OpenFileMode = 1;

    protected static final int DirFileMode = 2;

    protected static final int NotSaveFileMode = 0;

    /**
     * Codec IDs run 0 to 4 for H264, BYTEVC1, AAC, MP3 and PCMS16LE, then BYTEVC2CodecId jumps to
     * 33, leaving 5 to 32 without a name.
     */
    protected static final int H264CodecId = 0;

    protected static final int BYTEVC1CodecId = 1;

    protected static final int AACCodecId = 2;

    protected static final int MP3CodecId = 3;

    protected static final int PCMS16LECodecId = 4;

    protected static final int BYTEVC2CodecId = 33;

    /**
     * Crash kinds SimpleCrash and BreakPadCrash take 0 and 1. The test crash kinds below reuse 0
     * to 2 for different meanings.
     */
    protected static final int SimpleCrash = 0;

    protected static final int BreakPadCrash = 1;

    protected static final int TestANRCrash = 0;

    protected static final int TestSimpleCrash = 1;

    protected static final int TestNativeCrash = 2;

    /**
     * Test change kinds 1 and 2. AutoTestChangedType near the top of the class holds 0.
     */
    protected static final int TestViewChanged = 1;

    protected static final int TestSurfaceChanged = 2;

    /**
     * Frame-drop policies 0 to 2. ForbidDrop is 0, so an unset int means no dropping.
     */
    protected static final int ForbidDrop = 0;

    protected static final int LimitMaxFrameRateDrop = 1;

    protected static final int HurryDrop = 2;

    /**
     * Audio output kinds 0 to 2. The OpenSL ES output is 0, the AudioTrack output is 1 and the
     * dummy output is 2.
     */
    protected static final int IsOpenSLESVoice = 0;

    protected static final int IsAudioTrackVoice = 1;

    protected static final int IsDummyVoice = 2;

    /**
     * Play type: VOD is 1 and live is 0, so a default int reads as live.
     */
    protected static final int IsVodPlay = 1;

    protected static final int IsLivePlay = 0;

    protected static final int IsNativeWindowDevice = 1;

    protected static final int IsOpenglDevice = 0;

    protected static final int IsPanoRender = 1;

    protected static final int IsPlanRender = 0;

    /**
     * Sync master choices: audio is 0, real is 1 and video is 2, so a default int selects audio.
     */
    protected static final int IsRealMaster = 1;

    protected static final int IsAudioMaster = 0;

    protected static final int IsVideoMaster = 2;

    /**
     * Catch-up choices 0 and 1, in the order catch time, skip time.
     */
    protected static final int IsCatchTime = 0;

    protected static final int IsSkipTime = 1;

    /**
     * Audio effect kinds: compressor 0 and limiter 1.
     */
    protected static final int IsAEClimiter = 1;

    protected static final int IsAECompressor = 0;

    /**
     * The values equal the version numbers they are named after, 2 and 3, so they can be compared
     * with a version count directly.
     */
    protected static final int IsEglVer2 = 2;

    protected static final int IsEglVer3 = 3;

    /**
     * ByteVC1 implementation choices numbered 0 to 2.
     */
    protected static final int IsFFmpegByteVC1 = 0;

    protected static final int IsKsyByteVC1 = 1;

    protected static final int IsJxByteVC1 = 2;

    protected static final int OnlyDecodeSEI = 2;

    /**
     * Loader kinds 0, 1 and 4. Nothing here takes 2 or 3.
     */
    protected static final int IsHttpLoader = 0;

    protected static final int IsNHttpLoader = 1;

    protected static final int IsCacheLoader = 4;

    /**
     * Network kinds 0 to 2, in the order Wi-Fi, mobile, other.
     */
    protected static final int NETWORK_IS_WIFI = 0;

    protected static final int NETWORK_IS_MOBILE = 1;

    protected static final int NETWORK_IS_OTHER = 2;

    /**
     * Nineteen sample rates sorted in ascending order from 8000 to 5644800, including the familiar
     * 44100 and 48000 Hz, so a binary search over them works. Unlike the other fields this one is
     * public. Final fixes only the array reference; the listed rates hold only as long as no code
     * stores into the array.
     */
    public static final int[] SupportSampleRates = {
            8000, 11025, 16000, 22050, 32000, 37800, 44056,
            44100, 47250, 48000, 50000, 50400, 88200, 96000,
            176400, 192000, 352800, 2822400, 5644800
    };
}
