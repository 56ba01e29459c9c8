// Stand-in for the Agora SDK's io.agora.base.internal.video.VideoEncoderFactory (the SDK is not served):
// makes the video encoder for a codec.
package io.agora.base.internal.video;

public interface VideoEncoderFactory {

    VideoEncoder createEncoder(VideoCodecInfo info, boolean creationParams);
}
