/*
 * Holds the constants used to find screenshots among stored images: the image columns to query,
 * the accepted MIME types and a list of screenshot keyword spellings. It also has a debug logger
 * under the tag ScreenShotLog. Each constant can be reached three ways, through a public field, a
 * static getter and the Companion, and all three return the same array object.
 */
package com.renmerel.tiktik.util.screenshot;

import android.util.Log;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 截屏获取的工具类
 */
public final class ScreenshotUtils {
    public static final Companion Companion = new Companion(null);
    /**
     * Column names as the Android media store uses them: file path, date taken, width and height.
     */
    private static final String[] IMAGE_PROJECTION = {"_data", "datetaken", "width", "height"};
    private static final String[] MIME_TYPES = {"image/png", "image/jpeg"};
    /**
     * Each keyword comes in four spellings: joined, with an underscore, with a hyphen and with a
     * space.
     */
    private static final String[] SCREENSHOT_KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot", "screencapture", "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap", "screen-cap", "screen cap"};

    //logger标签
    private static final String screenShotLog = "ScreenShotLog";

    /** The arrays and logDebug as Kotlin callers name them (ScreenshotUtils.mimeTypes, ...). */
    public static final String[] mimeTypes = MIME_TYPES;
    /**
     * These fields share the private arrays rather than copies, so writing an element through any
     * of them changes what every getter returns.
     */
    public static final String[] screenshotKeywords = SCREENSHOT_KEYWORDS;
    public static final String[] imageProjection = IMAGE_PROJECTION;

    public static void logDebug(String msg) {
        Companion.logDebug(msg);
    }

    public static final class Companion {
        public final String[] getMimeTypes() {
            //媒体类型
            return ScreenshotUtils.getMimeTypes();
        }

        public final String[] getScreenshotKeywords() {
            //媒体关键词
            return ScreenshotUtils.getScreenshotKeywords();
        }

        public final String[] getImageProjection() {
            //媒体信息
            return ScreenshotUtils.getImageProjection();
        }

        /**
         * 输出调试信息
         * @param msg 输出的消息
         */
        public final void logDebug(String msg){
            // Rejects a null message before it is logged.
            Intrinsics.checkNotNullParameter(msg, "msg");
            Log.d(screenShotLog,msg);
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final String[] getMimeTypes() {
        return MIME_TYPES;
    }

    public static final String[] getScreenshotKeywords() {
        return SCREENSHOT_KEYWORDS;
    }

    public static final String[] getImageProjection() {
        return IMAGE_PROJECTION;
    }
}
