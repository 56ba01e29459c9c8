// Stand-in for the Agora SDK's io.agora.base.internal.video.VideoCodecInfo (the SDK is not served): a
// codec's description. The project only passes it on.
package io.agora.base.internal.video;

public class VideoCodecInfo {
}
