package com.priterex.android.essentialkit.features.mediaservices;

/**
 * Camera permission state as reported to callers, mapped from PermissionStatus.
 */
public enum CameraAccessStatus {
    /**
     * The user has previously explicitly denied the app's request to access the camera.
     */
    Denied,

    /**
     * The user has explicitly granted the app access to the camera.
     */
    Authorized,

    /**
     * The user hasn't yet chosen whether the app can access the camera.
     */
    NotDetermined,
}
