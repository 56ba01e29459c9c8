/*
 * Holds one process-wide boolean switch, off by default, behind a static getter and setter.
 */
package com.renmerel.tiktik.page.detail;

public final class PageDetailFlag {
    private static boolean enabled = false;
    public static boolean getEnabled() { return enabled; }
    public static void setEnabled(boolean v) { enabled = v; }
}
