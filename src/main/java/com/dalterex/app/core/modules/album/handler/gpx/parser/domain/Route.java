package com.dalterex.app.core.modules.album.handler.gpx.parser.domain;

import java.util.List;

/** A planned route of a GPX file (rte): its points in order. */
public class Route {
    private final List<Point> routePoints;

    public Route(List<Point> routePoints) {
        this.routePoints = routePoints;
    }

    public List<Point> getRoutePoints() {
        return routePoints;
    }
}
