package common;

import android.app.Activity;
import android.content.Intent;

import com.dalterex.app.core.modules.netdev.model.DevTrack;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands objects to the screen an intent opens without parcelling them: the object stays in this
 * process under a key that the intent carries.
 */
public final class IntentExtras {
    private static final String KEY = "intent_extras_key";
    private static final Map<String, Object> EXTRAS = new ConcurrentHashMap<>();

    private IntentExtras() {
    }

    public static void putExtra(Intent intent, Object extra) {
        String key = UUID.randomUUID().toString();
        EXTRAS.put(key, extra);
        intent.putExtra(KEY, key);
    }

    /** The object put into the activity's intent, or null. */
    public static Object getExtra(Activity activity) {
        String key = activity.getIntent() == null ? null : activity.getIntent().getStringExtra(KEY);
        return key == null ? null : EXTRAS.get(key);
    }

    /** Lets go of the object put into the intent of an activity that has finished. */
    public static void release(Activity activity) {
        String key = activity.getIntent() == null ? null : activity.getIntent().getStringExtra(KEY);
        if (key != null) {
            EXTRAS.remove(key);
        }
    }

    public static DevTrack getTrack(Activity activity) {
        Object extra = getExtra(activity);
        return extra instanceof DevTrack ? (DevTrack) extra : null;
    }

    /** The list put into the activity's intent; empty when there is none. */
    public static java.util.List<?> getParcelableList(Activity activity) {
        Object extra = getExtra(activity);
        return extra instanceof java.util.List ? new java.util.ArrayList<>((java.util.List<?>) extra)
                : new java.util.ArrayList<>();
    }
}
