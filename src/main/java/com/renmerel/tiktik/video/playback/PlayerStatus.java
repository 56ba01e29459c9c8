package com.renmerel.tiktik.video.playback;

/**
 * Exposes the status of the playback for a Player.
 */
public interface PlayerStatus {

    /**
     * Whether the stream is complete.
     */
    boolean isCompleted();

    /**
     * Whether the stream is playing
     */
    boolean isPlaying();

    /**
     * Whether stream is loading
     */
    boolean isLoading();


    /**
     * Get the current position in the stream.
     */
    long getCurrentPosition();

    /**
     * Get the duration of the current stream
     */
    long getDuration();


    /**
     * Get video height
     */
    int getVideoHeight();

    /**
     * Get video width
     */
    int getVideoWidth();

    /**
     * Get video's playback speed
     */
    float getSpeed();

    /**
     * Whether videoItem is prepared
     */
    boolean isPrepared();
}
