package cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Files fetched from the cloud, kept under the app's root in a folder per kind. A file is fetched
 * once per key; past maxCount files the oldest are deleted.
 */
public class TrackCache {
    public enum CacheType {
        CLOUD_TRACK_FILE("cache/cloud_track/");

        final String folder;

        CacheType(String folder) {
            this.folder = folder;
        }
    }

    private final File dir;
    private final int maxCount;

    public TrackCache(String rootPath, CacheType type, int maxCount) {
        this.dir = new File(rootPath, type.folder);
        this.maxCount = maxCount;
    }

    /** The local copy of url kept under key, fetched now if missing; null when it cannot be had. */
    public String getLocalPath(String key, String url) {
        File file = new File(dir, key);
        if (file.isFile() && file.length() > 0) {
            return file.getAbsolutePath();
        }
        if (url == null || url.isEmpty()) {
            return null;
        }
        dir.mkdirs();
        File part = new File(dir, key + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != 200) {
                connection.disconnect();
                return null;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            if (!part.renameTo(file)) {
                return null;
            }
        } catch (Exception e) {
            part.delete();
            return null;
        }
        trim();
        return file.getAbsolutePath();
    }

    private void trim() {
        File[] files = dir.listFiles(File::isFile);
        if (files == null || files.length <= maxCount) return;
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; i < files.length - maxCount; i++) {
            files[i].delete();
        }
    }
}
