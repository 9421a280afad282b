/*
 * Packs a path, a duration and crop limits into one VideoEditIntentInfo and routes to
 * app/local_video_edit; the Context overload casts to Activity and delegates.
 */
package clip;

import android.app.Activity;
import android.os.Bundle;

import com.dalterex.app.core.modules.base.model.VideoEditIntentInfo;
import com.xiaojinzi.component.impl.Router;

/** Opens the video editor (app/local_video_edit) on a local video; durations in ms. */
public final class ClipLauncher {
    private ClipLauncher() {
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public static void launch(android.content.Context activity, int launchType, String path, long durationMs,
            int minCropMs, int maxCropMs) {
        launch((Activity) activity, launchType, path, durationMs, minCropMs, maxCropMs);
    }

    public static void launch(Activity activity, int launchType, String path, long durationMs, int minCropMs,
            int maxCropMs) {
        Bundle extras = new Bundle();
        // All five values travel as one parcelable under extra_data, not as separate extras.
        extras.putParcelable("extra_data", new VideoEditIntentInfo(launchType, path, durationMs, minCropMs, maxCropMs));
        Router.with(activity).host("app").path("local_video_edit").putAll(extras).forward();
    }
}
