// Stand-in for the Agora SDK's io.agora.base.internal.video.VideoEncoder (the SDK is not served). The
// project only passes encoders on.
package io.agora.base.internal.video;

public interface VideoEncoder {
}
