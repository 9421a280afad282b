package session;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** Remembers the screen the user is on now (the last one registered on resume). */
public final class SessionTracker {
    private static final SessionTracker INSTANCE = new SessionTracker();
    private WeakReference<Activity> current = new WeakReference<>(null);

    private SessionTracker() {
    }

    public static SessionTracker getInstance() {
        return INSTANCE;
    }

    public void register(Activity activity) {
        current = new WeakReference<>(activity);
    }

    /** The registered screen, or null once it is gone. */
    public Activity getCurrentActivity() {
        Activity activity = current.get();
        return activity == null || activity.isFinishing() ? null : activity;
    }
}
