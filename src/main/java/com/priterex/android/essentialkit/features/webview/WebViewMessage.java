package com.priterex.android.essentialkit.features.webview;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * A navigation to a url whose scheme was added with addNewScheme, handed to the listener instead of
 * being loaded.
 */
public class WebViewMessage {
    private final String              url;
    private final String              scheme;
    private final String              host;
    private final Map<String, String> arguments = new HashMap<>();

    public WebViewMessage(String url) {
        Uri uri = Uri.parse(url);
        this.url = url;
        scheme = uri.getScheme();
        host = uri.getHost();
        for (String name : uri.getQueryParameterNames()) {
            arguments.put(name, uri.getQueryParameter(name));
        }
    }

    public String getUrl() {
        return url;
    }

    public String getScheme() {
        return scheme;
    }

    public String getHost() {
        return host;
    }

    public Map<String, String> getArguments() {
        return arguments;
    }
}
