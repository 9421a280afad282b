/*
 * Binds the GPS sport recording screen's views. inflate() builds activity_sport_gps_record with no
 * parent and passes it to bind(), whose constructor looks up each of the seventeen child views by
 * ID in field order. The first missing view stops construction with a NullPointerException naming
 * that ID, so a half-filled binding is never returned.
 */
package com.dalterex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalterex.app.R;
import com.dalterex.app.widget.TerminateButtonView;

public final class ActivitySportGpsRecordBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TextView btnTrackList;
    public final ImageView ivDashboardTpl;
    public final ImageView ivGuide;
    public final ImageView ivGpsSignal;
    public final TextView tvRecord;
    public final TerminateButtonView tbView;
    public final TextView tvSupportBgLocation;
    public final TextView tvDuration;
    public final TextView tvSpeed;
    public final TextView tvSpeedUnit;
    public final TextView tvAvgSpeed;
    public final TextView tvAvgSpeedTitle;
    public final TextView tvPaceTitle;
    public final TextView tvAltitude;
    public final TextView tvAltitudeTitle;
    public final TextView tvDistance;
    public final TextView tvCoordinate;

    private ActivitySportGpsRecordBinding(View root) {
        // The root must be a LinearLayout; any other root type fails here with a
        // ClassCastException before any child is looked up.
        rootView = (LinearLayout) root;
        btnTrackList = find(root, R.id.btn_track_list);
        ivDashboardTpl = find(root, R.id.iv_dashboard_tpl);
        ivGuide = find(root, R.id.iv_guide);
        ivGpsSignal = find(root, R.id.iv_gps_signal);
        tvRecord = find(root, R.id.tv_record);
        tbView = find(root, R.id.tb_view);
        tvSupportBgLocation = find(root, R.id.tv_support_bg_location);
        tvDuration = find(root, R.id.tv_duration);
        tvSpeed = find(root, R.id.tv_speed);
        tvSpeedUnit = find(root, R.id.tv_speed_unit);
        tvAvgSpeed = find(root, R.id.tv_avg_speed);
        tvAvgSpeedTitle = find(root, R.id.tv_avg_speed_title);
        tvPaceTitle = find(root, R.id.tv_pace_title);
        tvAltitude = find(root, R.id.tv_altitude);
        tvAltitudeTitle = find(root, R.id.tv_altitude_title);
        tvDistance = find(root, R.id.tv_distance);
        tvCoordinate = find(root, R.id.tv_coordinate);
    }

    /**
     * The method is generic so each field gets its declared type without a cast at the call. The
     * view found is assumed to be of that type, and a layout view of another class surfaces as a
     * ClassCastException at the assignment.
     */
    private static <T extends View> T find(View root, int id) {
        T view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivitySportGpsRecordBinding inflate(LayoutInflater inflater) {
        // The root is not attached to a parent; the caller adds getRoot() to its window or
        // container.
        return bind(inflater.inflate(R.layout.activity_sport_gps_record, null, false));
    }

    public static ActivitySportGpsRecordBinding bind(View root) {
        return new ActivitySportGpsRecordBinding(root);
    }
}
