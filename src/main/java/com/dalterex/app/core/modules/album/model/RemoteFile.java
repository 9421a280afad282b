package com.dalterex.app.core.modules.album.model;

import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.album.service.LocalResService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.StorageMgr;

import java.io.File;
import java.io.Serializable;

/**
 * A file listed on the dash-cam. Once downloaded, localFile is its album record. Downloads go to
 * getTmpDownloadDestPath() and count as done when the album copy (getLocalDestPath()) has its record.
 * Thumbnails are cached in StorageMgr.USER_THUMB_PATH.
 */
public class RemoteFile implements Serializable, Comparable<RemoteFile> {
    private static final long serialVersionUID = 1L;

    public String remoteUrl;
    public String name;
    public long createTime;
    public long fileSize;
    /** 0 normal, 1 warning (locked), 10 audio; other values are the camera's own kinds. */
    public int makeType;
    /** Camera lens: 1 front, 2 inside, 5 back. */
    public int postion;
    /** 1 image, 2 video. */
    public int mediaType;
    public VBaseFile localFile;
    /** Date label and section of the list this file is shown under. */
    public String datetime;
    public int section;
    public boolean isNeedDownBigThumb;

    /** The path of the copy in the local album. */
    public String getLocalDestPath() {
        return (mediaType == 1 ? StorageMgr.USER_IMG_PATH : StorageMgr.USER_VIDEO_PATH) + name;
    }

    public String getTmpDownloadDestPath() {
        return getLocalDestPath() + ".tmp";
    }

    /** Downloaded when its album record is attached and the copy exists; a copy on disk brings its record along. */
    public boolean isDownloaded() {
        if (localFile == null && name != null && new File(getLocalDestPath()).exists()) {
            LocalResService res = DalterexSDK.getModule(AlbumService.class).localResService;
            localFile = mediaType == 1 ? res.imageDao.findByLocalPath(getLocalDestPath())
                    : res.videoDao.findByLocalPath(getLocalDestPath());
        }
        return localFile != null && localFile.exists();
    }

    /** The local copy was deleted: forget it. */
    public void localDeleted() {
        localFile = null;
    }

    public String getThumbnailLocalPath() {
        return StorageMgr.USER_THUMB_PATH + "remote_" + name + ".jpg";
    }

    public String getBigThumbnailLocalPath() {
        return StorageMgr.USER_THUMB_PATH + "remote_big_" + name + ".jpg";
    }

    public boolean isThumbnailExists() {
        return new File(getThumbnailLocalPath()).exists();
    }

    public boolean isThumbnailBigExists() {
        return new File(getBigThumbnailLocalPath()).exists();
    }

    /** Newest first (by createTime), then by name. */
    @Override
    public int compareTo(RemoteFile o) {
        int c = Long.compare(o.createTime, createTime);
        if (c != 0) return c;
        return name == null ? (o.name == null ? 0 : -1) : (o.name == null ? 1 : name.compareTo(o.name));
    }
}
