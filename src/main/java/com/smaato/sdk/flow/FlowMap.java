/*
 * Transforms each item of a source publisher with a mapper function. subscribeActual subscribes a
 * MapSubscriber to the source. MapSubscriber is both the source's subscriber and the downstream's
 * subscription: onSubscribe passes it downstream, request forwards demand to the source, and
 * cancel cancels the source. The cancelled and done flags drop signals that arrive after
 * cancellation or after a terminal event.
 */
package com.smaato.sdk.flow;

import androidx.annotation.NonNull;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

final class FlowMap<T, U> extends Flow<U> {

    private final Publisher<T> source;
    private final Function1<? super T, ? extends U> mapper;

    FlowMap(Publisher<T> source, Function1<? super T, ? extends U> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    final void subscribeActual(@NonNull Subscriber<? super U> subscriber) {
        Objects.requireNonNull(subscriber, "'s' specified as non-null is null");
        source.subscribe(new MapSubscriber<>(subscriber, mapper));
    }

    static final class MapSubscriber<T, U> implements Subscriber<T>, Subscription {

        private final Subscriber<? super U> downstream;
        private final Function1<? super T, ? extends U> mapper;

        /**
         * Holds the source's subscription; set in onSubscribe and used by request and cancel.
         */
        private final AtomicReference<Subscription> upstream = new AtomicReference<>();
        private final AtomicLong requested = new AtomicLong();

        private volatile boolean cancelled;

        private volatile boolean done;

        MapSubscriber(Subscriber<? super U> downstream, Function1<? super T, ? extends U> mapper) {
            this.downstream = downstream;
            this.mapper = mapper;
        }

        @Override
        public final void cancel() {
            SubscriptionHelper.cancel(upstream);
            cancelled = true;
        }

        @Override
        public final void onComplete() {
            if (cancelled || done) {
                return;
            }

            downstream.onComplete();
            done = true;
        }

        @Override
        public final void onError(@NonNull Throwable t) {
            Objects.requireNonNull(t, "'e' specified as non-null is null");

            // Errors that can no longer go downstream are handed to FlowPlugins.onError rather
            // than being lost.
            if (cancelled || done) {
                FlowPlugins.onError(t);
                return;
            }

            downstream.onError(t);
            done = true;
        }

        @Override
        public final void onNext(@NonNull T t) {
            Objects.requireNonNull(t, "'value' specified as non-null is null");
            if (cancelled || done) {
                return;
            }

            final U u;
            try {
                u = mapper.apply(t);
            } catch (Throwable throwable) {
                Exceptions.throwIfFatal(throwable);
                SubscriptionHelper.cancel(upstream);
                downstream.onError(throwable);
                done = true;
                return;
            }

            downstream.onNext(u);
            SubscriptionHelper.produced(requested, 1);
        }

        @Override
        public final void onSubscribe(@NonNull Subscription s) {
            Objects.requireNonNull(s, "'s' specified as non-null is null");
            // Only a subscription accepted by SubscriptionHelper.setOnce is announced downstream,
            // so the downstream sees onSubscribe at most once.
            if (SubscriptionHelper.setOnce(upstream, s)) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public final void request(long n) {
            if (SubscriptionHelper.validate(downstream, n)) {
                SubscriptionHelper.add(requested, n);
                // Demand passes to the source unchanged, since each source item maps to exactly
                // one downstream item.
                upstream.get().request(n);
            }
        }
    }
}
