/*
 * Covers two map features. First, TraceAnimationHelper plays a five-fix track, and the Baidu map
 * overlays are polled until the moving marker stands on the third fix. Second,
 * TrackRecordVideoHelper records a loaded MapView into an MP4, whose boxes are then read with
 * mp4parser. Both tests use native graphics and call MainThreadGraphics.use before each test.
 */
package app.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.SampleSizeBox;
import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.TrackHeaderBox;
import com.dalterex.app.MainThreadGraphics;
import com.dalterex.app.core.libs.maps.modle.VLatlng;
import com.dalterex.app.core.map.MapView;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.device.track.TrackTestData;
import com.dalterex.base.ui.activity.BaseActivity;
import com.dalterex.modbaidumap.impl.BaiduMapAdapter;
import com.googlecode.mp4parser.util.Path;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import coordinate.CoordinateUtil;
import location.GnrmcLocation;

/** A track played on the map in time, and the map recorded into an MP4. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TraceAnimationHelperTest {
    @Before
    public void graphicsOnMainThread() {
        MainThreadGraphics.use();
    }

    /**
     * The fixed 480 by 480 layout is what the recording test expects as the video track's width.
     */
    private static MapView mapIn(BaseActivity activity) {
        MapView mapView = new MapView(activity);
        activity.setContentView(mapView, new FrameLayout.LayoutParams(480, 480));
        return mapView;
    }

    @Test
    public void playsTheTrackSecondBySecond() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        MapView mapView = mapIn(activity);
        List<GnrmcLocation> points = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            GnrmcLocation p = new GnrmcLocation();
            p.latLng = new VLatlng(30 + i * 0.001, 114, 0);
            // Times are in ms, 1000 apart, so each fix is one second after the one before, while
            // latitude rises 0.001 degrees per fix.
            p.time = 1_000_000L + i * 1000L;
            points.add(p);
        }
        VTrack track = new VTrack("/sdcard/DCIM/clip.mp4");
        track.setGnrmcs(points, false);

        TraceAnimationHelper helper = new TraceAnimationHelper(activity, mapView, null);
        helper.setTrack(track);
        helper.setFollowMode(false);
        helper.setPlaybackSpeed(3, 1f);
        helper.startAnimation();

        BaiduMapAdapter map = (BaiduMapAdapter) mapView.getMap();
        // bdMap may still be null before the map is created, so an empty list is returned and
        // idleUntil keeps polling instead of failing.
        Supplier<List<Overlay>> overlays = () -> map.bdMap == null ? new ArrayList<>() : map.bdMap.getOverlays();
        // The fix is converted the same way as the map's points, so its latitude can be compared
        // exactly with the marker's position.
        LatLng third = CoordinateUtil.toLatLng(points.get(2).latLng);
        // The whole track as the remaining line with start and end markers; the ticks at 0, 1 and
        // 2 s add the moving marker and the travelled line and move them to the third fix.
        TrackTestData.idleUntil(() -> overlays.get().size() == 5
                && ((Marker) overlays.get().get(3)).getPosition().latitude == third.latitude);
        // Index 0 is the remaining line, indexes 1 and 2 are the start and end markers, index 3 is
        // the moving marker, and index 4 is the travelled line. At the third of five fixes, each
        // line holds three points.
        List<Overlay> now = overlays.get();
        assertTrue(now.get(1) instanceof Marker && now.get(2) instanceof Marker);
        assertEquals(3, ((Polyline) now.get(0)).getPoints().size());
        assertEquals(3, ((Polyline) now.get(4)).getPoints().size());
    }

    @Test
    public void recordsTheMapIntoAnMp4() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        MapView mapView = mapIn(activity);
        // The map must finish loading before recording starts, so the test waits for isMapLoaded.
        mapView.init(activity.getLifecycle(), () -> { });
        TrackTestData.idleUntil(mapView::isMapLoaded);
        File target = new File(activity.getCacheDir(), "track.mp4");
        AtomicReference<String> done = new AtomicReference<>();

        // The completion callback receives the output path, which is stored in done.
        new TrackRecordVideoHelper(activity, target.getPath()).setOnCompleted(done::set).startRecord(mapView, 1);
        TrackTestData.idleUntil(() -> done.get() != null);
        assertEquals(target.getPath(), done.get());
        // The encoder's thread has written the whole file.
        TrackTestData.idleUntil(() -> target.length() > 0
                && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "VideoEncoder".equals(t.getName())));

        // try-with-resources closes the file. The paths walk the box tree: a jpeg sample entry
        // means frames are stored as JPEG samples, the track header width equals the 480 px view,
        // and stsz counts at least 10 frames.
        try (IsoFile mp4 = new IsoFile(target.getPath())) {
            SampleDescriptionBox stsd = Path.getPath(mp4, "moov/trak/mdia/minf/stbl/stsd");
            assertEquals("jpeg", stsd.getBoxes().get(0).getType());
            assertEquals(480.0, ((TrackHeaderBox) Path.getPath(mp4, "moov/trak/tkhd")).getWidth(), 0.0);
            SampleSizeBox sizes = Path.getPath(mp4, "moov/trak/mdia/minf/stbl/stsz");
            assertTrue(sizes.getSampleCount() >= 10);
        }
    }
}
