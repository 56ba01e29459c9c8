/*
 * Reports whether the device runs API 23 or newer, where runtime permissions apply.
 */
package com.renmerel.tiktik.util.permission;

import android.os.Build;

public class VersionCheck {
    public static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
