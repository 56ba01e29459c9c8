/*
 * Wraps a Callable as a flow of at most one value. The subscriber gets a CallableSubscription, and
 * on its first request the callable runs once and its result is delivered with onNext, then
 * onComplete. A thrown error or a null result ends the flow with onError instead, so a null is
 * never passed to onNext.
 */
package com.smaato.sdk.flow;

import androidx.annotation.NonNull;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.Callable;

final class FlowFromCallable<T> extends Flow<T> {

    private final Callable<T> callable;

    FlowFromCallable(Callable<T> callable) {
        this.callable = callable;
    }

    @Override
    final void subscribeActual(@NonNull Subscriber<? super T> subscriber) {
        Objects.requireNonNull(subscriber, "'s' specified as non-null is null");
        subscriber.onSubscribe(new CallableSubscription<>(subscriber, callable));
    }

    static final class CallableSubscription<T> implements Subscription {

        private final Subscriber<? super T> subscriber;
        /**
         * Guards the single call; whichever comes first, the first request or cancel, sets it.
         */
        private final AtomicBoolean once = new AtomicBoolean();
        private final Callable<T> callable;

        CallableSubscription(Subscriber<? super T> subscriber, Callable<T> callable) {
            this.subscriber = subscriber;
            this.callable = callable;
        }

        @Override
        public final void cancel() {
            // A request after cancel must not run anything.
            once.set(true);
        }

        @Override
        public final void request(long n) {
            if (once.compareAndSet(false, true) && SubscriptionHelper.validate(subscriber, n)) {
                final T t;
                try {
                    t = callable.call();
                } catch (Throwable throwable) {
                    // Non-fatal failures reach the subscriber as onError, and the return skips the
                    // null check and emission because t was never assigned.
                    Exceptions.throwIfFatal(throwable);
                    subscriber.onError(throwable);
                    return;
                }

                if (t == null) {
                    subscriber.onError(new NullPointerException("The value from producer is null"));
                    return;
                }

                subscriber.onNext(t);
                subscriber.onComplete();
            }
        }
    }
}
