/*
 * Treats null and empty alike; a string of spaces counts as not empty.
 */
package com.priterex.android.essentialkit.utilities;

public class StringUtil {
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
