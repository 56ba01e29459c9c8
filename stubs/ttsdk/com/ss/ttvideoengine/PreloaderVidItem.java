// Stand-in for ByteDance TTSDK's com.ss.ttvideoengine.PreloaderVidItem (the SDK is not served): a preload
// task for a video id, given to TTVideoEngine.addTask.
package com.ss.ttvideoengine;

public class PreloaderVidItem {

    public Resolution mResolution;

    IPreLoaderItemCallBackListener callBackListener;

    public void setCallBackListener(IPreLoaderItemCallBackListener listener) {
        this.callBackListener = listener;
    }
}
