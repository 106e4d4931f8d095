/*
 * Wraps one preference file named after the package plus _preferences, opened from
 * TabletApplication's stored context on every call. Nothing here works before
 * TabletApplication.onCreate has set that context. Writes use apply, which changes the values in
 * memory at once and saves them to disk in the background.
 */
package com.dorvano.tablet.datastore;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvano.tablet.TabletApplication;

/**
 * Static access to the application's preferences.
 */
public final class SharedDataStore {

    private SharedDataStore() {
    }

    private static SharedPreferences preferences() {
        Context context = TabletApplication.getContext();
        // This is the file name that PreferenceManager.getDefaultSharedPreferences uses, so values
        // written through either one are shared.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * The typed getters throw ClassCastException when the key holds a value of another type, such
     * as a string read as a boolean.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    /**
     * Null when the key is absent.
     */
    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static long getLong(String key, long defaultValue) {
        return preferences().getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }
}
