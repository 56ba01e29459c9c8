// Stand-in for ByteDance TTSDK's com.ss.ttvideoengine.utils.Error (the SDK is not served): a playback
// error. The stand-in engine gives MediaPlayer's error what as code and its extra as internalCode.
package com.ss.ttvideoengine.utils;

public class Error {

    public final int code;
    public final int internalCode;
    public final String description;

    public Error(int code, int internalCode, String description) {
        this.code = code;
        this.internalCode = internalCode;
        this.description = description;
    }
}
