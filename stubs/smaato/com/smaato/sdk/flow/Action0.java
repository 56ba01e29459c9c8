// Stand-in for the Smaato SDK's com.smaato.sdk.flow.Action0 (the SDK is not served): an action without
// arguments or result.
package com.smaato.sdk.flow;

public interface Action0 {

    void invoke();
}
