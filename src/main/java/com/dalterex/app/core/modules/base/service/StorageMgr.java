package com.dalterex.app.core.modules.base.service;

import android.content.Context;

import java.io.File;

/**
 * The app's storage folders, under the app's external files folder (its internal files folder
 * when there is no external storage). Every path ends with '/'. init() runs at SDK start.
 */
public class StorageMgr {
    public static String ROOT_PATH;
    /** Videos and audio recordings of the local album. */
    public static String USER_VIDEO_PATH;
    /** Pictures of the local album, snapshots included. */
    public static String USER_IMG_PATH;
    /** GPS tracks of the videos. */
    public static String USER_TRACK_PATH;
    /** Gyro/AR data of the videos. */
    public static String USER_AR_PATH;
    /** Video thumbnails made by the album. */
    public static String USER_THUMB_PATH;
    public static String TEMP_CACHE_FILE_PATH;
    public static String TEMP_CACHE_FILE_VIDEO_PATH;
    public static String APP_MUSIC_THUMB_PATH;

    /** The root of the app's folders (ROOT_PATH). */
    public String getRootPath() {
        return ROOT_PATH;
    }

    public static void init(Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        ROOT_PATH = root.getAbsolutePath() + "/";
        USER_VIDEO_PATH = dir("album/video/");
        USER_IMG_PATH = dir("album/image/");
        USER_TRACK_PATH = dir("album/track/");
        USER_AR_PATH = dir("album/ar/");
        USER_THUMB_PATH = dir("album/thumb/");
        TEMP_CACHE_FILE_PATH = dir("cache/");
        TEMP_CACHE_FILE_VIDEO_PATH = dir("cache/video/");
        APP_MUSIC_THUMB_PATH = dir("music/thumb/");
    }

    private static String dir(String sub) {
        File dir = new File(ROOT_PATH + sub);
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
