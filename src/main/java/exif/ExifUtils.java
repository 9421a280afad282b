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

    private static String toDms(double value) {
        value = Math.abs(value);
        int degrees = (int) value;
        value = (value - degrees) * 60;
        int minutes = (int) value;
        int seconds = (int) Math.round((value - minutes) * 60 * 1000);
        return degrees + "/1," + minutes + "/1," + seconds + "/1000";
    }
}
