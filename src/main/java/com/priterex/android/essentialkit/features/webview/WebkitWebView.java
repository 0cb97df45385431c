/*
 * Builds a vertical container holding a tool bar above a page made of the WebView with a corner
 * close button, adds it over the activity's content and keeps it hidden until show. The style
 * decides which of the tool bar and the close button appear, and both close controls call hide. A
 * WebViewClient turns page start, finish and error into the loading flag and listener calls, and
 * hands navigations to registered schemes to the listener instead of loading them. The listener is
 * called without a null check, so setViewListener has to come before pages load or the view is
 * shown or hidden.
 */
package com.priterex.android.essentialkit.features.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.priterex.android.essentialkit.common.BytesWrapper;
import com.priterex.android.essentialkit.common.annotations.RunOnUiThread;

import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;

/**
 * A WebView laid over the activity's content, hidden until show().
 */
public class WebkitWebView implements IWebkitWebView {
    /**
     * Root of the overlay: setFrame moves and sizes it, show and hide toggle its visibility, and
     * destroy detaches it.
     */
    private final LinearLayout container;
    private final LinearLayout toolBar;
    private final Button       backButton;
    private final Button       nextButton;
    private final Button       popupCloseButton;
    private final WebView      webView;
    /**
     * Compared exactly against the parsed scheme of each navigation.
     */
    private final Set<String>  schemes = new HashSet<>();
    private IWebViewListener   listener;
    /**
     * Mirrors the client callbacks rather than querying the WebView: true from page start until
     * finish or error.
     */
    private boolean            loading;
    /**
     * Gates only the hardware back key; the Back button navigates regardless.
     */
    private boolean            canGoBack;

    @RunOnUiThread
    public WebkitWebView(Activity activity) {
        webView = new WebView(activity);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebViewMessage message = new WebViewMessage(url);
                if (!schemes.contains(message.getScheme())) {
                    return false;
                }
                listener.onMessageReceived(message);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loading = true;
                listener.onPageLoadStarted();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loading = false;
                listener.onPageLoadFinished(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                loading = false;
                listener.onPageLoadError(failingUrl, description);
            }
        });
        webView.setOnKeyListener((view, keyCode, event) -> {
            // When enabled and history exists, both the down and up events of back are consumed,
            // but only the up event navigates, so one press goes back one page; otherwise false
            // lets the activity handle the key.
            boolean goBack = canGoBack && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack();
            if (goBack && event.getAction() == KeyEvent.ACTION_UP) {
                webView.goBack();
            }
            return goBack;
        });

        // Kept in fields so that setNavigation can show or hide them.
        backButton = newButton(activity, "Back", view -> webView.goBack());
        nextButton = newButton(activity, "Next", view -> webView.goForward());
        toolBar = new LinearLayout(activity);
        toolBar.addView(backButton);
        toolBar.addView(nextButton);
        toolBar.addView(newButton(activity, "Close", view -> hide()));

        popupCloseButton = newButton(activity, "Close", view -> hide());
        FrameLayout page = new FrameLayout(activity);
        page.addView(webView);
        // Pinned to the top-end corner, over the page.
        page.addView(popupCloseButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        container.addView(toolBar);
        // Zero height with weight 1 makes the page take all the height the tool bar leaves.
        container.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        container.setVisibility(View.GONE);
        activity.addContentView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Default matches neither ToolBar nor Popup, so it hides both the tool bar and the popup
        // close button.
        setStyle(WebKitWebViewStyle.Default);
    }

    private static Button newButton(Activity activity, String text, View.OnClickListener onClick) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(onClick);
        return button;
    }

    @RunOnUiThread
    @Override
    public void setFrame(float originX, float originY, float width, float height) {
        container.setX(originX);
        container.setY(originY);
        // Sizes are truncated to whole pixels, so 320.9 becomes 320; the new params replace the
        // full-screen ones from the constructor.
        container.setLayoutParams(new FrameLayout.LayoutParams((int) width, (int) height));
    }

    @RunOnUiThread
    @Override
    public void setStyle(WebKitWebViewStyle webKitWebViewStyle) {
        toolBar.setVisibility(webKitWebViewStyle == WebKitWebViewStyle.ToolBar ? View.VISIBLE : View.GONE);
        popupCloseButton.setVisibility(webKitWebViewStyle == WebKitWebViewStyle.Popup ? View.VISIBLE : View.GONE);
    }

    @RunOnUiThread
    @Override
    public void setBackgroundColor(float red, float green, float blue, float alpha) {
        // Each component from 0 to 1 is scaled to 0 to 255 and rounded: 0.5 gives 128 and 1 gives
        // 255.
        webView.setBackgroundColor(Color.argb(Math.round(alpha * 255), Math.round(red * 255),
                Math.round(green * 255), Math.round(blue * 255)));
    }

    @RunOnUiThread
    @Override
    public void setBounce(boolean bounce) {
        webView.setOverScrollMode(bounce ? View.OVER_SCROLL_ALWAYS : View.OVER_SCROLL_NEVER);
    }

    @RunOnUiThread
    @Override
    public void loadUrl(String str_url) {
        webView.loadUrl(str_url);
    }

    @RunOnUiThread
    @Override
    public void loadHtmlString(String htmlString, String baseURL) {
        // The history url is null, and baseURL resolves relative links in the HTML.
        webView.loadDataWithBaseURL(baseURL, htmlString, "text/html", "UTF-8", null);
    }

    @RunOnUiThread
    @Override
    public void loadData(BytesWrapper data, int encoding, String MIMEType, String encodingName, String baseURL) {
        // The bytes are decoded with the charset named by encodingName; an unknown name makes
        // Charset.forName throw before anything loads.
        String text = new String(data.getBytes(), Charset.forName(encodingName));
        webView.loadDataWithBaseURL(baseURL, text, MIMEType, encodingName, null);
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @RunOnUiThread
    @Override
    public void stopLoading() {
        webView.stopLoading();
    }

    @RunOnUiThread
    @Override
    public void reload() {
        webView.reload();
    }

    @RunOnUiThread
    @Override
    public void setJavaScriptEnabled(boolean enable) {
        webView.getSettings().setJavaScriptEnabled(enable);
    }

    @Override
    public void setCanGoBack(boolean enable) {
        canGoBack = enable;
    }

    @RunOnUiThread
    @Override
    public void destroy() {
        ((ViewGroup) container.getParent()).removeView(container);
        webView.destroy();
    }

    @RunOnUiThread
    @Override
    public void setNavigation(boolean showBackBtn, boolean showNextBtn) {
        backButton.setVisibility(showBackBtn ? View.VISIBLE : View.GONE);
        nextButton.setVisibility(showNextBtn ? View.VISIBLE : View.GONE);
    }

    @RunOnUiThread
    @Override
    public void setScalesPageToFit(boolean is) {
        // Wide viewport honours the page's viewport width, and overview mode zooms out to fit that
        // width, so both are toggled together.
        webView.getSettings().setUseWideViewPort(is);
        webView.getSettings().setLoadWithOverviewMode(is);
    }

    @Override
    public void setViewListener(IWebViewListener listener) {
        this.listener = listener;
    }

    @RunOnUiThread
    @Override
    public void setZoom(boolean is) {
        webView.getSettings().setSupportZoom(is);
        webView.getSettings().setBuiltInZoomControls(is);
    }

    @Override
    public void addNewScheme(String newScheme) {
        schemes.add(newScheme);
    }

    @Override
    public void removeScheme(String scheme) {
        schemes.remove(scheme);
    }

    @RunOnUiThread
    @Override
    public void show() {
        // Visibility changes before the listener is told, so onShow and onHide see the new state.
        container.setVisibility(View.VISIBLE);
        listener.onShow();
    }

    @RunOnUiThread
    @Override
    public void hide() {
        container.setVisibility(View.GONE);
        listener.onHide();
    }

    @RunOnUiThread
    @Override
    public void evaluateJavaScriptFromString(String script, IEvaluateJavaScriptListener evaluateJavaScriptListener) {
        // With JavaScript off the failure is reported at once and nothing runs; otherwise
        // onSuccess later receives the result as a JSON-encoded string.
        if (!webView.getSettings().getJavaScriptEnabled()) {
            evaluateJavaScriptListener.onFailure("JavaScript is disabled");
            return;
        }
        webView.evaluateJavascript(script, evaluateJavaScriptListener::onSuccess);
    }

    @RunOnUiThread
    @Override
    public String getTitle() {
        return webView.getTitle();
    }

    @RunOnUiThread
    @Override
    public double getProgress() {
        // WebView reports progress from 0 to 100, so 45 becomes 0.45.
        return webView.getProgress() / 100.0;
    }

    @RunOnUiThread
    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @RunOnUiThread
    @Override
    public void clearCache() {
        // Passing true also removes disk files, and the cache is per application, so every WebView
        // in the app is affected.
        webView.clearCache(true);
    }

    @Override
    public void clearCookies() {
        // The cookie store is process-wide, so every WebView loses its cookies; the null callback
        // means completion is not reported.
        CookieManager.getInstance().removeAllCookies(null);
    }
}
