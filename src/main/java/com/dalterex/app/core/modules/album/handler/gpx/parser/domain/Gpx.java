/*
 * Models a parsed GPX document built through Gpx.Builder: each setter stores its argument and
 * returns the builder for chaining, and build() hands the builder to the package-private
 * constructor, which copies the five values. The lists are kept by reference, not copied, so later
 * changes to a list the caller passed in show through the getters. Any value never set stays null.
 */
package com.dalterex.app.core.modules.album.handler.gpx.parser.domain;

import java.util.List;

/** A GPX document: creator, version, way points, routes and tracks. */
public class Gpx {
    private final String creator;
    private final String version;
    private final List<WayPoint> wayPoints;
    private final List<Route> routes;
    private final List<Track> tracks;

    /**
     * Reads the builder's fields once, so setter calls on the same builder after build() do not
     * change this Gpx.
     */
    Gpx(Builder builder) {
        creator = builder.creator;
        version = builder.version;
        wayPoints = builder.wayPoints;
        routes = builder.routes;
        tracks = builder.tracks;
    }

    public String getCreator() {
        return creator;
    }

    public String getVersion() {
        return version;
    }

    public List<WayPoint> getWayPoints() {
        return wayPoints;
    }

    public List<Route> getRoutes() {
        return routes;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    public static class Builder {
        private String creator;
        private String version;
        private List<WayPoint> wayPoints;
        private List<Route> routes;
        private List<Track> tracks;

        public Builder setCreator(String creator) {
            this.creator = creator;
            return this;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public Builder setWayPoints(List<WayPoint> wayPoints) {
            this.wayPoints = wayPoints;
            return this;
        }

        public Builder setRoutes(List<Route> routes) {
            this.routes = routes;
            return this;
        }

        public Builder setTracks(List<Track> tracks) {
            this.tracks = tracks;
            return this;
        }

        /**
         * Each call returns a new Gpx, and several built from one builder share the same lists.
         */
        public Gpx build() {
            return new Gpx(this);
        }
    }
}
