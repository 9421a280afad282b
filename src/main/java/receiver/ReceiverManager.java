package receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers, for a screen that shows media, the receivers it needs while it is in front: when
 * the audio output goes away (headphones out) the screen is sent back to the last page.
 */
public final class ReceiverManager {
    private static final ReceiverManager INSTANCE = new ReceiverManager();
    private final Map<Activity, BroadcastReceiver> receivers = new HashMap<>();

    private ReceiverManager() {
    }

    public static ReceiverManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Activity activity) {
        if (receivers.containsKey(activity)) return;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                activity.onBackPressed();
            }
        };
        activity.registerReceiver(receiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        receivers.put(activity, receiver);
    }

    public synchronized void unregister(Activity activity) {
        BroadcastReceiver receiver = receivers.remove(activity);
        if (receiver != null) activity.unregisterReceiver(receiver);
    }
}
