package com.prirovio.common.a;

public class Versions {
    /**
     * Get current SDK version code
     */
    public static int getVersionCode() {
        // Fixed at 1 regardless of the version string elsewhere.
        return 1;
    }
}
