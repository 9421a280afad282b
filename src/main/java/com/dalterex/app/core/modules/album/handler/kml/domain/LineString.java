/*
 * Carries a KML line's settings and points, filled by chaining Builder methods and fixed by
 * build(). Each field stays null unless set. KmlWriter leaves out the extrude, tessellate and
 * altitudeMode elements for null values, and writes an empty coordinates element for a null list.
 */
package com.dalterex.app.core.modules.album.handler.kml.domain;

import java.util.List;

/** A KML line through coordinates. */
public class LineString {
    /**
     * Boxed Boolean, so that unset (null) differs from false: null omits the element, while false
     * writes 0.
     */
    public final Boolean extrude;
    public final Boolean tessellate;
    public final String altitudeMode;
    public final List<Point> coordinates;

    LineString(Builder builder) {
        extrude = builder.extrude;
        tessellate = builder.tessellate;
        altitudeMode = builder.altitudeMode;
        coordinates = builder.coordinates;
    }

    public static class Builder {
        private Boolean extrude;
        private Boolean tessellate;
        private String altitudeMode;
        private List<Point> coordinates;

        public Builder extrude(Boolean extrude) {
            this.extrude = extrude;
            return this;
        }

        public Builder tessellate(Boolean tessellate) {
            this.tessellate = tessellate;
            return this;
        }

        public Builder altitudeMode(String altitudeMode) {
            this.altitudeMode = altitudeMode;
            return this;
        }

        public Builder coordinates(List<Point> coordinates) {
            this.coordinates = coordinates;
            return this;
        }

        public LineString build() {
            return new LineString(this);
        }
    }
}
