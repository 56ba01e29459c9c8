package com.renmerel.tiktik.video.segment;

import f.c0.r;
import f.f0.d_2;
import f.i0.d.g_2;

import java.util.List;

public abstract class SegmentProvider {
    public static final Companion Companion = new Companion((g_2)null);
    /**
     * Shared provider that completes at once and never uses the continuation.
     */
    private static final SegmentProvider EMPTY_PROVIDER = new SegmentProvider() {
        @Override
        public Object loadSegments(d_2<? super List<TimeRange>> continuation) {
            return r.j();
        }
    };

    public static final SegmentProvider getEMPTY_PROVIDER() {
        return EMPTY_PROVIDER;
    }

    /**
     * Kotlin suspend shape: the result is either returned directly or delivered later through the
     * continuation.
     */
    public abstract Object loadSegments(d_2<? super List<TimeRange>> continuation);

    public static final class Companion {
        public final SegmentProvider getEMPTY_PROVIDER() {
            return SegmentProvider.getEMPTY_PROVIDER();
        }

        private Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }
    }
}
