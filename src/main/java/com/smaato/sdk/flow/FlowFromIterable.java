/*
 * Emits the items of an Iterable while honouring backpressure. subscribeActual fetches the
 * iterator and checks hasNext before any subscription exists, so a failing iterator or an empty
 * iterable ends the flow through SubscriptionHelper.error or SubscriptionHelper.complete with no
 * IterableSubscription. Otherwise the subscriber gets an IterableSubscription, whose request
 * method uses the same work-in-progress counter scheme as FlowFromArray: one caller drains the
 * iterator while concurrent callers only add demand.
 */
package com.smaato.sdk.flow;

import androidx.annotation.NonNull;

import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

final class FlowFromIterable<T> extends Flow<T> {

    private final Iterable<T> iterable;

    FlowFromIterable(Iterable<T> iterable) {
        this.iterable = iterable;
    }

    @Override
    final void subscribeActual(@NonNull Subscriber<? super T> subscriber) {
        Objects.requireNonNull(subscriber, "'s' specified as non-null is null");

        final Iterator<T> iterator;
        try {
            // Each subscribe asks the iterable for a new iterator rather than sharing one.
            iterator = iterable.iterator();
        } catch (Throwable throwable) {
            Exceptions.throwIfFatal(throwable);
            SubscriptionHelper.error(subscriber, throwable);
            return;
        }

        final boolean hasNext;
        try {
            hasNext = iterator.hasNext();
        } catch (Throwable throwable) {
            Exceptions.throwIfFatal(throwable);
            SubscriptionHelper.error(subscriber, throwable);
            return;
        }

        // An empty iterable completes at once, so an IterableSubscription always starts with at
        // least one item pending.
        if (!hasNext) {
            SubscriptionHelper.complete(subscriber);
            return;
        }

        subscriber.onSubscribe(new IterableSubscription<>(subscriber, iterator));
    }

    static final class IterableSubscription<T> implements Subscription {

        private final Subscriber<? super T> downstream;
        private final Iterator<T> iterator;
        private final AtomicInteger wip = new AtomicInteger();
        private final AtomicLong requested = new AtomicLong();
        private volatile boolean cancelled;

        IterableSubscription(Subscriber<? super T> downstream, Iterator<T> iterator) {
            this.downstream = downstream;
            this.iterator = iterator;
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
                long e = 0;
                final long r = requested.get();
                // hasNext is tested last, so it is not called once demand has run out or the
                // subscription is cancelled.
                while (e != r && !cancelled && iterator.hasNext()) {
                    final T t;
                    try {
                        t = iterator.next();
                    } catch (Throwable throwable) {
                        Exceptions.throwIfFatal(throwable);
                        // An exception from next(), or a null item, ends the flow; returning
                        // without lowering wip keeps later requests out of the loop.
                        downstream.onError(throwable);
                        return;
                    }

                    if (t == null) {
                        downstream.onError(new NullPointerException("Iterator.next() returned a null value."));
                        return;
                    }
                    downstream.onNext(t);
                    e++;
                }

                // Completion is checked after each pass, so requesting exactly the remaining count
                // still completes without a further request. For example, with three items and r =
                // 3 all three are emitted, hasNext then returns false, and onComplete follows.
                if (!cancelled && !iterator.hasNext()) {
                    downstream.onComplete();
                    return;
                }

                // The iterator keeps its own position, so unlike FlowFromArray there is no index
                // to save; only the outstanding demand is lowered by what this pass emitted.
                SubscriptionHelper.produced(requested, e);
                missed = wip.addAndGet(-missed);
            } while (missed != 0);
        }
    }
}
