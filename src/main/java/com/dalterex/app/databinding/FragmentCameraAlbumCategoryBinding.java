/*
 * Binds the camera album category fragment's title bar and four sections, each a ConstraintLayout
 * with an ImageView thumbnail. bind() first requires the title bar, then walks the sections and
 * thumbnails in record, emergency, parking, snapshot order, checking each section before its
 * thumbnail. The constructor unpacks the two parallel arrays by that index order.
 */
package com.dalterex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalterex.app.R;

/** Holds fragment_camera_album_category's views: the title bar and the four sections with their thumbnails. */
public final class FragmentCameraAlbumCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View includeTitleBack;

  @NonNull
  public final ConstraintLayout clRecordFileContain;

  @NonNull
  public final ConstraintLayout clEmergencyFileContain;

  @NonNull
  public final ConstraintLayout clParkingFileContain;

  @NonNull
  public final ConstraintLayout clSnapshotFileContain;

  @NonNull
  public final ImageView ivRecordThumb;

  @NonNull
  public final ImageView ivEmergencyThumb;

  @NonNull
  public final ImageView ivParkingThumb;

  @NonNull
  public final ImageView ivSnapshotThumb;

  private FragmentCameraAlbumCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull View includeTitleBack, @NonNull ConstraintLayout[] sections,
      @NonNull ImageView[] thumbs) {
    this.rootView = rootView;
    this.includeTitleBack = includeTitleBack;
    // Indexes 0 to 3 must match the ID order in bind(); reordering one array without the other
    // would swap sections.
    this.clRecordFileContain = sections[0];
    this.clEmergencyFileContain = sections[1];
    this.clParkingFileContain = sections[2];
    this.clSnapshotFileContain = sections[3];
    this.ivRecordThumb = thumbs[0];
    this.ivEmergencyThumb = thumbs[1];
    this.ivParkingThumb = thumbs[2];
    this.ivSnapshotThumb = thumbs[3];
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraAlbumCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraAlbumCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_camera_album_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCameraAlbumCategoryBinding bind(@NonNull View rootView) {
    // sectionIds and thumbIds are parallel: index i of both belongs to the same section.
    int[] sectionIds = {R.id.cl_record_file_contain, R.id.cl_emergency_file_contain,
        R.id.cl_parking_file_contain, R.id.cl_snapshot_file_contain};
    int[] thumbIds = {R.id.iv_record_thumb, R.id.iv_emergency_thumb, R.id.iv_parking_thumb,
        R.id.iv_snapshot_thumb};
    ConstraintLayout[] sections = new ConstraintLayout[4];
    ImageView[] thumbs = new ImageView[4];
    // Starts as the title bar's ID so that, if the title bar is missing, the exception reports it.
    int id = R.id.include_title_back;
    View includeTitleBack = ViewBindings.findChildViewById(rootView, id);
    if (includeTitleBack != null) {
      for (int i = 0; i < 4; i++) {
        sections[i] = ViewBindings.findChildViewById(rootView, sectionIds[i]);
        if (sections[i] == null) {
          // On a missing view, the loop records that view's ID and stops, leaving the later slots
          // null.
          id = sectionIds[i];
          break;
        }
        thumbs[i] = ViewBindings.findChildViewById(rootView, thumbIds[i]);
        if (thumbs[i] == null) {
          id = thumbIds[i];
          break;
        }
      }
      // The snapshot thumbnail is filled last, so it is non-null only when all eight lookups
      // succeeded. For example, if cl_parking_file_contain is missing, the loop breaks at i = 2,
      // thumbs[3] stays null, and the code falls through to the exception naming that ID.
      if (thumbs[3] != null) {
        return new FragmentCameraAlbumCategoryBinding((LinearLayout) rootView, includeTitleBack,
            sections, thumbs);
      }
    }
    // Reached when the title bar or any section or thumbnail is missing; id holds whichever lookup
    // failed.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
