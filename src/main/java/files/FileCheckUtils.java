package files;

import java.io.File;

/** Checks on the phone's album files before an operation on them. */
public final class FileCheckUtils {
    private FileCheckUtils() {
    }

    /** A file is busy while it is not (or no longer) a complete file on the phone: still being written or removed. */
    public static boolean isBusy(String path) {
        if (path == null) {
            return true;
        }
        File file = new File(path);
        return !file.isFile() || file.length() == 0;
    }
}
