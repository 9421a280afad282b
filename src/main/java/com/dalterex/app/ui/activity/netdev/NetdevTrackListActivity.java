/*
 * Builds its page in code, with no layout file: a vertical LinearLayout inside a ScrollView, with
 * one TextView row per DevTrack in the intent's extra. Tapping a row passes that track through
 * IntentExtras to NetdevTrackMapActivity.
 */
package com.dalterex.app.ui.activity.netdev;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.netdev.model.DevTrack;
import com.dalterex.base.ui.activity.BaseActivity;

import java.util.List;
import java.util.Locale;

import common.IntentExtras;
import utils.TimeFormatter;

/**
 * The phone's recorded tracks handed on with IntentExtras.putExtra: one row each (start, distance, duration); a row
 * opens that track's map page.
 */
public class NetdevTrackListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.gps_assistant_track_list);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels: at density 2.0, pad is 32 px, so rows get 16 px above and
        // below.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        list.setPadding(pad, pad, pad, pad);
        Object extra = IntentExtras.getExtra(this);
        // A missing extra, or one that is not a List, leaves the page with its title and no rows;
        // list elements that are not DevTrack are skipped.
        if (extra instanceof List) {
            for (Object o : (List<?>) extra) {
                if (!(o instanceof DevTrack)) continue;
                DevTrack track = (DevTrack) o;
                TextView row = new TextView(this);
                row.setPadding(0, pad / 2, 0, pad / 2);
                // Locale.ENGLISH keeps the decimal point a dot. The distance is divided by 1000
                // and shown with two decimals, so 12340 shows as "12.34 km".
                row.setText(String.format(Locale.ENGLISH, "%s  %.2f km  %s",
                        TimeFormatter.format(track.startTime, "yyyy-MM-dd HH:mm:ss", true),
                        track.distance / 1000f,
                        TimeFormatter.formatDuration(track.endTime - track.startTime)));
                // Each loop pass declares its own track, so every row's listener opens the track
                // it shows.
                row.setOnClickListener(v -> {
                    Intent intent = new Intent(this, NetdevTrackMapActivity.class);
                    IntentExtras.putExtra(intent, track);
                    startActivity(intent);
                });
                list.addView(row);
            }
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }
}
