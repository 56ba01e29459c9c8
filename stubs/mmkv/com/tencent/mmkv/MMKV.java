// Stand-in for Tencent's com.tencent.mmkv.MMKV (served, but its native library cannot load on a JVM):
// the same key-value calls, kept in Android SharedPreferences ("mmkv.default" for the default instance).
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    /** Loads MMKV's native library; nothing needs loading here, so it is never called. */
    public interface LibLoader {
        void loadLibrary(String libName);
    }

    private static Context appContext;

    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Gives MMKV's root folder name; the data live in SharedPreferences. */
    public static String initialize(Context context) {
        appContext = context.getApplicationContext();
        return context.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    /** Without a Context, defaultMMKV() can't open SharedPreferences: use initialize(Context). */
    public static String initialize(String rootDir, LibLoader loader) {
        return rootDir;
    }

    public static MMKV defaultMMKV() {
        if (appContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize(Context) first.");
        }
        return new MMKV(appContext.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE));
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public MMKV putInt(String key, int value) {
        // apply() shows the value at once but saves to disk later; MMKV writes its mapped file at
        // once.
        prefs.edit().putInt(key, value).apply();
        return this;
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public MMKV putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
        return this;
    }
}
