package com.renmerel.tiktik.util.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Ref;

public final class PermissionHelper {
    public static final PermissionHelper INSTANCE = new PermissionHelper();

    private PermissionHelper() {}

    /**
     * Returns true only if write storage is already granted on API 23 and later. Otherwise it
     * starts an asynchronous request for write and read storage and does not wait for the answer.
     */
    public final boolean requestWriteStoragePermission(FragmentActivity activity) {
        // nothing here sets the result, so a pending request reports false
        Ref.BooleanRef requestResult = new Ref.BooleanRef();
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
        return requestResult.element;
    }

    /** Same as requestWriteStoragePermission: true if granted, else the request starts. */
    public static boolean hasStoragePermission(FragmentActivity activity) {
        return INSTANCE.requestWriteStoragePermission(activity);
    }

    /** Opens the app's page in the system settings, where denied permissions can be granted. */
    public static void openSettings(Activity activity) {
        if (activity == null) return;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
