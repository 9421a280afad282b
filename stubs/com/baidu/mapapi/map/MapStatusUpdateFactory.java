// Stand-in for the Baidu Map SDK (not served here): a plain renderer that keeps what it is given and draws no real map.
package com.baidu.mapapi.map;

public final class MapStatusUpdateFactory {
    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        MapStatus.Builder builder = new MapStatus.Builder().target(status.target);
        if (status.zoom >= 0) builder.zoom(status.zoom);
        if (!Float.isNaN(status.rotate)) builder.rotate(status.rotate);
        if (!Float.isNaN(status.overlook)) builder.overlook(status.overlook);
        return new MapStatusUpdate(builder);
    }
}
