package mapmodel;

import com.dalterex.app.core.libs.maps.modle.MapType;

/**
 * How much ground a map view shows: the zoom, the view's size in pixels, the ground it covers in
 * metres and the degrees of latitude and longitude it spans.
 */
public class MapScale {
    /** Metres per pixel at zoom 0 on the equator (web mercator, 256-pixel tiles). */
    private static final double EQUATOR_METRES_PER_PIXEL = 156543.03392;

    public final float zoom;
    public final int outWidth;
    public final int outHeight;
    public final double width;
    public final double height;
    public final double latRange;
    public final double lngRange;

    public MapScale(float zoom, int outWidth, int outHeight, double width, double height,
                    double latRange, double lngRange) {
        this.zoom = zoom;
        this.outWidth = outWidth;
        this.outHeight = outHeight;
        this.width = width;
        this.height = height;
        this.latRange = latRange;
        this.lngRange = lngRange;
    }

    /**
     * The scale of a square view outWidth wide at the map type's default zoom, on the equator,
     * before the map has reported its own.
     */
    public static MapScale of(MapType mapType, float outWidth) {
        float zoom = mapconfig.MapConstants.DEFAULT_ZOOM;
        double metres = EQUATOR_METRES_PER_PIXEL / Math.pow(2, zoom) * outWidth;
        double degrees = 360d * outWidth / (256d * Math.pow(2, zoom));
        return new MapScale(zoom, (int) outWidth, (int) outWidth, metres, metres, degrees, degrees);
    }
}
