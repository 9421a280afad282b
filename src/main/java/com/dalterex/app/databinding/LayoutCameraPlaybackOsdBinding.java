/*
 * Binds layout_camera_playback_osd, a ConstraintLayout tree with seventeen required children:
 * ImageViews, TextViews, LinearLayouts and one inner ConstraintLayout. Both inflate overloads
 * produce a root and pass it to bind. bind looks up each child by ID in a fixed order and
 * constructs the binding only when all seventeen were found. The constructor just copies them into
 * public final fields, which callers then use along with getRoot for the whole tree.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dalterex.app.R;

/** Holds layout_camera_playback_osd's views: the playback OSD's buttons and labels. */
public final class LayoutCameraPlaybackOsdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Distinct from rootView: bind finds it by ID under the root, so code wanting the outermost view
   * must use getRoot().
   */
  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCenterPlayBtn;

  /**
   * Like every field, found straight from the root by its own ID, so reaching the landscape_file_*
   * labels does not go through this container.
   */
  @NonNull
  public final LinearLayout llLandscapeCtrlMenu;

  @NonNull
  public final TextView landscapeFileDownload;

  @NonNull
  public final TextView landscapeFileDelete;

  @NonNull
  public final TextView landscapeFileShare;

  @NonNull
  public final TextView landscapeFileFilter;

  @NonNull
  public final LinearLayout llBottomContainer;

  @NonNull
  public final ImageView playBtn;

  @NonNull
  public final TextView timeLineBtn;

  @NonNull
  public final LinearLayout llSpeedContain;

  /**
   * Its ID is tvSpeed in camelCase, unlike the snake_case IDs around it, so a search of the layout
   * for tv_speed will not find it.
   */
  @NonNull
  public final TextView tvSpeed;

  @NonNull
  public final TextView tvPosition;

  @NonNull
  public final ImageView ivSwitchCamera;

  @NonNull
  public final ImageView ivSportPanelSwitch;

  @NonNull
  public final ImageView ivPlayScreenSwitch;

  /**
   * Parameters arrive in bind's lookup order, root first. Adding a view means extending the
   * lookup, this list and the field set together.
   */
  private LayoutCameraPlaybackOsdBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clRoot, @NonNull ImageView ivBack, @NonNull ImageView ivCenterPlayBtn, @NonNull LinearLayout llLandscapeCtrlMenu, @NonNull TextView landscapeFileDownload, @NonNull TextView landscapeFileDelete, @NonNull TextView landscapeFileShare, @NonNull TextView landscapeFileFilter, @NonNull LinearLayout llBottomContainer, @NonNull ImageView playBtn, @NonNull TextView timeLineBtn, @NonNull LinearLayout llSpeedContain, @NonNull TextView tvSpeed, @NonNull TextView tvPosition, @NonNull ImageView ivSwitchCamera, @NonNull ImageView ivSportPanelSwitch, @NonNull ImageView ivPlayScreenSwitch) {
    this.rootView = rootView;
    this.clRoot = clRoot;
    this.ivBack = ivBack;
    this.ivCenterPlayBtn = ivCenterPlayBtn;
    this.llLandscapeCtrlMenu = llLandscapeCtrlMenu;
    this.landscapeFileDownload = landscapeFileDownload;
    this.landscapeFileDelete = landscapeFileDelete;
    this.landscapeFileShare = landscapeFileShare;
    this.landscapeFileFilter = landscapeFileFilter;
    this.llBottomContainer = llBottomContainer;
    this.playBtn = playBtn;
    this.timeLineBtn = timeLineBtn;
    this.llSpeedContain = llSpeedContain;
    this.tvSpeed = tvSpeed;
    this.tvPosition = tvPosition;
    this.ivSwitchCamera = ivSwitchCamera;
    this.ivSportPanelSwitch = ivSportPanelSwitch;
    this.ivPlayScreenSwitch = ivPlayScreenSwitch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCameraPlaybackOsdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCameraPlaybackOsdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView does when attachToParent is true, which needs a
    // non-null parent. bind then runs on the same root either way.
    View root = inflater.inflate(R.layout.layout_camera_playback_osd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCameraPlaybackOsdBinding bind(@NonNull View rootView) {
    int id;
    // Seventeen lookups run in the order of the fields. Each first writes its ID to id, so a break
    // exits with the first missing one, and the throw below names it. If both iv_back and
    // tv_position were absent, bind stops at iv_back, the second lookup, and never reaches
    // tv_position.
    missingId: {
      // Searched among the root's descendants, not the root itself, so the root's own ID cannot
      // satisfy this lookup.
      id = R.id.cl_root;
      ConstraintLayout clRoot = ViewBindings.findChildViewById(rootView, id);
      if (clRoot == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_center_play_btn;
      ImageView ivCenterPlayBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivCenterPlayBtn == null) {
        break missingId;
      }

      id = R.id.ll_landscape_ctrl_menu;
      LinearLayout llLandscapeCtrlMenu = ViewBindings.findChildViewById(rootView, id);
      if (llLandscapeCtrlMenu == null) {
        break missingId;
      }

      id = R.id.landscape_file_download;
      TextView landscapeFileDownload = ViewBindings.findChildViewById(rootView, id);
      if (landscapeFileDownload == null) {
        break missingId;
      }

      id = R.id.landscape_file_delete;
      TextView landscapeFileDelete = ViewBindings.findChildViewById(rootView, id);
      if (landscapeFileDelete == null) {
        break missingId;
      }

      id = R.id.landscape_file_share;
      TextView landscapeFileShare = ViewBindings.findChildViewById(rootView, id);
      if (landscapeFileShare == null) {
        break missingId;
      }

      id = R.id.landscape_file_filter;
      TextView landscapeFileFilter = ViewBindings.findChildViewById(rootView, id);
      if (landscapeFileFilter == null) {
        break missingId;
      }

      id = R.id.ll_bottom_container;
      LinearLayout llBottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (llBottomContainer == null) {
        break missingId;
      }

      id = R.id.play_btn;
      ImageView playBtn = ViewBindings.findChildViewById(rootView, id);
      if (playBtn == null) {
        break missingId;
      }

      id = R.id.time_line_btn;
      TextView timeLineBtn = ViewBindings.findChildViewById(rootView, id);
      if (timeLineBtn == null) {
        break missingId;
      }

      id = R.id.ll_speed_contain;
      LinearLayout llSpeedContain = ViewBindings.findChildViewById(rootView, id);
      if (llSpeedContain == null) {
        break missingId;
      }

      id = R.id.tvSpeed;
      TextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      id = R.id.tv_position;
      TextView tvPosition = ViewBindings.findChildViewById(rootView, id);
      if (tvPosition == null) {
        break missingId;
      }

      id = R.id.iv_switch_camera;
      ImageView ivSwitchCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitchCamera == null) {
        break missingId;
      }

      id = R.id.iv_sport_panel_switch;
      ImageView ivSportPanelSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ivSportPanelSwitch == null) {
        break missingId;
      }

      id = R.id.iv_play_screen_switch;
      ImageView ivPlayScreenSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayScreenSwitch == null) {
        break missingId;
      }

      // The root is cast only after all lookups pass, so a non-ConstraintLayout root surfaces here
      // as a ClassCastException rather than a missing-view error.
      return new LayoutCameraPlaybackOsdBinding((ConstraintLayout) rootView, clRoot, ivBack, ivCenterPlayBtn, llLandscapeCtrlMenu, landscapeFileDownload, landscapeFileDelete, landscapeFileShare, landscapeFileFilter, llBottomContainer, playBtn, timeLineBtn, llSpeedContain, tvSpeed, tvPosition, ivSwitchCamera, ivSportPanelSwitch, ivPlayScreenSwitch);
    }
    // Reached only by a break. getResourceName turns id into a full package:type/entry name for
    // the message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
