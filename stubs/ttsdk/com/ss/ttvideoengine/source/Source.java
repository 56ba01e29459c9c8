// Stand-in for ByteDance TTSDK's com.ss.ttvideoengine.source.Source (the SDK is not served): where a video
// comes from.
package com.ss.ttvideoengine.source;

public interface Source {

    enum Type {
        /** A video id played through the SDK's video server with a play-auth token. */
        VID_PLAY_AUTH_TOKEN_SOURCE,
        /** A plain URL. */
        DIRECT_URL_SOURCE
    }

    String vid();

    Type type();
}
