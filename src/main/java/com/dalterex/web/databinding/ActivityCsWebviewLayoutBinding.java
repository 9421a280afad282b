/*
 * Holds the views of the activity_cs_webview_layout layout in final fields. inflate creates the
 * tree detached, adds it to the parent if asked, and passes it to bind. bind resolves seven
 * children by ID in sequence, and the first absent one stops the search and raises a
 * NullPointerException naming its resource. The root view is stored twice, as root and as
 * rootLayout, both typed FitsRelativeLayout, so they are always the same object when built through
 * bind.
 */
package com.dalterex.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalterex.base.widget.FitsRelativeLayout;
import com.dalterex.web.R_2;

/**
 * View binding for the layout resource {@code activity_cs_webview_layout.xml}.
 */
public final class ActivityCsWebviewLayoutBinding implements ViewBinding {
  /**
   * The root view of the {@code activity_cs_webview_layout.xml} layout; returned by {@code getRoot()}.
   */
  @NonNull
  public final FitsRelativeLayout root;

  @NonNull
  public final LinearLayout actionbarLayoutVer;

  @NonNull
  public final RelativeLayout dlgLayout;

  @NonNull
  public final FrameLayout parentLayout;

  @NonNull
  public final ImageView refreshBtn;

  /**
   * Same instance as root when built by bind; it comes from casting the root view, not from an ID
   * lookup.
   */
  @NonNull
  public final FitsRelativeLayout rootLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView tvSubmitLog;

  @NonNull
  public final ProgressBar waitProgress;

  public ActivityCsWebviewLayoutBinding(@NonNull FitsRelativeLayout root,
      @NonNull LinearLayout actionbarLayoutVer, @NonNull RelativeLayout dlgLayout,
      @NonNull FrameLayout parentLayout, @NonNull ImageView refreshBtn,
      @NonNull FitsRelativeLayout rootLayout, @NonNull TextView titleText,
      @NonNull TextView tvSubmitLog, @NonNull ProgressBar waitProgress) {
    this.root = root;
    this.actionbarLayoutVer = actionbarLayoutVer;
    this.dlgLayout = dlgLayout;
    this.parentLayout = parentLayout;
    this.refreshBtn = refreshBtn;
    this.rootLayout = rootLayout;
    this.titleText = titleText;
    this.tvSubmitLog = tvSubmitLog;
    this.waitProgress = waitProgress;
  }

  @Override
  @NonNull
  public FitsRelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityCsWebviewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller must add the returned root to a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCsWebviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root itself, which bind needs; attaching
    // is done afterwards through addView.
    View root = inflater.inflate(R_2.layout.activity_cs_webview_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCsWebviewLayoutBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view ID so the error can name the missing view.
    int id;
    // id always holds the ID of the most recent lookup, so a break from any check below lets the
    // code after the block report exactly which child was missing.
    missingId: {
      // The resource ID is spelled acitonbar_layout_ver while the field is actionbarLayoutVer; a
      // rename on either side must keep this lookup on the same ID.
      id = R_2.id.acitonbar_layout_ver;
      // findChildViewById returns a generic type, so a view with this ID that is not a
      // LinearLayout fails on assignment with ClassCastException.
      LinearLayout actionbarLayoutVer = ViewBindings.findChildViewById(rootView, id);
      if (actionbarLayoutVer == null) {
        break missingId;
      }

      id = R_2.id.dlg_layout;
      RelativeLayout dlgLayout = ViewBindings.findChildViewById(rootView, id);
      if (dlgLayout == null) {
        break missingId;
      }

      id = R_2.id.parentLayout;
      FrameLayout parentLayout = ViewBindings.findChildViewById(rootView, id);
      if (parentLayout == null) {
        break missingId;
      }

      id = R_2.id.refresh_btn;
      ImageView refreshBtn = ViewBindings.findChildViewById(rootView, id);
      if (refreshBtn == null) {
        break missingId;
      }

      // No lookup is needed here, so id is not changed; a root that is not a FitsRelativeLayout
      // fails with ClassCastException at this cast.
      FitsRelativeLayout rootLayout = (FitsRelativeLayout) rootView;

      id = R_2.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R_2.id.tv_submit_log;
      TextView tvSubmitLog = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmitLog == null) {
        break missingId;
      }

      id = R_2.id.wait_progress;
      ProgressBar waitProgress = ViewBindings.findChildViewById(rootView, id);
      if (waitProgress == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order, as several parameters share a
      // type and a swap would still compile.
      return new ActivityCsWebviewLayoutBinding((FitsRelativeLayout) rootView, actionbarLayoutVer,
          dlgLayout, parentLayout, refreshBtn, rootLayout, titleText, tvSubmitLog, waitProgress);
    }
    // Reached only by a break; getResourceName turns the numeric ID into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
