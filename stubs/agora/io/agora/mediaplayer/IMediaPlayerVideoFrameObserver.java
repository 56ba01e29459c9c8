// Stand-in for the Agora SDK's io.agora.mediaplayer.IMediaPlayerVideoFrameObserver (the SDK is not
// served): would hear each video frame; the stand-in player draws to its view and hands out no frames.
package io.agora.mediaplayer;

import io.agora.base.VideoFrame;

public interface IMediaPlayerVideoFrameObserver {

    void onFrame(VideoFrame frame);
}
