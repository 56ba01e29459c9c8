/*
 * Both lookups ignore their listener argument and always return -1.
 */
package com.ss.ttvideoengine.info;

public final class NetworkRttLevels {

    public static int getNetworkQuality(networkRTTLevelListener listener) {
        return -1;
    }

    public static int getRttLevel(networkRTTLevelListener listener) {
        return -1;
    }
}
