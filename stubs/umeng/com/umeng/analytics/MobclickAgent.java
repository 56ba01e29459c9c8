// Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent (the SDK can't be had): sends nothing,
// records every call in order so it can be read back (recorded(), clearRecorded(): stand-in only).
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    /** One call: kind is "event", "pageStart", "pageEnd", "resume" or "pause". */
    public static final class Record {
        public final String kind;
        /** The event id, the page name, or the class name of the resumed or paused context. */
        public final String name;
        /** The event's parameters (empty for the other kinds). */
        public final Map<String, Object> params;

        Record(String kind, String name, Map<String, ?> params) {
            this.kind = kind;
            this.name = name;
            this.params = params == null ? Collections.emptyMap() : Collections.unmodifiableMap(new HashMap<>(params));
        }

        @Override
        public String toString() {
            return kind + " " + name + (params.isEmpty() ? "" : " " + params);
        }
    }

    private static final List<Record> records = new ArrayList<>();

    public static void onResume(Context context) {
        record("resume", context.getClass().getName(), null);
    }

    public static void onPause(Context context) {
        record("pause", context.getClass().getName(), null);
    }

    public static void onPageStart(String viewName) {
        record("pageStart", viewName, null);
    }

    public static void onPageEnd(String viewName) {
        record("pageEnd", viewName, null);
    }

    /**
     * Umeng's SDK reports the event; this stub ignores context and only records the call, sending
     * nothing.
     */
    public static void onEvent(Context context, String eventID) {
        record("event", eventID, null);
    }

    public static void onEvent(Context context, String eventID, Map<String, String> map) {
        record("event", eventID, map);
    }

    public static void onEventObject(Context context, String eventID, Map<String, Object> map) {
        record("event", eventID, map);
    }

    /** Every call so far, oldest first. */
    public static List<Record> recorded() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    public static void clearRecorded() {
        synchronized (records) {
            records.clear();
        }
    }

    private static void record(String kind, String name, Map<String, ?> params) {
        synchronized (records) {
            records.add(new Record(kind, name, params));
        }
    }
}
