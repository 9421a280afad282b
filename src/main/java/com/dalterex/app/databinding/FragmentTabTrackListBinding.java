/*
 * Binds fragment_tab_track_list, giving callers its root FrameLayout, a TrackListLayout and a
 * ProgressBar. The inflate overloads funnel into bind, which resolves both children by ID and
 * throws before construction if either is absent, so a finished binding never holds a null view.
 */
package com.dalterex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalterex.app.R;
import com.dalterex.app.ui.handler.TrackListLayout;

/** Holds fragment_tab_track_list's views: the track list and its progress. */
public final class FragmentTabTrackListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TrackListLayout trackListView;

  @NonNull
  public final ProgressBar waitProgress;

  private FragmentTabTrackListBinding(@NonNull FrameLayout rootView,
      @NonNull TrackListLayout trackListView, @NonNull ProgressBar waitProgress) {
    this.rootView = rootView;
    this.trackListView = trackListView;
    this.waitProgress = waitProgress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTabTrackListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTabTrackListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView rather than by the inflater, so bind runs on the new
    // root either way. A true flag with a null parent throws.
    View root = inflater.inflate(R.layout.fragment_tab_track_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTabTrackListBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so on a break it names the view that was missing.
    // track_list_view is checked first, then wait_progress.
    missingId: {
      id = R.id.track_list_view;
      TrackListLayout trackListView = ViewBindings.findChildViewById(rootView, id);
      if (trackListView == null) {
        break missingId;
      }

      id = R.id.wait_progress;
      ProgressBar waitProgress = ViewBindings.findChildViewById(rootView, id);
      if (waitProgress == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout; any other root type throws
      // ClassCastException here.
      return new FragmentTabTrackListBinding((FrameLayout) rootView, trackListView, waitProgress);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
