/*
 * Wraps two activity-result launchers, one for the camera and one for the gallery, both registered
 * when the picker is built. Each open call stores the caller's callback in pending and then
 * launches. Both results go through deliver, which hands the Uri to that callback once. For the
 * camera, a new file in the cache directory is shared through a FileProvider Uri and kept in
 * cameraUri, which is handed back only when the capture succeeds.
 */
package D7;

import android.app.Activity;
import android.net.Uri;

import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;

import com.dalterex.app.ui.fw.provider.MyContentProvider;

import java.io.File;

import callback.DeviceCallback;

/**
 * Takes a picture with the camera or picks one from the gallery; the callback gets its Uri (null when the
 * user cancelled). Created in the screen's onCreate (it registers the activity results).
 */
public class ImagePicker {
    public enum Type {
        AVATAR
    }

    private final Activity activity;
    private final Type type;
    private final ActivityResultLauncher<Uri> cameraLauncher;
    private final ActivityResultLauncher<String> galleryLauncher;
    /**
     * The callback of the request in flight. A new open call replaces it, so only the latest
     * caller gets a result.
     */
    private DeviceCallback pending;
    private Uri cameraUri;

    public ImagePicker(Activity activity, ActivityResultCaller caller, Type type) {
        this.activity = activity;
        this.type = type;
        // TakePicture reports only a Boolean, so the Uri handed back is the one this picker made.
        // A false or null result delivers null.
        cameraLauncher = caller.registerForActivityResult(new ActivityResultContracts.TakePicture(),
                ok -> deliver(Boolean.TRUE.equals(ok) ? cameraUri : null));
        galleryLauncher = caller.registerForActivityResult(new ActivityResultContracts.GetContent(), this::deliver);
    }

    private void deliver(Uri uri) {
        // Reading and clearing before invoking means a callback runs at most once per request, and
        // a callback that opens the picker again keeps its new pending entry.
        final DeviceCallback cb = pending;
        pending = null;
        if (cb != null) {
            cb.invoke(uri);
        }
    }

    public void openCamera(DeviceCallback callback) {
        pending = callback;
        // The name joins the lower-cased type with the current milliseconds, e.g. AVATAR gives
        // "avatar_<millis>.jpg", so each capture gets a new file.
        final File file = new File(activity.getCacheDir(), type.name().toLowerCase() + "_" + System.currentTimeMillis() + ".jpg");
        cameraUri = FileProvider.getUriForFile(activity, MyContentProvider.CONTENT_AUTHORITY, file);
        cameraLauncher.launch(cameraUri);
    }

    public void openGallery(DeviceCallback callback) {
        pending = callback;
        galleryLauncher.launch("image/*");
    }
}
