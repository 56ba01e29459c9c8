// Stand-in for ByteDance TTSDK's com.ss.ttvideoengine.VideoEngineSimpleCallback (the SDK is not served):
// the engine callbacks as a class with empty bodies, to override the ones wanted. See TTVideoEngine for
// when each fires.
package com.ss.ttvideoengine;

import com.ss.ttvideoengine.utils.Error;

import java.util.Map;

public class VideoEngineSimpleCallback {

    /** prepare() was called. */
    public void onPrepare(TTVideoEngine engine) {
    }

    /** The source is open: duration and video size can be read. */
    public void onPrepared(TTVideoEngine engine) {
    }

    /** The first video frame is shown. */
    public void onRenderStart(TTVideoEngine engine) {
    }

    /** 0 stopped (also at the end), 1 playing, 2 paused, 3 error. */
    public void onPlaybackStateChanged(TTVideoEngine engine, int playbackState) {
    }

    /** 1 playable, 2 stalled (buffering), 3 error while stalled. */
    public void onLoadStateChanged(TTVideoEngine engine, int loadState) {
    }

    /** Buffering started; afterFirstFrame is 1 once a frame was shown. */
    public void onBufferStart(int reason, int afterFirstFrame, int action) {
    }

    public void onBufferEnd(int code) {
    }

    public void onVideoSizeChanged(TTVideoEngine engine, int width, int height) {
    }

    /** Sample aspect ratio num:den of the video as it is delivered. */
    public void onSARChanged(int num, int den) {
    }

    /** The end was reached (never while looping). */
    public void onCompletion(TTVideoEngine engine) {
    }

    public void onError(Error error) {
    }

    /** Per-frame hook of the SDK's own renderer; the stand-in's frames go straight to the surface. */
    public void onFrameDraw(int frameCount, Map<?, ?> extra) {
    }

    /** Adaptive bitrate prediction; the stand-in plays one stream. */
    public void onABRPredictBitrate(int mediaType, int bitrate) {
    }

    /** Switch to another resolution's stream; the stand-in plays one stream. */
    public void onVideoStreamBitrateChanged(Resolution resolution, int bitrate) {
    }

    /** A backup URL failed; the stand-in plays the one URL it is given. */
    public void onVideoURLRouteFailed(Error error, String url) {
    }
}
