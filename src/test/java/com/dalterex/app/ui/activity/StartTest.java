/*
 * Checks the first-run path across three screens: the launcher sends a new user to the intro, the
 * intro's last page opens the home screen, and a later launch goes straight home. Each screen is
 * built from the Intent the one before it started, as Robolectric recorded it, so the test follows
 * the same hand-off a device would. After each test the SDK is torn down so every test starts
 * again from a first run.
 */
package com.dalterex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.base.DalterexSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @After
    public void dropModules() {
        // JUnit runs this even when the test fails, so the modules the activities brought up never
        // carry over into the next test.
        DalterexSDK.destroy();
    }

    @Test
    public void firstRunShowsTheIntroThenTheHomeTabsAndLaterStartsHome() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent toIntro = shadowOf(launcher).getNextStartedActivity();
        assertEquals(NewUserIntroActivity.class.getName(), toIntro.getComponent().getClassName());
        // The default of -1 makes the check fail if the extra is missing altogether.
        assertEquals(NewUserIntroActivity.FORM_SPLASH_VALUE, toIntro.getIntExtra(NewUserIntroActivity.FORM_WHERE, -1));

        NewUserIntroActivity intro = Robolectric.buildActivity(NewUserIntroActivity.class, toIntro).setup().get();
        assertEquals(3, intro.viewPager.getAdapter().getCount());
        intro.viewPager.setCurrentItem(2);
        // Changing the page posts its updates to the main looper, so it must be idled before the
        // title and the button are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(intro.getString(R.string.NewPersonTips_FeatueName03), intro.titleView.getText().toString());
        assertEquals(View.VISIBLE, intro.nextButton.getVisibility());
        intro.nextButton.performClick();
        Intent toMain = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue(intro.isFinishing());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        assertEquals(2, home.tabStrip.getChildCount());
        assertEquals(View.VISIBLE, home.tabStrip.getVisibility());

        // The same launcher now skips the intro, because the first run above has been completed.
        LauncherActivity again = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
