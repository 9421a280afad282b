package location;

/** A place (degrees) and when it was taken (ms, 0 unknown). */
public class GeoLocation {
    public final double latitude;
    public final double longitude;
    public final long time;

    public GeoLocation(double latitude, double longitude, long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
    }
}
