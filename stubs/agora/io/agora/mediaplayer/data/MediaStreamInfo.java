// Stand-in for the Agora SDK's io.agora.mediaplayer.data.MediaStreamInfo (the SDK is not served): one
// stream of the open source.
package io.agora.mediaplayer.data;

public class MediaStreamInfo {

    private final int videoWidth;
    private final int videoHeight;

    public MediaStreamInfo(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }
}
