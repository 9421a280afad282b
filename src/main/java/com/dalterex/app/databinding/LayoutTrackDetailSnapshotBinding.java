/*
 * Binds layout_track_detail_snapshot, a LinearLayout root holding two required ImageViews. It
 * offers only the three-argument inflate plus bind, so callers always state a parent, possibly
 * null, and whether to attach. bind resolves left_snapshot_image before right_snapshot_image and
 * throws with the first missing ID.
 */
package com.dalterex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalterex.app.R;

/** Holds layout_track_detail_snapshot's views: the two pictures of a shared track. */
public final class LayoutTrackDetailSnapshotBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView leftSnapshotImage;

  @NonNull
  public final ImageView rightSnapshotImage;

  private LayoutTrackDetailSnapshotBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView leftSnapshotImage, @NonNull ImageView rightSnapshotImage) {
    this.rootView = rootView;
    this.leftSnapshotImage = leftSnapshotImage;
    this.rightSnapshotImage = rightSnapshotImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTrackDetailSnapshotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach even when asked, so the root it returns is the layout's
    // own and can go straight to bind. The addView below needs parent to be non-null.
    View root = inflater.inflate(R.layout.layout_track_detail_snapshot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTrackDetailSnapshotBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.left_snapshot_image;
      ImageView leftSnapshotImage = ViewBindings.findChildViewById(rootView, id);
      if (leftSnapshotImage == null) {
        break missingId;
      }

      id = R.id.right_snapshot_image;
      ImageView rightSnapshotImage = ViewBindings.findChildViewById(rootView, id);
      if (rightSnapshotImage == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; another root type throws
      // ClassCastException here, after both lookups succeeded.
      return new LayoutTrackDetailSnapshotBinding((LinearLayout) rootView, leftSnapshotImage,
          rightSnapshotImage);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
