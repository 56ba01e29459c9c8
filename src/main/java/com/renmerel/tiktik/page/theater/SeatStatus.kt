package com.renmerel.tiktik.page.theater

/**
 * What a ChatRoomSeatView shows. The seats: EMPTY, HOLD (someone on it), LOCK. The voice room's
 * own buttons: MUTE / MUTE_CHECK (hearing the room on / off), NO_MIC / NO_MIC_CHECK (own
 * microphone on / off).
 */
enum class SeatStatus {
    /**
     * Each entry has its own icon and label in ChatRoomSeatView.update.
     */
    EMPTY,
    HOLD,
    LOCK,
    MUTE,
    MUTE_CHECK,
    NO_MIC,
    NO_MIC_CHECK
}
