/*
 * Hands a local file to whichever app handles ACTION_VIEW for its type, through ShareManager's URI
 * with read access granted.
 */
package media;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import app.dialog.ShareManager;
import common.FileExtUtils;

/** Opens a local media file in another app (the system viewer). */
public final class MediaOpener {
    private MediaOpener() {
    }

    public static void open(Activity activity, String path) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                FileExtUtils.getExtension(path).toLowerCase(java.util.Locale.ENGLISH));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(ShareManager.getUri(activity, path), mime == null ? "*/*" : mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
