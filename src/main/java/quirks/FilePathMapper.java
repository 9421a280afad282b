package quirks;

import android.location.Location;

import com.dalterex.app.core.modules.netdev.model.DevTrack;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import location.GnrmcLocation;

/** Reads the app's GPS track files. */
public final class FilePathMapper {
    private FilePathMapper() {
    }

    /**
     * The trip in a local track file: its fixes, times, distance (metres), highest altitude and
     * speeds (m/s). Null when the file cannot be read or holds no fix.
     */
    public static DevTrack parseTrack(String path) {
        List<GnrmcLocation> points = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                GnrmcLocation point = GnrmcLocation.parse(line);
                if (point != null && point.latLng.isValid()) {
                    points.add(point);
                }
            }
        } catch (Exception e) {
            return null;
        }
        if (points.isEmpty()) {
            return null;
        }
        DevTrack track = new DevTrack();
        track.id = DevTrack.LOCAL_ID;
        track.localTrackPath = path;
        track.gnrmcCacheList = points;
        GnrmcLocation first = points.get(0);
        GnrmcLocation last = points.get(points.size() - 1);
        track.startTime = first.time;
        track.endTime = last.time;
        track.startLatlng = first.latLng.latitude + "/" + first.latLng.longitude;
        track.endLatlng = last.latLng.latitude + "/" + last.latLng.longitude;
        track.startAddress = String.format(Locale.ENGLISH, "%.5f,%.5f", first.latLng.latitude, first.latLng.longitude);
        track.endAddress = String.format(Locale.ENGLISH, "%.5f,%.5f", last.latLng.latitude, last.latLng.longitude);
        float[] result = new float[1];
        float distance = 0;
        float maxSpeed = 0;
        double altitude = -Double.MAX_VALUE;
        for (int i = 0; i < points.size(); i++) {
            GnrmcLocation point = points.get(i);
            if (i > 0) {
                GnrmcLocation prev = points.get(i - 1);
                Location.distanceBetween(prev.latLng.latitude, prev.latLng.longitude,
                        point.latLng.latitude, point.latLng.longitude, result);
                distance += result[0];
            }
            maxSpeed = Math.max(maxSpeed, point.speed);
            altitude = Math.max(altitude, point.altitude);
        }
        track.distance = distance;
        track.altitude = (float) altitude;
        // Fix speeds are km/h; the track keeps m/s.
        track.speedMax = maxSpeed / 3.6f;
        long seconds = (track.endTime - track.startTime) / 1000L;
        track.speedAvg = seconds > 0 ? distance / seconds : 0f;
        return track;
    }

    /** The camera keeps a GPS track for its videos (its capability reports GPS). */
    public static boolean isSupported(com.dalterex.app.core.modules.camera.model.Device device) {
        return device != null && device.capacity.gps > 0;
    }

    /**
     * The GPS records (GnrmcLocation) from startMs to endMs after the first record, i.e. the part of a track that
     * goes with that window of its video.
     */
    public static java.util.List filterByTime(java.util.List records, long startMs, long endMs) {
        java.util.List<Object> result = new java.util.ArrayList<>();
        if (records == null || records.isEmpty()) {
            return result;
        }
        long first = ((location.GnrmcLocation) records.get(0)).time;
        for (Object record : records) {
            long offset = ((location.GnrmcLocation) record).time - first;
            if (offset >= startMs && offset <= endMs) {
                result.add(record);
            }
        }
        return result;
    }
}
