package com.dalterex.app.core.modules.album.handler.kml.domain;

import java.util.List;

/** A KML document: its top folders. */
public class KMLDocument {
    public final List<Folder> folders;

    public KMLDocument(List<Folder> folders) {
        this.folders = folders;
    }
}
