package com.priterex.android.essentialkit.features.mediaservices;

/**
 * Storage permission state for gallery reads and writes, mapped from PermissionStatus.
 */
public enum GalleryAccessStatus {
    /**
     * The user has previously explicitly denied the app's request to access user's shared storage.
     */
    Denied,

    /**
     * The user has explicitly granted the app access to user's shared storage.
     */
    Authorized,

    /**
     * The user hasn't yet chosen whether the app can access user's shared storage.
     */
    NotDetermined,
}
