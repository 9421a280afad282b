/*
 * One end-to-end Robolectric test against a local account server. The server holds a device track
 * with its summary and fixes, plus a user who logs in before any page opens. The track list loads
 * from the server, and its row opens NetdevTrackMapActivity through TrackNavigator. The map page's
 * overlays are then read from the map SDK to check drawing and playback, and deletion on the
 * server after a dialog is confirmed. Each wait idles until a condition holds, because the loads
 * finish asynchronously.
 */
package com.dalterex.app.ui.activity.netdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.dalterex.app.R;
import com.dalterex.app.core.fw.db.SettingsStore;
import com.dalterex.app.core.map.MapView;
import com.dalterex.app.core.modules.account.model.User;
import com.dalterex.app.core.modules.account.service.AccountService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.DeviceCloud;
import com.dalterex.app.device.track.TrackTestData;
import com.dalterex.app.ui.handler.TrackListLayout;
import com.dalterex.base.ui.activity.BaseActivity;
import com.dalterex.modbaidumap.impl.BaiduMapAdapter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.Supplier;

import agreement.AgreementUtil;
import api.UrlConstants;
import navigation.TrackNavigator;
import standin.AccountServerStandIn;

/** A device's track from the cloud server: listed, drawn with its summary, played, deleted. */
@RunWith(RobolectricTestRunner.class)
public class NetdevTrackMapActivityTest {
    private final AccountServerStandIn server = new AccountServerStandIn();

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void showsPlaysAndDeletesTheCloudTrack() throws Exception {
        // Port 0 lets the system pick a free port; the returned host goes into the static API host
        // so the app's requests reach this server.
        UrlConstants.APPGW_HOST = server.start(0);
        long t0 = 1_714_550_400_000L;
        // The summary plus four fixes, one per line; the third fix has zero latitude and
        // longitude.
        server.addDeviceTrack("dev-1", new JSONObject().put("startTime", t0).put("endTime", t0 + 180_000)
                .put("distance", 2345).put("speedAvg", 10).put("speedMax", 20).put("altitude", 12)
                .put("startAddress", "Gate A").put("endAddress", "Gate B")
                .put("startLatlng", "30.0/114.0").put("endLatlng", "30.003/114.0"),
                t0 + ",30.000,114.0,36,12,0,<0>\n" + (t0 + 60_000) + ",30.001,114.0,40,12,0,<2>\n"
                        + (t0 + 120_000) + ",0,0,0,0,0,<0>\n" + (t0 + 180_000) + ",30.003,114.0,30,12,0,<0>\n");
        server.addUser("rider@example.com", "secret1", "Rider");
        User user = new User();
        user.username = "rider@example.com";
        user.password = "secret1";
        // The assertion expects login to return 0 before any page opens.
        assertEquals(0, DalterexSDK.getModule(AccountService.class).userNao.login(user, null));
        // Marks the agreement as accepted in settings before the pages open.
        SettingsStore.put(AgreementUtil.KEY_AGREED, true);

        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        TrackListLayout list = new TrackListLayout(host, null);
        DeviceCloud device = new DeviceCloud();
        device.devUuid = "dev-1";
        list.setData(device, null);
        list.setListener(track -> TrackNavigator.open(host, track));
        list.loadTracks();
        // Waits until the adapter holds two entries; the track is then clicked at index 1.
        TrackTestData.idleUntil(() -> list.adapter.getData().size() == 2);
        list.onItemClick(list.adapter, null, 1);
        // The listener set above starts the map page from the host, so its intent is taken from
        // the host's shadow.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(NetdevTrackMapActivity.class.getName(), intent.getComponent().getClassName());

        // The same intent launches the map page, so it gets exactly the extras the click produced.
        NetdevTrackMapActivity page = Robolectric.buildActivity(NetdevTrackMapActivity.class, intent).setup().get();
        MapView mapView = page.findViewById(R.id.map_view);
        Supplier<List<Overlay>> overlays = () -> ((BaiduMapAdapter) mapView.getMap()).bdMap.getOverlays();
        // Three overlays once drawing is done: the line at index 0 and a marker at index 2.
        TrackTestData.idleUntil(() -> overlays.get().size() == 3);
        // 2345 divided by 1000 rounds to the shown 2.35, and 10 times 3.6 gives the shown 36.0
        // km/h.
        assertEquals("2.35", ((TextView) page.findViewById(R.id.distance_text)).getText().toString());
        assertEquals("36.0km/h", ((TextView) page.findViewById(R.id.average_speed_text)).getText().toString());
        assertEquals("Gate A", ((TextView) page.findViewById(R.id.start_location_text)).getText().toString());
        // The fix without a position is left out of the line; the event fix gets a warning marker.
        assertEquals(3, ((Polyline) overlays.get().get(0)).getPoints().size());
        assertTrue(overlays.get().get(2) instanceof Marker);

        // The first call starts playback, which adds two overlays including a second line at index
        // 3 that grows; once it has three points the second call is made.
        page.onActionPlayTrack(null);
        TrackTestData.idleUntil(() -> overlays.get().size() == 5
                && ((Polyline) overlays.get().get(3)).getPoints().size() >= 3);
        page.onActionPlayTrack(null);

        page.onActionDeleteTrack(null);
        // Confirms the delete by clicking the dialog button labelled with the platform OK string.
        TrackTestData.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                page.getString(android.R.string.ok)).performClick();
        // The page finishes after the delete, and by then the server's track store must be empty.
        TrackTestData.idleUntil(page::isFinishing);
        assertTrue(server.deviceTracks.isEmpty());
    }
}
