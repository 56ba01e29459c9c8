package com.renmerel.tiktik.util;

/**
 * This user's place in the room's voice channel: listening (AUDIENCE), speaking from a seat
 * (BROADCASTER), or not in the channel at all (OFFLINE).
 */
public enum RoomRole {
    AUDIENCE,
    BROADCASTER,
    OFFLINE
}
