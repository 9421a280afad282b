/*
 * Base for GPX points. A subclass builder extends Point.Builder and gathers position, elevation,
 * time and extensions through the shared setters. Its build() override passes itself to the
 * subclass constructor, which hands it to this constructor to copy the five values. Every value is
 * a boxed type or an object, so any value never set stays null and readers of the getters must
 * allow for that.
 */
package com.dalterex.app.core.modules.album.handler.gpx.parser.domain;

import org.joda.time.DateTime;

/** A GPX point: position, elevation, time and extensions. */
public abstract class Point {
    private final Double latitude;
    private final Double longitude;
    private final Double elevation;
    private final DateTime time;
    private final Extensions extensions;

    Point(Builder builder) {
        latitude = builder.latitude;
        longitude = builder.longitude;
        elevation = builder.elevation;
        time = builder.time;
        extensions = builder.extensions;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getElevation() {
        return elevation;
    }

    public DateTime getTime() {
        return time;
    }

    public Extensions getExtensions() {
        return extensions;
    }

    /**
     * The setters return Point.Builder, not the subclass builder, so a chain ends in the abstract
     * build(), and the subclass override of build() picks the concrete point type, for example
     * TrackPoint.
     */
    public abstract static class Builder {
        private Double latitude;
        private Double longitude;
        private Double elevation;
        private DateTime time;
        private Extensions extensions;

        public Builder setLatitude(Double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder setLongitude(Double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder setElevation(Double elevation) {
            this.elevation = elevation;
            return this;
        }

        public Builder setTime(DateTime time) {
            this.time = time;
            return this;
        }

        public Builder setExtensions(Extensions extensions) {
            this.extensions = extensions;
            return this;
        }

        public abstract Point build();
    }
}
