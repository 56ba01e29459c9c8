// Stand-in for the Agora SDK's io.agora.base.VideoFrame (the SDK is not served): one decoded video frame.
// The stand-in media player draws straight to its view and hands out no frames.
package io.agora.base;

public class VideoFrame {
}
