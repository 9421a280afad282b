// Stand-in for the Baidu Map SDK (not served here): a plain renderer that keeps what it is given and draws no real map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
    public final LatLng target;
    public final float zoom;
    public final float rotate;
    public final float overlook;

    MapStatus(LatLng target, float zoom, float rotate, float overlook) {
        this.target = target;
        this.zoom = zoom;
        this.rotate = rotate;
        this.overlook = overlook;
    }

    public static final class Builder {
        private LatLng target;
        private Float zoom;
        private Float rotate;
        private Float overlook;

        public Builder() {
        }

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder rotate(float rotate) {
            this.rotate = rotate;
            return this;
        }

        public Builder overlook(float overlook) {
            this.overlook = overlook;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom == null ? -1 : zoom, rotate == null ? Float.NaN : rotate,
                    overlook == null ? Float.NaN : overlook);
        }

        /** Fills the values left unset from the current status. */
        MapStatus over(MapStatus current) {
            return new MapStatus(target != null ? target : current.target,
                    zoom != null ? zoom : current.zoom,
                    rotate != null ? rotate : current.rotate,
                    overlook != null ? overlook : current.overlook);
        }
    }
}
