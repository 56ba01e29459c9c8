/*
 * Works like the callable-backed flow but accepts null. On the first request the callable runs
 * once, and if it returns a value, that value is emitted before onComplete. A null result gives an
 * empty flow that only completes, while an error thrown by the callable ends the flow with
 * onError.
 */
package com.smaato.sdk.flow;

import androidx.annotation.NonNull;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.Callable;

final class FlowFromNullableCallable<T> extends Flow<T> {

    private final Callable<? extends T> callable;

    FlowFromNullableCallable(Callable<? extends T> callable) {
        this.callable = callable;
    }

    @Override
    final void subscribeActual(@NonNull Subscriber<? super T> subscriber) {
        Objects.requireNonNull(subscriber, "'s' specified as non-null is null");
        subscriber.onSubscribe(new NullableCallableSubscription<>(subscriber, callable));
    }

    static final class NullableCallableSubscription<T> implements Subscription {

        private final Subscriber<? super T> subscriber;
        /**
         * Guards the single call; whichever comes first, the first request or cancel, sets it.
         */
        private final AtomicBoolean once = new AtomicBoolean();
        private final Callable<? extends T> callable;

        NullableCallableSubscription(Subscriber<? super T> subscriber, Callable<? extends T> callable) {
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
                    Exceptions.throwIfFatal(throwable);
                    subscriber.onError(throwable);
                    return;
                }

                // A null result means no value rather than a failure. For example, a callable
                // returning null produces just onComplete, while one returning "x" produces
                // onNext("x") then onComplete.
                if (t != null) {
                    subscriber.onNext(t);
                }
                subscriber.onComplete();
            }
        }
    }
}
