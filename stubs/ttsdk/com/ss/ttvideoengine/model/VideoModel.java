// Stand-in for ByteDance TTSDK's com.ss.ttvideoengine.model.VideoModel (the SDK is not served): a video's
// description from the SDK's video server. The project only passes it on.
package com.ss.ttvideoengine.model;

public class VideoModel implements IVideoModel {
}
