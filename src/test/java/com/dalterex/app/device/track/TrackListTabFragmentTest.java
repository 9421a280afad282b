/*
 * Writes three trip files into the stick track directory, two on the later day and one on the
 * earlier. It then shows the tracks tab of the main activity and checks the grouped list: a header
 * and the later day's two trips, latest first, then a header and the earlier trip. Finally it lays
 * out the list, checks the first header's date text and clicks the last row. The statistics page
 * must receive that very DevTrack object.
 */
package com.dalterex.app.device.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.netdev.model.DevTrack;
import com.dalterex.app.ui.handler.TrackListLayout;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.fw.db.SettingsStore;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import common.IntentExtras;
import utils.GpsPathUtils;

/** The track tab lists the phone's trips by day, newest first, and opens one. */
@RunWith(RobolectricTestRunner.class)
public class TrackListTabFragmentTest {
    @Test
    public void listsTripsByDayAndOpensStatistics() throws Exception {
        long day1 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse("2024-05-01 08:00").getTime();
        long day2 = day1 + 24 * 3600_000L;
        String dir = GpsPathUtils.stickTrackDir();
        TrackTestData.writeTrip(new File(dir, "Track_20240501_080000.txt"), day1, 6, 300);
        TrackTestData.writeTrip(new File(dir, "Track_20240502_080000.txt"), day2, 5, 250);
        // The third trip has a single point and a zero step, so it has no distance, yet it still
        // takes a row among the five entries.
        TrackTestData.writeTrip(new File(dir, "Track_20240502_120000.txt"), day2 + 4 * 3600_000L, 1, 0);

        // The home screen of the spedal app with a ride-track camera has the tracks tab third.
        DalterexSDK.appMode = AppMode.spedal;
        SettingsStore.put("connect_ride_track_camera_tagboolean", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.setCurrentPage(2);

        TrackListLayout list = activity.findViewById(R.id.track_list_view);
        // The list fills after loading, so the test waits for five entries: two day headers plus
        // three trips.
        TrackTestData.idleUntil(() -> list.adapter.getData().size() == 5);
        // Day 2 (two trips, the later first), then day 1.
        TrackListLayout.TrackItem header = (TrackListLayout.TrackItem) list.adapter.getData().get(0);
        assertTrue(header.isHeader());
        assertEquals(day2 + 4 * 3600_000L, ((TrackListLayout.TrackItem) list.adapter.getData().get(1)).track.startTime);
        assertEquals(day2, ((TrackListLayout.TrackItem) list.adapter.getData().get(2)).track.startTime);
        assertTrue(((TrackListLayout.TrackItem) list.adapter.getData().get(3)).isHeader());
        DevTrack first = ((TrackListLayout.TrackItem) list.adapter.getData().get(4)).track;
        // Six points 300 m apart make five steps, 5 * 300 = 1500 m. The 15 m delta allows for the
        // distance formula and the rounding of the written coordinates.
        assertEquals(1500f, first.distance, 15f);

        RecyclerView recycler = (RecyclerView) list.getChildAt(0);
        // Measuring with spec 0 (unspecified) and laying out 480 x 2000 creates holders for all
        // five rows, so position 4 exists to be clicked.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 2000);
        TextView date = recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_date);
        assertEquals("2024-05-02", date.getText().toString());
        recycler.findViewHolderForAdapterPosition(4).itemView.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrackStatisticsDataActivity.class.getName(), started.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(TrackStatisticsDataActivity.class, started).get();
        // assertSame, not equals: the track must reach the page as the same object the list holds.
        assertSame(first, IntentExtras.getTrack(page));
    }
}
