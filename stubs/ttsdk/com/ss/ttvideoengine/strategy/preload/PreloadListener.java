// Stand-in for ByteDance TTSDK's com.ss.ttvideoengine.strategy.preload.PreloadListener (the SDK is not
// served): hears a preload's result for a video id (2 finished, 3 failed, 5 cancelled).
package com.ss.ttvideoengine.strategy.preload;

public interface PreloadListener {

    void onResult(int result, String vid);
}
