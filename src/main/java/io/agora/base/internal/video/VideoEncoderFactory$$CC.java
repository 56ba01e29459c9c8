/*
 * Static bridge for native callers that forwards to the factory's two-argument createEncoder,
 * dropping multiEncoderParams and returning its possibly null result.
 */
package io.agora.base.internal.video;

import androidx.annotation.Nullable;

import io.agora.base.internal.CalledByNative;

public abstract class VideoEncoderFactory$$CC {
    @Nullable
    @CalledByNative
    public static VideoEncoder createEncoder(VideoEncoderFactory factory, VideoCodecInfo info, boolean creationParams, boolean multiEncoderParams) {
        return factory.createEncoder(info, creationParams);
    }
}
