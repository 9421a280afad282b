/*
 * Checks the activities built on CommonWebFragment. open() sends a route request from a blank
 * activity and returns the intent it would start, with the page URL, the title and one flag; each
 * test then launches that intent under Robolectric. The shadow WebView records loads, reloads and
 * back steps, and the client's callbacks are called by hand in the same order a real failed load
 * uses.
 */
package com.dalterex.web.core.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;

import com.dalterex.web.R;
import com.dalterex.web.WebTestPages;
import com.dalterex.web.ui.VHelperWebActivity;
import com.dalterex.web.ui.CSWebActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xiaojinzi.component.impl.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/** The pages built on CommonWebFragment: routes modweb/app_common_web and modweb/app_help_web. */
@RunWith(RobolectricTestRunner.class)
public class CommonWebActivityTest {
    /**
     * A loopback address, so no test reaches the network; the web view never fetches it under
     * Robolectric anyway.
     */
    private static final String URL = "http://127.0.0.1:8765/help.html";

    /**
     * The flag name differs by route: one turns on the refresh button, the other the
     * customer-service entrance.
     */
    private static Intent open(String path, boolean flag, String flagName) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.with(from).host("modweb").path(path)
                .putString("web_url", URL).putString("title", "Help").putBoolean(flagName, flag).forward();
        // The router only starts the activity; the recorded intent is returned so the test
        // launches it itself.
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void commonPageLoadsItsUrlRefreshesAndShows404WhenTheMainUrlFails() {
        Intent intent = open("app_common_web", true, "hasRefeshBtn");
        assertEquals(CommonWebActivity.class.getName(), intent.getComponent().getClassName());
        CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        assertEquals("Help", page.getTitle().toString());
        BaseWebView web = page.findViewById(R.id.web_content);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(URL, shadow.getLastLoadedUrl());

        // The refresh button reloads the page rather than loading its URL again.
        page.findViewById(R.id.refresh_btn).performClick();
        assertEquals(1, shadow.getReloadInvocations());
        SmartRefreshLayout pull = page.findViewById(R.id.smart_refresh_layout);
        pull.autoRefresh();
        // Advancing the main looper two seconds lets the pull-to-refresh start and trigger the
        // second reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, shadow.getReloadInvocations());

        WebViewClient client = shadow.getWebViewClient();
        client.onPageStarted(web, URL, null);
        client.onReceivedError(web, WebTestPages.mainFrame(URL), WebTestPages.hostLookupError());
        // After a main-frame error, the finished load replaces the page with the 404 link from
        // resources.
        client.onPageFinished(web, URL);
        assertEquals(page.getString(R.string.link_404), shadow.getLastLoadedUrl());

        page.onBackPressed();
        assertTrue(page.isFinishing());
        // Leaving with back finishes the page with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void helpPageWalksBackThroughItsHistoryThenClosesAndOpensCustomerService() {
        Intent intent = open("app_help_web", true, "isShowCsEntrance");
        VHelperWebActivity page = Robolectric.buildActivity(VHelperWebActivity.class, intent).setup().get();
        assertEquals("Help", page.getTitle().toString());
        BaseWebView web = page.findViewById(R.id.web_content);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());

        // While the web view has history, back steps back inside it instead of closing the page.
        shadowOf(web).setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(web).setCanGoBack(false);
        page.onBackPressed();
        assertTrue(page.isFinishing());

        View entrance = page.findViewById(R.id.ll_customer_service_contain);
        // The entrance is visible because the flag was passed as true.
        assertEquals(View.VISIBLE, entrance.getVisibility());
        entrance.performClick();
        Intent cs = shadowOf(page).getNextStartedActivity();
        assertEquals(CSWebActivity.class.getName(), cs.getComponent().getClassName());
        // The customer-service page gets its URL from a string resource.
        assertEquals(page.getString(R.string.link_customer_service), cs.getStringExtra("web_url"));
    }

    @Test
    public void mailAndFileLinksOnACommonPageGoToTheSystemAndTheSameUrlStaysLoaded() {
        CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class,
                open("app_common_web", false, "hasRefeshBtn")).setup().get();
        BaseWebView web = page.findViewById(R.id.web_content);
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, WebTestPages.mainFrame("mailto:help@dalterex.example")));
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@dalterex.example", mail.getDataString());
        // A link to a file is handed to the system with ACTION_VIEW rather than loaded.
        assertTrue(client.shouldOverrideUrlLoading(web, WebTestPages.mainFrame("http://127.0.0.1:8765/manual.pdf")));
        Intent file = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, file.getAction());
        assertEquals("http://127.0.0.1:8765/manual.pdf", file.getDataString());
        // Neither link changed what the web view has loaded.
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
    }
}
