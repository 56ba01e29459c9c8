/*
 * Keeps a single static boolean, false until set, read and written through static accessors.
 */
package com.renmerel.tiktik.page.detail;

public final class PageDetailToggle {
  private static boolean enabled;

  public static final boolean getEnabled() { return enabled; }

  public static final void setEnabled(boolean value) {
    enabled = value;
  }

}
