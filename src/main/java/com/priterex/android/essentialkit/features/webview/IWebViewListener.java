package com.priterex.android.essentialkit.features.webview;

/**
 * Events raised by a web view while it loads pages, receives posted messages and changes
 * visibility.
 */
public interface IWebViewListener {
    /**
     * Called when the loading starts.
     */
    void onPageLoadStarted();

    /**
     * Called when the loading finish.
     */
    void onPageLoadFinished(String url);

    /**
     * Called when the loading aborted.
     */
    void onPageLoadError(String url, String error);

    /**
     * Called when messages posted from web page.
     */
    void onMessageReceived(WebViewMessage retMessage);

    /**
     * Called when the webView is shown.
     */
    void onShow();

    /**
     * Called when the webView is hidden.
     */
    void onHide();
}
