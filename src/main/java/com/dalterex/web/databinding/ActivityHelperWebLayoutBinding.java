/*
 * Holds the views of the activity_helper_web_layout layout in final fields. inflate builds the
 * tree detached, adds it to the parent when attachToParent is true, and hands the root to bind.
 * bind resolves three children by ID in order and returns the binding only if all are found.
 * Otherwise it throws a NullPointerException naming the first missing resource.
 */
package com.dalterex.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalterex.web.R_2;

/**
 * View binding for the layout resource {@code activity_helper_web_layout.xml}.
 */
public final class ActivityHelperWebLayoutBinding implements ViewBinding {
  /**
   * The root view of the {@code activity_helper_web_layout.xml} layout; returned by {@code getRoot()}.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final View includeTitleBack;

  @NonNull
  public final LinearLayout llCustomerServiceContain;

  @NonNull
  public final FrameLayout webViewFragment;

  public ActivityHelperWebLayoutBinding(@NonNull ConstraintLayout root,
      @NonNull View includeTitleBack, @NonNull LinearLayout llCustomerServiceContain,
      @NonNull FrameLayout webViewFragment) {
    this.root = root;
    this.includeTitleBack = includeTitleBack;
    this.llCustomerServiceContain = llCustomerServiceContain;
    this.webViewFragment = webViewFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityHelperWebLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false leaves the root unattached and without parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHelperWebLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout root itself rather than the parent,
    // which is the view bind must receive.
    View root = inflater.inflate(R_2.layout.activity_helper_web_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHelperWebLayoutBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view ID so the error can name the missing view.
    int id;
    // A break from any check jumps past the return with id naming the failing lookup. For example,
    // if only ll_customer_service_contain is absent, id is R_2.id.ll_customer_service_contain when
    // the block exits.
    missingId: {
      id = R_2.id.include_title_back;
      // includeTitleBack is typed as plain View, so any view with this ID is accepted.
      View includeTitleBack = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBack == null) {
        break missingId;
      }

      id = R_2.id.ll_customer_service_contain;
      LinearLayout llCustomerServiceContain = ViewBindings.findChildViewById(rootView, id);
      if (llCustomerServiceContain == null) {
        break missingId;
      }

      id = R_2.id.web_view_fragment;
      FrameLayout webViewFragment = ViewBindings.findChildViewById(rootView, id);
      if (webViewFragment == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other type fails with ClassCastException.
      return new ActivityHelperWebLayoutBinding((ConstraintLayout) rootView, includeTitleBack,
          llCustomerServiceContain, webViewFragment);
    }
    // getResourceName turns the numeric ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
