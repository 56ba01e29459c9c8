// Stand-in for the Smaato SDK's com.smaato.sdk.flow.Subscriber (the SDK is not served): receives the
// subscription, then the items it asked for and at most one terminal signal.
package com.smaato.sdk.flow;

import androidx.annotation.NonNull;

public interface Subscriber<T> {

    void onSubscribe(@NonNull Subscription subscription);

    void onNext(@NonNull T item);

    void onError(@NonNull Throwable throwable);

    void onComplete();
}
