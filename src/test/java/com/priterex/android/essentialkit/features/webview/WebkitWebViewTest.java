/*
 * Tests WebkitWebView against a Robolectric WebView: each test instance starts a fresh host
 * activity, builds the view and finds the WebView through the layout the view adds to the content
 * frame. Tests call the view's methods, play the renderer's part by calling the WebViewClient's
 * callbacks directly, and check the recorded listener calls and the WebView shadow's state.
 */
package com.priterex.android.essentialkit.features.webview;

import static java.nio.charset.StandardCharsets.UTF_16;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.*;
import android.webkit.*;

import com.priterex.android.essentialkit.common.BytesWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class WebkitWebViewTest {
    private final Activity      activity  = HostExample.start();
    private final WebkitWebView view      = new WebkitWebView(activity);
    private final List<Object>  results   = new ArrayList<>();
    /**
     * Field initialisers run in order, so this finds the container the view's constructor above
     * has just added; moving it earlier would fail.
     */
    private final ViewGroup     container = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    private final WebView       webView   = (WebView) ((ViewGroup) container.getChildAt(1)).getChildAt(0);
    /**
     * Read once after construction; tests call this client's callbacks as the renderer would.
     */
    private final WebViewClient client    = shadowOf(webView).getWebViewClient();

    {
        // Runs after the fields above, so every test's listener calls land in results.
        view.setViewListener(HostExample.listener(IWebViewListener.class, results));
    }

    @Test
    public void showsPageWithToolBarUntilClosed() {
        // The third value, 300, becomes the container's layout width, as checked below.
        view.setFrame(10, 20, 300, 400);
        view.setStyle(WebKitWebViewStyle.ToolBar);
        view.show();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(300, container.getLayoutParams().width);

        view.loadUrl("https://example.com/");
        assertEquals("https://example.com/", shadowOf(webView).getLastLoadedUrl());
        // Loading is true from onPageStarted until onPageFinished or an error.
        client.onPageStarted(webView, "https://example.com/", null);
        assertTrue(view.isLoading());
        client.onPageFinished(webView, "https://example.com/");
        assertFalse(view.isLoading());
        view.hide();
        assertEquals(View.GONE, container.getVisibility());
        view.show();
        ((ViewGroup) container.getChildAt(0)).getChildAt(2).performClick();
        // Traced: show, page started, the finished page's URL, hide, show again, then the click's
        // hide.
        assertEquals(List.of("onShow", "onPageLoadStarted", "https://example.com/", "onHide", "onShow", "onHide"), results);

        view.destroy();
        assertNull(container.getParent());
    }

    private String lastLoadedData() {
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(webView).getLastLoadDataWithBaseURL();
        // Joined into one string so a single assertion checks base URL, data and MIME type.
        return data.baseUrl + " " + data.data + " " + data.mimeType;
    }

    @Test
    public void loadsHtmlAndDecodedData() {
        view.loadHtmlString("<p>Match</p>", "https://base.example/");
        assertEquals("https://base.example/ <p>Match</p> text/html", lastLoadedData());
        // The text comes back readable, so the view decodes the UTF-16 bytes with the named
        // charset before loading.
        view.loadData(new BytesWrapper("Spiel, Satz".getBytes(UTF_16)), 0, "text/plain", "UTF-16", "https://data.example/");
        assertEquals("https://data.example/ Spiel, Satz text/plain", lastLoadedData());
    }

    @Test
    public void addedSchemeIsCaughtAsMessage() {
        view.addNewScheme("ntennis");
        // True tells WebView not to load the URL; the query set=3&game=2 becomes the map {set=3,
        // game=2}.
        assertTrue(client.shouldOverrideUrlLoading(webView, "ntennis://score?set=3&game=2"));
        WebViewMessage message = (WebViewMessage) results.get(0);
        assertEquals("ntennis score", message.getScheme() + " " + message.getHost());
        assertEquals(Map.of("set", "3", "game", "2"), message.getArguments());
        // URLs of schemes not added are left to WebView.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/"));

        view.removeScheme("ntennis");
        assertFalse(client.shouldOverrideUrlLoading(webView, "ntennis://score?set=4"));
        // After removal no second message is recorded.
        assertEquals(1, results.size());
    }

    @Test
    public void runsJavaScriptOnlyWhenEnabled() {
        view.setJavaScriptEnabled(true);
        IEvaluateJavaScriptListener listener = HostExample.listener(IEvaluateJavaScriptListener.class, results);
        view.evaluateJavaScriptFromString("6 * 7", listener);
        // Delivers the result as the renderer would, which reaches the listener as "42".
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("42");
        view.setJavaScriptEnabled(false);
        // With JavaScript off the listener gets the error text at once, without an evaluation
        // callback.
        view.evaluateJavaScriptFromString("6 * 7", listener);
        assertEquals(List.of("42", "JavaScript is disabled"), results);
    }

    @Test
    public void loadErrorReachesListener() {
        client.onPageStarted(webView, "https://nowhere.invalid/", null);
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", "https://nowhere.invalid/");
        assertFalse(view.isLoading());
        // Entry 0 is onPageLoadStarted; the error arrives as a two-argument call, so the proxy
        // stores URL and description as one list, without the error code.
        assertEquals(List.of("https://nowhere.invalid/", "net::ERR_NAME_NOT_RESOLVED"), results.get(1));
    }

    @Test
    public void storeKeepsViewsByKey() {
        // Removing a key makes later lookups give null.
        String key = NativeWebViewStore.getInstance().add(view);
        assertSame(view, NativeWebViewStore.getInstance().get(key));
        NativeWebViewStore.getInstance().remove(key);
        assertNull(NativeWebViewStore.getInstance().get(key));
    }
}
