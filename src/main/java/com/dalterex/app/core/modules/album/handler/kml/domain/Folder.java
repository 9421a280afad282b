/*
 * Describes one KML folder as public final fields filled from a chained Builder. build() passes
 * the builder to the package-private constructor, which stores the name and both lists by
 * reference. KmlWriter writes the name only when it is non-null and skips null lists. The
 * childFolders list lets folders nest to any depth.
 */
package com.dalterex.app.core.modules.album.handler.kml.domain;

import java.util.List;

/** A KML folder: name, placemarks and child folders. */
public class Folder {
    public final String name;
    public final List<Placemark> placemarks;
    public final List<Folder> childFolders;

    Folder(Builder builder) {
        name = builder.name;
        placemarks = builder.placemarks;
        childFolders = builder.childFolders;
    }

    public static class Builder {
        private String name;
        private List<Placemark> placemarks;
        private List<Folder> childFolders;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder placemarks(List<Placemark> placemarks) {
            this.placemarks = placemarks;
            return this;
        }

        public Builder childFolders(List<Folder> childFolders) {
            this.childFolders = childFolders;
            return this;
        }

        public Folder build() {
            return new Folder(this);
        }
    }
}
