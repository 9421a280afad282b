package cache;

import java.io.File;

/**
 * Files the app keeps in a folder for a camera file (its AR/gyro data, ...), named after the camera
 * file's name.
 */
public final class FileCache {
    private FileCache() {
    }

    /** Whether dir already holds a non-empty copy for the camera file at url. */
    public static boolean exists(String dir, String url) {
        if (dir == null || url == null) {
            return false;
        }
        File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
        return file.isFile() && file.length() > 0;
    }
}
