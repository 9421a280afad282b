package tracker;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera-file screens that are showing (a screen registers in onResume and leaves in onDestroy),
 * so that they can be closed together when the camera goes away.
 */
public class ActivityTracker {
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void unregister(Activity activity) {
        activities.remove(activity);
    }
}
