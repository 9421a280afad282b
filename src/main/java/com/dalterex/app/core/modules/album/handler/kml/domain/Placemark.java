/*
 * Holds a placemark's name, style and geometry as public final fields, set by chaining Builder
 * methods and copied into a new object by build(). Nothing limits a placemark to one geometry:
 * KmlWriter writes the line and then the point, whichever are non-null, so a placemark may carry
 * both or neither.
 */
package com.dalterex.app.core.modules.album.handler.kml.domain;

/** A named feature of a KML file: a line or a point, with its style. */
public class Placemark {
    public final String name;
    public final Style style;
    public final LineString lineString;
    public final Point point;

    Placemark(Builder builder) {
        name = builder.name;
        style = builder.style;
        lineString = builder.lineString;
        point = builder.point;
    }

    public static class Builder {
        private String name;
        private Style style;
        private LineString lineString;
        private Point point;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder style(Style style) {
            this.style = style;
            return this;
        }

        public Builder lineString(LineString lineString) {
            this.lineString = lineString;
            return this;
        }

        public Builder point(Point point) {
            this.point = point;
            return this;
        }

        /**
         * Each call yields a new Placemark that shares the style and geometry objects held by the
         * builder.
         */
        public Placemark build() {
            return new Placemark(this);
        }
    }
}
