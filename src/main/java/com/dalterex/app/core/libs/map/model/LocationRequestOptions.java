/*
 * Immutable location request settings made through Builder: each setter returns the builder for
 * chaining, and build copies its values into final fields, so later changes to the builder leave a
 * built object unchanged.
 */
package com.dalterex.app.core.libs.map.model;

/** How the phone's location is asked for: the interval between fixes, once or continuous, GPS or not. */
public class LocationRequestOptions {
    public final long interval;
    public final boolean onceLocation;
    public final boolean needHighAccuracy;

    private LocationRequestOptions(Builder b) {
        interval = b.interval;
        onceLocation = b.onceLocation;
        needHighAccuracy = b.needHighAccuracy;
    }

    public static class Builder {
        /**
         * The defaults are an interval of 1000 and continuous updates without high accuracy, since
         * both booleans start false.
         */
        private long interval = 1000L;
        private boolean onceLocation;
        private boolean needHighAccuracy;

        public Builder setInterval(long interval) {
            this.interval = interval;
            return this;
        }

        public Builder setOnceLocation(boolean onceLocation) {
            this.onceLocation = onceLocation;
            return this;
        }

        public Builder setNeedHighAccuracy(boolean needHighAccuracy) {
            this.needHighAccuracy = needHighAccuracy;
            return this;
        }

        public LocationRequestOptions build() {
            return new LocationRequestOptions(this);
        }
    }
}
