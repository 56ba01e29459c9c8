/*
 * Emits the elements of an array in order while honouring backpressure. Each subscriber gets its
 * own ArraySubscription with its own position in the array. request drives emission through a
 * work-in-progress counter, so one caller emits at a time while concurrent callers only add
 * demand. A null element ends the flow with onError, and reaching the end ends it with onComplete.
 */
package com.smaato.sdk.flow;

import androidx.annotation.NonNull;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

final class FlowFromArray<T> extends Flow<T> {

    private final T[] array;

    FlowFromArray(T[] array) {
        this.array = array;
    }

    @Override
    final void subscribeActual(@NonNull Subscriber<? super T> subscriber) {
        Objects.requireNonNull(subscriber, "'s' specified as non-null is null");
        subscriber.onSubscribe(new ArraySubscription<>(subscriber, array));
    }

    static final class ArraySubscription<T> implements Subscription {

        private final Subscriber<? super T> downstream;
        private final T[] array;
        /**
         * Counts request calls; the caller that moves it from 0 runs the emission loop, and the
         * others leave their added demand for that loop to pick up.
         */
        private final AtomicInteger wip = new AtomicInteger();
        private final AtomicLong requested = new AtomicLong();
        private volatile boolean cancelled;
        /**
         * Position of the next element to emit, written back at the end of each pass so the next
         * pass or a later request resumes from it.
         */
        private volatile int index;

        ArraySubscription(Subscriber<? super T> downstream, T[] array) {
            this.downstream = downstream;
            this.array = array;
        }

        @Override
        public final void cancel() {
            cancelled = true;
        }

        @Override
        public final void request(long n) {
            if (!SubscriptionHelper.validate(downstream, n)) {
                return;
            }
            SubscriptionHelper.add(requested, n);
            if (wip.getAndIncrement() != 0) {
                return;
            }
            int missed = 1;
            // Emit again while further requests arrived during emission.
            do {

                int index = this.index;
                final T[] array = this.array;
                final int length = array.length;

                long e = 0;
                final long r = requested.get();
                // Emits up to the outstanding demand r per pass. For example, with length 5 and r = 2,
                // indices 0 and 1 are emitted and 2 is saved as the next index.
                while (e != r && index != length && !cancelled) {
                    final T t = array[index];
                    if (t == null) {
                        // Returning here, and after onComplete below, leaves wip above zero, so
                        // later requests never enter the loop again.
                        downstream.onError(new NullPointerException("The element at index " + index + " is null"));
                        return;
                    }
                    downstream.onNext(t);
                    index++;
                    e++;
                }

                if (index == length && !cancelled) {
                    downstream.onComplete();
                    return;
                }

                this.index = index;
                SubscriptionHelper.produced(requested, e);
                // If more request calls came in during this pass, missed stays non-zero and the
                // loop runs another pass with the new demand.
                missed = wip.addAndGet(-missed);
            } while (missed != 0);
        }
    }
}
