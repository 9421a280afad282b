package com.dalterex.app.core.modules.album.service;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.modules.album.db.VImageDaoPlus;
import com.dalterex.app.core.modules.album.db.VTrackDaoPlus;
import com.dalterex.app.core.modules.album.db.VVideoDaoPlus;
import com.dalterex.app.core.modules.album.model.VBaseFile;
import com.dalterex.app.core.modules.album.model.VImage;
import com.dalterex.app.core.modules.album.model.VVideo;
import com.dalterex.app.core.modules.base.service.StorageMgr;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import common.LogUtils;
import helper.MediaUtils;

/**
 * The phone's album: the files the app saved (snapshots, downloads, exports, recordings), recorded
 * in the album tables. Query types: 1 images, 2 videos (no warning, no audio), 3 warning videos
 * (makeType 1), 4 PiP videos (makeType 4), 5 audio (makeType 10), 6 all videos but audio.
 * Queries skip, and drop from the tables, files that are no longer on the phone.
 */
public class LocalResService {
    private static final String TAG = "LocalResService";
    private static final List<String> IMAGE_EXTS = Arrays.asList("jpg", "jpeg", "png", "bmp", "gif", "webp");
    private static final List<String> AUDIO_EXTS = Arrays.asList("mp3", "aac", "wav", "m4a", "amr");

    public final VVideoDaoPlus videoDao = new VVideoDaoPlus();
    public final VImageDaoPlus imageDao = new VImageDaoPlus();
    public final VTrackDaoPlus trackDao = new VTrackDaoPlus();

    /** Time of the last change to the album; screens compare it with the time they last loaded. */
    public volatile long fileChangDate;
    /** All images, warning videos and PiP videos on the phone, newest first (filled by loadDbFiles). */
    public final List<VImage> dbAllImages = new ArrayList<>();
    public final List<VVideo> warnVideoFiles = new ArrayList<>();
    public final List<VVideo> pipVideoFiles = new ArrayList<>();

    /** Reads the tables into the lists above. */
    public synchronized void loadDbFiles() {
        dbAllImages.clear();
        dbAllImages.addAll(queryResTopSizeExist(Integer.MAX_VALUE, 1));
        warnVideoFiles.clear();
        warnVideoFiles.addAll(queryResTopSizeExist(Integer.MAX_VALUE, 3));
        pipVideoFiles.clear();
        for (VVideo video : (List<VVideo>) queryResTopSizeExist(Integer.MAX_VALUE, 6)) {
            if (video.getMakeType() == 4) {
                pipVideoFiles.add(video);
            }
        }
    }

    /** The newest `size` files of this query type that are on the phone. */
    public List queryResTopSizeExist(int size, int type) {
        return queryExist(size, type, Long.MAX_VALUE);
    }

    /** The next `size` files older than createTime (the oldest of the previous page). */
    public List queryResMoreSizeExist(int size, int type, long createTime) {
        return queryExist(size, type, createTime);
    }

    private List queryExist(int size, int type, long before) {
        if (type == 4) {
            List<VVideo> result = new ArrayList<>();
            List<VVideo> pip;
            synchronized (this) {
                pip = new ArrayList<>(pipVideoFiles);
            }
            for (VVideo video : pip) {
                if (video.getCreateTime() < before && video.exists() && result.size() < size) {
                    result.add(video);
                }
            }
            return result;
        }
        List<VBaseFile> result = new ArrayList<>();
        int page = Math.min(size, 100);
        while (result.size() < size) {
            List<? extends VBaseFile> batch = queryPage(type, page, before);
            if (batch == null || batch.isEmpty()) {
                break;
            }
            for (VBaseFile file : batch) {
                if (!file.exists()) {
                    dropRow(file);
                } else if (result.size() < size) {
                    result.add(file);
                }
            }
            before = batch.get(batch.size() - 1).getCreateTime();
            if (batch.size() < page) {
                break;
            }
        }
        return result;
    }

    private List<? extends VBaseFile> queryPage(int type, int size, long before) {
        boolean top = before == Long.MAX_VALUE;
        switch (type) {
            case 1:
                return top ? imageDao.findTopCount(size) : imageDao.findMoreCount(size, before);
            case 2:
                return top ? videoDao.findTopCount(size) : videoDao.findMoreCount(size, before);
            case 3:
                return top ? videoDao.findTopWarnVideo(size) : videoDao.findMoreWarnVideoCount(size, before);
            case 5:
                return top ? videoDao.findTopAudio(size) : videoDao.findMoreAudioCount(size, before);
            case 6:
                return top ? videoDao.findAllVideoCount(size) : videoDao.findAllVideoMoreCount(size, before);
            default:
                return null;
        }
    }

    private void dropRow(VBaseFile file) {
        LogUtils.w(TAG, "file gone, drop from album: " + file.getLocalUrl());
        if (file instanceof VImage) {
            imageDao.delete(file);
        } else {
            videoDao.delete(file);
        }
    }

    /** How many files of this query type the album holds. */
    public long queryResCount(int type) {
        switch (type) {
            case 1:
                return dbAllImages.size();
            case 2:
                return videoDao.findNotWarnVideoCount();
            case 3:
                return videoDao.findWarnVideoCount();
            case 4:
                return pipVideoFiles.size();
            case 5:
                return videoDao.findAudioCount();
            default:
                return 0;
        }
    }

    /** The normal videos, warning videos and audio recordings on the phone, newest first. */
    public List getDbNormalVideos() {
        return queryResTopSizeExist(Integer.MAX_VALUE, 2);
    }

    public List getDbAllWarn() {
        return queryResTopSizeExist(Integer.MAX_VALUE, 3);
    }

    public List getDbAudio() {
        return queryResTopSizeExist(Integer.MAX_VALUE, 5);
    }

    /**
     * Records a file the app has just written into the album (or updates its record) and returns
     * it: a picture by its extension, an audio recording (makeType 10), else a video.
     */
    public synchronized VBaseFile newFileSave(String path) {
        File file = new File(path);
        String name = file.getName();
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ENGLISH);
        VBaseFile saved;
        if (IMAGE_EXTS.contains(ext)) {
            VImage image = imageDao.findByLocalPath(path);
            if (image == null) {
                image = new VImage();
            }
            fill(image, file);
            image.setThumbnailPath(path);
            imageDao.save(image);
            dbAllImages.remove(image);
            dbAllImages.add(0, image);
            saved = image;
        } else {
            VVideo video = videoDao.findByLocalPath(path);
            if (video == null) {
                video = new VVideo();
                video.setMakeType(AUDIO_EXTS.contains(ext) ? 10 : 0);
            }
            fill(video, file);
            video.setDuration(MediaUtils.getDurationMs(path) / 1000L);
            video.setThumbnailPath(getFileThumbnail(path, 2));
            videoDao.save(video);
            saved = video;
        }
        fileChangDate = System.currentTimeMillis();
        EventBus.getDefault().post(new AlbumEBusMsg(198921, saved));
        return saved;
    }

    /** As newFileSave(path), with the place the picture was taken (null: none). */
    public synchronized VBaseFile newFileSave(String path, location.GeoLocation location) {
        VBaseFile saved = newFileSave(path);
        if (location != null && saved instanceof VImage) {
            ((VImage) saved).setLatitude(location.latitude);
            ((VImage) saved).setLongitude(location.longitude);
            imageDao.save((VImage) saved);
        }
        return saved;
    }

    private static void fill(VBaseFile record, File file) {
        record.setName(file.getName());
        record.setLocalUrl(file.getAbsolutePath());
        record.setFileSize(file.length());
        long time = file.lastModified();
        record.setCreateTime(time > 0 ? time : System.currentTimeMillis());
    }

    /** Deletes the file (mediaType 1 picture, 2 video) and its record; true when it is gone. */
    public synchronized boolean deleteFile(String path, int mediaType) {
        File file = new File(path);
        if (file.exists() && !file.delete()) {
            return false;
        }
        if (mediaType == 1) {
            imageDao.deleteByLocalPath(path);
            removeFrom(dbAllImages, path);
        } else {
            videoDao.deleteByLocalPath(path);
            removeFrom(warnVideoFiles, path);
            removeFrom(pipVideoFiles, path);
            new File(thumbPathOf(path)).delete();
        }
        fileChangDate = System.currentTimeMillis();
        return true;
    }

    private static void removeFrom(List<? extends VBaseFile> list, String path) {
        for (Iterator<? extends VBaseFile> it = list.iterator(); it.hasNext(); ) {
            if (path.equals(it.next().getLocalUrl())) {
                it.remove();
            }
        }
    }

    private static String thumbPathOf(String path) {
        return StorageMgr.USER_THUMB_PATH + new File(path).getName() + ".jpg";
    }

    /**
     * The thumbnail of a file: a picture is its own thumbnail; a video gets a frame saved as JPEG
     * in StorageMgr.USER_THUMB_PATH on first use. Null when no frame can be read.
     */
    public String getFileThumbnail(String path, int mediaType) {
        if (mediaType == 1) {
            return path;
        }
        File thumb = new File(thumbPathOf(path));
        if (thumb.exists()) {
            return thumb.getAbsolutePath();
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime();
            if (frame == null) {
                return null;
            }
            try (FileOutputStream out = new FileOutputStream(thumb)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            return thumb.getAbsolutePath();
        } catch (Exception e) {
            LogUtils.w(TAG, "no thumbnail for " + path + ": " + e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public Object getFileThumbnail(VBaseFile file) {
        return getFileThumbnail(file.getLocalUrl(), file.getMediaType());
    }
}
