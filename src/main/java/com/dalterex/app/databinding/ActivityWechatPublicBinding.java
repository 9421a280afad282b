/*
 * Gives typed access to one layout's views. Both inflate overloads inflate the layout and pass its
 * root to bind, which looks up five required children by ID and stores them, with the root, in
 * public final fields. The root fills both rootView and contentLayout, and the first missing child
 * stops binding with an exception naming its ID.
 */
package com.dalterex.app.databinding;

import com.dalterex.app.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalterex.base.widget.FitsRelativeLayout;

public final class ActivityWechatPublicBinding implements ViewBinding {
  @NonNull
  public final FitsRelativeLayout rootView;

  @NonNull
  public final RelativeLayout qrPanel;

  @NonNull
  public final RelativeLayout profilePanel;

  @NonNull
  public final TextView followText;

  @NonNull
  public final LinearLayout infoLayout;

  /**
   * The same object as rootView, because bind passes the cast root for both.
   */
  @NonNull
  public final FitsRelativeLayout contentLayout;

  @NonNull
  public final TextView nameText;

  public ActivityWechatPublicBinding(@NonNull FitsRelativeLayout rootView,
      @NonNull RelativeLayout qrPanel, @NonNull RelativeLayout profilePanel,
      @NonNull TextView followText, @NonNull LinearLayout infoLayout,
      @NonNull FitsRelativeLayout contentLayout, @NonNull TextView nameText) {
    this.rootView = rootView;
    this.qrPanel = qrPanel;
    this.profilePanel = profilePanel;
    this.followText = followText;
    this.infoLayout = infoLayout;
    this.contentLayout = contentLayout;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public FitsRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWechatPublicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWechatPublicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The resource name differs from the class name, so a search for the layout must use this
    // resource name. attachToRoot stays false so that bind gets the layout's root.
    View root = inflater.inflate(R.layout.activity_wechat_public_page, parent, false);
    // attachToParent true needs a non-null parent; otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWechatPublicBinding bind(@NonNull View rootView) {
    // Looks up every required child in turn; the first missing one is reported by its resource name.
    int id;
    // A null lookup breaks out of this block with id naming the missing view.
    missingId: {
      id = R.id.qr_panel;
      RelativeLayout qrPanel = ViewBindings.findChildViewById(rootView, id);
      if (qrPanel == null) {
        break missingId;
      }

      id = R.id.profile_panel;
      RelativeLayout profilePanel = ViewBindings.findChildViewById(rootView, id);
      if (profilePanel == null) {
        break missingId;
      }

      id = R.id.follow_text;
      TextView followText = ViewBindings.findChildViewById(rootView, id);
      if (followText == null) {
        break missingId;
      }

      id = R.id.info_layout;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      // The root is cast after four lookups, so a missing child is reported before a wrong root
      // class raises ClassCastException.
      FitsRelativeLayout contentLayout = (FitsRelativeLayout) rootView;

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // contentLayout fills both the root and the contentLayout parameter.
      return new ActivityWechatPublicBinding(contentLayout, qrPanel, profilePanel, followText,
          infoLayout, contentLayout, nameText);
    }
    // getResourceName turns the failed ID into its full resource name for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
