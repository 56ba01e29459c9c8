// Stand-in for the Smaato SDK's com.smaato.sdk.flow.Flow (the SDK is not served): the base of the flow
// operators. subscribe hands the subscriber to the operator's subscribeActual.
package com.smaato.sdk.flow;

import androidx.annotation.NonNull;

import java.util.Objects;

public abstract class Flow<T> implements Publisher<T> {

    @Override
    public final void subscribe(@NonNull Subscriber<? super T> subscriber) {
        Objects.requireNonNull(subscriber, "'subscriber' specified as non-null is null");
        subscribeActual(subscriber);
    }

    abstract void subscribeActual(@NonNull Subscriber<? super T> subscriber);
}
