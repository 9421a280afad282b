package helper;

import java.io.File;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Sizes written as text ("128GB", "7.5 G") and small file operations. */
public final class CapacityUtils {
    private static final Pattern SIZE = Pattern.compile("([0-9]+(?:\\.[0-9]+)?)\\s*([KMGT]?)I?B?", Pattern.CASE_INSENSITIVE);

    private CapacityUtils() {
    }

    /** Bytes in a size text, in units of 1024 ("1K" = 1024); 0 for text without a number. */
    public static double toBytes(String size) {
        if (size == null) return 0;
        Matcher m = SIZE.matcher(size.trim());
        if (!m.find()) return 0;
        double v = Double.parseDouble(m.group(1));
        switch (m.group(2).toUpperCase(Locale.ENGLISH)) {
            case "T": return v * 1099511627776.0d;
            case "G": return v * 1073741824.0d;
            case "M": return v * 1048576.0d;
            case "K": return v * 1024.0d;
            default: return v;
        }
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    public static boolean renameFile(String from, String to) {
        return new File(from).renameTo(new File(to));
    }

    /** Puts suffix before the extension: ("a/b.txt", "_9") gives "a/b_9.txt". */
    public static String appendSuffix(String path, String suffix) {
        int dot = path.lastIndexOf('.');
        if (dot <= path.lastIndexOf('/')) return path + suffix;
        return path.substring(0, dot) + suffix + path.substring(dot);
    }

    /**
     * Asks the system to delete a media file the app does not own (Android 11+, MediaStore): the
     * answer comes to onActivityResult(requestCode). False when no such request could be started
     * (the file is not in MediaStore, or the system is older). mediaType 1 picture, 2 video.
     */
    public static boolean requestDelete(android.app.Activity activity, int requestCode, String path, int mediaType) {
        return requestDelete(activity, requestCode, java.util.Collections.singletonList(path), mediaType);
    }

    /** The same for several files of one media type: one request covers those of them in MediaStore. */
    public static boolean requestDelete(android.app.Activity activity, int requestCode, java.util.List<String> paths, int mediaType) {
        if (android.os.Build.VERSION.SDK_INT < 30) return false;
        android.net.Uri table = mediaType == 1 ? android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        java.util.List<android.net.Uri> uris = new java.util.ArrayList<>();
        try {
            for (String path : paths) {
                try (android.database.Cursor cursor = activity.getContentResolver().query(table,
                        new String[]{android.provider.MediaStore.MediaColumns._ID},
                        android.provider.MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        uris.add(android.content.ContentUris.withAppendedId(table, cursor.getLong(0)));
                    }
                }
            }
            if (uris.isEmpty()) return false;
            android.app.PendingIntent request = android.provider.MediaStore.createDeleteRequest(
                    activity.getContentResolver(), uris);
            activity.startIntentSenderForResult(request.getIntentSender(), requestCode, null, 0, 0, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
