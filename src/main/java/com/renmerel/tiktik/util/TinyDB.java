/*
 * Thin wrapper over one private SharedPreferences file opened from the given context. Reads pass
 * straight to the preferences with the caller's default, or with the instance's fixed fallback in
 * getString. Writes first reject a null key, and for strings a null value, with a
 * NullPointerException, and only then save through apply.
 */
package com.renmerel.tiktik.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Objects;

public class TinyDB {

    private SharedPreferences preferences;
    private String emptyString = "";

    public TinyDB(Context appContext) {
        // The file name is fixed, so every TinyDB instance reads and writes the same stored
        // values.
        preferences = appContext
            .getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
    }

    public void checkKey(String key) {
        Objects.requireNonNull(key);
    }

    public void checkValue(String value) {
        Objects.requireNonNull(value);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultVal) {
        return preferences.getInt(key, defaultVal);
    }

    public long getLong(String key, long defaultVal) {
        return preferences.getLong(key, defaultVal);
    }

    public String getString(String key) {
        return preferences.getString(key, emptyString);
    }

    public String getStringWithDefault(String key, String defaultString) {
        return preferences.getString(key, defaultString);
    }

    public void putBoolean(String key, boolean value) {
        checkKey(key);
        // apply makes the value visible to later reads at once and writes it to disk in the
        // background, so a crash right after may lose it.
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        checkKey(key);
        preferences.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        checkKey(key);
        checkValue(value);
        preferences.edit().putString(key, value).apply();
    }
}
