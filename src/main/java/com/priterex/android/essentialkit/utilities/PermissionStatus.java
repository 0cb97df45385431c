/*
 * States a status check reports: never asked, granted, or asked but not granted.
 */
package com.priterex.android.essentialkit.utilities;

public enum PermissionStatus {
    NotDetermined,
    Authorized,
    Denied,
}
