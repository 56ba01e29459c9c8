// Stand-in for ByteDance TTSDK's com.ss.ttvideoengine.log.VideoEventEngineUploader (the SDK is not
// served): takes the engine's log events for upload.
package com.ss.ttvideoengine.log;

import org.json.JSONObject;

public interface VideoEventEngineUploader {

    void onEvent(String eventName, JSONObject params);

    void onEventV2(String tag, JSONObject params);
}
