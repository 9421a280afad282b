/*
 * Holds direct references to the views of the activity_camera_preview layout, so callers reach
 * each view through a typed final field instead of searching by ID. Creation runs one way: inflate
 * builds the view tree, bind resolves each required view by ID under its root, and the constructor
 * stores the results. bind either returns a fully filled instance or throws, so a caller never
 * holds one with a view left unset. The instance keeps no state beyond these references, and
 * getRoot returns the top FitsRelativeLayout to pass to setContentView or to add to a parent.
 */
package com.dalterex.app.databinding;

import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalterex.app.R;
import com.dalterex.app.ui.widget.imageview.RecycledImageView;
import com.dalterex.app.ui.widget.sport.views.VerticalPanelView;
import com.dalterex.base.widget.FitsRelativeLayout;
import com.dalterex.base.widget.dialogs.MyLoadingView;

/**
 * Every field is final and set once in the constructor, so an instance cannot be rebound to
 * another view tree; a new inflate or bind call is needed for that. Implementing ViewBinding lets
 * generic code reach the root through getRoot without knowing this class.
 */
public final class ActivityCameraPreviewBinding implements ViewBinding {
  /**
   * Top of the inflated tree. When the instance comes from bind, this field and
   * layoutSubTwoZeroTwoOne refer to the same object.
   */
  @NonNull
  public final FitsRelativeLayout rootView;

  @NonNull
  public final RelativeLayout actionMore;

  @NonNull
  public final RelativeLayout actionRecord;

  @NonNull
  public final LinearLayout actionsBar;

  @NonNull
  public final RelativeLayout buttonActionbarInfo;

  @NonNull
  public final FrameLayout cameraFrame;

  /**
   * A GLSurfaceView draws through its own surface and rendering thread, so it is sized by the
   * layout like other views but drawn outside the normal view drawing pass.
   */
  @NonNull
  public final GLSurfaceView cameraGlSurfaceView;

  @NonNull
  public final ImageView containerFirst;

  @NonNull
  public final ImageView containerGalleryFirst;

  @NonNull
  public final ImageView containerGallerySecond;

  @NonNull
  public final ImageView containerGalleryThird;

  @NonNull
  public final ImageView containerSecond;

  @NonNull
  public final ImageView containerThird;

  @NonNull
  public final FrameLayout containerView;

  @NonNull
  public final ImageView dummyCameraOne;

  @NonNull
  public final ImageView dummyCameraTwo;

  @NonNull
  public final ImageView dummyCameraZero;

  @NonNull
  public final ImageView dummyDotFive;

  @NonNull
  public final ImageView dummyDotFour;

  @NonNull
  public final ImageView dummyDotNine;

  @NonNull
  public final ImageView dummyDotOne;

  @NonNull
  public final ImageView dummyDotSeven;

  @NonNull
  public final ImageView dummyDotSix;

  @NonNull
  public final ImageView dummyDotThree;

  @NonNull
  public final ImageView dummyDotTwo;

  @NonNull
  public final ImageView dummyTwoDotOne;

  @NonNull
  public final ImageView dummyTwoDotZero;

  @NonNull
  public final ImageView dummyVTwoDotOne;

  @NonNull
  public final ImageView dummyVTwoDotTwo;

  @NonNull
  public final ImageView dummyVTwoDotZero;

  @NonNull
  public final ImageView dummyZeroDotFour;

  @NonNull
  public final ImageView dummyZeroDotThree;

  @NonNull
  public final ImageView dummyZeroDotTwo;

  @NonNull
  public final ImageView dummyZeroDotZero;

  @NonNull
  public final LinearLayout layoutBottomHidden;

  @NonNull
  public final FrameLayout layoutBottomWrapper;

  @NonNull
  public final ImageView layoutSubTwoEight;

  @NonNull
  public final ImageView layoutSubTwoEighteen;

  @NonNull
  public final ImageView layoutSubTwoEightyOne;

  /**
   * Declared as RecycledImageView rather than ImageView, so the view under layout_sub_two_fifteen
   * must be that class or a subclass, or bind fails with a ClassCastException.
   */
  @NonNull
  public final RecycledImageView layoutSubTwoFifteen;

  @NonNull
  public final ImageView layoutSubTwoFifteenTwo;

  @NonNull
  public final ImageView layoutSubTwoFive;

  @NonNull
  public final ImageView layoutSubTwoFour;

  @NonNull
  public final FrameLayout layoutSubTwoOne;

  @NonNull
  public final FrameLayout layoutSubTwoOneOne;

  /**
   * Typed as plain View, so bind accepts any view class under this ID, and callers can use only
   * View methods unless they cast it.
   */
  @NonNull
  public final View layoutSubTwoOneOneTwo;

  /**
   * Also a plain View, like layoutSubTwoOneOneTwo, so its concrete class is not fixed by this
   * binding.
   */
  @NonNull
  public final View layoutSubTwoOneTwo;

  @NonNull
  public final FrameLayout layoutSubTwoSeven;

  @NonNull
  public final FrameLayout layoutSubTwoSix;

  @NonNull
  public final FrameLayout layoutSubTwoTen;

  @NonNull
  public final FrameLayout layoutSubTwoThree;

  @NonNull
  public final LinearLayout layoutSubTwoTwo;

  @NonNull
  public final LinearLayout layoutSubTwoTwoFive;

  @NonNull
  public final LinearLayout layoutSubTwoTwoFour;

  @NonNull
  public final LinearLayout layoutSubTwoTwoSix;

  @NonNull
  public final RelativeLayout layoutSubTwoTwoThree;

  @NonNull
  public final TextView layoutSubTwoTwoThreeTwo;

  @NonNull
  public final TextView layoutSubTwoTwoThreeTwoOne;

  @NonNull
  public final LinearLayout layoutSubTwoTwoZeroFour;

  @NonNull
  public final TextView layoutSubTwoTwoZeroFourOne;

  @NonNull
  public final LinearLayout layoutSubTwoTwoZeroOne;

  @NonNull
  public final LinearLayout layoutSubTwoTwoZeroOneOneTwo;

  @NonNull
  public final RelativeLayout layoutSubTwoTwoZeroThree;

  /**
   * Found by ID below the root, so it is a different FitsRelativeLayout object from rootView even
   * though both have that class.
   */
  @NonNull
  public final FitsRelativeLayout layoutSubTwoZero;

  @NonNull
  public final RelativeLayout layoutSubTwoZeroTwo;

  /**
   * Not looked up by ID. bind passes the root itself here, so it is the same object as rootView,
   * and changes made through either field affect one view.
   */
  @NonNull
  public final FitsRelativeLayout layoutSubTwoZeroTwoOne;

  /**
   * Declared as VerticalPanelView, so the view under layout_sub_two_zero_two_zero must be that
   * class or a subclass for bind to succeed.
   */
  @NonNull
  public final VerticalPanelView layoutSubTwoZeroTwoZero;

  /**
   * The field keeps the same name as its resource ID, mCameraSurView, which differs in style from
   * the other IDs. A SurfaceView shows its content on a separate surface behind or above the
   * window.
   */
  @NonNull
  public final SurfaceView mCameraSurView;

  @NonNull
  public final ImageView persistentButton;

  @NonNull
  public final ImageView persistentButtonIcon;

  /**
   * A TextureView displays its content as part of the normal view hierarchy, so it can be moved,
   * scaled and faded like any other view, unlike the SurfaceView fields here.
   */
  @NonNull
  public final TextureView playerTextureView;

  @NonNull
  public final TextView textSubTwoNine;

  @NonNull
  public final TextView textSubTwoOneNine;

  @NonNull
  public final TextView textSubTwoOneOne;

  @NonNull
  public final TextView textSubTwoOneSevenOne;

  @NonNull
  public final TextView textSubTwoOneSix;

  @NonNull
  public final TextView textSubTwoSeven;

  @NonNull
  public final TextView textSubTwoSix;

  @NonNull
  public final TextView textSubTwoTen;

  @NonNull
  public final TextView textSubTwoThreeOne;

  @NonNull
  public final TextView textSubTwoTwoFour;

  /**
   * Bound from video_view; as a VideoView, it plays media only after a source has been set on it.
   */
  @NonNull
  public final VideoView videoView;

  /**
   * Bound from vr_camera_loading_layout; the field's class is MyLoadingView, so the view under
   * that ID must be that class or a subclass.
   */
  @NonNull
  public final MyLoadingView vrCameraLoadingLayout;

  public ActivityCameraPreviewBinding(@NonNull FitsRelativeLayout rootView,
      @NonNull RelativeLayout actionMore, @NonNull RelativeLayout actionRecord,
      @NonNull LinearLayout actionsBar, @NonNull RelativeLayout buttonActionbarInfo,
      @NonNull FrameLayout cameraFrame, @NonNull GLSurfaceView cameraGlSurfaceView,
      @NonNull ImageView containerFirst, @NonNull ImageView containerGalleryFirst,
      @NonNull ImageView containerGallerySecond, @NonNull ImageView containerGalleryThird,
      @NonNull ImageView containerSecond, @NonNull ImageView containerThird,
      @NonNull FrameLayout containerView, @NonNull ImageView dummyCameraOne,
      @NonNull ImageView dummyCameraTwo, @NonNull ImageView dummyCameraZero,
      @NonNull ImageView dummyDotFive, @NonNull ImageView dummyDotFour,
      @NonNull ImageView dummyDotNine, @NonNull ImageView dummyDotOne,
      @NonNull ImageView dummyDotSeven, @NonNull ImageView dummyDotSix,
      @NonNull ImageView dummyDotThree, @NonNull ImageView dummyDotTwo,
      @NonNull ImageView dummyTwoDotOne, @NonNull ImageView dummyTwoDotZero,
      @NonNull ImageView dummyVTwoDotOne, @NonNull ImageView dummyVTwoDotTwo,
      @NonNull ImageView dummyVTwoDotZero, @NonNull ImageView dummyZeroDotFour,
      @NonNull ImageView dummyZeroDotThree, @NonNull ImageView dummyZeroDotTwo,
      @NonNull ImageView dummyZeroDotZero,
      @NonNull LinearLayout layoutBottomHidden, @NonNull FrameLayout layoutBottomWrapper,
      @NonNull ImageView layoutSubTwoEight, @NonNull ImageView layoutSubTwoEighteen,
      @NonNull ImageView layoutSubTwoEightyOne, @NonNull RecycledImageView layoutSubTwoFifteen,
      @NonNull ImageView layoutSubTwoFifteenTwo, @NonNull ImageView layoutSubTwoFive,
      @NonNull ImageView layoutSubTwoFour, @NonNull FrameLayout layoutSubTwoOne,
      @NonNull FrameLayout layoutSubTwoOneOne, @NonNull View layoutSubTwoOneOneTwo,
      @NonNull View layoutSubTwoOneTwo, @NonNull FrameLayout layoutSubTwoSeven,
      @NonNull FrameLayout layoutSubTwoSix, @NonNull FrameLayout layoutSubTwoTen,
      @NonNull FrameLayout layoutSubTwoThree, @NonNull LinearLayout layoutSubTwoTwo,
      @NonNull LinearLayout layoutSubTwoTwoFive, @NonNull LinearLayout layoutSubTwoTwoFour,
      @NonNull LinearLayout layoutSubTwoTwoSix, @NonNull RelativeLayout layoutSubTwoTwoThree,
      @NonNull TextView layoutSubTwoTwoThreeTwo, @NonNull TextView layoutSubTwoTwoThreeTwoOne,
      @NonNull LinearLayout layoutSubTwoTwoZeroFour, @NonNull TextView layoutSubTwoTwoZeroFourOne,
      @NonNull LinearLayout layoutSubTwoTwoZeroOne,
      @NonNull LinearLayout layoutSubTwoTwoZeroOneOneTwo,
      @NonNull RelativeLayout layoutSubTwoTwoZeroThree, @NonNull FitsRelativeLayout layoutSubTwoZero,
      @NonNull RelativeLayout layoutSubTwoZeroTwo, @NonNull FitsRelativeLayout layoutSubTwoZeroTwoOne,
      @NonNull VerticalPanelView layoutSubTwoZeroTwoZero, @NonNull SurfaceView mCameraSurView,
      @NonNull ImageView persistentButton, @NonNull ImageView persistentButtonIcon,
      @NonNull TextureView playerTextureView, @NonNull TextView textSubTwoNine,
      @NonNull TextView textSubTwoOneNine, @NonNull TextView textSubTwoOneOne,
      @NonNull TextView textSubTwoOneSevenOne, @NonNull TextView textSubTwoOneSix,
      @NonNull TextView textSubTwoSeven, @NonNull TextView textSubTwoSix,
      @NonNull TextView textSubTwoTen, @NonNull TextView textSubTwoThreeOne,
      @NonNull TextView textSubTwoTwoFour,
      @NonNull VideoView videoView, @NonNull MyLoadingView vrCameraLoadingLayout) {
    // Plain one-to-one assignments in parameter order; each field keeps exactly the reference it
    // was given, and no view is copied or changed here.
    this.rootView = rootView;
    this.actionMore = actionMore;
    this.actionRecord = actionRecord;
    this.actionsBar = actionsBar;
    this.buttonActionbarInfo = buttonActionbarInfo;
    this.cameraFrame = cameraFrame;
    this.cameraGlSurfaceView = cameraGlSurfaceView;
    this.containerFirst = containerFirst;
    this.containerGalleryFirst = containerGalleryFirst;
    this.containerGallerySecond = containerGallerySecond;
    this.containerGalleryThird = containerGalleryThird;
    this.containerSecond = containerSecond;
    this.containerThird = containerThird;
    this.containerView = containerView;
    this.dummyCameraOne = dummyCameraOne;
    this.dummyCameraTwo = dummyCameraTwo;
    this.dummyCameraZero = dummyCameraZero;
    this.dummyDotFive = dummyDotFive;
    this.dummyDotFour = dummyDotFour;
    this.dummyDotNine = dummyDotNine;
    this.dummyDotOne = dummyDotOne;
    this.dummyDotSeven = dummyDotSeven;
    this.dummyDotSix = dummyDotSix;
    this.dummyDotThree = dummyDotThree;
    this.dummyDotTwo = dummyDotTwo;
    this.dummyTwoDotOne = dummyTwoDotOne;
    this.dummyTwoDotZero = dummyTwoDotZero;
    this.dummyVTwoDotOne = dummyVTwoDotOne;
    this.dummyVTwoDotTwo = dummyVTwoDotTwo;
    this.dummyVTwoDotZero = dummyVTwoDotZero;
    this.dummyZeroDotFour = dummyZeroDotFour;
    this.dummyZeroDotThree = dummyZeroDotThree;
    this.dummyZeroDotTwo = dummyZeroDotTwo;
    this.dummyZeroDotZero = dummyZeroDotZero;
    this.layoutBottomHidden = layoutBottomHidden;
    this.layoutBottomWrapper = layoutBottomWrapper;
    this.layoutSubTwoEight = layoutSubTwoEight;
    this.layoutSubTwoEighteen = layoutSubTwoEighteen;
    this.layoutSubTwoEightyOne = layoutSubTwoEightyOne;
    this.layoutSubTwoFifteen = layoutSubTwoFifteen;
    this.layoutSubTwoFifteenTwo = layoutSubTwoFifteenTwo;
    this.layoutSubTwoFive = layoutSubTwoFive;
    this.layoutSubTwoFour = layoutSubTwoFour;
    this.layoutSubTwoOne = layoutSubTwoOne;
    this.layoutSubTwoOneOne = layoutSubTwoOneOne;
    this.layoutSubTwoOneOneTwo = layoutSubTwoOneOneTwo;
    this.layoutSubTwoOneTwo = layoutSubTwoOneTwo;
    this.layoutSubTwoSeven = layoutSubTwoSeven;
    this.layoutSubTwoSix = layoutSubTwoSix;
    this.layoutSubTwoTen = layoutSubTwoTen;
    this.layoutSubTwoThree = layoutSubTwoThree;
    this.layoutSubTwoTwo = layoutSubTwoTwo;
    this.layoutSubTwoTwoFive = layoutSubTwoTwoFive;
    this.layoutSubTwoTwoFour = layoutSubTwoTwoFour;
    this.layoutSubTwoTwoSix = layoutSubTwoTwoSix;
    this.layoutSubTwoTwoThree = layoutSubTwoTwoThree;
    this.layoutSubTwoTwoThreeTwo = layoutSubTwoTwoThreeTwo;
    this.layoutSubTwoTwoThreeTwoOne = layoutSubTwoTwoThreeTwoOne;
    this.layoutSubTwoTwoZeroFour = layoutSubTwoTwoZeroFour;
    this.layoutSubTwoTwoZeroFourOne = layoutSubTwoTwoZeroFourOne;
    this.layoutSubTwoTwoZeroOne = layoutSubTwoTwoZeroOne;
    this.layoutSubTwoTwoZeroOneOneTwo = layoutSubTwoTwoZeroOneOneTwo;
    this.layoutSubTwoTwoZeroThree = layoutSubTwoTwoZeroThree;
    this.layoutSubTwoZero = layoutSubTwoZero;
    this.layoutSubTwoZeroTwo = layoutSubTwoZeroTwo;
    this.layoutSubTwoZeroTwoOne = layoutSubTwoZeroTwoOne;
    this.layoutSubTwoZeroTwoZero = layoutSubTwoZeroTwoZero;
    this.mCameraSurView = mCameraSurView;
    this.persistentButton = persistentButton;
    this.persistentButtonIcon = persistentButtonIcon;
    this.playerTextureView = playerTextureView;
    this.textSubTwoNine = textSubTwoNine;
    this.textSubTwoOneNine = textSubTwoOneNine;
    this.textSubTwoOneOne = textSubTwoOneOne;
    this.textSubTwoOneSevenOne = textSubTwoOneSevenOne;
    this.textSubTwoOneSix = textSubTwoOneSix;
    this.textSubTwoSeven = textSubTwoSeven;
    this.textSubTwoSix = textSubTwoSix;
    this.textSubTwoTen = textSubTwoTen;
    this.textSubTwoThreeOne = textSubTwoThreeOne;
    this.textSubTwoTwoFour = textSubTwoTwoFour;
    this.videoView = videoView;
    this.vrCameraLoadingLayout = vrCameraLoadingLayout;
  }

  /**
   * Narrows the ViewBinding return type from View to FitsRelativeLayout, so callers get the
   * layout's concrete class without a cast.
   */
  @Override
  @NonNull
  public FitsRelativeLayout getRoot() {
    // Returns the stored root on each call, so repeated calls yield the same object.
    return rootView;
  }

  /**
   * Same as calling the three-argument form with no parent and no attaching.
   */
  @NonNull
  public static ActivityCameraPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater cannot build layout params for the root, so the layout_width,
    // layout_height and other layout_ attributes on the root element are not applied until the
    // root is added to a container.
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, because it is dereferenced below. If
   * parent is non-null but attachToParent is false, the parent only supplies layout params for the
   * root, and the root stays detached.
   */
  @NonNull
  public static ActivityCameraPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false always inflates the tree detached. When parent is non-null, the inflater still
    // uses it to build the root's layout params, so the root's layout_ attributes survive for the
    // addView call below.
    View root = inflater.inflate(R.layout.activity_camera_preview, parent, false);
    // Attaching after inflation, rather than through the inflater, keeps root pointing at the
    // layout's own top view. If the inflater attached it, its return value would be the parent
    // instead.
    if (attachToParent) {
      // addView uses the layout params built during inflation; if parent is null here, this line
      // throws a NullPointerException before bind runs.
      parent.addView(root);
    }
    // Binding runs after any attach, so a failed lookup in bind throws while the root is already
    // inside parent.
    return bind(root);
  }

  /**
   * Accepts a view from any source, such as an already inflated tree, as long as it matches this
   * layout. The root must be a ViewGroup for any child to be found, and must be a
   * FitsRelativeLayout to pass the root casts.
   */
  @NonNull
  public static ActivityCameraPreviewBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first one missing ends the lookup with an error.
    int id;
    // id is declared before the labeled block, so after any break it still holds the ID of the
    // lookup that failed, and the code after the block can name it in the error.
    missingId: {
      // If rootView is not a ViewGroup, this first lookup already returns null, and the error
      // names action_more even though no child could have been found.
      id = R.id.action_more;
      // findChildViewById searches each direct child of the root in turn, and within each child's
      // subtree, returning the first view whose ID matches. If two views share an ID, the one
      // under the earlier child wins.
      RelativeLayout actionMore = ViewBindings.findChildViewById(rootView, id);
      // A null result means no view with this ID exists below the root; breaking skips every later
      // lookup, so the error message reports only this first missing ID, even if several are
      // absent.
      if (actionMore == null) {
        break missingId;
      }

      id = R.id.action_record;
      RelativeLayout actionRecord = ViewBindings.findChildViewById(rootView, id);
      if (actionRecord == null) {
        break missingId;
      }

      id = R.id.actions_bar;
      LinearLayout actionsBar = ViewBindings.findChildViewById(rootView, id);
      if (actionsBar == null) {
        break missingId;
      }

      id = R.id.button_actionbar_info;
      RelativeLayout buttonActionbarInfo = ViewBindings.findChildViewById(rootView, id);
      if (buttonActionbarInfo == null) {
        break missingId;
      }

      id = R.id.camera_frame;
      FrameLayout cameraFrame = ViewBindings.findChildViewById(rootView, id);
      if (cameraFrame == null) {
        break missingId;
      }

      // The view under camera_gl_surface_view must be a GLSurfaceView. The generic lookup casts at
      // this assignment, so a view of another class throws a ClassCastException here instead of
      // returning null.
      id = R.id.camera_gl_surface_view;
      GLSurfaceView cameraGlSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (cameraGlSurfaceView == null) {
        break missingId;
      }

      id = R.id.container_first;
      ImageView containerFirst = ViewBindings.findChildViewById(rootView, id);
      if (containerFirst == null) {
        break missingId;
      }

      id = R.id.container_gallery_first;
      ImageView containerGalleryFirst = ViewBindings.findChildViewById(rootView, id);
      if (containerGalleryFirst == null) {
        break missingId;
      }

      id = R.id.container_gallery_second;
      ImageView containerGallerySecond = ViewBindings.findChildViewById(rootView, id);
      if (containerGallerySecond == null) {
        break missingId;
      }

      id = R.id.container_gallery_third;
      ImageView containerGalleryThird = ViewBindings.findChildViewById(rootView, id);
      if (containerGalleryThird == null) {
        break missingId;
      }

      id = R.id.container_second;
      ImageView containerSecond = ViewBindings.findChildViewById(rootView, id);
      if (containerSecond == null) {
        break missingId;
      }

      id = R.id.container_third;
      ImageView containerThird = ViewBindings.findChildViewById(rootView, id);
      if (containerThird == null) {
        break missingId;
      }

      id = R.id.container_view;
      FrameLayout containerView = ViewBindings.findChildViewById(rootView, id);
      if (containerView == null) {
        break missingId;
      }

      id = R.id.dummy_camera_one;
      ImageView dummyCameraOne = ViewBindings.findChildViewById(rootView, id);
      if (dummyCameraOne == null) {
        break missingId;
      }

      id = R.id.dummy_camera_two;
      ImageView dummyCameraTwo = ViewBindings.findChildViewById(rootView, id);
      if (dummyCameraTwo == null) {
        break missingId;
      }

      id = R.id.dummy_camera_zero;
      ImageView dummyCameraZero = ViewBindings.findChildViewById(rootView, id);
      if (dummyCameraZero == null) {
        break missingId;
      }

      id = R.id.dummy_dot_five;
      ImageView dummyDotFive = ViewBindings.findChildViewById(rootView, id);
      if (dummyDotFive == null) {
        break missingId;
      }

      id = R.id.dummy_dot_four;
      ImageView dummyDotFour = ViewBindings.findChildViewById(rootView, id);
      if (dummyDotFour == null) {
        break missingId;
      }

      id = R.id.dummy_dot_nine;
      ImageView dummyDotNine = ViewBindings.findChildViewById(rootView, id);
      if (dummyDotNine == null) {
        break missingId;
      }

      id = R.id.dummy_dot_one;
      ImageView dummyDotOne = ViewBindings.findChildViewById(rootView, id);
      if (dummyDotOne == null) {
        break missingId;
      }

      id = R.id.dummy_dot_seven;
      ImageView dummyDotSeven = ViewBindings.findChildViewById(rootView, id);
      if (dummyDotSeven == null) {
        break missingId;
      }

      id = R.id.dummy_dot_six;
      ImageView dummyDotSix = ViewBindings.findChildViewById(rootView, id);
      if (dummyDotSix == null) {
        break missingId;
      }

      id = R.id.dummy_dot_three;
      ImageView dummyDotThree = ViewBindings.findChildViewById(rootView, id);
      if (dummyDotThree == null) {
        break missingId;
      }

      id = R.id.dummy_dot_two;
      ImageView dummyDotTwo = ViewBindings.findChildViewById(rootView, id);
      if (dummyDotTwo == null) {
        break missingId;
      }

      id = R.id.dummy_two_dot_one;
      ImageView dummyTwoDotOne = ViewBindings.findChildViewById(rootView, id);
      if (dummyTwoDotOne == null) {
        break missingId;
      }

      id = R.id.dummy_two_dot_zero;
      ImageView dummyTwoDotZero = ViewBindings.findChildViewById(rootView, id);
      if (dummyTwoDotZero == null) {
        break missingId;
      }

      id = R.id.dummy_v_two_dot_one;
      ImageView dummyVTwoDotOne = ViewBindings.findChildViewById(rootView, id);
      if (dummyVTwoDotOne == null) {
        break missingId;
      }

      id = R.id.dummy_v_two_dot_two;
      ImageView dummyVTwoDotTwo = ViewBindings.findChildViewById(rootView, id);
      if (dummyVTwoDotTwo == null) {
        break missingId;
      }

      id = R.id.dummy_v_two_dot_zero;
      ImageView dummyVTwoDotZero = ViewBindings.findChildViewById(rootView, id);
      if (dummyVTwoDotZero == null) {
        break missingId;
      }

      id = R.id.dummy_zero_dot_four;
      ImageView dummyZeroDotFour = ViewBindings.findChildViewById(rootView, id);
      if (dummyZeroDotFour == null) {
        break missingId;
      }

      id = R.id.dummy_zero_dot_three;
      ImageView dummyZeroDotThree = ViewBindings.findChildViewById(rootView, id);
      if (dummyZeroDotThree == null) {
        break missingId;
      }

      id = R.id.dummy_zero_dot_two;
      ImageView dummyZeroDotTwo = ViewBindings.findChildViewById(rootView, id);
      if (dummyZeroDotTwo == null) {
        break missingId;
      }

      id = R.id.dummy_zero_dot_zero;
      ImageView dummyZeroDotZero = ViewBindings.findChildViewById(rootView, id);
      if (dummyZeroDotZero == null) {
        break missingId;
      }

      id = R.id.layout_bottom_hidden;
      LinearLayout layoutBottomHidden = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomHidden == null) {
        break missingId;
      }

      id = R.id.layout_bottom_wrapper;
      FrameLayout layoutBottomWrapper = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomWrapper == null) {
        break missingId;
      }

      id = R.id.layout_sub_two_eight;
      ImageView layoutSubTwoEight = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubTwoEight == null) {
        break missingId;
      }

      id = R.id.layout_sub_two_eighteen;
      ImageView layoutSubTwoEighteen = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubTwoEighteen == null) {
        break missingId;
      }

      id = R.id.layout_sub_two_eighty_one;
      ImageView layoutSubTwoEightyOne = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubTwoEightyOne == null) {
        break missingId;
      }

      // The only lookup typed as RecycledImageView; if the layout had a plain ImageView under this
      // ID, the assignment would fail with a ClassCastException rather than reach the missingId
      // branch.
      id = R.id.layout_sub_two_fifteen;
      RecycledImageView layoutSubTwoFifteen = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubTwoFifteen == null) {
        break missingId;
      }

      id = R.id.layout_sub_two_fifteen_two;
      ImageView layoutSubTwoFifteenTwo = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubTwoFifteenTwo == null) {
        break missingId;
      }

      id = R.id.layout_sub_two_five;
      ImageView layoutSubTwoFive = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubTwoFive == null) {
        break missingId;
      }

      id = R.id.layout_sub_two_four;
      ImageView layoutSubTwoFour = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubTwoFour == null) {
        break missingId;
      }

      id = R.id.layout_sub_two_one;
      FrameLayout layoutSubTwoOne = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubTwoOne == null) {
        break missingId;
      }

      id = R.id.layout_sub_two_one_one;
      FrameLayout layoutSubTwoOneOne = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubTwoOneOne == null) {
        break missingId;
      }

      // Typed as View, so this lookup fails only when the ID is absent, never on the view's class.
      id = R.id.layout_sub_two_one_one_two;
      View layoutSubTwoOneOneTwo = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubTwoOneOneTwo == null) {
        break missingId;
      }

      id = R.id.layout_sub_two_one_two;
      View layoutSubTwoOneTwo = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubTwoOneTwo == null) {
        break missingId;
      }

      id = R.id.layout_sub_two_seven;
      FrameLayout layoutSubTwoSeven = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubTwoSeven == null) {
        break missingId;
      }

      id = R.id.layout_sub_two_six;
      FrameLayout layoutSubTwoSix = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubTwoSix == null) {
        break missingId;
      }

      id = R.id.layout_sub_two_ten;
      FrameLayout layoutSubTwoTen = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubTwoTen == null) {
        break missingId;
      }

      id = R.id.layout_sub_two_three;
      FrameLayout layoutSubTwoThree = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubTwoThree == null) {
        break missingId;
      }

      id = R.id.layout_sub_two_two;
      LinearLayout layoutSubTwoTwo = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubTwoTwo == null) {
        break missingId;
      }

      id = R.id.layout_sub_two_two_five;
      LinearLayout layoutSubTwoTwoFive = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubTwoTwoFive == null) {
        break missingId;
      }

      id = R.id.layout_sub_two_two_four;
      LinearLayout layoutSubTwoTwoFour = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubTwoTwoFour == null) {
        break missingId;
      }

      id = R.id.layout_sub_two_two_six;
      LinearLayout layoutSubTwoTwoSix = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubTwoTwoSix == null) {
        break missingId;
      }

      id = R.id.layout_sub_two_two_three;
      RelativeLayout layoutSubTwoTwoThree = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubTwoTwoThree == null) {
        break missingId;
      }

      id = R.id.layout_sub_two_two_three_two;
      TextView layoutSubTwoTwoThreeTwo = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubTwoTwoThreeTwo == null) {
        break missingId;
      }

      id = R.id.layout_sub_two_two_three_two_one;
      TextView layoutSubTwoTwoThreeTwoOne = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubTwoTwoThreeTwoOne == null) {
        break missingId;
      }

      id = R.id.layout_sub_two_two_zero_four;
      LinearLayout layoutSubTwoTwoZeroFour = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubTwoTwoZeroFour == null) {
        break missingId;
      }

      id = R.id.layout_sub_two_two_zero_four_one;
      TextView layoutSubTwoTwoZeroFourOne = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubTwoTwoZeroFourOne == null) {
        break missingId;
      }

      id = R.id.layout_sub_two_two_zero_one;
      LinearLayout layoutSubTwoTwoZeroOne = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubTwoTwoZeroOne == null) {
        break missingId;
      }

      id = R.id.layout_sub_two_two_zero_one_one_two;
      LinearLayout layoutSubTwoTwoZeroOneOneTwo = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubTwoTwoZeroOneOneTwo == null) {
        break missingId;
      }

      id = R.id.layout_sub_two_two_zero_three;
      RelativeLayout layoutSubTwoTwoZeroThree = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubTwoTwoZeroThree == null) {
        break missingId;
      }

      // Resolved below the root like the other lookups, so this is a nested FitsRelativeLayout,
      // not the root itself.
      id = R.id.layout_sub_two_zero;
      FitsRelativeLayout layoutSubTwoZero = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubTwoZero == null) {
        break missingId;
      }

      // After this lookup, the root is reused for layoutSubTwoZeroTwoOne instead of being
      // searched, because findChildViewById only looks below the root and could never return it.
      // That cast throws a ClassCastException if the root is not a FitsRelativeLayout, and runs
      // only once every lookup up to this one has succeeded.
      id = R.id.layout_sub_two_zero_two;
      RelativeLayout layoutSubTwoZeroTwo = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubTwoZeroTwo == null) {
        break missingId;
      }

      // This view is the root of the layout itself.
      FitsRelativeLayout layoutSubTwoZeroTwoOne = (FitsRelativeLayout) rootView;

      // Lookups resume after the root assignment; a miss from here on still breaks to the same
      // error path as the earlier ones.
      id = R.id.layout_sub_two_zero_two_zero;
      VerticalPanelView layoutSubTwoZeroTwoZero = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubTwoZeroTwoZero == null) {
        break missingId;
      }

      // The ID keeps the camelCase name mCameraSurView rather than snake_case, and both the field
      // and the constructor argument use that name unchanged.
      id = R.id.mCameraSurView;
      SurfaceView mCameraSurView = ViewBindings.findChildViewById(rootView, id);
      if (mCameraSurView == null) {
        break missingId;
      }

      id = R.id.persistent_button;
      ImageView persistentButton = ViewBindings.findChildViewById(rootView, id);
      if (persistentButton == null) {
        break missingId;
      }

      id = R.id.persistent_button_icon;
      ImageView persistentButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (persistentButtonIcon == null) {
        break missingId;
      }

      id = R.id.player_texture_view;
      TextureView playerTextureView = ViewBindings.findChildViewById(rootView, id);
      if (playerTextureView == null) {
        break missingId;
      }

      id = R.id.text_sub_two_nine;
      TextView textSubTwoNine = ViewBindings.findChildViewById(rootView, id);
      if (textSubTwoNine == null) {
        break missingId;
      }

      id = R.id.text_sub_two_one_nine;
      TextView textSubTwoOneNine = ViewBindings.findChildViewById(rootView, id);
      if (textSubTwoOneNine == null) {
        break missingId;
      }

      id = R.id.text_sub_two_one_one;
      TextView textSubTwoOneOne = ViewBindings.findChildViewById(rootView, id);
      if (textSubTwoOneOne == null) {
        break missingId;
      }

      id = R.id.text_sub_two_one_seven_one;
      TextView textSubTwoOneSevenOne = ViewBindings.findChildViewById(rootView, id);
      if (textSubTwoOneSevenOne == null) {
        break missingId;
      }

      id = R.id.text_sub_two_one_six;
      TextView textSubTwoOneSix = ViewBindings.findChildViewById(rootView, id);
      if (textSubTwoOneSix == null) {
        break missingId;
      }

      id = R.id.text_sub_two_seven;
      TextView textSubTwoSeven = ViewBindings.findChildViewById(rootView, id);
      if (textSubTwoSeven == null) {
        break missingId;
      }

      id = R.id.text_sub_two_six;
      TextView textSubTwoSix = ViewBindings.findChildViewById(rootView, id);
      if (textSubTwoSix == null) {
        break missingId;
      }

      id = R.id.text_sub_two_ten;
      TextView textSubTwoTen = ViewBindings.findChildViewById(rootView, id);
      if (textSubTwoTen == null) {
        break missingId;
      }

      id = R.id.text_sub_two_three_one;
      TextView textSubTwoThreeOne = ViewBindings.findChildViewById(rootView, id);
      if (textSubTwoThreeOne == null) {
        break missingId;
      }

      id = R.id.text_sub_two_two_four;
      TextView textSubTwoTwoFour = ViewBindings.findChildViewById(rootView, id);
      if (textSubTwoTwoFour == null) {
        break missingId;
      }

      id = R.id.video_view;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // Last lookup: reaching the return below means every ID in the sequence was found, so no
      // constructor argument is null.
      id = R.id.vr_camera_loading_layout;
      MyLoadingView vrCameraLoadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (vrCameraLoadingLayout == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly. Many neighbours share a
      // type, such as the dummy and container ImageViews, so swapping two of them would still
      // compile but store each view in the other's field. The root is cast again here for the
      // rootView parameter.
      return new ActivityCameraPreviewBinding((FitsRelativeLayout) rootView, actionMore,
          actionRecord, actionsBar, buttonActionbarInfo, cameraFrame, cameraGlSurfaceView,
          containerFirst, containerGalleryFirst, containerGallerySecond, containerGalleryThird,
          containerSecond, containerThird, containerView, dummyCameraOne, dummyCameraTwo,
          dummyCameraZero, dummyDotFive, dummyDotFour, dummyDotNine, dummyDotOne, dummyDotSeven,
          dummyDotSix, dummyDotThree, dummyDotTwo, dummyTwoDotOne, dummyTwoDotZero, dummyVTwoDotOne,
          dummyVTwoDotTwo, dummyVTwoDotZero, dummyZeroDotFour, dummyZeroDotThree, dummyZeroDotTwo,
          dummyZeroDotZero, layoutBottomHidden,
          layoutBottomWrapper, layoutSubTwoEight, layoutSubTwoEighteen, layoutSubTwoEightyOne,
          layoutSubTwoFifteen, layoutSubTwoFifteenTwo, layoutSubTwoFive, layoutSubTwoFour,
          layoutSubTwoOne, layoutSubTwoOneOne, layoutSubTwoOneOneTwo, layoutSubTwoOneTwo,
          layoutSubTwoSeven, layoutSubTwoSix, layoutSubTwoTen, layoutSubTwoThree, layoutSubTwoTwo,
          layoutSubTwoTwoFive, layoutSubTwoTwoFour, layoutSubTwoTwoSix, layoutSubTwoTwoThree,
          layoutSubTwoTwoThreeTwo, layoutSubTwoTwoThreeTwoOne, layoutSubTwoTwoZeroFour,
          layoutSubTwoTwoZeroFourOne, layoutSubTwoTwoZeroOne, layoutSubTwoTwoZeroOneOneTwo,
          layoutSubTwoTwoZeroThree, layoutSubTwoZero, layoutSubTwoZeroTwo, layoutSubTwoZeroTwoOne,
          layoutSubTwoZeroTwoZero, mCameraSurView, persistentButton, persistentButtonIcon,
          playerTextureView, textSubTwoNine, textSubTwoOneNine, textSubTwoOneOne,
          textSubTwoOneSevenOne, textSubTwoOneSix, textSubTwoSeven, textSubTwoSix, textSubTwoTen,
          textSubTwoThreeOne, textSubTwoTwoFour, videoView, vrCameraLoadingLayout);
    }
    // Reached only through a break, so id is the ID of the first failed lookup. getResourceName
    // turns it into the full resource name of the form package:id/entry. For example, if
    // action_record is absent, the name ends in id/action_record.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by that name, such as "Missing required view with
    // ID: " plus the package and id/action_record, so a failed bind tells exactly which view the
    // layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
