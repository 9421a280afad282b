/*
 * Wraps the ordered track points of one segment. Builder.setTrackPoints stores the list, and
 * build() hands the builder to the package-private constructor, which keeps that same list object,
 * or null if it was never set.
 */
package com.dalterex.app.core.modules.album.handler.gpx.parser.domain;

import java.util.List;

/** An unbroken part of a track (trkseg). */
public class TrackSegment {
    private final List<TrackPoint> trackPoints;

    TrackSegment(Builder builder) {
        trackPoints = builder.trackPoints;
    }

    public List<TrackPoint> getTrackPoints() {
        return trackPoints;
    }

    public static class Builder {
        private List<TrackPoint> trackPoints;

        public Builder setTrackPoints(List<TrackPoint> trackPoints) {
            this.trackPoints = trackPoints;
            return this;
        }

        public TrackSegment build() {
            return new TrackSegment(this);
        }
    }
}
