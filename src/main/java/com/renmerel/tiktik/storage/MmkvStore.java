/*
 * Wraps one process-wide MMKV key-value store behind static int and string getters and putters.
 * The static initializer sets up a lazy Gson holder and then calls init with the application
 * context, so the store is ready as soon as the class is first used. Every accessor then goes
 * through the default MMKV instance that init saves in kv. On API 19, init chooses the root folder
 * itself and loads the native library through ReLinker.
 */
package com.renmerel.tiktik.storage;

import android.content.Context;
import android.os.Build;

import com.renmerel.tiktik.GrootApplication;
import com.renmerel.tiktik.util.Logger;
import com.tencent.mmkv.MMKV;

import com.getkeepsafe.relinker.ReLinker;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

public final class MmkvStore {
    /**
     * This is assigned only by init, and the accessors dereference it without a check, which works
     * once the static block has run.
     */
    private static MMKV kv;
    public static final MmkvStore INSTANCE = new MmkvStore();
    private static final String TAG;
    private static final Lazy gsonLazy;

    static {
        TAG = "MMKVFacade";
        // Synchronized lazy: the first reader builds one Gson through GsonHolder, and later
        // readers share that same instance.
        gsonLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, GsonHolder.INSTANCE);
        // INSTANCE is assigned by its field initializer before this block runs, so init has an
        // object to run on. init rejects a null context, so loading this class before the
        // application context exists throws.
        INSTANCE.init(GrootApplication.Companion.getContext());
    }

    private MmkvStore() {
    }

    public static int getIntWithDefault(String key, int defaultValue) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(key, "key");
        // A missing key returns defaultValue.
        return kv.getInt(key, defaultValue);
    }
    public static void putInt(String key, int value) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(key, "key");
        kv.putInt(key, value);
    }

    public static int getInt(String key) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(key, "key");
        // A missing key returns 0, which cannot be told apart from a stored 0.
        return kv.getInt(key, 0);
    }

    public static String getString(String key, String defaultValue) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(key, "key");
        return kv.getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(key, "key");
        // A null value throws here instead of reaching MMKV.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, "value");
        kv.putString(key, value);
    }

    private static void loadLibrary(Context context, String libName) {
        ReLinker.loadLibrary(context, libName);
    }

    public void init(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        String rootDir;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            // On API 19 the native library is loaded through a custom loader
            rootDir = kotlin.jvm.internal.Intrinsics.stringPlus(context.getFilesDir().getAbsolutePath(),
                    "/mmkv");
            // The loader lambda passes each library name MMKV asks for on to ReLinker with this
            // context.
            MMKV.initialize(rootDir, libName -> loadLibrary(context, libName));
        }
        else {
            rootDir = MMKV.initialize(context);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(rootDir, "initialize(context)");
            // Only this branch logs the root, because there MMKV chooses the folder.
            Logger.log(TAG, kotlin.jvm.internal.Intrinsics.stringPlus("mmkv root: ", rootDir));
        }
        // Both branches end here, so every accessor works on the same default instance.
        MMKV mmkv = MMKV.defaultMMKV();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(mmkv, "defaultMMKV()");
        kv = mmkv;
    }


}
