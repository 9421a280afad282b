package com.dalterex.app.core.modules.album.model;

/** A picture on the dash-cam. */
public class RemoteImage extends RemoteFile {
    private static final long serialVersionUID = 1L;

    public RemoteImage() {
        mediaType = 1;
    }

    /** Whether a big thumbnail, or the picture itself, is on the phone. */
    public boolean isSomeThumbnailBigExists() {
        return isThumbnailBigExists() || isDownloaded();
    }
}
