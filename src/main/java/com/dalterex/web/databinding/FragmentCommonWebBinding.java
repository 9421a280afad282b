/*
 * Holds the views of the fragment_common_web layout in final fields. inflate builds the tree
 * detached, attaches it to the parent only when asked, and calls bind. bind resolves three
 * children, including a SmartRefreshLayout and a BaseWebView, by ID in order. It returns the
 * binding only when all three are present and otherwise throws a NullPointerException naming the
 * first missing resource.
 */
package com.dalterex.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.dalterex.base.widget.FitsLinearLayout;
import com.dalterex.web.R_2;
import com.dalterex.web.core.webview.BaseWebView;

/**
 * View binding for the layout resource {@code fragment_common_web.xml}.
 */
public final class FragmentCommonWebBinding implements ViewBinding {
  /**
   * The root view of the {@code fragment_common_web.xml} layout; returned by {@code getRoot()}.
   */
  @NonNull
  public final FitsLinearLayout root;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  @NonNull
  public final BaseWebView webContent;

  public FragmentCommonWebBinding(@NonNull FitsLinearLayout root,
      @NonNull FrameLayout container, @NonNull SmartRefreshLayout smartRefreshLayout,
      @NonNull BaseWebView webContent) {
    this.root = root;
    this.container = container;
    this.smartRefreshLayout = smartRefreshLayout;
    this.webContent = webContent;
  }

  @Override
  @NonNull
  public FitsLinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentCommonWebBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attaching leave the root without parent layout params until the caller
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommonWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root bind expects, not the parent;
    // attaching follows through addView.
    View root = inflater.inflate(R_2.layout.fragment_common_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommonWebBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view ID so the error can name the missing view.
    int id;
    // Each break leaves the block with id holding the lookup that failed. For example, if
    // web_content is missing, id is R_2.id.web_content and the exception names it.
    missingId: {
      id = R_2.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R_2.id.smart_refresh_layout;
      SmartRefreshLayout smartRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (smartRefreshLayout == null) {
        break missingId;
      }

      id = R_2.id.web_content;
      // The result is assigned as BaseWebView, so a view with this ID of another type throws
      // ClassCastException here.
      BaseWebView webContent = ViewBindings.findChildViewById(rootView, id);
      if (webContent == null) {
        break missingId;
      }

      // The root must be a FitsLinearLayout or this cast throws ClassCastException.
      return new FragmentCommonWebBinding((FitsLinearLayout) rootView, container,
          smartRefreshLayout, webContent);
    }
    // getResourceName turns the numeric ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
