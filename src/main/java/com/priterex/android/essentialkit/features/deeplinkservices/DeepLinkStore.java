/*
 * Keeps one pending launch link in a private shared-preferences file, with read, write and delete
 * calls that all use the same file name, mode and key. Because every save uses a single key, the
 * file holds one pending link at a time.
 */
package com.priterex.android.essentialkit.features.deeplinkservices;

import android.content.Context;

import com.priterex.android.essentialkit.utilities.SharedPreferencesUtil;

public class DeepLinkStore {

    private static final String SAVED_KEYS_FILE = "essential-kit-saved-deep-link-keys-data";
    private static final String LAUNCH_DEEP_LINK_KEY = "launch-deep-link";

    /**
     * A null result is read by DeepLinkServices.initialise as "no pending link".
     */
    public static String getLaunchDeepLink(Context context) {
        return SharedPreferencesUtil.getKey(SAVED_KEYS_FILE, Context.MODE_PRIVATE, context, LAUNCH_DEEP_LINK_KEY);
    }

    public static void saveLaunchDeepLink(Context context, String value) {
        SharedPreferencesUtil.setKey(SAVED_KEYS_FILE, Context.MODE_PRIVATE, context, LAUNCH_DEEP_LINK_KEY, value);
    }

    public static void deleteLaunchDeepLink(Context context) {
        SharedPreferencesUtil.deleteKey(SAVED_KEYS_FILE, Context.MODE_PRIVATE, context, LAUNCH_DEEP_LINK_KEY);
    }
}
