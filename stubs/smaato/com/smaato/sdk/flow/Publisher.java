// Stand-in for the Smaato SDK's com.smaato.sdk.flow.Publisher (the SDK is not served): a source of items that
// a Subscriber subscribes to.
package com.smaato.sdk.flow;

import androidx.annotation.NonNull;

public interface Publisher<T> {

    void subscribe(@NonNull Subscriber<? super T> subscriber);
}
