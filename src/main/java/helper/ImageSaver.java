package helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves a bitmap as a JPEG picture of the app.
 */
public final class ImageSaver {
    private ImageSaver() {
    }

    /** The saved file's path, or null when there was no bitmap or it could not be written. */
    public static String saveToGallery(Context context, Bitmap bitmap, String name) throws java.io.IOException {
        if (bitmap == null) {
            return null;
        }
        final File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            return null;
        }
        final File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                return null;
            }
        }
        return file.getAbsolutePath();
    }
}
