/*
 * Holds the views of the activity_webview_layout layout in final fields. inflate builds the tree
 * detached, adds it to the parent if asked, and passes it to bind. bind resolves six children by
 * ID in a fixed order, and the first absent child stops the search with a NullPointerException
 * naming its resource. As in the customer-service layout binding, the root is stored both as root
 * and as rootLayout, but here actionbarLayoutVer is a RelativeLayout and there is no submit-log
 * view.
 */
package com.dalterex.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
 * View binding for the layout resource {@code activity_webview_layout.xml}.
 */
public final class ActivityWebviewLayoutBinding implements ViewBinding {
  /**
   * The root view of the {@code activity_webview_layout.xml} layout; returned by {@code getRoot()}.
   */
  @NonNull
  public final FitsRelativeLayout root;

  @NonNull
  public final RelativeLayout actionbarLayoutVer;

  @NonNull
  public final RelativeLayout dlgLayout;

  @NonNull
  public final FrameLayout parentLayout;

  @NonNull
  public final ImageView refreshBtn;

  /**
   * Same instance as root when built through bind; it is taken from the cast root view, not from
   * an ID lookup.
   */
  @NonNull
  public final FitsRelativeLayout rootLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ProgressBar waitProgress;

  public ActivityWebviewLayoutBinding(@NonNull FitsRelativeLayout root,
      @NonNull RelativeLayout actionbarLayoutVer, @NonNull RelativeLayout dlgLayout,
      @NonNull FrameLayout parentLayout, @NonNull ImageView refreshBtn,
      @NonNull FitsRelativeLayout rootLayout, @NonNull TextView titleText,
      @NonNull ProgressBar waitProgress) {
    this.root = root;
    this.actionbarLayoutVer = actionbarLayoutVer;
    this.dlgLayout = dlgLayout;
    this.parentLayout = parentLayout;
    this.refreshBtn = refreshBtn;
    this.rootLayout = rootLayout;
    this.titleText = titleText;
    this.waitProgress = waitProgress;
  }

  @Override
  @NonNull
  public FitsRelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityWebviewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching; the caller adds the returned root to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root, which bind needs; addView does
    // the attaching afterwards.
    View root = inflater.inflate(R_2.layout.activity_webview_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebviewLayoutBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view ID so the error can name the missing view.
    int id;
    // id tracks the most recent lookup, so a break lets the code after the block name the missing
    // child; for example, a missing wait_progress leaves id at R_2.id.wait_progress.
    missingId: {
      id = R_2.id.acitonbar_layout_ver;
      // The generic return is assigned as RelativeLayout, so a view with this ID of another type
      // throws ClassCastException rather than taking the missing-view path.
      RelativeLayout actionbarLayoutVer = ViewBindings.findChildViewById(rootView, id);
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

      // Needs no lookup and so leaves id unchanged; a root that is not a FitsRelativeLayout fails
      // here with ClassCastException.
      FitsRelativeLayout rootLayout = (FitsRelativeLayout) rootView;

      id = R_2.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R_2.id.wait_progress;
      ProgressBar waitProgress = ViewBindings.findChildViewById(rootView, id);
      if (waitProgress == null) {
        break missingId;
      }

      // Argument order must follow the constructor, since several parameters share a type and a
      // swap would still compile.
      return new ActivityWebviewLayoutBinding((FitsRelativeLayout) rootView, actionbarLayoutVer,
          dlgLayout, parentLayout, refreshBtn, rootLayout, titleText, waitProgress);
    }
    // getResourceName turns the numeric ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
