// Stand-in for the Smaato SDK's com.smaato.sdk.flow.Exceptions (the SDK is not served): errors a flow must not
// swallow.
package com.smaato.sdk.flow;

final class Exceptions {

    private Exceptions() {
    }

    /**
     * Rethrows the errors the JVM cannot recover from; any other throwable is left to the caller.
     */
    static void throwIfFatal(Throwable throwable) {
        if (throwable instanceof VirtualMachineError) {
            throw (VirtualMachineError) throwable;
        }
        if (throwable instanceof ThreadDeath) {
            throw (ThreadDeath) throwable;
        }
        if (throwable instanceof LinkageError) {
            throw (LinkageError) throwable;
        }
    }
}
