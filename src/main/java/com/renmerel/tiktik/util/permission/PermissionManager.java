package com.renmerel.tiktik.util.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.util.SparseArray;

import java.util.Arrays;
import java.util.List;

@TargetApi(Build.VERSION_CODES.M)
public class PermissionManager implements PermissionCallback {
    private static final Object LOCK = new Object();
    private static volatile PermissionManager instance;
    private SparseArray<PermissionCallback> callbacks;
    private PermissionChecker checker;

    private PermissionManager() {
        callbacks = new SparseArray<>();
        checker = PermissionChecker.getInstance();
    }

    /**
     * Creates the shared instance lazily on first use.
     */
    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                instance = new PermissionManager();
            }
        }
        return instance;
    }

    /**
     * check one permission
     *
     * @return true if permission is granted, false otherwise
     */
    public boolean hasPermission(Activity activity, String permission) {
        return checker.isPermissionGranted(activity, permission);
    }

    /**
     * request permissions
     *
     * @param host      any object that call requestPermissions method
     * @param callback  callback remembered for the requested permissions
     * @param permissions any number of permissions properties in android.Manifest
     */
    public PermissionManager requestPermissions(final Object host, PermissionCallback callback,
                                                           final String... permissions) {
        //filter permission needed and request immediately
        final String[] permissionArray = registerAndFilter(host, callback, permissions);

        // The empty hint suppresses the rationale toast. The already filtered array is filtered
        // again inside. A null array, meaning nothing is denied, ends with no request being made.
        requestPermissionsWithRationale(host, callback, "", permissionArray);
        return this;
    }

    /**
     * Returns null when nothing is denied, when below API 23, or when host is neither an Activity
     * nor a Fragment.
     */
    private String[] registerAndFilter(Object host, PermissionCallback callback,
                                       final String... permissions) {
        //keep only the permissions not granted yet and remember the callback for them
        List<String> deniedPermissions = checker.getDeniedPermissions(host, permissions);
        if (deniedPermissions == null || deniedPermissions.size() == 0) {
            return null;
        }

        final String[] permissionArray = checker.toArray(deniedPermissions);
        // The key depends on the denied permissions and their order. The same set requested in
        // another order gets a separate entry.
        int key = Arrays.hashCode(permissionArray);
        PermissionCallback permissionCallback = callbacks.get(key);

        // The first callback stored for a key is kept. A later callback for the same key is not
        // stored.
        if (permissionCallback == null) {
            callbacks.append(key, callback);
        }
        return permissionArray;
    }

    /**
     * request permissions
     *
     * @param host      any object that call requestPermissions method
     * @param callback  callback remembered for the requested permissions
     * @param hint      hint of permission request. if the permission needed has deny from user, raise
     *                  it to notify the user why the permission is needed before permission request.
     * @param permissions any number of permissions properties in android.Manifest
     */
    public void requestPermissionsWithRationale(final Object host, PermissionCallback callback, final String hint,
                                                final String... permissions) {
        final String[] permissionArray = registerAndFilter(host, callback, permissions);

        // The request code is always 0, whatever permissions are asked for.
        checker.doRequestPermissions(host, 0, hint, permissionArray);
    }
}
