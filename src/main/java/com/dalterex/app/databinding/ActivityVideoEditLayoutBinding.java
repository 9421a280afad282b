/*
 * Gives typed access to the views of the activity_video_edit_layout resource. inflate builds the
 * view tree and hands its root to bind, which looks up forty-seven required descendants by ID and
 * passes them, with the root, to the constructor, which stores them in public final fields. Both
 * inflate overloads end in bind, so every binding made through them has passed the same lookups; a
 * root inflated elsewhere can be bound directly through bind. Lookups run in a fixed order and
 * stop at the first missing ID, which is reported in an exception instead of returning a partly
 * filled binding.
 */
package com.dalterex.app.databinding;

import com.dalterex.app.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.csdn.roundview.RoundFrameLayout;
import com.csdn.roundview.RoundImageView;
import com.dalterex.app.core.map.MapView;
import com.dalterex.app.ui.widget.player.PlayViewLayout;
import com.dalterex.app.ui.widget.player.PlayViewSimpleLayout;
import com.dalterex.base.widget.FitsLinearLayout;
import com.dalterex.base.widget.MarqueeTextView;
import com.dalterex.base.widget.player.PlaySpeedView;

/**
 * Holds one reference per required view; every field is final, so the references stay tied to the
 * single view tree they were found in for the life of the binding.
 */
public final class ActivityVideoEditLayoutBinding implements ViewBinding {
  /**
   * The root of the tree itself. bind casts it to FitsLinearLayout, so a layout whose top element
   * has another class fails there with ClassCastException.
   */
  @NonNull
  public final FitsLinearLayout rootView;

  /**
   * Found under R.id.close_button. Field names in this class do not follow the resource IDs, so
   * check bind for a field's ID before relying on its name.
   */
  @NonNull
  public final ImageView backImage;

  /**
   * Found under R.id.pip_close_button and declared as RoundImageView, so the element with that ID
   * must be of that class or a subclass.
   */
  @NonNull
  public final RoundImageView coverImage;

  @NonNull
  public final ImageView audioImage;

  /**
   * Found under R.id.progress_indicator.
   */
  @NonNull
  public final ImageView fullscreenImage;

  @NonNull
  public final LinearLayout bottomBar;

  /**
   * Found under R.id.map_container, while mapView below comes from R.id.map_view.
   */
  @NonNull
  public final LinearLayout audioLayout;

  @NonNull
  public final LinearLayout cropLayout;

  @NonNull
  public final MapView mapView;

  /**
   * Found under R.id.music_list.
   */
  @NonNull
  public final RecyclerView thumbnailList;

  @NonNull
  public final ImageView filterImage;

  @NonNull
  public final RoundFrameLayout previewFrame;

  @NonNull
  public final PlayViewSimpleLayout simplePlayer;

  @NonNull
  public final PlayViewLayout playerView;

  @NonNull
  public final FrameLayout containerFrame;

  /**
   * Found under R.id.effect_list, while effectList below comes from R.id.template_list, so these
   * two are easy to mix up when editing the layout.
   */
  @NonNull
  public final RecyclerView toolList;

  @NonNull
  public final RecyclerView effectList;

  /**
   * Found under R.id.link_text. sizeText comes from R.id.current_time_text and timeText from
   * R.id.total_time_text.
   */
  @NonNull
  public final TextView durationText;

  @NonNull
  public final TextView sizeText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView titleText;

  /**
   * Found under R.id.template_toggle, while playImage comes from R.id.mute_icon.
   */
  @NonNull
  public final ImageView muteImage;

  @NonNull
  public final LinearLayout exportLayout;

  /**
   * Found under R.id.done_button, while textLabel comes from R.id.speed_text.
   */
  @NonNull
  public final TextView speedText;

  @NonNull
  public final RelativeLayout bottomPanel;

  @NonNull
  public final LinearLayout filterLayout;

  @NonNull
  public final ImageView textImage;

  @NonNull
  public final MarqueeTextView marqueeText;

  @NonNull
  public final LinearLayout speedLayout;

  @NonNull
  public final ImageView playImage;

  @NonNull
  public final LinearLayout stickerLayout;

  @NonNull
  public final TextView trimText;

  @NonNull
  public final LinearLayout timeLayout;

  @NonNull
  public final ImageView rotateImage;

  @NonNull
  public final ImageView shareImage;

  @NonNull
  public final RelativeLayout textPanel;

  @NonNull
  public final TextView musicText;

  @NonNull
  public final LinearLayout toolBar;

  @NonNull
  public final ImageView stickerImage;

  @NonNull
  public final PlaySpeedView speedView;

  @NonNull
  public final TextView textLabel;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final ImageView undoImage;

  @NonNull
  public final LinearLayout transitionLayout;

  @NonNull
  public final TextView transitionText;

  /**
   * Found under R.id.player_container.
   */
  @NonNull
  public final RelativeLayout rightPanel;

  @NonNull
  public final LinearLayout trimLayout;

  /**
   * Found under R.id.frame_list.
   */
  @NonNull
  public final RecyclerView filterList;

  /**
   * Only stores the views and does no runtime check. bind is the path that ensures none is null,
   * so a caller who builds a binding directly must supply the same non-null views itself.
   */
  public ActivityVideoEditLayoutBinding(@NonNull FitsLinearLayout rootView,
      @NonNull ImageView backImage, @NonNull RoundImageView coverImage,
      @NonNull ImageView audioImage, @NonNull ImageView fullscreenImage,
      @NonNull LinearLayout bottomBar, @NonNull LinearLayout audioLayout,
      @NonNull LinearLayout cropLayout, @NonNull MapView mapView,
      @NonNull RecyclerView thumbnailList, @NonNull ImageView filterImage,
      @NonNull RoundFrameLayout previewFrame, @NonNull PlayViewSimpleLayout simplePlayer,
      @NonNull PlayViewLayout playerView, @NonNull FrameLayout containerFrame,
      @NonNull RecyclerView toolList, @NonNull RecyclerView effectList,
      @NonNull TextView durationText, @NonNull TextView sizeText, @NonNull TextView timeText,
      @NonNull TextView titleText, @NonNull ImageView muteImage, @NonNull LinearLayout exportLayout,
      @NonNull TextView speedText, @NonNull RelativeLayout bottomPanel,
      @NonNull LinearLayout filterLayout, @NonNull ImageView textImage,
      @NonNull MarqueeTextView marqueeText, @NonNull LinearLayout speedLayout,
      @NonNull ImageView playImage, @NonNull LinearLayout stickerLayout, @NonNull TextView trimText,
      @NonNull LinearLayout timeLayout, @NonNull ImageView rotateImage, @NonNull ImageView shareImage,
      @NonNull RelativeLayout textPanel, @NonNull TextView musicText, @NonNull LinearLayout toolBar,
      @NonNull ImageView stickerImage, @NonNull PlaySpeedView speedView,
      @NonNull TextView textLabel, @NonNull LinearLayout topBar, @NonNull ImageView undoImage,
      @NonNull LinearLayout transitionLayout, @NonNull TextView transitionText,
      @NonNull RelativeLayout rightPanel, @NonNull LinearLayout trimLayout,
      @NonNull RecyclerView filterList) {
    this.rootView = rootView;
    this.backImage = backImage;
    this.coverImage = coverImage;
    this.audioImage = audioImage;
    this.fullscreenImage = fullscreenImage;
    this.bottomBar = bottomBar;
    this.audioLayout = audioLayout;
    this.cropLayout = cropLayout;
    this.mapView = mapView;
    this.thumbnailList = thumbnailList;
    this.filterImage = filterImage;
    this.previewFrame = previewFrame;
    this.simplePlayer = simplePlayer;
    this.playerView = playerView;
    this.containerFrame = containerFrame;
    this.toolList = toolList;
    this.effectList = effectList;
    this.durationText = durationText;
    this.sizeText = sizeText;
    this.timeText = timeText;
    this.titleText = titleText;
    this.muteImage = muteImage;
    this.exportLayout = exportLayout;
    this.speedText = speedText;
    this.bottomPanel = bottomPanel;
    this.filterLayout = filterLayout;
    this.textImage = textImage;
    this.marqueeText = marqueeText;
    this.speedLayout = speedLayout;
    this.playImage = playImage;
    this.stickerLayout = stickerLayout;
    this.trimText = trimText;
    this.timeLayout = timeLayout;
    this.rotateImage = rotateImage;
    this.shareImage = shareImage;
    this.textPanel = textPanel;
    this.musicText = musicText;
    this.toolBar = toolBar;
    this.stickerImage = stickerImage;
    this.speedView = speedView;
    this.textLabel = textLabel;
    this.topBar = topBar;
    this.undoImage = undoImage;
    this.transitionLayout = transitionLayout;
    this.transitionText = transitionText;
    this.rightPanel = rightPanel;
    this.trimLayout = trimLayout;
    this.filterList = filterList;
  }

  /**
   * Narrows ViewBinding's View return type to FitsLinearLayout, so callers can use the root's own
   * methods without a cast.
   */
  @Override
  @NonNull
  public FitsLinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach. The root element's layout_ attributes then have
   * no parent to create LayoutParams from.
   */
  @NonNull
  public static ActivityVideoEditLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoEditLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so parent only supplies LayoutParams. Attaching is left to
    // addView below, which lets bind receive this layout's own root; inflating with true would
    // return parent instead.
    View root = inflater.inflate(R.layout.activity_video_edit_layout, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView, so callers
    // that attach must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts the root of this layout's tree, whether it was inflated here or elsewhere. It returns
   * a binding only if every lookup below finds a view.
   */
  @NonNull
  public static ActivityVideoEditLayoutBinding bind(@NonNull View rootView) {
    // Looks up every required child in turn; the first missing one is reported by its resource name.
    int id;
    // The labeled block is left by break at the first null lookup. id still holds the ID that
    // failed, so the throw after the block names it. Reaching the return inside the block skips
    // the throw.
    missingId: {
      // Each step assigns id before its lookup. Swapping the two lines would make the error
      // message name the previous view, which was found.
      id = R.id.close_button;
      // findChildViewById is generic, so its result is cast to the declared local type. A view
      // with the right ID but another class throws ClassCastException instead of being reported as
      // missing.
      ImageView backImage = ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.pip_close_button;
      RoundImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.audio_image;
      ImageView audioImage = ViewBindings.findChildViewById(rootView, id);
      if (audioImage == null) {
        break missingId;
      }

      id = R.id.progress_indicator;
      ImageView fullscreenImage = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenImage == null) {
        break missingId;
      }

      id = R.id.action_layout;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.map_container;
      LinearLayout audioLayout = ViewBindings.findChildViewById(rootView, id);
      if (audioLayout == null) {
        break missingId;
      }

      id = R.id.range_container;
      LinearLayout cropLayout = ViewBindings.findChildViewById(rootView, id);
      if (cropLayout == null) {
        break missingId;
      }

      id = R.id.map_view;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.music_list;
      RecyclerView thumbnailList = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailList == null) {
        break missingId;
      }

      id = R.id.overlay_button;
      ImageView filterImage = ViewBindings.findChildViewById(rootView, id);
      if (filterImage == null) {
        break missingId;
      }

      id = R.id.pip_container;
      RoundFrameLayout previewFrame = ViewBindings.findChildViewById(rootView, id);
      if (previewFrame == null) {
        break missingId;
      }

      // Both player views are required: simplePlayer from R.id.second_play_view and playerView
      // from R.id.play_view. Removing either from the layout makes bind throw.
      id = R.id.second_play_view;
      PlayViewSimpleLayout simplePlayer = ViewBindings.findChildViewById(rootView, id);
      if (simplePlayer == null) {
        break missingId;
      }

      id = R.id.play_view;
      PlayViewLayout playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.frame_container;
      FrameLayout containerFrame = ViewBindings.findChildViewById(rootView, id);
      if (containerFrame == null) {
        break missingId;
      }

      id = R.id.effect_list;
      RecyclerView toolList = ViewBindings.findChildViewById(rootView, id);
      if (toolList == null) {
        break missingId;
      }

      id = R.id.template_list;
      RecyclerView effectList = ViewBindings.findChildViewById(rootView, id);
      if (effectList == null) {
        break missingId;
      }

      id = R.id.link_text;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.current_time_text;
      TextView sizeText = ViewBindings.findChildViewById(rootView, id);
      if (sizeText == null) {
        break missingId;
      }

      id = R.id.total_time_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.template_toggle;
      ImageView muteImage = ViewBindings.findChildViewById(rootView, id);
      if (muteImage == null) {
        break missingId;
      }

      id = R.id.time_bar;
      LinearLayout exportLayout = ViewBindings.findChildViewById(rootView, id);
      if (exportLayout == null) {
        break missingId;
      }

      id = R.id.done_button;
      TextView speedText = ViewBindings.findChildViewById(rootView, id);
      if (speedText == null) {
        break missingId;
      }

      // bottomPanel must be a RelativeLayout. Changing the element under R.id.edit_panel to
      // another ViewGroup type breaks the cast at this assignment.
      id = R.id.edit_panel;
      RelativeLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = R.id.music_entry;
      LinearLayout filterLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterLayout == null) {
        break missingId;
      }

      id = R.id.music_icon;
      ImageView textImage = ViewBindings.findChildViewById(rootView, id);
      if (textImage == null) {
        break missingId;
      }

      id = R.id.music_name;
      MarqueeTextView marqueeText = ViewBindings.findChildViewById(rootView, id);
      if (marqueeText == null) {
        break missingId;
      }

      id = R.id.music_panel;
      LinearLayout speedLayout = ViewBindings.findChildViewById(rootView, id);
      if (speedLayout == null) {
        break missingId;
      }

      id = R.id.mute_icon;
      ImageView playImage = ViewBindings.findChildViewById(rootView, id);
      if (playImage == null) {
        break missingId;
      }

      id = R.id.mute_button;
      LinearLayout stickerLayout = ViewBindings.findChildViewById(rootView, id);
      if (stickerLayout == null) {
        break missingId;
      }

      id = R.id.mute_text;
      TextView trimText = ViewBindings.findChildViewById(rootView, id);
      if (trimText == null) {
        break missingId;
      }

      id = R.id.crop_panel;
      LinearLayout timeLayout = ViewBindings.findChildViewById(rootView, id);
      if (timeLayout == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      ImageView rotateImage = ViewBindings.findChildViewById(rootView, id);
      if (rotateImage == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      ImageView shareImage = ViewBindings.findChildViewById(rootView, id);
      if (shareImage == null) {
        break missingId;
      }

      id = R.id.sub_panel;
      RelativeLayout textPanel = ViewBindings.findChildViewById(rootView, id);
      if (textPanel == null) {
        break missingId;
      }

      id = R.id.panel_title;
      TextView musicText = ViewBindings.findChildViewById(rootView, id);
      if (musicText == null) {
        break missingId;
      }

      id = R.id.speed_entry;
      LinearLayout toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.sticker_image;
      ImageView stickerImage = ViewBindings.findChildViewById(rootView, id);
      if (stickerImage == null) {
        break missingId;
      }

      id = R.id.speed_view;
      PlaySpeedView speedView = ViewBindings.findChildViewById(rootView, id);
      if (speedView == null) {
        break missingId;
      }

      id = R.id.speed_text;
      TextView textLabel = ViewBindings.findChildViewById(rootView, id);
      if (textLabel == null) {
        break missingId;
      }

      id = R.id.template_entry;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.undo_image;
      ImageView undoImage = ViewBindings.findChildViewById(rootView, id);
      if (undoImage == null) {
        break missingId;
      }

      id = R.id.template_panel;
      LinearLayout transitionLayout = ViewBindings.findChildViewById(rootView, id);
      if (transitionLayout == null) {
        break missingId;
      }

      id = R.id.template_text;
      TextView transitionText = ViewBindings.findChildViewById(rootView, id);
      if (transitionText == null) {
        break missingId;
      }

      id = R.id.player_container;
      RelativeLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = R.id.pip_button;
      LinearLayout trimLayout = ViewBindings.findChildViewById(rootView, id);
      if (trimLayout == null) {
        break missingId;
      }

      // Last lookup. For example, if only R.id.frame_list were absent, the forty-six earlier
      // lookups would succeed and the message would end with this ID's resource name.
      id = R.id.frame_list;
      RecyclerView filterList = ViewBindings.findChildViewById(rootView, id);
      if (filterList == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup, so a missing child is reported before a
      // root of the wrong class is.
      return new ActivityVideoEditLayoutBinding((FitsLinearLayout) rootView, backImage,
          coverImage, audioImage, fullscreenImage, bottomBar, audioLayout, cropLayout, mapView,
          thumbnailList, filterImage, previewFrame, simplePlayer, playerView, containerFrame,
          toolList, effectList, durationText, sizeText, timeText, titleText, muteImage,
          exportLayout, speedText, bottomPanel, filterLayout, textImage, marqueeText, speedLayout,
          playImage, stickerLayout, trimText, timeLayout, rotateImage, shareImage, textPanel,
          musicText, toolBar, stickerImage, speedView, textLabel, topBar, undoImage,
          transitionLayout, transitionText, rightPanel, trimLayout, filterList);
    }
    // getResourceName gives the full package:type/entry form of the ID, for example a name ending
    // in id/close_button when the first lookup fails.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
