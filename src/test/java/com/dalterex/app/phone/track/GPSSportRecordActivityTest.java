/*
 * Tests the phone's GPS sport recorder against the account server rule. The main test logs in a
 * VIP user, closes the first-run guide and starts recording. It runs the started
 * TrackLocateService by hand, feeds two locations and checks the readings after each once-a-second
 * tick. A long press then stops the service and leaves one track file, which the track list and
 * its map page show and delete. Two shorter tests check that the service stops itself when started
 * with a null intent, and that a user without VIP gets only a dialog.
 */
package com.dalterex.app.phone.track;

import static com.dalterex.app.core.modules.account.AccountServerRule.ALICE;
import static com.dalterex.app.core.modules.account.AccountServerRule.ALICE_PW;
import static com.dalterex.app.core.modules.account.AccountServerRule.BOB;
import static com.dalterex.app.core.modules.account.AccountServerRule.BOB_PW;
import static com.dalterex.app.device.track.TrackTestData.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.fw.db.SettingsStore;
import com.dalterex.app.core.map.MapView;
import com.dalterex.app.core.modules.account.AccountServerRule;
import com.dalterex.app.core.modules.account.model.User;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.netdev.fw.Func;
import com.dalterex.app.core.modules.netdev.model.DevTrack;
import com.dalterex.app.phone.collect.TrackLocateService;
import com.dalterex.app.device.track.TrackTestData;
import com.dalterex.app.ui.activity.netdev.NetdevTrackListActivity;
import com.dalterex.app.ui.activity.netdev.NetdevTrackMapActivity;
import com.dalterex.modbaidumap.impl.BaiduMapAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import agreement.AgreementUtil;
import common.IntentExtras;

/** The GPS assistant records a trip from the phone's fixes and saves it as a track; its list opens the track's map. */
@RunWith(RobolectricTestRunner.class)
public class GPSSportRecordActivityTest {
    /**
     * The rule provides the account server and the account module that login and the VIP setup go
     * through.
     */
    @Rule
    public final AccountServerRule rule = new AccountServerRule();

    private static void login(AccountServerRule rule, String name, String pw) {
        User u = new User();
        u.username = name;
        u.password = pw;
        // The tests expect 0 from login for a correct name and password. The second argument is
        // passed as null.
        assertEquals(0, rule.account().userNao.login(u, null));
    }

    /**
     * Location and the GPS provider are always enabled and only the permission grant varies, so
     * the no-VIP test can open the page without permission.
     */
    private static GPSSportRecordActivity open(boolean locationGranted) {
        Application app = RuntimeEnvironment.getApplication();
        if (locationGranted) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Route app/gps_sport_record targets this class (AppRouterGenerated).
        return Robolectric.buildActivity(GPSSportRecordActivity.class).setup().get();
    }

    private static Location fix(double lat, double lng, float speedMs, double altitude) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setSpeed(speedMs);
        l.setAltitude(altitude);
        l.setAccuracy(5f);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the once-a-second ticker has handed the new fix on. */
    private static void tick(Activity page) throws InterruptedException {
        // Readings change only when the ticker hands on a location, so a new speed text marks the
        // tick. Two locations with the same speed would leave this waiting until the one-minute
        // timeout.
        String before = text(page, R.id.tv_speed);
        idleUntil(() -> !before.equals(text(page, R.id.tv_speed)));
    }

    @Test
    public void recordsATripFromTheFixesAndSavesItAsATrack() throws Exception {
        // Alice gets the GPS-assistant VIP function for one day from now, 86 400 000 ms.
        rule.server.setVip(ALICE, System.currentTimeMillis() + 86_400_000L, Func.VIP_GPS_ASSISTANT.code);
        login(rule, ALICE, ALICE_PW);
        GPSSportRecordActivity page = open(true);

        // First run: the guide shows once and closes with its button.
        GPSSportGuideDialog guide = (GPSSportGuideDialog) page.getSupportFragmentManager().getFragments().get(0);
        // On first run the guide is the only fragment. After its button is clicked the fragment
        // list must be empty.
        guide.requireView().findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getSupportFragmentManager().getFragments().isEmpty());
        assertEquals("km/h", text(page, R.id.tv_speed_unit));

        // Start: VIP, then a 3 s count down, then the foreground service collects.
        page.findViewById(R.id.tv_record).performClick();
        // idleUntil runs the looper clock past the 3 s count down until the stop button shows.
        idleUntil(() -> page.findViewById(R.id.tb_view).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.tb_view).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_record).getVisibility());
        Intent serviceIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TrackLocateService.class.getName(), serviceIntent.getComponent().getClassName());
        // The start is only recorded, not run, so the test builds the service from the same intent
        // and delivers one start command.
        ServiceController<TrackLocateService> service =
                Robolectric.buildService(TrackLocateService.class, serviceIntent).create().startCommand(0, 1);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        shadowOf(Looper.getMainLooper()).idle();

        LocationManager lm = (LocationManager) page.getSystemService(Context.LOCATION_SERVICE);
        // 10 m/s * 3.6 = 36.0 km/h. The negative latitude and longitude are shown with S and W and
        // six decimals.
        shadowOf(lm).simulateLocation(fix(-33.0, -70.0, 10f, 12.5));
        tick(page);
        assertEquals("36.0", text(page, R.id.tv_speed));
        assertEquals("12.50", text(page, R.id.tv_altitude));
        assertEquals("S:33.000000 W:70.000000", text(page, R.id.tv_coordinate));
        shadowOf(lm).simulateLocation(fix(-33.001, -70.0, 20f, 14.0));
        tick(page);
        // The second fix is 111 m further south: speed 72 km/h, average 54 km/h, distance 0.11 km.
        assertEquals("72.0", text(page, R.id.tv_speed));
        assertEquals("54.0", text(page, R.id.tv_avg_speed));
        assertEquals("0.11", text(page, R.id.tv_distance));
        // Only the mm:ss form is checked, because the value depends on how far the looper clock
        // ran.
        assertTrue(text(page, R.id.tv_duration).matches("\\d\\d:\\d\\d"));

        // Stop: a long press on the stop button ends the service, which closes the track file.
        page.findViewById(R.id.tb_view).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_record).getVisibility());
        // Stopping resets the speed reading to 0.0 and brings back the record button.
        assertEquals("0.0", text(page, R.id.tv_speed));
        assertEquals(TrackLocateService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // The directory is listed only after destroy. The name must be PTrack_, then any text,
        // then 14 digits, then a number, ending in .txt.
        service.destroy();
        String[] files = new File(StorageMgr.USER_TRACK_PATH).list();
        assertEquals(1, files.length);
        assertTrue(files[0], files[0].matches("PTrack_.+_\\d{14}_\\d+\\.txt"));

        // The track list opens with the saved trip.
        page.findViewById(R.id.btn_track_list).performClick();
        // waitFor polls until the list page has been started.
        AccountServerRule.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent list = shadowOf(page).getNextStartedActivity();
        assertEquals(NetdevTrackListActivity.class.getName(), list.getComponent().getClassName());
        ActivityController<NetdevTrackListActivity> listController = Robolectric.buildActivity(NetdevTrackListActivity.class, list).setup();
        Activity listPage = listController.get();
        @SuppressWarnings("unchecked")
        List<DevTrack> tracks = (List<DevTrack>) IntentExtras.getExtra(listPage);
        assertEquals(1, tracks.size());
        // Two fixes and the closing record stamped with the stop time.
        assertEquals(3, tracks.get(0).gnrmcCacheList.size());

        // A row opens the track's map page, which draws the local file and deletes it.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) listPage.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) scroll.getChildAt(0)).getChildAt(0).performClick();
        Intent map = shadowOf(listPage).getNextStartedActivity();
        // The agreement flag is set to true before the map page is built.
        SettingsStore.put(AgreementUtil.KEY_AGREED, true);
        NetdevTrackMapActivity mapPage = Robolectric.buildActivity(NetdevTrackMapActivity.class, map).setup().get();
        MapView mapView = mapPage.findViewById(R.id.map_view);
        // Two overlays on the map mark the saved track as drawn.
        TrackTestData.idleUntil(() -> ((BaiduMapAdapter) mapView.getMap()).bdMap.getOverlays().size() == 2);
        assertEquals("0.11", text(mapPage, R.id.distance_text));
        mapPage.onActionDeleteTrack(null);
        // Deletion asks for confirmation. OK is found in the dialog by its text, and the page must
        // finish before the directory is checked.
        TrackTestData.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), mapPage.getString(android.R.string.ok)).performClick();
        TrackTestData.idleUntil(mapPage::isFinishing);
        assertEquals(0, new File(StorageMgr.USER_TRACK_PATH).list().length);

        // The closed list lets go of the tracks handed to it.
        listPage.finish();
        // Destroying the controller releases the extra, so getExtra returns null.
        listController.destroy();
        assertNull(IntentExtras.getExtra(listPage));
    }

    /** Restarted by the system without its intent (the process was gone), the collecting service stops. */
    @Test
    public void theCollectingServiceStopsWhenRestartedWithoutItsIntent() {
        // The service is created without an intent, and onStartCommand gets null, as after a
        // restart by the system.
        TrackLocateService service = Robolectric.buildService(TrackLocateService.class).create().get();
        service.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void withoutVipTheRecordButtonShowsTheVipDialogAndNothingRecords() throws Exception {
        login(rule, BOB, BOB_PW);
        // The VIP check comes before the location permission is asked for.
        GPSSportRecordActivity page = open(false);
        page.findViewById(R.id.tv_record).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Nothing may start: no stop button shows and no service is started.
        assertEquals(View.GONE, page.findViewById(R.id.tb_view).getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // The track path may be absent, so the check passes both when it does not exist and when
        // it is empty.
        assertFalse(new File(StorageMgr.USER_TRACK_PATH).exists() && new File(StorageMgr.USER_TRACK_PATH).list().length > 0);
    }
}
