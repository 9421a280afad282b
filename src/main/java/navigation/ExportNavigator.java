package navigation;

import android.app.Activity;
import android.content.Intent;

import com.xiaojinzi.component.impl.Router;

/** Where the video editor goes once its export is saved. */
public final class ExportNavigator {
    private ExportNavigator() {
    }

    /** Launch type 2 (edit for a caller): the exported file goes back to the caller. */
    public static void openEditResult(Activity activity, String path) {
        Intent result = new Intent();
        result.putExtra("path", path);
        activity.setResult(Activity.RESULT_OK, result);
    }

    /** A plain cut: the share page plays it (app/local_video_share). */
    public static void openCropResult(Activity activity, String path, long durationMs) {
        Router.with(activity).host("app").path("local_video_share")
                .putString("key_share_video_path", path)
                .putLong("key_video_duration", durationMs)
                .forward();
    }
}
