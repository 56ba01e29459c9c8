/*
 * Immutable numbered time span carrying a text, with equality and hashing based on the number
 * alone. A shared EMPTY range, numbered "0" and spanning 0 to 0 with empty text, can be reached
 * through getEMPTY, empty() and the Companion.
 */
package com.renmerel.tiktik.video.segment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TimeRange {
    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
    private static final TimeRange EMPTY = new TimeRange("0", 0L, 0L, "");
    private final String number;
    private final long end;
    private final long start;
    private final String text;

    public TimeRange(String number, long start, long end, String text) {
        // Number and text must be non-null. Start and end are stored as given, with no check on
        // their order.
        Intrinsics.checkNotNullParameter(number, "number");
        Intrinsics.checkNotNullParameter(text, "text");
        this.number = number;
        this.start = start;
        this.end = end;
        this.text = text;
    }

    public final long getEnd() {
        return this.end;
    }

    public final long getStart() {
        return this.start;
    }

    public final String getText() {
        return this.text;
    }

    public static final TimeRange getEMPTY() {
        return EMPTY;
    }

    /**
     * The names captions use (video.caption.Caption is this class): start and end in ms, and the
     * shared empty range, which shows no text.
     */
    public final long getStartTime() {
        return this.start;
    }

    public final long getEndTime() {
        return this.end;
    }

    public static TimeRange empty() {
        return EMPTY;
    }

    @Override
    public boolean equals(Object other) {
        // Two ranges with the same number are equal even when their times or text differ, so ("3",
        // 0, 500, "a") equals ("3", 900, 1200, "b"). Any range numbered "0" equals EMPTY.
        if (other instanceof TimeRange) {
            return Intrinsics.areEqual(this.number, ((TimeRange)other).number);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the number only, which keeps hashing consistent with equals for use in hash-based
        // collections.
        return this.number.hashCode();
    }

    @Override
    public String toString() {
        // Leaves out the text; for example, number "2" from 100 to 900 prints
        // number:2,start:100,end:900.
        return "number:" + this.number + ",start:" + this.start + ",end:" + this.end;
    }

    public static final class Companion {
        public final TimeRange getEMPTY() {
            return TimeRange.getEMPTY();
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
