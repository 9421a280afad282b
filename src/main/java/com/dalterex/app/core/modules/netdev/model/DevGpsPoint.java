/*
 * Reads a track file line by line into fixes and picks the parser with isLocal: local lines go
 * through GnrmcLocation.parse, while cloud lines are split on commas. A line the chosen parser
 * cannot read is skipped, so a bad line never stops the read. Only an I/O error on the file ends
 * it, and that error is thrown to the caller. Once built, a fix is only read through its getters.
 */
package com.dalterex.app.core.modules.netdev.model;

import com.dalterex.app.core.libs.maps.modle.VLatlng;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import location.GnrmcLocation;

/**
 * One fix of a device track. A cloud track file has one fix a line,
 * "time ms,lat,lng,speed km/h,altitude m,direction,event" (event "<0>" when none); a local track
 * file has the app's track lines.
 */
public class DevGpsPoint {
    private long time;
    private VLatlng latlng;
    private float speed;
    private float altitude;
    private float direction;
    private String event;

    public static List<DevGpsPoint> parseTrackFile(String path, boolean isLocal) throws IOException {
        List<DevGpsPoint> points = new ArrayList<>();
        // try-with-resources closes the reader even when readLine throws.
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                DevGpsPoint point = isLocal ? fromTrackLine(line) : fromCloudLine(line);
                if (point != null) points.add(point);
            }
        }
        return points;
    }

    private static DevGpsPoint fromTrackLine(String line) {
        GnrmcLocation location = GnrmcLocation.parse(line);
        if (location == null) return null;
        DevGpsPoint point = new DevGpsPoint();
        point.time = location.time;
        point.latlng = location.latLng;
        point.speed = location.speed;
        // The location's altitude is narrowed to float here.
        point.altitude = (float) location.altitude;
        point.direction = location.direction;
        return point;
    }

    private static DevGpsPoint fromCloudLine(String line) {
        String[] parts = line.trim().split(",");
        // Six fields are required and the seventh, the event, is optional. For example,
        // "1000,30.5,120.1,45,12,90" gives a fix with a null event. Because split drops trailing
        // empty strings, a trailing comma leaves the count at six.
        if (parts.length < 6) return null;
        try {
            DevGpsPoint point = new DevGpsPoint();
            // A field that is not a number throws, and the catch below turns that into a skipped
            // line.
            point.time = Long.parseLong(parts[0].trim());
            point.latlng = new VLatlng(Double.parseDouble(parts[1].trim()), Double.parseDouble(parts[2].trim()), 0);
            point.speed = Float.parseFloat(parts[3].trim());
            point.altitude = Float.parseFloat(parts[4].trim());
            point.direction = Float.parseFloat(parts[5].trim());
            point.event = parts.length > 6 ? parts[6].trim() : null;
            return point;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** True when the fix has a position. */
    public boolean isGpsOk() {
        // A cloud fix always has a latlng, so for it only VLatlng.isValid decides. A local fix has
        // a null latlng when the parsed location had none.
        return latlng != null && latlng.isValid();
    }

    public VLatlng getLatlng() {
        return latlng;
    }

    public String getEvent() {
        return event;
    }

    public long getTime() {
        return time;
    }

    /** Speed in km/h. */
    public float getSpeed() {
        return speed;
    }

    public float getAltitude() {
        return altitude;
    }

    public float getDirection() {
        return direction;
    }
}
