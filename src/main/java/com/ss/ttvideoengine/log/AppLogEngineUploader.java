/*
 * A lazily built singleton whose event callbacks and setReportLogByEngine all have empty bodies,
 * so every event passed in is dropped. The private constructor leaves getInstance as the only way
 * to get an instance.
 */
package com.ss.ttvideoengine.log;

import android.content.Context;

import org.json.JSONObject;

public class AppLogEngineUploader implements VideoEventEngineUploader {
    private static final String TAG = "AppLogEngineUploader";

    private Context mContext;

    private AppLogEngineUploader() {
    }

    public static AppLogEngineUploader getInstance() {
        return AppLogEngineUploader.Holder.instance;
    }

    @Override
    public void onEvent(String eventName, JSONObject params) {
    }

    @Override
    public void onEventV2(String vtag, JSONObject jsonObject) {
    }

    public void setReportLogByEngine(boolean enable, Context context) {
    }

    /**
     * The JVM initializes Holder once, on the first getInstance call, so exactly one instance is
     * built, with no explicit locking.
     */
    private static class Holder {
        private static final AppLogEngineUploader instance = new AppLogEngineUploader();
    }
}
