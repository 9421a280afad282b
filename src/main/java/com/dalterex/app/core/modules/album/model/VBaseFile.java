package com.dalterex.app.core.modules.album.model;

import java.io.File;
import java.io.Serializable;

/**
 * A media file the app holds in its album folders (a row of one of the album tables).
 * mediaType: 1 image, 2 video/audio, 3 track. makeType: 0 normal, 1 warning (locked), 4 PiP, 10 audio.
 * Lists sort newest first.
 */
public class VBaseFile implements Serializable, Comparable<VBaseFile> {
    private static final long serialVersionUID = 1L;

    protected Long id;
    protected String name;
    protected String localUrl;
    protected long createTime;
    protected int makeType;
    protected long fileSize;
    protected int postion;
    protected String thumbnailPath;
    protected int mediaType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getMakeType() {
        return makeType;
    }

    public void setMakeType(int makeType) {
        this.makeType = makeType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /** Camera lens the file comes from: 1 front, 2 inside, 5 back, else none. */
    public int getPostion() {
        return postion;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public boolean exists() {
        return localUrl != null && new File(localUrl).exists();
    }

    @Override
    public int compareTo(VBaseFile o) {
        return Long.compare(o.createTime, createTime);
    }
}
