// Stand-in for the R class of ByteDance TTSDK's debug-tool module (the SDK and its resources are not
// served). The ids only tell the debug overlay's rows apart; no resource stands behind them.
package com.ss.ttvideoengine.debugtool;

public final class R {

    private R() {
    }

    public static final class string {

        private string() {
        }

        public static final int deviceid = 1;
        public static final int license = 2;
        public static final int appid = 3;
        public static final int pkgName = 4;
        public static final int startTime = 5;
        public static final int endTime = 6;
        public static final int expired = 7;
        public static final int activeHours = 8;
        public static final int licenseVersion = 9;
        public static final int modules = 10;
    }
}
