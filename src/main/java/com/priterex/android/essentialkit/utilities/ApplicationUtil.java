/*
 * Reads the app's own launcher activity class and its display label through the package manager.
 */
package com.priterex.android.essentialkit.utilities;

import android.content.Context;
import android.content.Intent;

public class ApplicationUtil {
    /**
     * The class of the package's launcher activity, or null when it has none.
     */
    public static Class getMainLauncherActivity(Context context) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        try {
            // The class is loaded by the launcher component's class name, and a name that fails to
            // load gives null.
            return Class.forName(launchIntent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static String getApplicationName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
