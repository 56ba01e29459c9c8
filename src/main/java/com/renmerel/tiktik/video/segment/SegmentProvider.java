/*
 * Abstract source of TimeRange segments, loaded through a Kotlin suspend-style loadSegments. A
 * shared empty provider yields an empty list.
 */
package com.renmerel.tiktik.video.segment;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.List;

public abstract class SegmentProvider {
    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
    private static final SegmentProvider EMPTY_PROVIDER = new SegmentProvider() {
        // Returns the empty list at once instead of suspending, so callers get no segments without
        // waiting.
        @Override
        public Object loadSegments(Continuation<? super List<TimeRange>> continuation) {
            return CollectionsKt.emptyList();
        }
    };

    public static final SegmentProvider getEMPTY_PROVIDER() {
        return EMPTY_PROVIDER;
    }

    /**
     * Follows the Kotlin suspend calling form: if the call suspends, the continuation receives the
     * list later.
     */
    public abstract Object loadSegments(Continuation<? super List<TimeRange>> continuation);

    public static final class Companion {
        public final SegmentProvider getEMPTY_PROVIDER() {
            return SegmentProvider.getEMPTY_PROVIDER();
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
