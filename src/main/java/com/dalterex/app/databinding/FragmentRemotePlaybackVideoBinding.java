/*
 * Wraps the view tree inflated from fragment_remote_playback_video, holding typed references to
 * its root ConstraintLayout, one CameraPlaybackView and six LinearLayouts. Both inflate methods
 * end in bind, and callers that already have a tree can call bind directly. bind looks up each
 * required view by ID, and the private constructor only stores what bind found. A binding is only
 * ever built with every field non-null, because any missing view makes bind throw before the
 * constructor runs.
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
import com.dalterex.app.device.playback.view.CameraPlaybackView;

/** Holds fragment_remote_playback_video's views: the playback view and the portrait file buttons. */
public final class FragmentRemotePlaybackVideoBinding implements ViewBinding {
  /**
   * Kept private and handed out through getRoot. bind casts the given root to ConstraintLayout, so
   * a layout whose root has another class fails at that cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CameraPlaybackView playbackView;

  @NonNull
  public final LinearLayout llCtrlMenuLayout;

  @NonNull
  public final LinearLayout fileDownloadBtnLay;

  @NonNull
  public final LinearLayout fileDeleteBtnLay;

  @NonNull
  public final LinearLayout fileShareBtnLay;

  @NonNull
  public final LinearLayout fileFilterBtnLay;

  @NonNull
  public final LinearLayout fileMenuBtnLay;

  private FragmentRemotePlaybackVideoBinding(@NonNull ConstraintLayout rootView, @NonNull CameraPlaybackView playbackView, @NonNull LinearLayout llCtrlMenuLayout, @NonNull LinearLayout fileDownloadBtnLay, @NonNull LinearLayout fileDeleteBtnLay, @NonNull LinearLayout fileShareBtnLay, @NonNull LinearLayout fileFilterBtnLay, @NonNull LinearLayout fileMenuBtnLay) {
    this.rootView = rootView;
    this.playbackView = playbackView;
    this.llCtrlMenuLayout = llCtrlMenuLayout;
    this.fileDownloadBtnLay = fileDownloadBtnLay;
    this.fileDeleteBtnLay = fileDeleteBtnLay;
    this.fileShareBtnLay = fileShareBtnLay;
    this.fileFilterBtnLay = fileFilterBtnLay;
    this.fileMenuBtnLay = fileMenuBtnLay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add getRoot() to a container
   * itself.
   */
  @NonNull
  public static FragmentRemotePlaybackVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRemotePlaybackVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. A parent, when given, still lets it build the
    // root's LayoutParams, and any requested attach is done by the addView below. Passing
    // attachToParent true with a null parent therefore fails there with a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_remote_playback_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRemotePlaybackVideoBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so breaking out of this block leaves id
    // holding the first ID whose view was not found, and the message below names that one. With
    // both playback_view and file_menu_btn_lay absent, only playback_view is reported.
    missingId: {
      id = R.id.playback_view;
      CameraPlaybackView playbackView = ViewBindings.findChildViewById(rootView, id);
      if (playbackView == null) {
        break missingId;
      }

      id = R.id.ll_ctrl_menu_layout;
      LinearLayout llCtrlMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (llCtrlMenuLayout == null) {
        break missingId;
      }

      id = R.id.file_download_btn_lay;
      LinearLayout fileDownloadBtnLay = ViewBindings.findChildViewById(rootView, id);
      if (fileDownloadBtnLay == null) {
        break missingId;
      }

      id = R.id.file_delete_btn_lay;
      LinearLayout fileDeleteBtnLay = ViewBindings.findChildViewById(rootView, id);
      if (fileDeleteBtnLay == null) {
        break missingId;
      }

      id = R.id.file_share_btn_lay;
      LinearLayout fileShareBtnLay = ViewBindings.findChildViewById(rootView, id);
      if (fileShareBtnLay == null) {
        break missingId;
      }

      id = R.id.file_filter_btn_lay;
      LinearLayout fileFilterBtnLay = ViewBindings.findChildViewById(rootView, id);
      if (fileFilterBtnLay == null) {
        break missingId;
      }

      id = R.id.file_menu_btn_lay;
      LinearLayout fileMenuBtnLay = ViewBindings.findChildViewById(rootView, id);
      if (fileMenuBtnLay == null) {
        break missingId;
      }

      return new FragmentRemotePlaybackVideoBinding((ConstraintLayout) rootView, playbackView, llCtrlMenuLayout, fileDownloadBtnLay, fileDeleteBtnLay, fileShareBtnLay, fileFilterBtnLay, fileMenuBtnLay);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
