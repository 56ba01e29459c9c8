// Stand-in for the TTSDK common module's com.prirovio.common.c.Dispatcher (the SDK can't be had): sends
// the SDK's queued reports. Nothing is queued or sent from this build, so flush has nothing to do.
package com.prirovio.common.c;

public class Dispatcher {
    private static final Dispatcher instance = new Dispatcher();

    private Dispatcher() {
    }

    public static Dispatcher getInstance() {
        return instance;
    }

    public void flush() {
    }
}
