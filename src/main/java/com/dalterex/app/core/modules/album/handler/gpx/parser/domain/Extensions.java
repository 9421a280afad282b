/*
 * Holds one optional speed for a GPX point, fixed when Builder.build() runs; a builder whose speed
 * was never set yields a null speed.
 */
package com.dalterex.app.core.modules.album.handler.gpx.parser.domain;

/** The extra values of a GPX point: its speed. */
public class Extensions {
    private final Float speed;

    Extensions(Builder builder) {
        speed = builder.speed;
    }

    public Float getSpeed() {
        return speed;
    }

    public static class Builder {
        private Float speed;

        public Builder setSpeed(Float speed) {
            this.speed = speed;
            return this;
        }

        public Extensions build() {
            return new Extensions(this);
        }
    }
}
