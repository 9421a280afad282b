/*
 * Registers a single LocationListener with LocationManager and turns each Location into a
 * GnrmcLocation; startLocation first drops any earlier listener and resets speedSum and
 * speedCount, which toGnrmc then shares across fixes to build avgSpeed.
 */
package location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.dalterex.app.core.libs.map.model.LocationRequestOptions;
import com.dalterex.app.core.libs.maps.modle.VLatlng;

import listener.LocationCallback;

/**
 * The phone's own location (Android's LocationManager). Each fix goes to the callback as a
 * GnrmcLocation (speed in km/h, avgSpeed the mean speed of the fixes since startLocation), preceded
 * by the signal level its accuracy gives.
 */
public class LocationService {
    private final Context context;
    private LocationListener listener;
    private float speedSum;
    private int speedCount;

    public LocationService(Context context) {
        this.context = context.getApplicationContext();
    }

    @SuppressLint("MissingPermission")
    public void startLocation(LocationRequestOptions options, LocationCallback callback) {
        stopLocation();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return;
        speedSum = 0;
        speedCount = 0;
        String provider = options.needHighAccuracy ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // The status goes out before the fix; with onceLocation the listener is removed
                // right after the first fix is delivered.
                callback.onStatus(signalLevel(location));
                callback.onLocation(toGnrmc(location));
                if (options.onceLocation) stopLocation();
            }
        };
        try {
            // A minimum distance of 0 leaves updates limited only by options.interval; callbacks
            // run on the main thread.
            manager.requestLocationUpdates(provider, options.interval, 0f, listener, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            listener = null;
            callback.onStatus(0);
        }
    }

    /** 3 within 10 m, 2 within 30 m, else 1. */
    static int signalLevel(Location location) {
        if (!location.hasAccuracy()) return 1;
        float accuracy = location.getAccuracy();
        // Example: accuracy 25 m fails the 10 m test and passes the 30 m one, giving 2; a fix
        // without accuracy counts as 1.
        return accuracy <= 10 ? 3 : accuracy <= 30 ? 2 : 1;
    }

    private GnrmcLocation toGnrmc(Location location) {
        GnrmcLocation g = new GnrmcLocation();
        g.latLng = new VLatlng(location.getLatitude(), location.getLongitude(), 0);
        // getSpeed is in metres per second, so 10 m/s times 3.6 gives 36 km/h; a fix without speed
        // enters the average as 0.
        g.speed = location.hasSpeed() ? location.getSpeed() * 3.6f : 0f;
        speedSum += g.speed;
        speedCount++;
        // Running mean since the last start: fixes of 36 and 0 km/h give 18.
        g.avgSpeed = speedSum / speedCount;
        g.altitude = location.hasAltitude() ? location.getAltitude() : 0;
        g.direction = location.hasBearing() ? location.getBearing() : 0;
        g.time = location.getTime();
        return g;
    }

    public void stopLocation() {
        if (listener == null) return;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) manager.removeUpdates(listener);
        listener = null;
    }

    public void destroy() {
        stopLocation();
    }
}
