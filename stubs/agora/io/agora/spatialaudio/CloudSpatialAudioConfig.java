// Stand-in for the Agora SDK's io.agora.spatialaudio.CloudSpatialAudioConfig (the SDK is not served): what
// the cloud spatial audio engine is initialized with.
package io.agora.spatialaudio;

import io.agora.rtc2.RtcEngine;

public class CloudSpatialAudioConfig {
    public RtcEngine mRtcEngine;
    public String mAppId;
    public ICloudSpatialAudioEventHandler mEventHandler;
}
