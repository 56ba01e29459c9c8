// Stand-in for ByteDance TTSDK's com.ss.ttvideoengine.utils.TTVideoEngineLog (the SDK is not served): the
// SDK's log, handed on to Android's.
package com.ss.ttvideoengine.utils;

import android.util.Log;

public final class TTVideoEngineLog {

    private TTVideoEngineLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
