/*
 * toLatLng first shifts a WGS-84 point to GCJ-02 through wgsToGcj, then bends it to BD-09 in polar
 * form. toVLatlng undoes the BD-09 step and then approximates the GCJ-02 reversal. Both return
 * null for a null point. distance uses the haversine formula on a sphere of EARTH_RADIUS. Array
 * results hold latitude at index 0 and longitude at index 1.
 */
package coordinate;

import com.baidu.mapapi.model.LatLng;
import com.dalterex.app.core.libs.maps.modle.VLatlng;

/**
 * Converts the app's GPS points (WGS-84) to the Baidu map's datum (BD-09: WGS-84 to GCJ-02, then
 * GCJ-02 to BD-09) and back, and measures distances. Outside China GCJ-02 equals WGS-84.
 */
public final class CoordinateUtil {
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;
    private static final double EARTH_RADIUS = 6371008.8;

    private CoordinateUtil() {
    }

    public static LatLng toLatLng(VLatlng latlng) {
        if (latlng == null) return null;
        double[] gcj = wgsToGcj(latlng.latitude, latlng.longitude);
        // Longitude serves as x and latitude as y for the polar form.
        double x = gcj[1];
        double y = gcj[0];
        // Radius and angle get small sine/cosine perturbations, and the fixed offsets 0.006 (lat)
        // and 0.0065 (lng) are then added.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    public static VLatlng toVLatlng(LatLng latLng) {
        if (latLng == null) return null;
        double x = latLng.longitude - 0.0065;
        double y = latLng.latitude - 0.006;
        // The same perturbations are applied with the opposite sign after the offsets are removed;
        // they are evaluated at the BD-09 point, so the result is close to the forward step's
        // input but not exact.
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        double gcjLat = z * Math.sin(theta);
        double gcjLng = z * Math.cos(theta);
        // GCJ-02 back to WGS-84 by one step of the forward shift.
        double[] shifted = wgsToGcj(gcjLat, gcjLng);
        // wgs ≈ gcj − (shift at gcj), written as 2·gcj − wgsToGcj(gcj); the error is how much the
        // shift changes across its own size.
        return new VLatlng(2 * gcjLat - shifted[0], 2 * gcjLng - shifted[1], 0);
    }

    /** Great-circle distance in metres. */
    public static double distance(VLatlng from, VLatlng to) {
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // Math.min clamps rounding that could push sqrt(h) past 1 and make asin NaN; two points
        // one degree of latitude apart give about 111195 m.
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static double[] wgsToGcj(double lat, double lng) {
        // Points outside this latitude/longitude box come back unchanged.
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{lat, lng};
        }
        // Both shifts are functions of the offset from longitude 105, latitude 35.
        double dLat = shiftLat(lng - 105.0, lat - 35.0);
        double dLng = shiftLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        // Converts the shift from a length to degrees using curvature radii along the meridian and
        // the parallel at that latitude, built from A and EE.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lng + dLng};
    }

    private static double shiftLat(double x, double y) {
        // Math.abs keeps sqrt defined for points west of the 105 reference, where x is negative.
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double shiftLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
