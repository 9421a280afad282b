package com.dalterex.app.core.modules.album.model;

/** A local video or audio recording (makeType 10). Duration in seconds. */
public class VVideo extends VBaseFile {
    private static final long serialVersionUID = 1L;

    protected long duration;

    public VVideo() {
        mediaType = 2;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
