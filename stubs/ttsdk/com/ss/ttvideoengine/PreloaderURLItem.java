// Stand-in for ByteDance TTSDK's com.ss.ttvideoengine.PreloaderURLItem (the SDK is not served): a preload
// task for a URL, given to TTVideoEngine.addTask.
package com.ss.ttvideoengine;

public class PreloaderURLItem {

    IPreLoaderItemCallBackListener callBackListener;

    public void setCallBackListener(IPreLoaderItemCallBackListener listener) {
        this.callBackListener = listener;
    }
}
