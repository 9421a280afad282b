package com.dalterex.app.core.modules.album.handler.kml.domain.style;

/** The picture of an icon style: its address. */
public class Icon {
    public final String href;

    public Icon(String href) {
        this.href = href;
    }
}
