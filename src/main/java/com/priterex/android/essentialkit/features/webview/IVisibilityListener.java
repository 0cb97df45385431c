/*
 * Callback pair notified when something is shown and when it is hidden.
 */
package com.priterex.android.essentialkit.features.webview;

public interface IVisibilityListener {

    void onShow();

    void onHide();
}
