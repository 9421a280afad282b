/*
 * Binds the track statistics screen. inflate() builds activity_track_statistics_data, and bind()
 * looks up twelve child views: the list, the summary panel, two buttons, the map and seven text
 * fields. bind() checks them in a fixed order inside a labeled block and tracks the ID being
 * tried, so the first missing view ends the block and the exception names that ID. rootLayout is
 * the same object as the root.
 */
package com.dalterex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalterex.app.R;
import com.dalterex.app.core.map.MapView;

/** Holds activity_track_statistics_data's views: the map, the summary panel and the segment list. */
public final class ActivityTrackStatisticsDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Public alias of rootView: the constructor assigns both from the same argument, so they are
   * always the same view.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout statisticsPanel;

  @NonNull
  public final ImageView btnShare;

  @NonNull
  public final ImageView btnMore;

  @NonNull
  public final MapView mapview;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvTimeRange;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvAltitude;

  @NonNull
  public final TextView tvSpeedMax;

  @NonNull
  public final TextView tvSpeedAvg;

  /**
   * Takes every view bind() has already resolved; it does no lookups itself and relies on the
   * arguments being non-null.
   */
  private ActivityTrackStatisticsDataBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView, @NonNull LinearLayout statisticsPanel, @NonNull ImageView btnShare, @NonNull ImageView btnMore, @NonNull MapView mapview, @NonNull TextView tvDate, @NonNull TextView tvTimeRange, @NonNull TextView tvDistance, @NonNull TextView tvDuration, @NonNull TextView tvAltitude, @NonNull TextView tvSpeedMax, @NonNull TextView tvSpeedAvg) {
    this.rootView = rootView;
    this.rootLayout = rootView;
    this.recyclerView = recyclerView;
    this.statisticsPanel = statisticsPanel;
    this.btnShare = btnShare;
    this.btnMore = btnMore;
    this.mapview = mapview;
    this.tvDate = tvDate;
    this.tvTimeRange = tvTimeRange;
    this.tvDistance = tvDistance;
    this.tvDuration = tvDuration;
    this.tvAltitude = tvAltitude;
    this.tvSpeedMax = tvSpeedMax;
    this.tvSpeedAvg = tvSpeedAvg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTrackStatisticsDataBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTrackStatisticsDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attach false, so the parent only supplies layout params;
    // when attachToParent is true, the root is added in a separate step before binding.
    View root = inflater.inflate(R.layout.activity_track_statistics_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTrackStatisticsDataBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names exactly the view that was
    // not found.
    int id;
    // Each failed lookup breaks out of this block and skips the return; the block's last statement
    // returns, so the code after the block runs only after a break.
    missingId: {
      id = R.id.recycler_view;
      // This is the first lookup; the order of these checks decides which ID is reported when
      // several views are missing at once.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.statistics_panel;
      LinearLayout statisticsPanel = ViewBindings.findChildViewById(rootView, id);
      if (statisticsPanel == null) {
        break missingId;
      }

      id = R.id.btn_share;
      ImageView btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btn_more;
      ImageView btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.mapview;
      MapView mapview = ViewBindings.findChildViewById(rootView, id);
      if (mapview == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_time_range;
      TextView tvTimeRange = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeRange == null) {
        break missingId;
      }

      id = R.id.tv_distance;
      TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_altitude;
      TextView tvAltitude = ViewBindings.findChildViewById(rootView, id);
      if (tvAltitude == null) {
        break missingId;
      }

      id = R.id.tv_speed_max;
      TextView tvSpeedMax = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedMax == null) {
        break missingId;
      }

      id = R.id.tv_speed_avg;
      TextView tvSpeedAvg = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedAvg == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all twelve views are found, so a wrong root
      // type fails with a ClassCastException rather than the missing-view message.
      return new ActivityTrackStatisticsDataBinding((LinearLayout) rootView, recyclerView, statisticsPanel, btnShare, btnMore, mapview, tvDate, tvTimeRange, tvDistance, tvDuration, tvAltitude, tvSpeedMax, tvSpeedAvg);
    }
    // Reached only through a break. getResourceName turns the integer ID into its
    // package:type/name form, e.g. a name ending in id/tv_speed_max when that view is missing.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
