/*
 * Robolectric tests build the home activity under different app modes and check its tabs, the
 * back-to-exit rule, EventBus messages that pick a tab or set a badge, a tab added from a stored
 * setting, a broadcast reply and a login-gated tab. Every test goes through start, which sets the
 * static DalterexSDK.appMode before the activity is built. The @After method restores that field
 * and destroys the SDK so the next test builds fresh modules. Work that the activity posts to the
 * main thread only runs when a test idles the shadow main looper, so asserts on it come after an
 * idle. addDevice is public static so other test classes can walk the add-device flow and inspect
 * the page it opens.
 */
package com.dalterex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.fw.db.SettingsStore;
import com.dalterex.app.core.fw.msg.ConfigEBusMsg;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.model.FragmentCommonTab;
import com.dalterex.app.core.modules.base.model.RedPoint;
import com.dalterex.app.core.modules.camera.CameraTestRig;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.device.list.SelectDeviceBottomDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import standin.DashCamStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * SDK state is static, so without destroy a connected camera, a module or a mode set by one
     * test would still be there in the next.
     */
    @After
    public void resetMode() {
        DalterexSDK.appMode = AppMode.Viidure;
        DalterexSDK.destroy();
    }

    /**
     * The mode has to be set before buildActivity, because the activity reads it while setup()
     * runs create, start and resume; tabsFollowTheAppMode shows that the tabs differ by mode.
     */
    private static MainActivity start(AppMode mode) {
        DalterexSDK.appMode = mode;
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The home screen in mode: the camera tab's add button, then the device-type picker's row choice; the page it opens. */
    public static Intent addDevice(AppMode mode, int choice) {
        MainActivity home = start(mode);
        home.findViewById(R.id.btn_add_device).performClick();
        // The click posts the picker's display, so the looper is idled before the fragment manager
        // is searched; if no picker is found, picker stays null and the next line throws.
        shadowOf(Looper.getMainLooper()).idle();
        SelectDeviceBottomDialog picker = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof SelectDeviceBottomDialog) picker = (SelectDeviceBottomDialog) f;
        }
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.rv_list_view);
        // The dialog's list gets no layout pass here, so it is measured (exact 1080 wide, at most
        // 1920 high) and laid out by hand so that its rows exist as children. choice indexes those
        // children and must be below the number of rows that were laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(choice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the oldest started intent not yet read and consumes it, or null if the picker
        // row started nothing.
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Tab title resource ids in tab order, so a whole tab list can be compared with one
     * assertEquals.
     */
    private static List<Integer> titles(MainActivity activity) {
        List<Integer> titles = new ArrayList<>();
        for (FragmentCommonTab tab : activity.tabs) titles.add(tab.titleRes);
        return titles;
    }

    @Test
    public void tabsFollowTheAppMode() {
        MainActivity viidure = start(AppMode.Viidure);
        // The default mode has exactly two tabs, camera then album, and lets the pager be swiped.
        assertEquals(List.of(R.string.UI2_HomeBttmBar_Camera, R.string.UI2_HomeBttmBar_Album), titles(viidure));
        assertTrue(viidure.viewPager.isScrollEnable());

        MainActivity onguard = start(AppMode.onguard);
        // Only index 2 is checked here, so this mode must have at least three tabs.
        assertEquals(R.string.UI2_HomeBttmBar_Store, (int) titles(onguard).get(2));

        MainActivity honnmono = start(AppMode.honnmono);
        assertEquals(4, honnmono.tabs.size());
        assertEquals(2, honnmono.viewPager.getCurrentItem());
        // This mode has four tabs, opens on index 2 and turns swiping off.
        assertFalse(honnmono.viewPager.isScrollEnable());
    }

    @Test
    public void cameraTabShowsTheCameraAtTheGatewayAndOpensItsPreview() throws Exception {
        // Points the phone's Wi-Fi at loopback so that connecting reaches the camera started on
        // the next line; the connect must succeed before the activity is built, or the tab would
        // have no camera to show.
        CameraTestRig.wifiAtLoopback();
        DashCamStandIn cam = CameraTestRig.startCam();
        try {
            assertNotNull(DalterexSDK.getModule(CameraService.class).connectCurWifiDevice());
            MainActivity activity = start(AppMode.Viidure);
            // The tab fills in the name and state by posted work, so the looper is idled before
            // the text is read.
            shadowOf(Looper.getMainLooper()).idle();
            View tab = activity.findViewById(R.id.FRAGLYT_Camera_Prev);
            assertEquals("AW-100", ((TextView) tab.findViewById(R.id.tv_camera_name)).getText().toString());
            assertEquals(activity.getString(R.string.camera_tab_connected), ((TextView) tab.findViewById(R.id.tv_camera_state)).getText().toString());

            tab.findViewById(R.id.btn_camera_preview).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(CameraPreviewActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            // Stopping the camera in finally runs even when an assert fails, so the next test can
            // start its own camera.
            cam.stop();
        }
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        MainActivity activity = start(AppMode.Viidure);
        // The first back only starts the exit window and leaves the activity running; the second,
        // made straight after, finishes it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void messagesSelectATabAndSetBadges() {
        MainActivity activity = start(AppMode.Viidure);
        // A message with code 3 and argument 1 is expected to move the pager to item 1 once the
        // posted work runs.
        EventBus.getDefault().post(new ConfigEBusMsg(3, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.viewPager.getCurrentItem());

        // Code 5 with a RedPoint and param2 set to 1 targets strip child 1, and its "badge"-tagged
        // view should show the count 3. No idle follows the post, so the badge must already be set
        // when post returns.
        ConfigEBusMsg badge = new ConfigEBusMsg(5, new RedPoint(true, 3));
        badge.param2 = 1;
        EventBus.getDefault().post(badge);
        View badgeView = activity.tabStrip.getChildAt(1).findViewWithTag("badge");
        assertEquals(View.VISIBLE, badgeView.getVisibility());
        assertEquals("3", ((TextView) badgeView).getText().toString());
    }

    @Test
    public void spedalAddsTheTracksTabOnceWhenARideTrackCameraIsKnown() {
        MainActivity activity = start(AppMode.spedal);
        assertEquals(2, activity.tabs.size());
        // The flag is stored before the messages so the handler sees it. Posting code 2 twice
        // still leaves exactly three titles and three strip children, so the tab is added only
        // once.
        SettingsStore.put("connect_ride_track_camera_tagboolean", Boolean.TRUE);
        EventBus.getDefault().post(new ConfigEBusMsg(2, null));
        EventBus.getDefault().post(new ConfigEBusMsg(2, null));
        assertEquals(R.string.UI2_HomeBttmBar_Tracks, (int) titles(activity).get(2));
        assertEquals(3, activity.tabStrip.getChildCount());
    }

    @Test
    public void onTheCarScreenAnAutoNaviRequestGetsAnAnswerNamingThisApp() {
        MainActivity activity = start(AppMode.Viidure_daping);
        // The reply is found among all broadcasts the application sent by its action, with the
        // last match kept; if none was sent, answer stays null and the next assert throws.
        activity.sendBroadcast(new Intent("AUTONAVI_STANDARD_BROADCAST_SEND"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent answer = null;
        for (Intent sent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            if ("AUTONAVI_STANDARD_BROADCAST_RECV".equals(sent.getAction())) answer = sent;
        }
        assertEquals(activity.getPackageName(), answer.getStringExtra("apkName"));
        // The reply must name this package and carry the KEY_TYPE value the test expects.
        assertEquals(12116, answer.getIntExtra("KEY_TYPE", 0));
    }

    @Test
    public void hfkeyrOpensTheLastTabOnlyAfterLogin() {
        MainActivity activity = start(AppMode.hfkeyr);
        assertFalse(activity.viewPager.isScrollEnable());
        int last = activity.tabs.size() - 1;
        // With swiping off, the last tab can only be reached by a tap. Before login the tap leaves
        // the pager on 0 and starts the login page for a result; feeding RESULT_OK back then
        // switches to the last tab.
        activity.tabStrip.getChildAt(last).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.viewPager.getCurrentItem());
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UserLoginActivity.class.getName(), login.intent.getComponent().getClassName());

        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(last, activity.viewPager.getCurrentItem());
    }
}
