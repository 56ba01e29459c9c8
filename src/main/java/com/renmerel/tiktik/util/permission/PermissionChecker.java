/*
 * Checks and requests runtime permissions for an Activity or Fragment host; below API 23 the
 * methods return null, false or nothing. PermissionManager filters a request through
 * getDeniedPermissions and toArray, then hands the denied names to doRequestPermissions with
 * action id 0. Any host other than an Activity or Fragment is logged and rejected.
 */
package com.renmerel.tiktik.util.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.renmerel.tiktik.util.Logger;
import com.renmerel.tiktik.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.M)
class PermissionChecker {
    public static volatile PermissionChecker instance;
    public static final Object LOCK = new Object();

    private PermissionChecker() {
    }

    /**
     * Builds the instance when none is stored, and returns the stored one otherwise.
     */
    public static PermissionChecker getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                instance = new PermissionChecker();
            }
        }
        return instance;
    }

    /**
     * Returns the permissions not yet granted, in input order. Returns null below API 23, for an
     * empty or null list, or for an unsupported host.
     */
    public List<String> getDeniedPermissions(Object host, final String... permissions) {
        if (!VersionCheck.isAtLeastMarshmallow() || permissions == null
                || permissions.length == 0) {
            return null;
        }

        Activity rootActivity = null;
        if (host instanceof Activity) {
            rootActivity = (Activity) host;
        } else if (host instanceof Fragment) {
            // A Fragment is checked through its activity, because permission grants belong to the
            // whole app.
            rootActivity = ((Fragment) host).getActivity();
        } else {
            Logger.e("PermissionUtil", "obj 只能是 Activity 或者 fragment 及其子类");
            return null;
        }

        // Keeps the input order, duplicates included. An empty result means every permission is
        // already granted.
        List<String> listDenied = new ArrayList<>();
        for (String permissionItem : permissions) {
            if (rootActivity.checkSelfPermission(permissionItem) != PackageManager.PERMISSION_GRANTED) {
                listDenied.add(permissionItem);
            }
        }
        return listDenied;
    }

    /**
     * Returns false below API 23 without asking the system.
     */
    public boolean isPermissionGranted(Activity activity, String permission) {
        return VersionCheck.isAtLeastMarshmallow()
                && activity.checkSelfPermission(permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    protected String[] toArray(List<String> listPermission) {
        // Copies the list in order into an array of exactly its size; an empty list gives an empty
        // array.
        String[] array = new String[listPermission.size()];
        for (int i = 0, size = listPermission.size(); i < size; i++) {
            array[i] = listPermission.get(i);
        }
        return array;
    }

    /**
     * Does nothing below API 23, for no permissions, or for an unsupported host.
     */
    public void doRequestPermissions(Object host, int actionId, String hint, String... permissions) {
        if (!VersionCheck.isAtLeastMarshmallow() || permissions == null || permissions.length == 0) {
            return;
        }

        Activity activity = null;
        Fragment fragment = null;
        if (host instanceof Activity) {
            activity = (Activity) host;
        } else if (host instanceof Fragment) {
            fragment = (Fragment) host;
            activity = fragment.getActivity();
        } else {
            Logger.e("PermissionUtil", "obj 只能是 Activity 或者 fragment 及其子类");
            return;
        }

        // With a non-empty hint, the hint is toasted once, for the first permission the system
        // flags as needing a rationale; later permissions are not checked.
        if (!TextUtils.isEmpty(hint)) {
            for (String permission : permissions) {
                if (fragment != null) {
                    if (fragment.shouldShowRequestPermissionRationale(permission)) {
                        ToastUtil.INSTANCE.show(hint, false);
                        break;
                    }
                } else if (activity.shouldShowRequestPermissionRationale(permission)) {
                    ToastUtil.INSTANCE.show(hint, false);
                    break;
                }
            }
        }

        // Requesting through the fragment delivers the result to that fragment instead of to its
        // activity.
        if (fragment != null) {
            fragment.requestPermissions(permissions, actionId);
        } else {
            activity.requestPermissions(permissions, actionId);
        }
    }
}
