package com.priterex.android.essentialkit.helpers.interfaces;

/**
 * Outcome of a permission request: granted only when every permission asked for was granted.
 */
public interface IPermissionRequestCallback {
    void onPermissionGrant();

    void onPermissionDeny();
}
