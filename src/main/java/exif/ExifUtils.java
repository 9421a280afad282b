package exif;

import android.content.Context;
import android.media.ExifInterface;

import location.GeoLocation;

/** GPS position in a photo's EXIF data. */
public final class ExifUtils {
    private ExifUtils() {
    }

    /** The photo's position, or null when it has none. */
    public static GeoLocation readLocation(String path) {
        try {
            float[] latLong = new float[2];
            if (new ExifInterface(path).getLatLong(latLong)) {
                return new GeoLocation(latLong[0], latLong[1], 0L);
            }
        } catch (Exception ignored) {
            // not a readable image
        }
        return null;
    }

    /** Writes the position into the photo's EXIF data; false when it could not be saved. */
    public static boolean writeLocation(Context context, String path, GeoLocation location) {
        if (location == null) {
            return false;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, toDms(location.latitude));
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, location.latitude >= 0 ? "N" : "S");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, toDms(location.longitude));
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, location.longitude >= 0 ? "E" : "W");
            exif.saveAttributes();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** GPS points kept while a live track is checked; cleared when the recording screen goes. */
    public static final java.util.List<location.GnrmcLocation> liveCheckGpsPointList =
            new java.util.concurrent.CopyOnWriteArrayList<>();

    private static final double EARTH_RADIUS_M = 6371008.8;

    /**
     * Forward acceleration in g between two fixes (speeds in km/h, timestamps in ms); 0 without a
     * previous fix or time between them.
     */
    public static Float calcAcceleration(location.GnrmcLocation previous, location.GnrmcLocation current) {
        if (previous == null || current == null) return 0f;
        long dt = current.timestamp - previous.timestamp;
        if (dt <= 0) return 0f;
        double metresPerSecond2 = (current.speed - previous.speed) / 3.6 / (dt / 1000.0);
        return (float) (metresPerSecond2 / 9.80665);
    }

    /** Initial bearing from a to b in degrees (0 north, clockwise); -1 when there is none. */
    public static Float calcAzimuth(com.dalterex.app.core.libs.maps.modle.VLatlng a,
                                    com.dalterex.app.core.libs.maps.modle.VLatlng b) {
        if (a == null || b == null || !a.isValid() || !b.isValid()
                || (a.latitude == b.latitude && a.longitude == b.longitude)) {
            return -1f;
        }
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
        return (float) ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }

    /** Great-circle distance between two fixes in metres; 0 when either has no valid position. */
    public static float calculateDistance(location.GnrmcLocation a, location.GnrmcLocation b) {
        if (a == null || b == null || !a.isValid() || !b.isValid()) return 0f;
        double lat1 = Math.toRadians(a.latLng.latitude);
        double lat2 = Math.toRadians(b.latLng.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.latLng.longitude - a.latLng.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (float) (2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h))));
    }

    private static String toDms(double value) {
        value = Math.abs(value);
        int degrees = (int) value;
        value = (value - degrees) * 60;
        int minutes = (int) value;
        int seconds = (int) Math.round((value - minutes) * 60 * 1000);
        return degrees + "/1," + minutes + "/1," + seconds + "/1000";
    }
}
