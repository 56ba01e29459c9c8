// Stand-in for ByteDance TTSDK's com.ss.ttvideoengine.IPreLoaderItemCallBackListener (the SDK is not
// served): hears how a preload task goes.
package com.ss.ttvideoengine;

public interface IPreLoaderItemCallBackListener {

    void preloadItemInfo(PreLoaderItemCallBackInfo info);
}
