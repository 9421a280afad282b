/*
 * Holds a named, typed track and its segments, built by chaining Builder setters and calling
 * build(), which passes the builder to the package-private constructor. Name, type and segment
 * list are kept as the same references. Any of them left unset stays null, so callers of
 * getTrackSegments() must allow for null.
 */
package com.dalterex.app.core.modules.album.handler.gpx.parser.domain;

import java.util.List;

/** A recorded track (trk): name, type and segments. */
public class Track {
    private final String trackName;
    private final String trackType;
    private final List<TrackSegment> trackSegments;

    Track(Builder builder) {
        trackName = builder.trackName;
        trackType = builder.trackType;
        trackSegments = builder.trackSegments;
    }

    public String getTrackName() {
        return trackName;
    }

    public String getTrackType() {
        return trackType;
    }

    public List<TrackSegment> getTrackSegments() {
        return trackSegments;
    }

    public static class Builder {
        private String trackName;
        private String trackType;
        private List<TrackSegment> trackSegments;

        public Builder setTrackName(String trackName) {
            this.trackName = trackName;
            return this;
        }

        public Builder setTrackType(String trackType) {
            this.trackType = trackType;
            return this;
        }

        public Builder setTrackSegments(List<TrackSegment> trackSegments) {
            this.trackSegments = trackSegments;
            return this;
        }

        /**
         * Each call makes a new Track from the builder's current values.
         */
        public Track build() {
            return new Track(this);
        }
    }
}
