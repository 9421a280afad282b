package com.dalterex.app.core.modules.album.handler.kml.domain;

/** A KML position: latitude, longitude and whole metres of altitude. */
public class Point {
    public final Double latitude;
    public final Double longitude;
    public final Integer altitude;

    public Point(Double latitude, Double longitude, Integer altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    /** "lon,lat,alt", the order KML coordinates take. */
    public String toCoordinates() {
        return longitude + "," + latitude + "," + altitude;
    }
}
