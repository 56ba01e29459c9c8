// Stand-in for the TTSDK common module's com.prirovio.common.d.Reporter (the SDK can't be had): the SDK's
// reports to its host, which this build has not; initialize has nothing to set up.
package com.prirovio.common.d;

public class Reporter {
    public static void initialize() {
    }
}
