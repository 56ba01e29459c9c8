// Stand-in for the TTSDK common module's com.prirovio.common.e.Telemetry (the SDK can't be had): telemetry
// to the SDK's host, which this build has not, so it is off and setup is never reached.
package com.prirovio.common.e;

import android.content.Context;

public class Telemetry {
    public static boolean isEnabled() {
        return false;
    }

    public static void setup(Context context, String appKey, String region) {
    }
}
