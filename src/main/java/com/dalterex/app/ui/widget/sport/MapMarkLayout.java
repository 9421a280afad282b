/*
 * Builds a white box in code with two black text lines; showPoint refills both lines from one
 * DevGpsPoint each time it is called.
 */
package com.dalterex.app.ui.widget.sport;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalterex.app.core.modules.netdev.model.DevGpsPoint;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** The label of a track playback marker: the fix's time and speed. */
public class MapMarkLayout extends LinearLayout {
    private final TextView timeText;
    private final TextView speedText;

    public MapMarkLayout(Activity activity) {
        super(activity);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // The padding is given in raw pixels, so it does not scale with screen density.
        setPadding(12, 6, 12, 6);
        timeText = new TextView(activity);
        speedText = new TextView(activity);
        timeText.setTextColor(Color.BLACK);
        speedText.setTextColor(Color.BLACK);
        addView(timeText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(speedText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Shows point's time and speed; a tagged track shows the speed only when it is above 0. */
    public void showPoint(DevGpsPoint point, boolean tagged) {
        // The formatter has no time zone set, so it uses the device default. It prints a 24-hour
        // clock.
        timeText.setText(new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(point.getTime()));
        // The speed is printed as given, with one decimal (12.34 becomes "12.3 km/h"); there is no
        // unit conversion here.
        speedText.setText(String.format(Locale.ENGLISH, "%.1f km/h", point.getSpeed()));
        // An untagged track always shows the speed; a tagged one hides it when the speed is 0 or
        // less.
        speedText.setVisibility(!tagged || point.getSpeed() > 0 ? VISIBLE : GONE);
    }
}
