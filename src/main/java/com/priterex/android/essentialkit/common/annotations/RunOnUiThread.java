package com.priterex.android.essentialkit.common.annotations;

/**
 * Marks a method that its caller runs on the UI thread.
 */
public @interface RunOnUiThread {
}
