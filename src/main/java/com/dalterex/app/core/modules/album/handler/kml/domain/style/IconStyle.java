package com.dalterex.app.core.modules.album.handler.kml.domain.style;

/** How point placemarks look: colour (aabbggrr), scale and icon. */
public class IconStyle {
    public final String color;
    public final Double scale;
    public final Icon icon;

    public IconStyle(String color, Double scale, Icon icon) {
        this.color = color;
        this.scale = scale;
        this.icon = icon;
    }
}
