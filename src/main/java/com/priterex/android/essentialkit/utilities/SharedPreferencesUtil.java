/*
 * Reads, writes and removes string values by key in a named preferences file, which is opened in
 * the given mode on each call.
 */
package com.priterex.android.essentialkit.utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    /**
     * Returns null when the key is absent.
     */
    public static String getKey(String fileName, int mode, Context context, String key) {
        return context.getSharedPreferences(fileName, mode).getString(key, null);
    }

    public static void setKey(String fileName, int mode, Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a getKey right
        // after this sees the new value.
        context.getSharedPreferences(fileName, mode).edit().putString(key, value).apply();
    }

    public static void deleteKey(String fileName, int mode, Context context, String key) {
        context.getSharedPreferences(fileName, mode).edit().remove(key).apply();
    }
}
