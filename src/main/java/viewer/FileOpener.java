/*
 * Opens a file in an app the user picks: ShareManager turns the path into a URI, read permission
 * is granted on it, and the view intent goes into a chooser.
 */
package viewer;

import android.app.Activity;
import android.content.Intent;

import app.dialog.ShareManager;

/** Opens a local file in an app that shows its kind. */
public final class FileOpener {
    private FileOpener() {
    }

    public static void open(Activity activity, String path) {
        String lower = path.toLowerCase(java.util.Locale.ENGLISH);
        // Only the extension decides the type. Any case of .mp4, .ts or .mov is a video, and every
        // other path is an image, even one with no extension.
        String type = lower.endsWith(".mp4") || lower.endsWith(".ts") || lower.endsWith(".mov") ? "video/*" : "image/*";
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(ShareManager.getUri(activity, path), type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
