package com.renmerel.tiktik.video.caption

import com.renmerel.tiktik.video.segment.TimeRange

/**
 * One caption cue: its number, start and end in ms (startTime, endTime) and its text.
 * Caption.empty() is the cue that shows nothing. The same class as TimeRange.
 */
typealias Caption = TimeRange
