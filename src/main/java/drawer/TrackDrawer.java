package drawer;

import android.content.res.Resources;

import com.dalterex.app.core.libs.maps.modle.MapType;
import com.dalterex.app.core.libs.maps.modle.VLatlng;

import java.util.ArrayList;
import java.util.List;

import map.MapView2;
import mapconfig.MapConstants;

/** The bounds of a track's points, and the zoom that fits them into a view. */
public class TrackDrawer {
    private double minLat = Double.MAX_VALUE;
    private double maxLat = -Double.MAX_VALUE;
    private double minLng = Double.MAX_VALUE;
    private double maxLng = -Double.MAX_VALUE;
    private int count;

    public void include(VLatlng point) {
        if (point == null) return;
        minLat = Math.min(minLat, point.latitude);
        maxLat = Math.max(maxLat, point.latitude);
        minLng = Math.min(minLng, point.longitude);
        maxLng = Math.max(maxLng, point.longitude);
        count++;
    }

    public boolean isEmpty() {
        return count == 0;
    }

    /** The middle of the bounds; null before any point. */
    public VLatlng center() {
        if (count == 0) return null;
        return new VLatlng((minLat + maxLat) / 2, (minLng + maxLng) / 2, 0);
    }

    /** The south-west and north-east corners for a camera move on mapView; empty before any point. */
    public List<VLatlng> boundsFor(MapView2 mapView) {
        List<VLatlng> corners = new ArrayList<>();
        if (count > 0) {
            corners.add(new VLatlng(minLat, minLng, 0));
            corners.add(new VLatlng(maxLat, maxLng, 0));
        }
        return corners;
    }

    /** The margin, in pixels, kept between a track and the map's edge (40 dp). */
    public int defaultPadding() {
        return (int) (40 * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The highest zoom (web mercator, 256-pixel tiles) at which the bounds fit into width x height
     * pixels, within the map type's zoom range. A single place gives the highest zoom.
     */
    public static float calculateZoom(int width, int height, TrackDrawer drawer, MapType mapType) {
        float[] range = MapConstants.BAIDU_MAP_ZOOM;
        if (drawer.count == 0 || width <= 0 || height <= 0) return MapConstants.DEFAULT_ZOOM;
        double lngSpan = (drawer.maxLng - drawer.minLng) / 360d;
        double latSpan = Math.abs(mercatorY(drawer.maxLat) - mercatorY(drawer.minLat));
        double zoom = range[1];
        if (lngSpan > 0) zoom = Math.min(zoom, log2(width / (256d * lngSpan)));
        if (latSpan > 0) zoom = Math.min(zoom, log2(height / (256d * latSpan)));
        return (float) Math.max(range[0], zoom);
    }

    private static double mercatorY(double lat) {
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
