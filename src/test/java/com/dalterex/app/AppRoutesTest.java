/*
 * Tests Router navigation from MainActivity. A known route starts CommonFragmentActivity hosting
 * the fragment named by an extra. An unknown route reports an IllegalArgumentException through the
 * callback and starts nothing. The user_info route first opens the login page for a result and
 * opens UserInfoActivity only after RESULT_OK comes back. DalterexSDK is destroyed after each test
 * so module state does not carry over.
 */
package com.dalterex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.ui.activity.MainActivity;
import com.dalterex.app.ui.activity.UserInfoActivity;
import com.dalterex.app.ui.activity.UserLoginActivity;
import com.dalterex.app.ui.activity.fragment.AlbumTabFragment;
import com.dalterex.base.ui.activity.CommonFragmentActivity;
import com.xiaojinzi.component.impl.BiCallback;
import com.xiaojinzi.component.impl.Router;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AppRoutesTest {
    @After
    public void dropModules() {
        DalterexSDK.destroy();
    }

    @Test
    public void aRouteOfTheTablesOpensItsPageAndAnUnknownOneReportsAnError() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Router.with(home).host("modbase").path("common_activity")
                .putString(CommonFragmentActivity.EXTRA_FRAGMENT, "fragment.album").forward();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CommonFragmentActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent is built into a real activity so the fragment chosen by
        // fragment.album can be checked.
        CommonFragmentActivity page = Robolectric.buildActivity(CommonFragmentActivity.class, intent).setup().get();
        assertTrue(page.fragment instanceof AlbumTabFragment);

        Throwable[] error = new Throwable[1];
        // The callback stores the error in a one-element array, because the anonymous class can
        // only write through an effectively final reference.
        Router.with(home).host("app").path("no_such_page").requestCodeRandom()
                .navigateForIntent(new BiCallback.BiCallbackAdapter<Intent>() {
                    @Override
                    public void onError(Throwable e) {
                        error[0] = e;
                    }
                });
        assertTrue(error[0] instanceof IllegalArgumentException);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void userInfoOpensOnlyAfterTheLoginPageReturnsLoggedIn() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Router.with(home).host("app").path("user_info").forward();
        // Idling runs the work the route posts before the login page is started.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(UserLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The for-result start is also queued as a plain start, so lastStarted confirms the login
        // page is the newest one.
        assertEquals(UserLoginActivity.class.getName(), lastStarted(home).getComponent().getClassName());

        // RESULT_OK with null data is enough to count as logged in.
        shadowOf(home).receiveResult(login.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UserInfoActivity.class.getName(), lastStarted(home).getComponent().getClassName());
    }

    /**
     * Drains every pending started intent and returns the newest, or null if none. Because they
     * are consumed, a later call sees only starts made after it.
     */
    private static Intent lastStarted(Activity activity) {
        Intent last = null;
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) last = next;
        return last;
    }
}
