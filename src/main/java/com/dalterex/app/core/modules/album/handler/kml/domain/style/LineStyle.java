package com.dalterex.app.core.modules.album.handler.kml.domain.style;

/** How lines look: colour (aabbggrr) and width in pixels. */
public class LineStyle {
    public final String color;
    public final Double width;

    public LineStyle(String color, Double width) {
        this.color = color;
        this.width = width;
    }
}
