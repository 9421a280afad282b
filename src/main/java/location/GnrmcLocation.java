package location;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One GPS fix of a track. FORMAT is the time format that opens every track line
 * ("yyyy/MM/dd HH:mm:ss"); use it from one thread at a time.
 */
public class GnrmcLocation {
    public static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);

    public com.dalterex.app.core.libs.maps.modle.VLatlng latLng;
    /** Speed in km/h. */
    public float speed;
    /** Altitude in metres. */
    public double altitude;
    /** Heading in degrees. */
    public float direction;
    /** Time of the fix in milliseconds. */
    public long time;
    /** When the phone recorded the fix, in milliseconds. */
    public long timestamp;
    /** Acceleration along the three axes, in g. */
    public float accX;
    public float accY;
    public float accZ;
    public int gpsStatus;
    /** Heading from the previous fix in degrees (0 north, clockwise). */
    public float azimuth;
    /** Where the fix came from (2: the phone). */
    public int source;
    /** Mean speed of the session so far, in km/h. */
    public float avgSpeed;

    /** A fix with a valid position. */
    public boolean isValid() {
        return latLng != null && latLng.isValid();
    }

    /**
     * Reads one track line: "<FORMAT time> N:lat E:lng speed km/h [A:heading H:altitude ...]".
     * Returns null for a line that does not have that shape.
     */
    public static GnrmcLocation parse(String line) {
        if (line == null) return null;
        String[] parts = line.trim().split("\\s+");
        if (parts.length < 5) return null;
        try {
            GnrmcLocation location = new GnrmcLocation();
            synchronized (FORMAT) {
                location.time = FORMAT.parse(parts[0] + " " + parts[1]).getTime();
            }
            double lat = Double.parseDouble(parts[2].substring(2));
            double lng = Double.parseDouble(parts[3].substring(2));
            location.latLng = new com.dalterex.app.core.libs.maps.modle.VLatlng(
                    parts[2].startsWith("S") ? -lat : lat, parts[3].startsWith("W") ? -lng : lng, 0);
            location.speed = Float.parseFloat(parts[4]);
            for (int i = 5; i < parts.length; i++) {
                if (parts[i].startsWith("A:")) location.direction = Float.parseFloat(parts[i].substring(2));
                if (parts[i].startsWith("H:")) location.altitude = Double.parseDouble(parts[i].substring(2));
            }
            return location;
        } catch (Exception e) {
            return null;
        }
    }
}
