package com.renmerel.tiktik.page.theater

/**
 * The voice room's take-seat button: EMPTY (this user can take a seat), HOLD (this user is on a
 * seat and can leave it), FORBIDDEN (this user may not speak).
 */
enum class TakeSeatStatus {
    /**
     * Drawn by TakeSeatView.setStatus; FORBIDDEN keeps the "take a seat" text, greyed.
     */
    HOLD,
    EMPTY,
    FORBIDDEN
}
