/*
 * Process-wide singleton registry that maps generated string keys to WebkitWebView instances, so
 * later calls can find a view by key instead of holding the object. add hands back the key, which
 * get and remove then take.
 */
package com.priterex.android.essentialkit.features.webview;

import java.util.HashMap;

public class NativeWebViewStore {

    private static final NativeWebViewStore ourInstance = new NativeWebViewStore();
    private HashMap<String, WebkitWebView> collection;

    private NativeWebViewStore() {
        collection = new HashMap<>();
    }

    public static NativeWebViewStore getInstance() {
        return ourInstance;
    }

    /**
     * The key is the current time in milliseconds, counted on past keys in use.
     */
    public String add(WebkitWebView webKitWebView) {
        long time = System.currentTimeMillis();
        // A taken key pushes the time forward by one; two adds in millisecond 1000 yield "1000"
        // then "1001".
        while (collection.containsKey("" + time)) {
            time++;
        }
        String timeStamp = "" + time;
        collection.put(timeStamp, webKitWebView);
        return timeStamp;
    }

    public void remove(String timeStamp) {
        collection.remove(timeStamp);
    }

    /**
     * An unknown or removed key gives null.
     */
    public WebkitWebView get(String timeStamp) {
        return collection.get(timeStamp);
    }
}
