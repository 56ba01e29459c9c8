// Stand-in for the Smaato SDK's com.smaato.sdk.flow.Subscription (the SDK is not served): the subscriber's
// demand (request) and its way out (cancel).
package com.smaato.sdk.flow;

public interface Subscription {

    void request(long n);

    void cancel();
}
