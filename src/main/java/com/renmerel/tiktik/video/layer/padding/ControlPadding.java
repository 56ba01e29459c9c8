/*
 * Holds four immutable float padding values with value-based equality, hashing and text form; only
 * the start and top values have getters. The six-argument constructor applies Kotlin-style
 * defaults, zeroing each value whose mask bit is set.
 */
package com.renmerel.tiktik.video.layer.padding;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * @param paddingStart 视图开始间距
 * @param paddingEnd 视图结束间距
 * @param paddingTop 视图顶部间距
 * @param paddingBottom 视图底部间距
 */
public final class ControlPadding {
    private final float paddingStart;
    private final float paddingEnd;

    private final float paddingTop;
    private final float paddingBottom;

    public ControlPadding() {
        this(0f, 0f, 0f, 0f);
    }

    public ControlPadding(float paddingStart, float paddingEnd, float paddingTop, float paddingBottom) {
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
    }

    /**
     * Bits 1, 2, 4 and 8 zero start, end, top and bottom in that order; for example, mask 12 keeps
     * start and end and sets top and bottom to 0f.
     */
    public ControlPadding(float paddingStart, float paddingEnd, float paddingTop, float paddingBottom, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0f : paddingStart, (mask & 2) != 0 ? 0f : paddingEnd, (mask & 4) != 0 ? 0f : paddingTop, (mask & 8) != 0 ? 0f : paddingBottom);
    }

    public final float getPaddingStart() {
        return paddingStart;
    }

    public final float getPaddingTop() {
        return paddingTop;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ControlPadding)) {
            return false;
        }
        ControlPadding controlPadding = (ControlPadding) obj;
        // Comparing boxed Floats uses Float.equals, which compares bit patterns: NaN equals NaN,
        // while 0f and -0f are unequal.
        if (!Intrinsics.areEqual(Float.valueOf(this.paddingStart), Float.valueOf(controlPadding.paddingStart))) {
            return false;
        }
        if (!Intrinsics.areEqual(Float.valueOf(this.paddingEnd), Float.valueOf(controlPadding.paddingEnd))) {
            return false;
        }
        if (!Intrinsics.areEqual(Float.valueOf(this.paddingTop), Float.valueOf(controlPadding.paddingTop))) {
            return false;
        }
        return Intrinsics.areEqual(Float.valueOf(this.paddingBottom), Float.valueOf(controlPadding.paddingBottom));
    }

    public int hashCode() {
        // Uses floatToIntBits, the same bit view Float.equals relies on, so equal instances always
        // hash alike; each step multiplies the running total by 31 and adds the next field.
        return (((((Float.floatToIntBits(this.paddingStart) * 31) + Float.floatToIntBits(this.paddingEnd)) * 31) + Float.floatToIntBits(this.paddingTop)) * 31) + Float.floatToIntBits(this.paddingBottom);
    }

    public String toString() {
        return "ControlPadding(paddingStart=" + this.paddingStart + ", paddingEnd=" + this.paddingEnd + ", paddingTop=" + this.paddingTop + ", paddingBottom=" + this.paddingBottom + ')';
    }
}
