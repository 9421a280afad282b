package navigation;

import android.content.Intent;

import com.dalterex.app.core.modules.netdev.model.DevTrack;
import com.dalterex.app.device.track.TrackStatisticsDataActivity;
import com.dalterex.app.ui.activity.netdev.NetdevTrackMapActivity;
import com.dalterex.base.ui.activity.BaseActivity;

import common.IntentExtras;

/**
 * Opens the page of a track: a track whose fixes are on the phone opens its statistics, a
 * device track of the cloud server opens the device track map.
 */
public final class TrackNavigator {
    private TrackNavigator() {
    }

    public static void open(BaseActivity activity, DevTrack track) {
        Class<?> page = track.gnrmcCacheList != null && !track.gnrmcCacheList.isEmpty()
                ? TrackStatisticsDataActivity.class : NetdevTrackMapActivity.class;
        Intent intent = new Intent(activity, page);
        IntentExtras.putExtra(intent, track);
        activity.startActivity(intent);
    }
}
