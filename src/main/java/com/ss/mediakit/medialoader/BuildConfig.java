package com.ss.mediakit.medialoader;

public final class BuildConfig {
    @Deprecated
    public static final String APPLICATION_ID = "com.ss.mediakit.medialoader";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;

    public static final String FLAVOR = "";
    public static final String LIBRARY_PACKAGE_NAME = "com.ss.mediakit.medialoader";

    public static final boolean MDL_KEEP_UA = true;

    public static final boolean MDL_TOB = true;

    public static final boolean MDL_TTNETLOADER_ENABLE = false;

    public static final boolean USE_BORING_SSL = true;
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.1.68.41-tob";
}
