package files;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Times taken from media files.
 */
public final class FileTimeUtils {

    private FileTimeUtils() {
    }

    /**
     * The recording time of a video in ms: the first yyyyMMddHHmmss in its file name (separators
     * between the digits are skipped, e.g. "2024_0506_123000_001.MP4"), else the file's last
     * modified time, which is 0 when the file does not exist.
     */
    public static long getFileTimeMillis(String path) {
        if (path == null) {
            return 0;
        }
        String name = new File(path).getName();
        String digits = name.replaceAll("\\D", "");
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
        format.setLenient(false);
        for (int i = digits.indexOf("20"); i >= 0 && i + 14 <= digits.length(); i = digits.indexOf("20", i + 1)) {
            try {
                return format.parse(digits.substring(i, i + 14)).getTime();
            } catch (ParseException ignored) {
                // try the next "20"
            }
        }
        return new File(path).lastModified();
    }

    /**
     * Where a converted or exported copy of a video goes: the album's video folder, under the
     * source's file name (the caller sets the extension). durationSec is the copy's length.
     */
    public static String buildOutputPath(String srcPath, long durationSec) {
        return com.dalterex.app.core.modules.base.service.StorageMgr.USER_VIDEO_PATH + new File(srcPath).getName();
    }

    /** Whether the file name carries a recording time (yyyyMMddHHmmss). */
    public static boolean hasTimeName(String path) {
        String digits = new File(path).getName().replaceAll("\\D", "");
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
        format.setLenient(false);
        for (int i = digits.indexOf("20"); i >= 0 && i + 14 <= digits.length(); i = digits.indexOf("20", i + 1)) {
            try {
                format.parse(digits.substring(i, i + 14));
                return true;
            } catch (ParseException ignored) {
                // try the next "20"
            }
        }
        return false;
    }

    /** Name (no folder, no extension) of an edited video made now, durationSec long. */
    public static String getEditName(String srcPath, long durationSec) {
        return "EDIT_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new java.util.Date())
                + "_" + durationSec + "s";
    }

    /** Name (no folder, no extension) of a cut of a recording: the recording's time and the cut's length. */
    public static String getRecordName(String srcPath, long durationSec) {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new java.util.Date(getFileTimeMillis(srcPath)))
                + "_" + System.currentTimeMillis() % 100000 + "_" + durationSec + "s";
    }

    /** Where an edited copy of a photo is saved in the album: a new file beside the album's images. */
    public static String getLocalPath(String srcPath) {
        String name = new File(srcPath).getName();
        return com.dalterex.app.core.modules.base.service.StorageMgr.USER_IMG_PATH + "EDIT_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new java.util.Date()) + "_" + name;
    }
}
