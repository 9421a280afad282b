/*
 * Pairs an optional line style with an optional icon style, set through the chained Builder and
 * stored by build() through the package-private constructor. KmlWriter writes IconStyle before
 * LineStyle whatever the order of the setter calls, and a Style with both values null yields an
 * empty Style element.
 */
package com.dalterex.app.core.modules.album.handler.kml.domain;

import com.dalterex.app.core.modules.album.handler.kml.domain.style.IconStyle;
import com.dalterex.app.core.modules.album.handler.kml.domain.style.LineStyle;

/** The look of a placemark: its line style and icon style. */
public class Style {
    public final LineStyle lineStyle;
    public final IconStyle iconStyle;

    Style(Builder builder) {
        lineStyle = builder.lineStyle;
        iconStyle = builder.iconStyle;
    }

    public static class Builder {
        private LineStyle lineStyle;
        private IconStyle iconStyle;

        public Builder lineStyle(LineStyle lineStyle) {
            this.lineStyle = lineStyle;
            return this;
        }

        public Builder iconStyle(IconStyle iconStyle) {
            this.iconStyle = iconStyle;
            return this;
        }

        public Style build() {
            return new Style(this);
        }
    }
}
