// Stand-in for ByteDance TTSDK's com.ss.ttm.player.PlaybackParams (the SDK is not served): playback
// settings given to TTVideoEngine.setPlaybackParams.
package com.ss.ttm.player;

public class PlaybackParams {

    // -1 until set: the engine then keeps its speed.
    private float speed = -1f;

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
