package com.dalterex.app.core.modules.album.handler.gpx.parser.domain;

/** A point of a track segment (trkpt). */
public class TrackPoint extends Point {
    TrackPoint(Builder builder) {
        super(builder);
    }

    public static class Builder extends Point.Builder {
        @Override
        public Point build() {
            return new TrackPoint(this);
        }
    }
}
