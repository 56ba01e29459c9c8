// Stand-in for ByteDance's RangersAppLog com.bytedance.applog.AppLog (not served). The device id is
// handed out by AppLog's server when the device registers; there is no such server here, so the
// device never has one.
package com.bytedance.applog;

public final class AppLog {

    private AppLog() {
    }

    /**
     * The device id, or "" while the device is not registered.
     */
    public static String getDid() {
        return "";
    }
}
