package com.renmerel.tiktik.util.permission;

import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import f.i0.d.q;

public final class PermissionHelper {
    public static final PermissionHelper INSTANCE = new PermissionHelper();

    private PermissionHelper() {}

    /**
     * Returns true only if write storage is already granted on API 23 and later. Otherwise it
     * starts an asynchronous request for write and read storage and does not wait for the answer.
     */
    public final boolean requestWriteStoragePermission(FragmentActivity activity) {
        // nothing here sets the result, so a pending request reports false
        q requestResult = new q();
        if (activity == null) return false;

        // Below API 23 no runtime request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionManager.getInstance().hasPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                PermissionManager instance = PermissionManager.getInstance();
                PermissionCallback permissionCallback = new PermissionCallback() {
                };
                instance.requestPermissions(activity, permissionCallback, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
            } else return true;
        }
        return requestResult.a;
    }
}
