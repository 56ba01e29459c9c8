// Stand-in for the Agora SDK's io.agora.spatialaudio.IBaseSpatialAudioEngine (the SDK is not served): what
// every spatial audio engine offers. Each call returns 0 on success, a negative error code otherwise.
package io.agora.spatialaudio;

import io.agora.rtc2.RtcConnection;

public abstract class IBaseSpatialAudioEngine {

    public abstract int updateSelfPosition(float[] position, float[] axisForward, float[] axisRight, float[] axisUp);

    public abstract int updateSelfPositionEx(float[] position, float[] axisForward, float[] axisRight, float[] axisUp,
            RtcConnection connection);

    public abstract int updatePlayerPositionInfo(int playerId, RemoteVoicePositionInfo positionInfo);

    public abstract int muteLocalAudioStream(boolean mute);

    public abstract int muteAllRemoteAudioStreams(boolean mute);

    public abstract int setAudioRecvRange(float range);

    public abstract int setDistanceUnit(float unit);

    public abstract int setMaxAudioRecvCount(int maxCount);
}
