// Stand-in for the Smaato SDK's com.smaato.sdk.flow.SubscriptionHelper (the SDK is not served): the demand,
// terminal and once-only subscription rules the flow operators share.
package com.smaato.sdk.flow;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

final class SubscriptionHelper {

    /**
     * Held in place of an upstream subscription once cancelled; it ignores every call.
     */
    private static final Subscription CANCELLED = new Subscription() {
        @Override
        public void request(long n) {
        }

        @Override
        public void cancel() {
        }
    };

    /**
     * Given to a subscriber that ends before any item, so onSubscribe still comes first.
     */
    private static final Subscription EMPTY = new Subscription() {
        @Override
        public void request(long n) {
        }

        @Override
        public void cancel() {
        }
    };

    private SubscriptionHelper() {
    }

    /**
     * A request must be positive; otherwise the subscriber gets an IllegalArgumentException.
     */
    static boolean validate(Subscriber<?> subscriber, long n) {
        if (n <= 0) {
            subscriber.onError(new IllegalArgumentException("n > 0 required but it was " + n));
            return false;
        }
        return true;
    }

    static void error(Subscriber<?> subscriber, Throwable throwable) {
        subscriber.onSubscribe(EMPTY);
        subscriber.onError(throwable);
    }

    static void complete(Subscriber<?> subscriber) {
        subscriber.onSubscribe(EMPTY);
        subscriber.onComplete();
    }

    static void cancel(AtomicReference<Subscription> upstream) {
        Subscription current = upstream.getAndSet(CANCELLED);
        if (current != null && current != CANCELLED) {
            current.cancel();
        }
    }

    /**
     * Keeps the first subscription only. A later one is cancelled; arriving when not cancelled, it is a
     * protocol error.
     */
    static boolean setOnce(AtomicReference<Subscription> upstream, Subscription subscription) {
        if (upstream.compareAndSet(null, subscription)) {
            return true;
        }
        subscription.cancel();
        if (upstream.get() != CANCELLED) {
            FlowPlugins.onError(new IllegalStateException("Subscription already set"));
        }
        return false;
    }

    /**
     * Adds to the outstanding demand, capped at Long.MAX_VALUE (unbounded).
     */
    static void add(AtomicLong requested, long n) {
        long current;
        long next;
        do {
            current = requested.get();
            if (current == Long.MAX_VALUE) {
                return;
            }
            next = current + n;
            if (next < 0) {
                next = Long.MAX_VALUE;
            }
        } while (!requested.compareAndSet(current, next));
    }

    /**
     * Takes delivered items off the outstanding demand; unbounded demand stays unbounded.
     */
    static void produced(AtomicLong requested, long n) {
        long current;
        long next;
        do {
            current = requested.get();
            if (current == Long.MAX_VALUE) {
                return;
            }
            next = Math.max(current - n, 0);
        } while (!requested.compareAndSet(current, next));
    }
}
