package com.renmerel.tiktik.util;

/**
 * Told when this user has joined the voice channel as a speaker (AgoraManager.joinChannel with role
 * 1), on the main thread.
 */
public interface AgoraCallback {
    /**
     * Also called when a user already in the channel switches to speaker through joinChannel.
     */
    void onCallback();
}
