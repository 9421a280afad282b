package com.dalterex.app.core.modules.netdev.model;

import com.dalterex.app.core.modules.album.model.VBaseFile;
import com.dalterex.app.core.modules.base.service.StorageMgr;

import java.io.File;
import java.io.Serializable;

/**
 * A photo or video of the cloud album: where the server serves it and its thumbnail, and where
 * its download lands in the local album (the image or video folder, under its name).
 */
public class CloudFile implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    public long id;
    public String name;
    public int type = TYPE_IMAGE;
    public long size;
    /** Length of a video in seconds. */
    public int duration;
    public String remoteUrl;
    public String remoteThumb;
    /** The local album's record of the download, once downloaded. */
    public transient VBaseFile localFile;

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getRemoteThumb() {
        return remoteThumb;
    }

    public String getLocalUrl() {
        return (type == TYPE_VIDEO ? StorageMgr.USER_VIDEO_PATH : StorageMgr.USER_IMG_PATH) + name;
    }

    /** True once the file is in the local album folder. */
    public boolean isDownloaded() {
        File file = new File(getLocalUrl());
        return file.isFile() && file.length() > 0;
    }
}
