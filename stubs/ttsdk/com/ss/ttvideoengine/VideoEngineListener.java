// Stand-in for ByteDance TTSDK's com.ss.ttvideoengine.VideoEngineListener (the SDK is not served): what a
// TTVideoEngine reports to the listener set with setListener. See TTVideoEngine for when each fires.
package com.ss.ttvideoengine;

import com.ss.ttvideoengine.utils.Error;

public interface VideoEngineListener {

    /** prepare() was called. */
    void onPrepare(TTVideoEngine engine);

    /** The source is open: duration and video size can be read. */
    void onPrepared(TTVideoEngine engine);

    /** The first video frame is shown. */
    void onRenderStart(TTVideoEngine engine);

    /** 0 stopped (also at the end), 1 playing, 2 paused, 3 error. */
    void onPlaybackStateChanged(TTVideoEngine engine, int playbackState);

    /** 1 playable, 2 stalled (buffering), 3 error while stalled. */
    void onLoadStateChanged(TTVideoEngine engine, int loadState);

    /** How much of the source is buffered, in percent of its duration. */
    void onBufferingUpdate(TTVideoEngine engine, int percent);

    void onVideoSizeChanged(TTVideoEngine engine, int width, int height);

    /** The end was reached (never while looping). */
    void onCompletion(TTVideoEngine engine);

    void onError(Error error);

    /** The SDK's video server reported the video's status; the stand-in has no such server. */
    void onVideoStatusException(int status);

    /** The SDK switched to another stream of the video; the stand-in plays one stream. */
    void onStreamChanged(TTVideoEngine engine, int type);
}
