// Stand-in for ByteDance TTSDK's com.ss.ttvideoengine.SeekCompletionListener (the SDK is not served).
package com.ss.ttvideoengine;

public interface SeekCompletionListener {

    /** true once the seek is done; false when it could not be made or was replaced. */
    void onCompletion(boolean success);
}
