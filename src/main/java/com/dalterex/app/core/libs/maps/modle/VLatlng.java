package com.dalterex.app.core.libs.maps.modle;

import java.io.Serializable;

/**
 * A point on the earth in degrees, as the app keeps it (WGS-84, coordType 0). The map adapters
 * convert it to their own datum at their boundary.
 */
public class VLatlng implements Serializable {
    private static final long serialVersionUID = 1L;

    public double latitude;
    public double longitude;
    /** The datum the degrees are in: 0 is WGS-84 (GPS). */
    public int coordType;

    public VLatlng() {
    }

    public VLatlng(double latitude, double longitude, int coordType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.coordType = coordType;
    }

    /** A fix inside the valid ranges that is not the 0/0 an empty fix leaves. */
    public boolean isValid() {
        return Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180 && (latitude != 0 || longitude != 0);
    }

    @Override
    public String toString() {
        return latitude + "/" + longitude;
    }
}
