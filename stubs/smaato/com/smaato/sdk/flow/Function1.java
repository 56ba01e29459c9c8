// Stand-in for the Smaato SDK's com.smaato.sdk.flow.Function1 (the SDK is not served): a function of one
// argument.
package com.smaato.sdk.flow;

public interface Function1<T, R> {

    R apply(T t);
}
