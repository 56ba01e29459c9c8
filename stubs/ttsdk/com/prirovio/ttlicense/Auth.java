// Stand-in for the TTSDK licence module's com.prirovio.ttlicense.Auth (the module is not served). No
// licence is ever valid: checkAuth always refuses, and the licence info it leaves says so.
package com.prirovio.ttlicense;

import android.content.Context;

public final class Auth {

    private static LicenseInfo licenseInfo;

    private Auth() {
    }

    /**
     * Checks the licence of the app in context; returns whether it is valid, which it never is.
     */
    public static synchronized boolean checkAuth(Context context) {
        LicenseInfo info = new LicenseInfo();
        info.packageName = context.getPackageName();
        info.expired = true;
        licenseInfo = info;
        return false;
    }

    /**
     * The licence found by the last checkAuth, or null before any check.
     */
    public static synchronized Object getLicenseInfo() {
        return licenseInfo;
    }

    /**
     * A refused licence has no app id, times, version or modules, and counts as expired.
     */
    public static class LicenseInfo {
        public String appid;
        public String packageName;
        public String startTime;
        public String endTime;
        public boolean expired;
        public double activeTimeHour;
        public String licenseVersion;
        public String[] modules;
    }
}
