package com.renmerel.tiktik.video.caption

import com.renmerel.tiktik.video.segment.SegmentProvider
import com.renmerel.tiktik.video.segment.TimeRange

/**
 * The cues of one caption file. A provider is a SegmentProvider whose segments are its cues.
 */
abstract class CaptionProvider : SegmentProvider() {

    /**
     * The cues in file order, or null when there are none to give.
     */
    abstract suspend fun parse(): List<Caption>?

    override suspend fun loadSegments(): List<TimeRange> = parse() ?: emptyList()

    companion object {
        private val EMPTY = object : CaptionProvider() {
            override suspend fun parse(): List<Caption> = emptyList()
        }

        /**
         * The provider for captions turned off: it has no cues.
         */
        @JvmStatic
        fun empty(): CaptionProvider = EMPTY
    }
}
