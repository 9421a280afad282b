/*
 * Checks both buttons of CameraConnectGuideActivity. Confirm sets the static
 * CameraTabFragment.isGotoDiscover flag, starts the Wi-Fi settings screen and finishes with
 * RESULT_OK. Cancel leaves the flag false and returns RESULT_CANCELED.
 */
package com.dalterex.app.custom.spedal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;

import com.dalterex.app.ui.activity.fragment.CameraTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The connect guide sends the user to the Wi-Fi list and tells the camera tab to look for the camera. */
@RunWith(RobolectricTestRunner.class)
public class CameraConnectGuideActivityTest {
    @Test
    public void confirmGoesToWifiAndReturnsOk() {
        // The flag is static, so it is cleared before the page is built, which makes the assertion
        // show that this click set it.
        CameraTabFragment.isGotoDiscover = false;
        CameraConnectGuideActivity guide = Robolectric.buildActivity(CameraConnectGuideActivity.class).setup().get();
        guide.mBinding.btnConfirm.performClick();
        assertTrue(CameraTabFragment.isGotoDiscover);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(guide).getNextStartedActivity().getAction());
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
        assertTrue(guide.isFinishing());

        // Cleared again so that a true left by the confirm run cannot hide a cancel that wrongly
        // sets the flag.
        CameraTabFragment.isGotoDiscover = false;
        CameraConnectGuideActivity other = Robolectric.buildActivity(CameraConnectGuideActivity.class).setup().get();
        other.mBinding.btnCancel.performClick();
        assertFalse(CameraTabFragment.isGotoDiscover);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
    }
}
