/*
 * Reads and writes single values in one private SharedPreferences file used by the whole app; each
 * save opens an editor, stores one key and applies it. Reading a key with a different type from
 * the one saved under it makes SharedPreferences throw ClassCastException.
 */
package com.evvelor.plusebito2CN.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings. A missing string reads as null, a missing number as 0, a missing boolean as
 * false.
 */
public class PreferenceUtils {
    private static final String NAME = "o2_preferences";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void savePreferences(Context context, String key, String value) {
        // apply() writes to disk in the background and returns at once, and a read made right
        // after already sees the new value from memory.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void savePreferences(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void savePreferences(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void savePreferences(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String readStrPreferences(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static int readIntPreferences(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static long readLongPreferences(Context context, String key) {
        return prefs(context).getLong(key, 0);
    }

    public static boolean readBoolPreferences(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    /**
     * Removes the key whatever type of value it holds, so a later read of any type returns the
     * default given in the class comment.
     */
    public static void removeStrPreferences(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
