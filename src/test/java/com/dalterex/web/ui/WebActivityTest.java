/*
 * Checks the activities built on PageViewClient. open() routes from a blank activity with a URL
 * and a title and returns the intent it would start, which each test launches itself. The web view
 * is added at run time as the first child of the parent layout, so webOf() fetches it from there;
 * the shadow records loads, history and back steps.
 */
package com.dalterex.web.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalterex.web.R;
import com.dalterex.web.WebTestPages;
import com.xiaojinzi.component.impl.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The pages built on PageViewClient: routes modweb/app_web and modweb/app_cs_web. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    private static final String URL = "http://127.0.0.1:8765/news.html";

    private static Intent open(String path, String url) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.with(from).host("modweb").path(path).putString("web_url", url).putString("title", "News").forward();
        return shadowOf(from).getNextStartedActivity();
    }

    private static WebView webOf(Activity page) {
        // The web view has no id, so it is found by its place in the layout.
        return (WebView) ((FrameLayout) page.findViewById(R.id.parentLayout)).getChildAt(0);
    }

    @Test
    public void legacyPageLoadsRefreshesWalksBackAndShows404WhenTheMainUrlFails() {
        Intent intent = open("app_web", URL);
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("News", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        WebView web = webOf(page);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(URL, shadow.getLastLoadedUrl());

        String next = "http://127.0.0.1:8765/next.html";
        // Starting a load records it as the current URL for refresh.
        shadow.getWebViewClient().onPageStarted(web, next, null);
        page.findViewById(R.id.refresh_btn).performClick();
        // Refresh loads the URL recorded at the latest page start, not the one the page opened
        // with.
        assertEquals(next, shadow.getLastLoadedUrl());

        shadow.pushEntryToHistory(URL);
        // Two history entries let back step back inside the web view.
        shadow.pushEntryToHistory(next);
        page.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(page.isFinishing());

        shadow.getWebViewClient().onReceivedError(web, WebTestPages.mainFrame(URL), WebTestPages.hostLookupError());
        // A main-frame error replaces the page with the 404 link.
        assertEquals(page.getString(R.string.link_404), shadow.getLastLoadedUrl());
        page.findViewById(R.id.refresh_btn).performClick();
        // Refresh after an error loads the failed URL again, not the 404 page.
        assertEquals(URL, shadow.getLastLoadedUrl());
        page.findViewById(R.id.web_back).performClick();
        // The top back button closes the page even though history was pushed.
        assertTrue(page.isFinishing());
    }

    @Test
    public void customerServicePageLoadsItsUrlWithTitleAndAddsTheSchemeToABareHost() {
        CSWebActivity page = Robolectric.buildActivity(CSWebActivity.class, open("app_cs_web", "127.0.0.1:8765/cs.html"))
                .setup().get();
        assertEquals("News", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        assertEquals("http://127.0.0.1:8765/cs.html", shadowOf(webOf(page)).getLastLoadedUrl());
    }
}
