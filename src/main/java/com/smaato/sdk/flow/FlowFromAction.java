/*
 * Turns an action into a flow that emits no items. Subscribing only hands the subscriber an
 * ActionSubscription. The action runs on the subscriber's first request and is followed by
 * onComplete, or by onError if the action throws, so a subscriber that never requests never
 * triggers the action.
 */
package com.smaato.sdk.flow;

import androidx.annotation.NonNull;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

final class FlowFromAction<T> extends Flow<T> {

    private final Action0 action;

    FlowFromAction(Action0 action) {
        this.action = action;
    }

    @Override
    final void subscribeActual(@NonNull Subscriber<? super T> subscriber) {
        Objects.requireNonNull(subscriber, "'s' specified as non-null is null");
        subscriber.onSubscribe(new ActionSubscription<>(subscriber, action));
    }

    static final class ActionSubscription<T> implements Subscription {

        private final Subscriber<? super T> subscriber;
        /**
         * Guards the single run; whichever comes first, the first request or cancel, sets it.
         */
        private final AtomicBoolean once = new AtomicBoolean();
        private final Action0 action;

        ActionSubscription(Subscriber<? super T> subscriber, Action0 action) {
            this.subscriber = subscriber;
            this.action = action;
        }

        @Override
        public final void cancel() {
            // A request after cancel must not run anything.
            once.set(true);
        }

        @Override
        public final void request(long n) {
            // Only the first request runs the action; the amount itself is unused because nothing is
            // emitted.
            if (once.compareAndSet(false, true) && SubscriptionHelper.validate(subscriber, n)) {
                try {
                    action.invoke();
                } catch (Throwable throwable) {
                    // Exceptions.throwIfFatal gets the throwable first and any other error goes to
                    // the subscriber; the return skips onComplete so only one terminal signal is
                    // sent.
                    Exceptions.throwIfFatal(throwable);
                    subscriber.onError(throwable);
                    return;
                }
                subscriber.onComplete();
            }
        }
    }
}
