package com.priterex.android.essentialkit.defines;

/**
 * Constants shared across the features.
 */
public class CommonDefines {
    /**
     * Folder, inside the app's cache dir, for picked and captured files.
     */
    public static final String SHARING_DIR = "sharing";
}
