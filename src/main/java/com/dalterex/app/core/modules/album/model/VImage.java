/*
 * An album picture record whose constructor sets mediaType 1, matching the image tables, and which
 * adds coordinates that LocalResService.newFileSave(path, location) fills in and saves.
 */
package com.dalterex.app.core.modules.album.model;

/** A local picture, with the place it was taken where known. */
public class VImage extends VBaseFile {
    private static final long serialVersionUID = 1L;

    /**
     * Both stay 0.0 when no location was given, so 0/0 cannot be told apart from a real fix.
     */
    protected double latitude;
    protected double longitude;

    public VImage() {
        mediaType = 1;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
