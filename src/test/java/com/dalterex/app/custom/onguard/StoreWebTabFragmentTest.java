/*
 * Checks in Robolectric that StoreWebTabFragment loads GOODS_WEB_URL into a WebView when
 * onTabFragmentAppear is called. Without a config, the tab hosts a web page fragment in its own
 * child container. With configHolder set, it loads the URL again into a page fragment the activity
 * already shows.
 */
package com.dalterex.app.custom.onguard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalterex.web.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import browser.BrowserLauncher;
import config.ConfigHolder;

/** The store tab shows the store page, itself or through the page host that a config names. */
@RunWith(RobolectricTestRunner.class)
public class StoreWebTabFragmentTest {
    /**
     * Reads the URL that Robolectric recorded as last loaded by the page's web_content WebView.
     * requireView throws if the page has no view yet.
     */
    private static String lastUrl(Fragment page) {
        return shadowOf((WebView) page.requireView().findViewById(R.id.web_content)).getLastLoadedUrl();
    }

    @Test
    public void storeTabLoadsTheStorePageWhenItAppears() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StoreWebTabFragment tab = new StoreWebTabFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.onTabFragmentAppear();
        // Runs any child transaction that the appear call queued, so findFragmentById can find the
        // page in fragment_container.
        tab.getChildFragmentManager().executePendingTransactions();
        Fragment page = tab.getChildFragmentManager().findFragmentById(com.dalterex.app.R.id.fragment_container);
        assertEquals(StoreWebTabFragment.GOODS_WEB_URL, lastUrl(page));
    }

    @Test
    public void withAConfigTheStorePageIsReloadedWhereItIsShown() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment shown = BrowserLauncher.createWebFragment(StoreWebTabFragment.GOODS_WEB_URL);
        StoreWebTabFragment tab = new StoreWebTabFragment();
        tab.configHolder = new ConfigHolder();
        // The shown page goes into the activity's content view, while the tab is added without a
        // container and only under a tag.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, shown).add(tab, "store").commitNow();
        ((WebView) shown.requireView().findViewById(R.id.web_content)).loadUrl("about:blank");
        tab.onTabFragmentAppear();
        assertEquals(StoreWebTabFragment.GOODS_WEB_URL, lastUrl(shown));
    }
}
