package com.renmerel.tiktik.util

import java.text.DateFormatSymbols

/**
 * Day names for the update days the server sends as 1 (Monday) to 7 (Sunday).
 */
object WeekNameFormatter {

    /** The short day name in the device language, or "" outside 1..7. */
    @JvmStatic
    fun format(day: Int): CharSequence {
        if (day !in 1..7) return ""
        // DateFormatSymbols counts from SUNDAY = 1, so Monday (1) is index 2 and Sunday (7) index 1.
        return DateFormatSymbols.getInstance().shortWeekdays[day % 7 + 1]
    }
}
