// Stand-in for ByteDance TTSDK's com.ss.ttvideoengine.PreLoaderItemCallBackInfo (the SDK is not served):
// one report on a preload task. Keys: 2 finished, 3 failed, 4 video info fetched, 5 cancelled.
package com.ss.ttvideoengine;

import com.ss.ttvideoengine.model.VideoModel;

public class PreLoaderItemCallBackInfo {

    /** The fetched video's model, with key 4. */
    public VideoModel fetchVideoModel;

    private final int key;

    PreLoaderItemCallBackInfo(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
