// Stand-in for ByteDance TTSDK's com.ss.ttvideoengine.SARChangeListener (the SDK is not served).
package com.ss.ttvideoengine;

public interface SARChangeListener {

    /** Sample aspect ratio num:den of the video as it is delivered, reported when the source opens. */
    void onSARChanged(int num, int den);
}
