/*
 * Empty marker type that is passed along with permission requests.
 */
package com.renmerel.tiktik.util.permission;

public interface PermissionCallback {
}
