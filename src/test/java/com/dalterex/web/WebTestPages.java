/*
 * Builds fake web request and error objects that the web tests pass to their WebViewClients, so a
 * failed page load can be replayed without a network.
 */
package com.dalterex.web;

import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import java.util.Collections;
import java.util.Map;

/** What the web page tests share: a failed main-frame request for a URL, as a failing load reports it. */
public final class WebTestPages {
    /**
     * Only static factories are used, so the class is never instantiated.
     */
    private WebTestPages() {
    }

    /**
     * An error with the host-lookup code and the matching description, as a load fails when a name
     * cannot be resolved.
     */
    public static WebResourceError hostLookupError() {
        return new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
    }

    /**
     * A main-frame GET request for the given URL with no headers, no redirect and no user gesture;
     * the URL is parsed each time getUrl() is called.
     */
    public static WebResourceRequest mainFrame(String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
