// Stand-in for the LingDu SoC vendor GPS SDK (cn.com.library.gps), which no registry serves:
// one GPS point read from a video by GpsUtils.
package cn.com.library.gps;

public class GPSInfo {
    private final double latitude;
    private final double longitude;
    private final String latitudedirection;
    private final String longitudedirection;
    private final float speed;

    public GPSInfo(double latitude, String latitudedirection, double longitude, String longitudedirection, float speed) {
        this.latitude = latitude;
        this.latitudedirection = latitudedirection;
        this.longitude = longitude;
        this.longitudedirection = longitudedirection;
        this.speed = speed;
    }

    /** Degrees, without sign (the direction letter carries it). */
    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getLatitudedirection() {
        return latitudedirection;
    }

    public String getLongitudedirection() {
        return longitudedirection;
    }

    /** km/h. */
    public float getSpeed() {
        return speed;
    }
}
