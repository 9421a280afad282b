package com.dalterex.base.fw.web.jsbridge;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Joins a page to its hosting screen: the page sees this object under the name "JsBridge" while
 * the screen lives; destroy() takes it away again.
 */
public class JsBridge {
    private static final String NAME = "JsBridge";
    private Activity activity;
    private WebView webView;
    private final String url;

    public JsBridge(Activity activity, WebView webView, String url) {
        this.activity = activity;
        this.webView = webView;
        this.url = url;
        webView.addJavascriptInterface(this, NAME);
    }

    public void destroy() {
        if (webView != null) {
            webView.removeJavascriptInterface(NAME);
        }
        webView = null;
        activity = null;
    }
}
