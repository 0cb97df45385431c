/*
 * Sends debug messages to the Android log under one fixed tag.
 */
package com.priterex.android.essentialkit.utilities;

import android.util.Log;

public class Logger {
    private static final String TAG = "NativePlugin";

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
