// Stand-in for the Smaato SDK's com.smaato.sdk.flow.FlowPlugins (the SDK is not served): where errors that
// can no longer reach a subscriber go.
package com.smaato.sdk.flow;

import android.util.Log;

final class FlowPlugins {

    private FlowPlugins() {
    }

    static void onError(Throwable throwable) {
        Log.w("Flow", "Undeliverable error", throwable);
    }
}
