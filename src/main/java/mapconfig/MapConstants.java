package mapconfig;

/** Zoom limits of the map SDKs. */
public final class MapConstants {
    /** The Baidu map's lowest and highest zoom level. */
    public static final float[] BAIDU_MAP_ZOOM = {4f, 21f};
    /** The zoom a map opens at. */
    public static final float DEFAULT_ZOOM = 15f;

    private MapConstants() {
    }
}
