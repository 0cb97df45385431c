/*
 * Contract for a native web view driven entirely by method calls: placement and look, loading of
 * URLs, HTML or raw bytes, navigation and scheme handling, visibility, and state queries. Page
 * events reach the caller through the IWebViewListener passed to setViewListener.
 */
package com.priterex.android.essentialkit.features.webview;

import com.priterex.android.essentialkit.common.BytesWrapper;

public interface IWebkitWebView {

    void setFrame(float originX, float originY, float width, float height);

    void setStyle(WebKitWebViewStyle webKitWebViewStyle);

    void setBackgroundColor(float red, float green, float blue, float alpha);

    void setBounce(boolean bounce);

    void loadUrl(String str_url);

    void loadHtmlString(String htmlString, String baseURL);

    void loadData(BytesWrapper data, int encoding, String MIMEType, String encodingName, String baseURL);

    boolean isLoading();

    void stopLoading();

    void reload();

    void setJavaScriptEnabled(boolean enable);

    void setCanGoBack(boolean enable);

    void destroy();

    void setNavigation(boolean showBackBtn, boolean showNextBtn);

    void setScalesPageToFit(boolean is);

    void setViewListener(IWebViewListener listener);

    void setZoom(boolean is);

    void addNewScheme(String newScheme);

    void removeScheme(String scheme);

    void show();

    void hide();

    /**
     * The script's result is not returned here; it is handed to the given listener's onSuccess or
     * onFailure.
     */
    void evaluateJavaScriptFromString(String script, IEvaluateJavaScriptListener evaluateJavaScriptListener);

    String getTitle();

    double getProgress();

    String getUrl();

    void clearCache();

    void clearCookies();
}
