/*
 * Checks PageViewClient alone: which links it hands to the system, which it loads in the page and
 * which it drops, and that page events reach its listener in order. Each test uses a fresh client
 * and web view from setUp, and the listener writes each event to a list as text.
 */
package com.dalterex.web.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.dalterex.web.WebTestPages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** PageViewClient's URL rules: mail and file links go to the system, other web links stay in the page. */
@RunWith(RobolectricTestRunner.class)
public class PageViewClientTest {
    /**
     * Each listener call adds one entry, so order and content can be compared in one assertion.
     */
    private final List<String> events = new ArrayList<>();
    private Application app;
    private WebView web;
    private PageViewClient client;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        web = new WebView(app);
        client = new PageViewClient(app, new PageViewClient.PageEventListener() {
            @Override
            public void onPageStarted2(WebView view, String url, Bitmap favicon) {
                events.add("start " + url);
            }

            @Override
            public void onReceivedError2(WebView view, WebResourceRequest request, WebResourceError error) {
                events.add("error " + request.getUrl());
            }

            @Override
            public void onPageFinished2(WebView view, String url) {
                events.add("finish " + url);
            }
        });
    }

    /**
     * Returns null once no started activity is left.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void mailAndFileLinksGoToTheSystemOtherWebLinksStayInThePage() {
        // True means the web view does not load the link itself, even when the client then loads
        // it.
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:help@dalterex.example"));
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@dalterex.example", mail.getDataString());

        assertTrue(client.shouldOverrideUrlLoading(web, "https://127.0.0.1:8765/manual.pdf?v=2"));
        Intent file = nextStarted();
        assertEquals(Intent.ACTION_VIEW, file.getAction());
        assertEquals("https://127.0.0.1:8765/manual.pdf?v=2", file.getDataString());
        // A file link is not loaded in the web view.
        assertNull(shadowOf(web).getLastLoadedUrl());

        // The scheme is matched regardless of case, and a link that stays in the page is loaded by
        // the client.
        assertTrue(client.shouldOverrideUrlLoading(web, "HTTP://127.0.0.1:8765/faq.html"));
        assertEquals("HTTP://127.0.0.1:8765/faq.html", shadowOf(web).getLastLoadedUrl());
        // A path ending in a slash names no file, so it loads in the page.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://127.0.0.1:8765/faq/"));
        assertEquals("https://127.0.0.1:8765/faq/", shadowOf(web).getLastLoadedUrl());
        // A site's bare address has no path, so no file: it loads in the page.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://shop.example"));
        assertEquals("http://shop.example", shadowOf(web).getLastLoadedUrl());
        // A query with no path names no file either.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.site.com?ref=app"));
        assertEquals("https://www.site.com?ref=app", shadowOf(web).getLastLoadedUrl());
        // Only the mail link and the file link started anything.
        assertNull(nextStarted());
    }

    @Test
    public void otherSchemesAndMalformedMailLinksAreSwallowed() {
        // A tel link is handled without starting anything.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:12345"));
        // A mail address that carries a port is dropped rather than passed on.
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:a@b.example:25"));
        assertNull(nextStarted());
        assertNull(shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pageEventsReachTheListenerAndAnErrorClearsTheView() {
        client.onPageStarted(web, "http://127.0.0.1:8765/a.html", null);
        client.onReceivedError(web, WebTestPages.mainFrame("http://127.0.0.1:8765/a.html"), WebTestPages.hostLookupError());
        client.onPageFinished(web, "http://127.0.0.1:8765/a.html");
        assertEquals(List.of("start http://127.0.0.1:8765/a.html", "error http://127.0.0.1:8765/a.html",
                "finish http://127.0.0.1:8765/a.html"), events);
        // A received error clears the web view.
        assertTrue(shadowOf(web).wasClearViewCalled());
    }
}
