package com.renmerel.tiktik.video.playback;

import android.view.SurfaceView;

import com.renmerel.tiktik.models.VideoItem;

/**
 * Controls playback functionality for a player.
 */
public interface PlayerController {
    /**
     * Sets the surface to use for displaying
     * video output.
     */
    void setDisplay(long position, SurfaceView view);

    /**
     * Add a listener for updates on player status
     */
    void addListener(PlayerListener listener);

    /**
     * Same as addListener.
     */
    default void setPlayerListener(PlayerListener listener) {
        addListener(listener);
    }

    /**
     * Prepares the player to play the given videoItem.
     */
    void prepare(VideoItem videoItem, long startPosition, boolean playWhenReady);


    /**
     * Pauses playback.
     */
    void pause();

    /**
     * Starts playback.
     */
    void play();

    /**
     * Release the player.
     */
    void release();

    /**
     * Seek to a location in the stream.
     */
    void seekTo(long position);


    /**
     * Set the playback speed of the Player
     */
    void setSpeed(float speed);

    /**
     * Reset the player to play another video.
     */
    void reset();
}
