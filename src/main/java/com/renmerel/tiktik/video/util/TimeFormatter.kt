package com.renmerel.tiktik.video.util

import java.util.Locale

/**
 * Play times in milliseconds as "mm:ss", or "H:mm:ss" from one hour on.
 */
object TimeFormatter {

    @JvmStatic
    fun format(ms: Long): String {
        // Negative times show as 00:00. Milliseconds are dropped, not rounded.
        val seconds = (if (ms < 0) 0 else ms) / 1000
        val hours = seconds / 3600
        val minutes = seconds / 60 % 60
        // For example, 3_725_000 ms gives "1:02:05" and 59_999 ms gives "00:59"; hours are never
        // padded.
        return if (hours > 0) {
            // Locale.ROOT keeps ASCII digits whatever the device locale.
            String.format(Locale.ROOT, "%d:%02d:%02d", hours, minutes, seconds % 60)
        } else {
            String.format(Locale.ROOT, "%02d:%02d", minutes, seconds % 60)
        }
    }

    /** The position, followed by "/duration" when the duration is known (positive). */
    @JvmStatic
    fun format(positionMs: Long, durationMs: Long): String =
        if (durationMs > 0) format(positionMs) + "/" + format(durationMs) else format(positionMs)

    @JvmStatic
    fun formatTime(ms: Long): String = format(ms)
}
