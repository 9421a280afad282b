/*
 * Binds the activity_video_share_layout resource to typed fields. inflate builds the tree and
 * hands its root to bind, which looks up eight required children by ID and stops with an exception
 * at the first one it cannot find. The root view fills two fields, rootView and contentLayout, so
 * both refer to one FitsRelativeLayout object.
 */
package com.dalterex.app.databinding;

import com.dalterex.app.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalterex.app.ui.widget.player.PlayViewLayout;
import com.dalterex.app.ui.widget.player.SimplePlayerControllerLayout;
import com.dalterex.base.widget.FitsRelativeLayout;

public final class ActivityVideoShareLayoutBinding implements ViewBinding {
  @NonNull
  public final FitsRelativeLayout rootView;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final SimplePlayerControllerLayout controllerView;

  @NonNull
  public final PlayViewLayout playerView;

  /**
   * The same object as rootView: bind passes the cast root for both constructor parameters, and no
   * separate child is looked up for it.
   */
  @NonNull
  public final FitsRelativeLayout contentLayout;

  @NonNull
  public final RelativeLayout shareBar;

  @NonNull
  public final TextView shareText;

  @NonNull
  public final RecyclerView shareList;

  @NonNull
  public final TextView titleText;

  public ActivityVideoShareLayoutBinding(@NonNull FitsRelativeLayout rootView,
      @NonNull ImageView backImage, @NonNull LinearLayout headerLayout,
      @NonNull SimplePlayerControllerLayout controllerView, @NonNull PlayViewLayout playerView,
      @NonNull FitsRelativeLayout contentLayout, @NonNull RelativeLayout shareBar,
      @NonNull TextView shareText, @NonNull RecyclerView shareList,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.backImage = backImage;
    this.headerLayout = headerLayout;
    this.controllerView = controllerView;
    this.playerView = playerView;
    this.contentLayout = contentLayout;
    this.shareBar = shareBar;
    this.shareText = shareText;
    this.shareList = shareList;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FitsRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoShareLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoShareLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that bind always receives this layout's root rather than parent.
    // Attaching happens through addView only when asked for.
    View root = inflater.inflate(R.layout.activity_video_share_layout, parent, false);
    // Attaching with a null parent throws NullPointerException here, so attachToParent true needs
    // a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoShareLayoutBinding bind(@NonNull View rootView) {
    // Looks up every required child in turn; the first missing one is reported by its resource name.
    int id;
    // Any null lookup breaks out of this block, leaving id set to the failed ID for the message
    // below.
    missingId: {
      id = R.id.back_image;
      ImageView backImage = ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.controller_view;
      SimplePlayerControllerLayout controllerView = ViewBindings.findChildViewById(rootView, id);
      if (controllerView == null) {
        break missingId;
      }

      // The lookup is scoped to rootView, so a view with this ID in another tree, such as the edit
      // screen's player, is never returned.
      id = R.id.play_view;
      PlayViewLayout playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // Cast, not looked up. Because it comes after four lookups, a missing back_image,
      // header_layout, controller_view or play_view is reported before a root of the wrong class
      // raises ClassCastException.
      FitsRelativeLayout contentLayout = (FitsRelativeLayout) rootView;

      id = R.id.share_bar;
      RelativeLayout shareBar = ViewBindings.findChildViewById(rootView, id);
      if (shareBar == null) {
        break missingId;
      }

      id = R.id.share_text;
      TextView shareText = ViewBindings.findChildViewById(rootView, id);
      if (shareText == null) {
        break missingId;
      }

      id = R.id.share_list;
      RecyclerView shareList = ViewBindings.findChildViewById(rootView, id);
      if (shareList == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // contentLayout is passed twice, once as the root and once as its own field.
      return new ActivityVideoShareLayoutBinding(contentLayout, backImage, headerLayout,
          controllerView, playerView, contentLayout, shareBar, shareText, shareList, titleText);
    }
    // The message names the ID that was last assigned, which is the one that failed.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
