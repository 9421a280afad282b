/*
 * Writes a six-point trip, opens it through TrackNavigator and checks its statistics page with
 * native graphics. It checks the summary texts, then a six-point polyline and a marker on the map.
 * Share must write one PNG and start a chooser, and the menu's GPX export must hold six track
 * points. Deleting after confirmation must remove the file, reset the track's id and finish the
 * page. The steps run in that order on one page, with each wait done through
 * TrackTestData.idleUntil.
 */
package com.dalterex.app.device.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.PopupWindow;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.dalterex.app.R;
import com.dalterex.app.MainThreadGraphics;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.netdev.model.DevTrack;
import com.dalterex.base.ui.activity.BaseActivity;
import com.dalterex.modbaidumap.impl.BaiduMapAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import navigation.TrackNavigator;
import quirks.FilePathMapper;

/** A trip's statistics page: summary, line on the map, shared picture, GPX export, delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrackStatisticsDataActivityTest {
    @Before
    public void graphicsOnMainThread() {
        // Runs before each test, ahead of building the page, which draws its map and shared
        // picture under native graphics.
        MainThreadGraphics.use();
    }

    /**
     * Clicks an item in the latest popup. Each call looks the popup up again, so an item that
     * opens another popup can be followed by a click in that one.
     */
    private static void menu(int item) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(item).performClick();
    }

    @Test
    public void showsSharesExportsAndDeletesTheTrip() throws Exception {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Six points 300 m apart, one a minute at 36 km/h with altitudes 10 to 15 m, give the 1.50
        // km, 36.0km/h and 15.0m checked below.
        File file = TrackTestData.writeTrip(new File(StorageMgr.USER_TRACK_PATH, "stick/Track_1.txt"),
                1_714_550_400_000L, 6, 300);
        DevTrack track = FilePathMapper.parseTrack(file.getPath());
        TrackNavigator.open(host, track);
        Intent intent = shadowOf(host).getNextStartedActivity();
        TrackStatisticsDataActivity page = Robolectric.buildActivity(TrackStatisticsDataActivity.class, intent)
                .setup().get();
        BaiduMapAdapter map = (BaiduMapAdapter) page.binding.mapview.getMap();
        // The page counts as ready only when its list has two rows and the map has loaded; the
        // asserts below read both.
        TrackTestData.idleUntil(() -> page.binding.recyclerView.getAdapter().getItemCount() == 2 && map.isMapLoaded());

        assertEquals("1.50", page.binding.tvDistance.getText().toString());
        assertEquals("36.0km/h", page.binding.tvSpeedMax.getText().toString());
        assertEquals("15.0m", page.binding.tvAltitude.getText().toString());
        List<Overlay> overlays = map.bdMap.getOverlays();
        // The first overlay is the trip line, with one point per location written. The second is a
        // marker.
        assertEquals(6, ((Polyline) overlays.get(0)).getPoints().size());
        assertTrue(overlays.get(1) instanceof Marker);

        page.binding.btnShare.performClick();
        TrackTestData.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Sharing writes exactly one PNG under the user image path before the chooser starts.
        File[] images = new File(StorageMgr.USER_IMG_PATH).listFiles((d, n) -> n.endsWith(".png"));
        assertEquals(1, images.length);

        page.binding.btnMore.performClick();
        menu(R.id.btnDownload);
        menu(R.id.btShareGpx);
        TrackTestData.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        // The chooser wraps the send intent in EXTRA_INTENT, and that intent's EXTRA_TEXT carries
        // the path of the GPX file.
        Intent exported = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String gpx = new String(Files.readAllBytes(new File(exported.getStringExtra(Intent.EXTRA_TEXT)).toPath()));
        // split yields one more piece than there are matches, hence the minus one. Six points give
        // six trkpt elements.
        assertEquals(6, gpx.split("<trkpt ").length - 1);

        page.binding.btnMore.performClick();
        menu(R.id.btnDelete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's OK button is found by its text, by searching from the dialog's decor view.
        TrackTestData.findText(dialog.getWindow().getDecorView(), page.getString(android.R.string.ok)).performClick();
        assertFalse(file.exists());
        // Deletion resets the id of the same DevTrack instance that was opened, to 0.
        assertEquals(0L, track.id);
        assertTrue(page.isFinishing());
    }
}
