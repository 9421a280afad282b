/*
 * Tests AppPrivacyPolicyUrlServiceImpl and AppPolicyActivity. The privacy policy URL points at a
 * packaged HTML asset whose name and query change with the default Locale, while the user
 * agreement URL stays the same. The activity picks one of the two by its from_where extra and
 * loads it into the WebView that is the first child of its content view. The default Locale is
 * global, so it is saved when the test object is created and restored after each test.
 */
package com.dalterex.app.ui.fw.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalterex.app.ui.activity.AppPolicyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** The privacy policy and user agreement pages follow the language, and AppPolicyActivity shows them. */
@RunWith(RobolectricTestRunner.class)
public class AppPrivacyPolicyUrlServiceImplTest {
    /**
     * Captured per test instance, before any test changes the default.
     */
    private final Locale saved = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(saved);
    }

    @Test
    public void privacyPageFollowsTheLanguageAndTheAgreementPageIsAlwaysTheSame() {
        AppPrivacyPolicyUrlServiceImpl service = new AppPrivacyPolicyUrlServiceImpl();
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        // Simplified Chinese gets the zh_CN page with app, company, contact and an empty hide_sdk;
        // Hong Kong traditional Chinese gets zh_TW without hide_sdk; German falls back to en_US
        // with only app.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        assertEquals("file:///android_asset/web/treadty_zh_CN.html?app=Dalterex&company=Dalterex"
                + "&contact=www.dalterex.example&hide_sdk=", service.getPrivacyPolicyUrl(context));
        Locale.setDefault(Locale.forLanguageTag("zh-Hant-HK"));
        assertEquals("file:///android_asset/web/treadty_zh_TW.html?app=Dalterex&company=Dalterex"
                + "&contact=www.dalterex.example", service.getPrivacyPolicyUrl(context));
        Locale.setDefault(Locale.GERMANY);
        assertEquals("file:///android_asset/web/treadty_en_US.html?app=Dalterex", service.getPrivacyPolicyUrl(context));
        // The agreement URL is the zh_CN service page even under the German locale.
        assertEquals("file:///android_asset/web/service_zh_CN.html?app=Dalterex&company=Dalterex",
                service.getUserAgreementUrl(context));
    }

    @Test
    public void policyPageShowsThePrivacyPolicyOrTheUserAgreementAsTheLoginLinksAsk() throws Exception {
        Locale.setDefault(Locale.US);
        // from_where 1 shows the privacy policy, and 0 shows the user agreement.
        Intent privacy = new Intent(RuntimeEnvironment.getApplication(), AppPolicyActivity.class).putExtra("from_where", 1);
        Activity page = Robolectric.buildActivity(AppPolicyActivity.class, privacy).setup().get();
        assertEquals("file:///android_asset/web/treadty_en_US.html?app=Dalterex", lastUrl(page));
        // Reading one byte proves the URL names an asset that exists, since open throws when it is
        // missing.
        assertTrue(page.getAssets().open("web/treadty_en_US.html").read() > 0); // the page is in the app's package

        Intent agreement = new Intent(RuntimeEnvironment.getApplication(), AppPolicyActivity.class).putExtra("from_where", 0);
        page = Robolectric.buildActivity(AppPolicyActivity.class, agreement).setup().get();
        assertEquals("file:///android_asset/web/service_zh_CN.html?app=Dalterex&company=Dalterex", lastUrl(page));
    }

    /**
     * Returns the last URL Robolectric recorded for the page's WebView, found as the first child
     * of the content view.
     */
    private static String lastUrl(Activity page) {
        ViewGroup content = page.findViewById(android.R.id.content);
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }
}
