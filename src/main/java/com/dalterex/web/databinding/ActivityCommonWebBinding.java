/*
 * Holds the views of the activity_common_web layout in final fields. inflate builds the tree
 * detached, adds it to the parent only if asked, then calls bind. bind resolves three children by
 * ID in a fixed order and either builds the binding or throws a NullPointerException naming the
 * first missing ID. The public constructor skips these lookups, so its callers must pass views
 * that are already resolved.
 */
package com.dalterex.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalterex.web.R_2;

/**
 * View binding for the layout resource {@code activity_common_web.xml}.
 */
public final class ActivityCommonWebBinding implements ViewBinding {
  /**
   * The root view of the {@code activity_common_web.xml} layout; returned by {@code getRoot()}.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final View includeTitleBack;

  @NonNull
  public final ImageView refreshBtn;

  @NonNull
  public final FrameLayout webViewFragment;

  public ActivityCommonWebBinding(@NonNull ConstraintLayout root,
      @NonNull View includeTitleBack, @NonNull ImageView refreshBtn,
      @NonNull FrameLayout webViewFragment) {
    this.root = root;
    this.includeTitleBack = includeTitleBack;
    this.refreshBtn = refreshBtn;
    this.webViewFragment = webViewFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityCommonWebBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false inflates the root without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommonWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so inflate returns the layout root itself, not the parent;
    // attaching is done separately with addView.
    View root = inflater.inflate(R_2.layout.activity_common_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCommonWebBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view ID so the error can name the missing view.
    int id;
    // Each failed lookup breaks out of this block with id still holding that resource. For
    // example, if refresh_btn is absent, the first lookup succeeds, id becomes R_2.id.refresh_btn,
    // and the exception names it.
    missingId: {
      id = R_2.id.include_title_back;
      View includeTitleBack = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBack == null) {
        break missingId;
      }

      id = R_2.id.refresh_btn;
      ImageView refreshBtn = ViewBindings.findChildViewById(rootView, id);
      if (refreshBtn == null) {
        break missingId;
      }

      id = R_2.id.web_view_fragment;
      FrameLayout webViewFragment = ViewBindings.findChildViewById(rootView, id);
      if (webViewFragment == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with ClassCastException, not the
      // missing-view error.
      return new ActivityCommonWebBinding((ConstraintLayout) rootView, includeTitleBack,
          refreshBtn, webViewFragment);
    }
    // getResourceName turns the numeric ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
