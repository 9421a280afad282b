package common;

import com.dalterex.app.core.modules.base.service.StorageMgr;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

/** File-name and file helpers: extensions, names, folders, deleting and moving. */
public final class FileExtUtils {
    private static final String[] VIDEO_EXTS = {"mp4", "mov", "ts", "avi", "mkv", "3gp", "asf"};

    private FileExtUtils() {
    }

    /** The extension after the last dot of the name ("" when none), as written. */
    public static String getExtension(String path) {
        if (path == null) return "";
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** The part after the last '/' (the whole path when there is none). */
    public static String getFileName(String path) {
        if (path == null) return null;
        int slash = path.lastIndexOf('/');
        return slash < 0 ? path : path.substring(slash + 1);
    }

    /** The path without the extension of its last part: "a/b.MP4" gives "a/b". */
    public static String stripExtension(String path) {
        if (path == null) return null;
        int dot = path.lastIndexOf('.');
        return dot <= path.lastIndexOf('/') ? path : path.substring(0, dot);
    }

    public static boolean isVideoFile(String path) {
        String ext = getExtension(path).toLowerCase(Locale.ENGLISH);
        for (String e : VIDEO_EXTS) {
            if (e.equals(ext)) return true;
        }
        return false;
    }

    /** An ISO media file (MP4, MOV, 3GP...) by its content: it opens with an ISO box. */
    public static boolean isMp4Format(String path) {
        byte[] head = new byte[8];
        try (FileInputStream in = new FileInputStream(path)) {
            if (in.read(head) != head.length) return false;
        } catch (IOException e) {
            return false;
        }
        return Arrays.asList("ftyp", "moov", "mdat", "wide", "free", "skip")
                .contains(new String(head, 4, 4, StandardCharsets.ISO_8859_1));
    }

    /** A link to a downloadable file (not a page): its path names a file with an extension other than a page's. */
    public static boolean isFileLink(String url) {
        if (url == null) return false;
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) path = path.substring(0, q);
        int host = path.indexOf("://");
        if (host >= 0) {
            int slash = path.indexOf('/', host + 3);
            path = slash < 0 ? "" : path.substring(slash);
        }
        String ext = getExtension(path).toLowerCase(Locale.ENGLISH);
        return !ext.isEmpty() && !ext.equals("html") && !ext.equals("htm") && !ext.equals("php")
                && !ext.equals("jsp") && !ext.equals("asp") && !ext.equals("aspx") && !path.endsWith("/");
    }

    /** Makes the parent folder of the path exist and returns the path. */
    public static String prepareFilePath(String path) {
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return path;
    }

    public static boolean ensureDir(String dir) {
        File f = new File(dir);
        return f.isDirectory() || f.mkdirs();
    }

    public static boolean deleteFile(String path) {
        if (path == null) return false;
        File f = new File(path);
        return f.isFile() && f.delete();
    }

    /** Deletes the folder's content, keeping the folder; files whose name is `keep` stay. */
    public static void clearDir(String dir, String keep) {
        File[] files = new File(dir).listFiles();
        if (files == null) return;
        for (File f : files) {
            if (keep != null && keep.equals(f.getName())) continue;
            if (f.isDirectory()) {
                deleteDir(f.getAbsolutePath(), keep);
            } else {
                f.delete();
            }
        }
    }

    /** Deletes the folder and its content (files named `keep` stay, and so does their folder). */
    public static void deleteDir(String dir, String keep) {
        clearDir(dir, keep);
        new File(dir).delete();
    }

    public static boolean moveFile(String src, String dst) {
        prepareFilePath(dst);
        return new File(src).renameTo(new File(dst));
    }

    /** Where an exported video of this name goes in the phone album (the video folder); the caller adds the extension. */
    public static String getAlbumFilePath(String name) {
        String dir = StorageMgr.USER_VIDEO_PATH;
        return new File(dir, getFileName(name)).getAbsolutePath();
    }

    /** The cache file name of a URL or name: its file name without query, lower case. */
    public static String toCacheKey(String url) {
        if (url == null) return null;
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) path = path.substring(0, q);
        return getFileName(path).toLowerCase(Locale.ENGLISH);
    }
}
