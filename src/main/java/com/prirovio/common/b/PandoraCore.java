/*
 * Process-wide settings holder: init copies an AppOptions into an EnvConfig on the lazily created
 * singleton, starts Reporter, flushes Dispatcher and may set up Telemetry. The static key, secret,
 * name and context getters all read that EnvConfig, so they need init to have run first.
 */
package com.prirovio.common.b;

import android.content.Context;

import com.prirovio.common.a.AuthProvider;
import com.prirovio.common.c.Dispatcher;
import com.prirovio.common.d.Reporter;
import com.prirovio.common.e.Telemetry;
import com.prirovio.common.env.config.EnvConfig;

/**
 * 定义了平台相关的可用API
 */
public class PandoraCore {

    public interface AppOptions {
        String getAppID();

        String getAppName();

        /**
         * 应用所在区域
         */
        String getAppRegion();

        Context getApplicationContext();
    }

    /**
     * 是否允许上报初始化信息
     */
    private static boolean enabled = true;

    private static AuthProvider listener;

    private static PandoraCore instance;

    private PandoraCore() {
    }

    /**
     * The class lock makes concurrent first calls share one instance; the field is returned after
     * the lock is released.
     */
    public static PandoraCore getInstance() {
        synchronized (PandoraCore.class) {
            if (instance == null) {
                instance = new PandoraCore();
            }
        }
        return instance;
    }

    private AppOptions config;
    private EnvConfig envConfig;

    /**
     * 获取appKey
     *
     * @return 对应的appKey
     */

    public static String getAppKey() {
        // Before init, envConfig is null, so this and the other EnvConfig getters throw
        // NullPointerException.
        return getInstance().envConfig.getAppKey();
    }

    public static AuthProvider getListener() {
        return listener;
    }

    /**
     * 获取appSecret
     *
     * @return 对应的appSecret
     */
    public static String getAppSecret() {
        return getInstance().envConfig.getAppSecret();
    }

    /**
     * 获取应用程序名称
     *
     * @return 应用程序名称
     */
    public static String getAppName2() {
        return getInstance().envConfig.getAppName();
    }

    /**
     * 获取应用程序上下文
     *
     * @return 当前平台程序上下文
     */
    public static Context getContext() {
        return getInstance().envConfig.getContext();
    }

    /**
     * 获取当前版本
     *
     * @return 当前版本的字符串表示
     */
    public static String getVersion() {
        // A fixed string that does not touch the singleton, so it works before init.
        return "1.26.100.5";
    }

    private static void reportInit() {
        EnvConfig envConfig = getInstance().envConfig;
        // All three must hold: the static flag, Telemetry's own switch and a built EnvConfig; if
        // any fails, setup is not called.
        if (enabled &&
                Telemetry.isEnabled() &&
                // 初始化参数是否存在
                envConfig != null
        ) {
            Telemetry.setup(
                    envConfig.getContext(),
                    envConfig.getAppKey(),
                    envConfig.getAppRegion()
            );
        }
    }

    /**
     * 初始化基础信息
     *
     * @param config 基础信息数据
     */
    @Deprecated
    public static void init(AppOptions config) {
        getInstance().config = config;
        // The app name fills both appName and shortAppName; channel and flavor are fixed to
        // "default".
        getInstance().envConfig = new EnvConfig
                .Builder()
                .applicationContext(config.getApplicationContext())
                .appId(config.getAppID())
                .appName(config.getAppName())
                .appRegion(config.getAppRegion())
                .shortAppName(config.getAppName())
                .sdkChannel("default")
                .sdkFlavor("default")
                .build();

        // Runs only after envConfig is assigned, so reportInit below finds a non-null config.
        Reporter.initialize();
        Dispatcher.getInstance().flush();

        PandoraCore.reportInit();
    }
}
