package com.dalterex.app.core.modules.album.handler.gpx.parser.domain;

/** A lone named place of a GPX file (wpt). */
public class WayPoint extends Point {
    WayPoint(Builder builder) {
        super(builder);
    }

    public static class Builder extends Point.Builder {
        @Override
        public Point build() {
            return new WayPoint(this);
        }
    }
}
