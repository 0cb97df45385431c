package com.priterex.android.essentialkit.features.webview;

/**
 * Presentation choices for a web view, applied through IWebkitWebView.setStyle.
 */
public enum WebKitWebViewStyle {
    Default,
    Popup,
    ToolBar
}
