/*
 * Binds layout_camera_playback, exposing its ConstraintLayout root twice, as getRoot() and as
 * contentLayout, plus a LinearLayout video container and a CameraPlaybackControllerView. bind
 * resolves the two children by ID and hands them to the private constructor, which fills
 * contentLayout from the root rather than from a lookup.
 */
package com.dalterex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dalterex.app.R;
import com.dalterex.app.device.playback.view.CameraPlaybackControllerView;

/** Holds layout_camera_playback's views: the video container and the player window over it. */
public final class LayoutCameraPlaybackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView: the constructor assigns it from the root, so it needs no ID lookup
   * and can never be missing.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final LinearLayout videoContainer;

  @NonNull
  public final CameraPlaybackControllerView playerView;

  private LayoutCameraPlaybackBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout videoContainer, @NonNull CameraPlaybackControllerView playerView) {
    this.rootView = rootView;
    this.contentLayout = rootView;
    this.videoContainer = videoContainer;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCameraPlaybackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCameraPlaybackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater; the addView below does that when asked, and then parent must
    // be non-null.
    View root = inflater.inflate(R.layout.layout_camera_playback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCameraPlaybackBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id holding video_container or player_view, whichever failed first in this
    // order, for the error message below.
    missingId: {
      id = R.id.video_container;
      LinearLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      id = R.id.player_view;
      CameraPlaybackControllerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // contentLayout is not passed in; the constructor derives it from this same cast root.
      return new LayoutCameraPlaybackBinding((ConstraintLayout) rootView, videoContainer, playerView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
