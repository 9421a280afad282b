package com.dalterex.app.ui.activity;

import com.dalterex.app.R;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.app.core.modules.album.model.VImage;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.album.service.LocalResService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.model.ImageEditIntentInfo;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.skin.model.AiTaskInfo;
import com.dalterex.app.core.modules.skin.model.AiTemplateInfo;
import com.dalterex.app.core.modules.skin.model.AiTplParam;
import com.dalterex.app.ui.widget.crop.CropImageView;
import com.dalterex.app.widget.pop.ImgAiEditLoadingPopup;
import com.dalterex.base.ui.activity.AbsActionbarActivity;
import com.xiaojinzi.component.anno.RouterAnno;

import aitask.AiTaskState;

import common.LogUtils;
import text.TextUtil;

import files.FileTimeUtils;
import data.Result;

import helper.DialogFactory;

import exif.ExifUtils;

import filters.ImageFilter01;
import filters.ImageFilter02;
import filters.ImageFilter03;
import filters.ImageFilter04;
import filters.ImageFilter05;
import filters.ImageFilter06;
import filters.ImageFilter07;
import filters.ImageFilter08;
import filters.ImageFilter09;
import filters.ImageFilter10;
import filters.ImageFilter11;
import filters.ImageFilter12;
import filters.ImageFilter13;
import filters.ImageFilter14;
import filters.ImageFilter15;
import filters.ImageFilter16;
import filters.ImageFilter17;
import filters.ImageFilter18;
import filters.ReleasableFilter;

import gpu.GPUFilter;

import lifecycle.ViewModelHelper;

import listener.OnItemClickListener;

import location.GeoLocation;

import popup.LoadingPopupFactory;

import task.BackgroundTask;

import common.StringUtils;

import utils.ImageUtils;
import utils.TimeFormatter;

import viewmodel.ViewModel_Edit;

import dialog.ConfirmDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Registers this screen with the component router under host app and path local_image_edit, so
 * other modules can open it by route.
 */
@RouterAnno(
   host = "app",
   path = "local_image_edit"
)
public class ImageEditActivity extends AbsActionbarActivity implements View.OnClickListener {
   /**
    * These values match the literal keys read in initFromIntent and written in saveAndReturn, so a
    * change here must also be made to those literals.
    */
   public static final String KEY_FILTER_IMAGE_PATH = "key_filter_image_path";
   public static final String KEY_FROM_SHARE = "key_from_share";
   public static final String KEY_SAVE_IMAGE_PATH = "key_save_image_path";
   /**
    * Mode 0, the main view with the bottom bar, has no named constant; setMode and onClick compare
    * against the literal 0.
    */
   private static final int MODE_FILTER = 1;
   private static final int MODE_CROPPER = 2;
   /**
    * Static, so every instance shares them; updatePreviewSize rewrites both each time an image
    * size is known, and callers pass them to loadPreview.
    */
   public static int previewWidth;
   public static int previewHeight;
   /**
    * Index i here, index i in filters and index i in the image_filter_names array all describe the
    * same filter, so the three must stay in the same order; loadFilterOptions walks this array's
    * length, so the names array needs at least eighteen entries.
    */
   public static final int[] filterIconIds = new int[]{
      R.drawable.edit_filter_icon_01, R.drawable.edit_filter_icon_02, R.drawable.edit_filter_icon_03, R.drawable.edit_filter_icon_04, R.drawable.edit_filter_icon_05, R.drawable.edit_filter_icon_06, R.drawable.edit_filter_icon_07, R.drawable.edit_filter_icon_08, R.drawable.edit_filter_icon_09, R.drawable.edit_filter_icon_10, R.drawable.edit_filter_icon_11, R.drawable.edit_filter_icon_12, R.drawable.edit_filter_icon_13, R.drawable.edit_filter_icon_14, R.drawable.edit_filter_icon_15, R.drawable.edit_filter_icon_16, R.drawable.edit_filter_icon_17, R.drawable.edit_filter_icon_18
   };
   /**
    * 0 shows the main view, 1 the filter panel, 2 the crop panel; close and confirm clicks are
    * ignored unless this is 0.
    */
   public int mode = 0;
   public ViewModel_Edit viewModel;
   /**
    * Built once in initFromIntent; steps and the preview hold references to these same objects,
    * which lets isSameFilter compare by identity, and onDestroy releases each one.
    */
   public List<GPUFilter> filters;
   public ImgAiEditLoadingPopup loadingPopup;
   public String srcPath;
   public boolean fromShare;
   public ImageEditIntentInfo intentInfo;
   /**
    * The same list instance is handed to OptionAdapter, so loadFilterOptions and loadCropOptions
    * must refill it before showOptionPanel builds the adapter.
    */
   public final List<ImageEditActivity.OptionItem> options = new ArrayList<ImageEditActivity.OptionItem>();
   public ViewGroup mainPanel;
   public ViewGroup bottomBar;
   public ViewGroup filterButton;
   public ViewGroup cropButton;
   public ViewGroup previewContainer;
   public TextView confirmText;
   public ViewGroup undoBar;
   public TextView titleText;
   public ImageView closeButton;
   public ImageView undoButton;
   public ImageView redoButton;
   public GPUImageView filterPreview;
   public CropImageView cropView;
   public ViewGroup optionPanel;
   public ImageView backButton;
   public ImageView saveButton;
   public TextView optionTitle;
   public RecyclerView optionList;
   public OptionAdapter optionAdapter;
   /**
    * Entry 0 is always the source image; historyIndex marks the displayed step and historyEnd the
    * last entry, so historyEnd equals size minus one after each push. Example: two confirms give
    * size 3, end 2, index 2; one undo makes index 1, and a third confirm removes entry 2 before
    * appending.
    */
   public List<ImageEditActivity.EditStep> history;
   public int historyEnd = 0;
   public int historyIndex = 0;
   /**
    * The step that loadPreview draws when a mode changes; undo, redo and pushHistory move it.
    */
   public ImageEditActivity.EditStep currentStep;
   /**
    * Set when a crop option is tapped; confirmEdit casts the options entry at this index to
    * CropOption, so it must point into the crop list while in crop mode.
    */
   public int selectedCropIndex = 0;

   private void closeActivity() {
      this.finish();
   }

   /**
    * Reads the ImageEditIntentInfo parcelable under extra_data and finishes the screen when it or
    * its source path is missing. It depends on initViews having bound confirmText and
    * previewContainer and on onCreate having created viewModel first.
    */
   private void initFromIntent() {
      this.intentInfo = this.getIntent().getParcelableExtra("extra_data");
      if (this.intentInfo != null && !StringUtils.isEmpty(this.intentInfo.getSrcImagePath())) {
         this.viewModel.setIntentInfo(this.intentInfo);
         this.srcPath = this.intentInfo.getSrcImagePath();
         this.setLaunchTypeText(this.intentInfo.getLaunchType());
         // Sizes the preview area from the file's own dimensions before the bitmap is decoded;
         // loadPreview resizes it again from the decoded bitmap.
         int[] imageSize = ImageUtils.getImageSize(this.srcPath);
         this.updatePreviewSize(imageSize[0], imageSize[1]);
         this.fromShare = this.getIntent().getBooleanExtra("key_from_share", false);
         this.history = new ArrayList<>();
         this.filters = new ArrayList<>();
         this.filters.add(new ImageFilter01(this));
         this.filters.add(new ImageFilter02(this));
         this.filters.add(new ImageFilter03(this));
         this.filters.add(new ImageFilter04(this));
         this.filters.add(new ImageFilter05(this));
         this.filters.add(new ImageFilter06(this));
         this.filters.add(new ImageFilter07(this));
         this.filters.add(new ImageFilter08(this));
         this.filters.add(new ImageFilter09(this));
         this.filters.add(new ImageFilter10(this));
         this.filters.add(new ImageFilter11(this));
         this.filters.add(new ImageFilter12(this));
         this.filters.add(new ImageFilter13(this));
         this.filters.add(new ImageFilter14(this));
         this.filters.add(new ImageFilter15(this));
         this.filters.add(new ImageFilter16(this));
         this.filters.add(new ImageFilter17(this));
         this.filters.add(new ImageFilter18(this));
         // The first step keeps type 0 (the int default), points at the untouched source and uses
         // the first filter, so undo can always return to it.
         this.currentStep = new ImageEditActivity.EditStep();
         this.currentStep.path = this.srcPath;
         this.currentStep.filter = this.filters.get(0);
         this.history.add(this.currentStep);
         // Mode 0 draws into the GPU preview with the step's filter, not into the crop view.
         this.loadPreview(this.currentStep, previewWidth, previewHeight, 0);
      } else {
         LogUtils.warn("ImageEditActivity", "filter image path is null or empty");
         this.closeActivity();
      }
   }

   private void bindListeners() {
      this.closeButton.setOnClickListener(this);
      this.confirmText.setOnClickListener(this);
      this.undoButton.setOnClickListener(this);
      this.redoButton.setOnClickListener(this);
      this.filterButton.setOnClickListener(this);
      this.cropButton.setOnClickListener(this);
      this.backButton.setOnClickListener(this);
      this.saveButton.setOnClickListener(this);
      // Every task state posted by the view model is handled by onAiTaskStateChanged while this
      // activity is alive.
      this.viewModel.getTaskResult().observe(this, result -> this.onAiTaskStateChanged(result));
   }

   /**
    * Binds every view field; bindListeners and initFromIntent read these fields, so this must run
    * before them.
    */
   public void initViews() {
      this.setupActionbar(0, false);
      this.mainPanel = this.findViewById(R.id.main_panel);
      this.closeButton = this.findViewById(R.id.close_button);
      this.titleText = this.findViewById(R.id.title_text);
      this.undoBar = this.findViewById(R.id.undo_bar);
      this.undoButton = this.findViewById(R.id.undo_button);
      this.redoButton = this.findViewById(R.id.redo_button);
      this.previewContainer = this.findViewById(R.id.preview_container);
      this.filterPreview = this.findViewById(R.id.filter_preview);
      this.cropView = this.findViewById(R.id.crop_view);
      this.bottomBar = this.findViewById(R.id.bottom_bar);
      this.filterButton = this.findViewById(R.id.filter_button);
      this.cropButton = this.findViewById(R.id.crop_button);
      this.confirmText = this.findViewById(R.id.confirm_text);
      this.optionList = this.findViewById(R.id.rv_list);
      // Orientation 0 is horizontal and the list is not reversed, so options scroll sideways.
      this.optionList.setLayoutManager(new LinearLayoutManager(this, 0, false));
      this.optionPanel = this.findViewById(R.id.option_panel);
      this.backButton = this.findViewById(R.id.option_back_button);
      this.optionTitle = this.findViewById(R.id.option_title);
      this.saveButton = this.findViewById(R.id.option_save_button);
      // 0 is VISIBLE and 8 is GONE: the screen opens on the main view with the option strip and
      // panel hidden.
      this.mainPanel.setVisibility(0);
      this.bottomBar.setVisibility(0);
      this.optionList.setVisibility(8);
      this.optionPanel.setVisibility(8);
   }

   private void finishWithError() {
      this.showToastLong(R.string.edit_saved_to_album);
      this.finish();
   }

   /**
    * Shown by onClick only when history holds more than the source step; confirming dismisses the
    * dialog and closes the screen through onExitConfirmed.
    */
   public final void showExitDialog() {
      ConfirmDialog dialog = DialogFactory.createConfirmDialog(this, this.getString(R.string.edit_exit_confirm), "needPermission_DLG");
      dialog.setMessage(this.getString(R.string.common_cancel));
      dialog.setConfirmText(this.getString(R.string.common_confirm));
      dialog.setOnConfirmListener(view -> this.onExitConfirmed(dialog, view));
      dialog.show(this);
   }

   /**
    * Linear search by identity through filters. A filter that is not in the list gives 0, so the
    * first option gets highlighted; for example, the ninth list entry gives 8.
    */
   public final int findFilterIndex(GPUFilter filter) {
      int foundIndex = 0;

      for (int index = 0; index < this.filters.size(); index++) {
         if (this.isSameFilter(filter, this.filters.get(index))) {
            foundIndex = index;
            break;
         }
      }

      return foundIndex;
   }

   public final String toLocalPath(String networkPath) {
      return FileTimeUtils.getLocalPath(networkPath);
   }

   // The argument is not used; the name is built from the current time only.
   public final String makeTempPath(String originalPath) {
      // Formats the current time as a fourteen-digit year-to-second stamp; Locale.ENGLISH keeps
      // the digits ASCII whatever the device language.
      String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(System.currentTimeMillis());
      return StorageMgr.TEMP_CACHE_FILE_PATH + "XXX_" + time + ".jpg";
   }

   /**
    * Launch type 1 shows the done label, and the same value makes the confirm button call
    * saveFilterImage instead of saveAndReturn.
    */
   public final void setLaunchTypeText(int launchType) {
      if (launchType == 1) {
         this.confirmText.setText(R.string.common_done);
      } else {
         this.confirmText.setText(R.string.common_save);
      }
   }

   /**
    * Captures the filtered preview on the UI thread, then writes and shrinks it on a background
    * task. Capture interruption ends early with a failure toast, and nothing is published.
    */
   public final void saveFilterImage() {
      Bitmap bitmap;
      try {
         bitmap = this.filterPreview.capture();
      } catch (InterruptedException e) {
         LogUtils.error("ImageEditActivity", e);
         this.showToast(R.string.edit_save_failed);
         return;
      }

      new BackgroundTask<Void, Integer>() {
         public String path8;

         @Override
         public Integer doInBackground(Void unused) {
            try {
               // The temp name depends only on the current time, so the source path passed in has
               // no effect on it.
               this.path8 = ImageEditActivity.this.makeTempPath(ImageEditActivity.this.srcPath);
               if (ImageUtils.saveBitmap(bitmap, this.path8)) {
                  // The longest side comes from the AI template's parameters when a template is
                  // present; a missing template, a missing parameter object or a value of 0 or
                  // less falls back to 1080.
                  AiTemplateInfo templateInfo = intentInfo.getAiTemplateInfo();
                  AiTplParam param = null;
                  if (templateInfo != null) {
                     param = templateInfo.createTplParam();
                  }

                  int maxSideLength = 1080;
                  if (param != null) {
                     maxSideLength = param.maxSideLength;
                  }

                  if (maxSideLength <= 0) {
                     maxSideLength = 1080;
                  }

                  // path8 is replaced by whatever path compressImage returns, and that path is the
                  // one published in onPostExecute.
                  this.path8 = ImageUtils.compressImage(this.path8, maxSideLength, 204800L);
                  return 0;
               }
            } catch (OutOfMemoryError e) {
               System.gc();

               try {
                  ImageUtils.saveBitmap(bitmap, this.path8);
                  return 0;
               } catch (OutOfMemoryError retryError) {
                  retryError.printStackTrace();
               }
            }
            return -1;
         }

         @Override
         public void onPostExecute(Integer result) {
            // The width and height come from the captured bitmap, not from the compressed file; if
            // path8 is empty the source path is published instead.
            if (result == 0) {
               int width = bitmap.getWidth();
               int height = bitmap.getHeight();
               if (!TextUtil.isEmpty(this.path8)) {
                  ImageEditActivity.this.viewModel.publishResult(this.path8, width, height);
               } else {
                  ImageEditActivity.this.viewModel.publishResult(ImageEditActivity.this.srcPath, width, height);
               }
            } else {
               ImageEditActivity.this.showToast(R.string.edit_save_failed);
            }
         }
      }.execute();
   }

   /**
    * Switches panels and then always redraws the current step, passing the mode so that crop mode
    * gets the bitmap in cropView and the other modes get it in the GPU preview.
    */
   public final void setMode(final int mode) {
      this.mode = mode;
      if (mode == 0) {
         // With only the source step in history there is nothing to undo, so the title replaces
         // the undo bar. Otherwise each arrow is greyed at its end of the history: for example,
         // index 0 of 3 disables undo and index 2 of 3 disables redo.
         if (this.history.size() > 1) {
            this.titleText.setVisibility(8);
            this.undoBar.setVisibility(0);
            this.undoButton.setImageResource(R.drawable.edit_undo);
            this.redoButton.setImageResource(R.drawable.edit_redo);
            if (this.historyIndex >= this.history.size() - 1) {
               this.redoButton.setImageResource(R.drawable.edit_redo_disabled);
            }

            if (this.historyIndex <= 0) {
               this.undoButton.setImageResource(R.drawable.edit_undo_disabled);
            }
         } else {
            this.titleText.setVisibility(0);
            this.undoBar.setVisibility(8);
         }

         this.mainPanel.setVisibility(0);
         this.bottomBar.setVisibility(0);
         this.filterPreview.setVisibility(0);
         this.cropView.setVisibility(8);
         this.optionList.setVisibility(8);
         this.optionPanel.setVisibility(8);
         // Dropping the adapter makes the next panel build a fresh one, because an adapter's mode
         // is fixed at construction and decides which view holder it inflates; the panels can only
         // be reached from mode 0, since the bottom bar is gone while a panel is open.
         this.optionAdapter = null;
      } else if (mode == 1 || mode == 2) {
         // INVISIBLE (4) hides the main panel but keeps its layout space, while the bottom bar is
         // removed with GONE (8).
         this.mainPanel.setVisibility(4);
         this.bottomBar.setVisibility(8);
         this.optionPanel.setVisibility(0);
         if (mode == 1) {
            this.optionTitle.setText(this.getString(R.string.edit_filter));
            this.filterPreview.setVisibility(0);
            this.cropView.setVisibility(8);
            // Options must be filled before showOptionPanel, which may build the adapter over the
            // same list.
            this.loadFilterOptions();
         } else {
            this.optionTitle.setText(this.getString(R.string.edit_crop));
            this.filterPreview.setVisibility(8);
            this.cropView.setVisibility(0);
            // Each crop visit starts in free-ratio mode, matching restoreSelection highlighting
            // entry 0.
            this.cropView.setFixedAspectRatio(false);
            this.loadCropOptions();
         }

         this.showOptionPanel(mode);
      }

      this.loadPreview(this.currentStep, previewWidth, previewHeight, mode);
   }

   /**
    * Identity comparison is enough because every filter in use is one of the instances created in
    * initFromIntent.
    */
   public final boolean isSameFilter(GPUFilter first, GPUFilter second) {
      return first == second;
   }

   public final void onExitConfirmed(ConfirmDialog dialog, View view) {
      dialog.dismiss();
      this.closeActivity();
   }

   /**
    * Ignores null results and results without data, and creates the popup lazily on the first
    * state; cancelling the popup finishes the activity. Status 4 and unknown statuses change
    * nothing.
    */
   public final void onAiTaskStateChanged(Result result) {
      if (result != null && result.getData() != null) {
         if (this.loadingPopup == null) {
            this.loadingPopup = LoadingPopupFactory.create(this);
            this.loadingPopup.setOnCancelListener(() -> this.finish());
         }

         AiTaskState state = (AiTaskState)result.getData();
         switch (state.getStatus()) {
            case 0:
               this.loadingPopup.setCancelable(false);
               this.loadingPopup.setTitle(this.getString(R.string.ai_task_submitting));
               break;
            case 1:
               // A progress of 0 shows the plain uploading title; otherwise the percentage is
               // appended, for example 40 gives the uploading text followed by 40%.
               if (state.getProgress() > 0) {
                  this.loadingPopup.setTitle(this.getString(R.string.ai_task_uploading) + state.getProgress() + "%");
               } else {
                  this.loadingPopup.setTitle(this.getString(R.string.ai_task_uploading));
               }
               break;
            case 2:
               this.loadingPopup.setTitle(this.getString(R.string.ai_task_processing));
               break;
            case 3:
               AiTaskInfo info = state.getTaskInfo();
               // Returns before setCancelable, so a queued state without task info leaves the
               // popup's cancel setting as it was.
               if (info == null) {
                  return;
               }

               if (info.lineupNum > 0) {
                  this.loadingPopup.setTitle(this.getString(R.string.ai_task_processing));
                  this.loadingPopup.setSubtitle(String.format(this.getString(R.string.ai_task_lineup), info.lineupNum));
               } else if (info.startTime > 0L) {
                  String prefix = "";
                  // expectDuration is multiplied by 1000 before it is added to startTime, so it is
                  // treated as seconds against a millisecond start: a start of T with 30 gives T +
                  // 30000. When TimeFormatter.isOverdue reports that sum, the common_today text is
                  // put in front of the expected time.
                  if (TimeFormatter.isOverdue(info.startTime + info.expectDuration * 1000L, 0)) {
                     prefix = this.getString(R.string.common_today);
                  }

                  String subtitle = String.format(this.getString(R.string.ai_task_expect_time), new Object[]{prefix + " " + info.expectTimeStr()});
                  this.loadingPopup.setSubtitle(subtitle);
                  this.loadingPopup.setTitle(this.getString(R.string.ai_task_processing) + info.getAiProcessProgress() + "%");
               } else {
                  this.loadingPopup.setTitle(this.getString(R.string.ai_task_processing));
               }
               this.loadingPopup.setCancelable(true);
               break;
            case 5:
               // Status 5 waits 1000 ms before dismissing and then runs finishWithError; the field
               // is cleared right away so that a later state builds a new popup.
               this.loadingPopup.dismissAfterThen(1000L, () -> this.finishWithError());
               this.loadingPopup = null;
               break;
            case 6:
               // Status 6 shows the done title and dismisses after 1000 ms without finishing the
               // screen.
               this.loadingPopup.setTitle(this.getString(R.string.ai_task_done));
               this.loadingPopup.dismissAfter(1000L);
               this.loadingPopup = null;
               break;
            default:
               break;
         }
      }
   }

   /**
    * Tapping the option that is already selected is ignored, which also keeps select from being
    * called with its current position.
    */
   public final void onOptionClicked(View view, int position) {
      if (this.optionAdapter.getSelectedMap().get(position)) {
         return;
      }

      if (this.mode == MODE_FILTER) {
         // Only the live preview changes here; the filter enters history when the save button runs
         // confirmEdit.
         this.filterPreview.setFilter(filters.get(position));
      }

      if (this.mode == MODE_CROPPER) {
         String[] strings = this.getResources().getStringArray(R.array.crop_ratio_names);
         // Entry 0 is the free crop with guidelines mode 2. Other names are split on a colon into
         // two integers, so a name such as 4:3 gives setAspectRatio(4, 3), and each such name must
         // hold two numbers.
         if (position == 0) {
            this.cropView.setGuidelines(2);
            this.cropView.setFixedAspectRatio(false);
         } else {
            String string = strings[position];
            String[] split = string.split(":");
            int firstValue = Integer.valueOf(split[0]);
            int secondValue = Integer.valueOf(split[1]);
            this.cropView.setGuidelines(0);
            this.cropView.setFixedAspectRatio(true);
            this.cropView.setAspectRatio(firstValue, secondValue);
         }
         selectedCropIndex = position;
      }
      optionAdapter.select(position);
   }

   /**
    * Rebuilds options from two parallel arrays: names, and icon sizes written as width,height.
    * Entry 0 gets the free-crop icons and all others share the ratio icons. The sizes array needs
    * at least as many entries as the names array.
    */
   public final void loadCropOptions() {
      this.options.clear();
      String[] cropNames = this.getResources().getStringArray(R.array.crop_ratio_names);
      String[] cropValues = this.getResources().getStringArray(R.array.crop_ratio_icon_sizes);

      for (int index = 0; index < cropNames.length; index++) {
         String value = cropValues[index];
         String[] split = value.split(",");
         // These sizes are in dp; bindOption converts them to pixels for the icon.
         int width = Integer.valueOf(split[0]);
         int height = Integer.valueOf(split[1]);
         if (index == 0) {
            this.options.add(new CropOption(width, height, cropNames[index], R.drawable.crop_free_icon, R.drawable.crop_free_icon_selected));
         } else {
            this.options.add(new CropOption(width, height, cropNames[index], R.drawable.crop_ratio_icon, R.drawable.crop_ratio_icon_selected));
         }
      }
   }

   /**
    * Rebuilds options with one entry per filter icon, pairing icon i with name i.
    */
   public final void loadFilterOptions() {
      this.options.clear();
      String[] filterNames = this.getResources().getStringArray(R.array.image_filter_names);

      for (int index = 0; index < filterIconIds.length; index++) {
         this.options.add(new FilterOption(filterIconIds[index], filterNames[index]));
      }
   }

   /**
    * Builds the adapter only when setMode has cleared it, so each panel visit gets an adapter
    * whose mode matches. The highlight is then restored from the current preview state.
    */
   public final void showOptionPanel(int panelMode) {
      this.optionList.setVisibility(0);
      if (this.optionAdapter == null) {
         this.optionAdapter = new OptionAdapter(this, this.options, this.mode);
         this.optionAdapter.setListener((view, position) -> ImageEditActivity.this.onOptionClicked(view, position));
         this.optionList.setAdapter(this.optionAdapter);
      }
      this.restoreSelection(panelMode);
   }

   /**
    * Decodes the step's whole file off the UI thread. A failed decode leaves the preview
    * untouched, while a successful one resizes the preview area to the bitmap and shows it in the
    * view chosen by targetMode.
    */
   public final void loadPreview(final ImageEditActivity.EditStep step, int screenWidth, int screenHeight, final int targetMode) {
      new BackgroundTask<Void, Bitmap>() {
         @Override
         public Bitmap doInBackground(Void unused) {
            return BitmapFactory.decodeFile(step.path);
         }

         @Override
         public void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
               ImageEditActivity.this.updatePreviewSize(bitmap.getWidth(), bitmap.getHeight());
               if (targetMode == 2) {
                  ImageEditActivity.this.cropView.setImageBitmap(bitmap);
               } else {
                  // The old image is cleared before the new one is set, and the filter is replaced
                  // only when it differs by identity, so setting the same filter object again is
                  // avoided.
                  filterPreview.getGPUImage().deleteImage();
                  if (ImageEditActivity.this.filterPreview.getFilter() != step.filter) {
                     ImageEditActivity.this.filterPreview.setFilter(step.filter);
                  }
                  ImageEditActivity.this.filterPreview.setImage(bitmap);
               }
            }
         }
      }.execute();
   }

   /**
    * In the filter panel the current preview filter is highlighted and its index also becomes
    * selectedPosition, so the next select clears the right item. A null filter highlights entry 0,
    * which matches the default selectedPosition.
    */
   public final void restoreSelection(int panelMode) {
      if (panelMode == 1) {
         GPUFilter filter = (GPUFilter) filterPreview.getFilter();
         if (filter == null) {
            this.optionAdapter.getSelectedMap().put(0, true);
         } else {
            int filterIndex = this.findFilterIndex(filter);
            this.optionAdapter.getSelectedMap().put(filterIndex, true);
            this.optionAdapter.setSelectedPosition(filterIndex);
         }
      } else if (panelMode == 2) {
         // The crop panel always highlights entry 0, the free crop that setMode has just applied.
         this.optionAdapter.getSelectedMap().put(0, true);
      }
   }

   // Drops the steps after the current position (and their cropped temp files) before adding the new one.
   public final void pushHistory(ImageEditActivity.EditStep editStep) {
      // Trailing steps exist only after an undo. Example: size 4, index 1, end 3; entries 3 and 2
      // are removed, end becomes 1, and the append makes end and index 2.
      if (this.historyEnd > this.historyIndex) {
         for (int index = this.history.size() - 1; index > this.historyIndex; index--) {
            ImageEditActivity.EditStep step = this.history.get(index);
            // Only crop steps (type 2) write their own temp file; filter steps reuse an earlier
            // step's path, so deleting theirs would remove a file another step still uses.
            if (step != null && step.path != null && step.type == 2) {
               File file = new File(step.path);
               boolean deleted = file.delete();
               LogUtils.warn("ImageEditActivity", "delete temp image path = " + step.path + ", result = " + deleted);
            }

            this.history.remove(index);
         }

         this.historyEnd = this.historyIndex;
      }

      this.history.add(editStep);
      this.historyEnd++;
      this.historyIndex = this.historyEnd;
      this.currentStep = editStep;
   }

   /**
    * Captures the filtered preview on the UI thread, then writes it on a background task to the
    * local path derived from the source and registers it in the album.
    */
   public final void saveAndReturn() {
      Bitmap bitmap;
      try {
         bitmap = this.filterPreview.capture();
      } catch (InterruptedException e) {
         LogUtils.error("ImageEditActivity", e);
         this.showToast(R.string.edit_save_failed);
         return;
      }

      new BackgroundTask<Void, Integer>() {
         public String savePath;

         @Override
         public Integer doInBackground(Void unused) {
            int bgStep = 0;
            // When history holds only the source step, the task reports success without writing
            // anything, savePath stays null, and the screen closes with no result.
            if (history != null && history.size() == 1) {
               return bgStep;
            }

            try {
               this.savePath = ImageEditActivity.this.toLocalPath(ImageEditActivity.this.srcPath);
               if (!ImageUtils.saveBitmap(bitmap, this.savePath)) {
                  return -1;
               }
               // saveToAlbum runs here on the background thread, after the file exists.
               ImageEditActivity.this.saveToAlbum(this.savePath);
               return bgStep;
            } catch (OutOfMemoryError e) {
               System.gc();

               try {
                  if (!ImageUtils.saveBitmap(bitmap, this.savePath)) {
                     return -1;
                  }
                  ImageEditActivity.this.saveToAlbum(this.savePath);
                  return 0;
               } catch (OutOfMemoryError retryError) {
                  retryError.printStackTrace();
               }
            }
            return -1;
         }

         @Override
         public void onPostExecute(Integer result) {
            if (result == 0) {
               if (fromShare) {
                  ImageEditActivity.this.onSaveComplete();
               } else if (!TextUtil.isEmpty(this.savePath)) {
                  // Result code -1 is RESULT_OK; the caller receives both the source path and the
                  // written path under the public key constants' values.
                  Intent intent = new Intent();
                  intent.putExtra("key_filter_image_path", ImageEditActivity.this.srcPath);
                  intent.putExtra("key_save_image_path", this.savePath);
                  ImageEditActivity.this.setResult(-1, intent);
                  ImageEditActivity.this.closeActivity();
               } else {
                  ImageEditActivity.this.closeActivity();
               }
            } else {
               ImageEditActivity.this.showToast(R.string.edit_save_failed);
            }
         }
      }.execute();
   }

   /**
    * Builds the new step on a background task. The step object and the filter captured from the
    * preview are initialised when the task is created, which happens on the UI thread.
    */
   public final void confirmEdit() {
      new BackgroundTask<Void, ImageEditActivity.EditStep>() {
         public ImageEditActivity.EditStep step = new ImageEditActivity.EditStep();
         public GPUFilter filter = (GPUFilter) filterPreview.getFilter();

         @Override
         public ImageEditActivity.EditStep doInBackground(Void unused) {
            // The step type copies the current panel mode, so 1 marks a filter step and 2 a crop
            // step.
            this.step.type = mode;
            this.step.filter = this.filter;
            if (mode == 2) {
               Bitmap croppedImage = cropView.getCroppedImage();
               // The stored CropOption is the same instance held in options; its width and height
               // are overwritten with the cropped bitmap's pixel size.
               this.step.cropOption = (CropOption)options.get(selectedCropIndex);
               this.step.cropOption.width = croppedImage.getWidth();
               this.step.cropOption.height = croppedImage.getHeight();

               try {
                  // The cropped bitmap goes to a new temp file that this step owns, which
                  // pushHistory deletes when the step is discarded; a false save result or a
                  // second out-of-memory error returns null.
                  this.step.path = ImageEditActivity.this.makeTempPath(srcPath);
                  if (!ImageUtils.saveBitmap(croppedImage, this.step.path)) {
                     return null;
                  }
               } catch (OutOfMemoryError e) {
                  System.gc();

                  try {
                     this.step.path = ImageEditActivity.this.makeTempPath(srcPath);
                     if (!ImageUtils.saveBitmap(croppedImage, this.step.path)) {
                        return null;
                     }
                  } catch (OutOfMemoryError retryError) {
                     LogUtils.error("ImageEditActivity", retryError);
                     return null;
                  }
               }
            } else if (mode == 1) {
               // A filter step stores the image path of the current history entry and writes no file.
               this.step.path = ImageEditActivity.this.history.get(ImageEditActivity.this.historyIndex).path;
            }

            return this.step;
         }

         @Override
         public void onPostExecute(ImageEditActivity.EditStep result) {
            // A null result leaves the panel open with nothing recorded; otherwise the step is
            // pushed and setMode(0) redraws it as the current step.
            if (result != null) {
               pushHistory(result);
               setMode(0);
            }
         }
      }.execute();
   }

   /**
    * Takes the location from the source file's EXIF data, and when that is missing, from the album
    * database record for the source path; the new file is registered with whatever was found, and
    * EXIF is written only when a location exists.
    */
   public final void saveToAlbum(String imagePath) {
      LocalResService localResService = ((AlbumService)DalterexSDK.getModule("module_album")).localResService;
      GeoLocation location = ExifUtils.readLocation(srcPath);
      if (location == null) {
         VImage image = localResService.imageDao.findByLocalPath(srcPath);
         if (image != null) {
            location = new GeoLocation(image.getLatitude(), image.getLongitude(), 0L);
         }
      }

      localResService.newFileSave(imagePath, location);
      if (location != null) {
         ExifUtils.writeLocation(this.getBaseContext(), imagePath, location);
      }
   }

   public final void onSaveComplete() {
   }

   /**
    * The width is always the screen width, and the height scales min(screen width, screen height)
    * by the image's aspect. Example: a 1080 by 2340 screen and a 4000 by 3000 image give 1080 *
    * 3000 / 4000 = 810; a zero image width falls back to 9:16, giving 607.
    */
   public final void updatePreviewSize(int imageWidth, int imageHeight) {
      DisplayMetrics metrics = this.getResources().getDisplayMetrics();
      previewWidth = metrics.widthPixels;
      if (imageWidth != 0) {
         previewHeight = Math.min(previewWidth, metrics.heightPixels) * imageHeight / imageWidth;
      } else {
         previewHeight = Math.min(previewWidth, metrics.heightPixels) * 9 / 16;
      }
      ViewGroup.LayoutParams params = this.previewContainer.getLayoutParams();
      params.width = previewWidth;
      params.height = previewHeight;
      this.previewContainer.setLayoutParams(params);
   }

   @Override
   public void onClick(View view) {
      // Close and confirm act only in mode 0, while back and save act on the open panel.
      switch (view.getId()) {
         case R.id.close_button:
            if (mode == 0) {
               // Closing with confirmed edits asks first; with only the source step the screen
               // closes directly.
               if (this.history.size() > 1) {
                  this.showExitDialog();
               } else {
                  this.closeActivity();
               }
            }
            break;
         case R.id.option_back_button:
            this.setMode(0);
            break;
         case R.id.option_save_button:
            this.confirmEdit();
            break;
         case R.id.undo_button:
            // Undo stops at the source step and greys its arrow on reaching it; redo is re-enabled
            // because there is now at least one later step.
            if (this.historyIndex <= 0) {
               return;
            }

            this.historyIndex--;
            if (this.historyIndex == 0) {
               this.undoButton.setImageResource(R.drawable.edit_undo_disabled);
            }

            this.currentStep = this.history.get(this.historyIndex);
            this.redoButton.setImageResource(R.drawable.edit_redo);
            if (this.currentStep != null) {
               // A filter step stores the image path of the step before it, so when the current
               // step and the following step are both filter steps they share one image and only
               // the filter needs swapping; in every other case the file is decoded again.
               if (this.currentStep.type == 1 && this.currentStep.type == this.history.get(this.historyIndex + 1).type) {
                  this.filterPreview.setFilter(this.currentStep.filter);
               } else {
                  this.loadPreview(this.currentStep, previewWidth, previewHeight, 0);
               }
            }
            break;
         case R.id.redo_button:
            // Redo stops at the last entry and greys its arrow on reaching it.
            if (historyIndex >= history.size() - 1) {
               return;
            }

            this.historyIndex++;
            this.undoButton.setImageResource(R.drawable.edit_undo);
            if (this.historyIndex >= this.history.size() - 1) {
               this.redoButton.setImageResource(R.drawable.edit_redo_disabled);
            }

            this.currentStep = this.history.get(this.historyIndex);
            if (this.currentStep != null) {
               // Mirrors undo: when the current and previous steps are both filter steps, they
               // share one image, so only the filter is swapped.
               if (this.currentStep.type == 1 && this.currentStep.type == this.history.get(this.historyIndex - 1).type) {
                  this.filterPreview.setFilter(this.currentStep.filter);
               } else {
                  this.loadPreview(this.currentStep, previewWidth, previewHeight, 0);
               }
            }
            break;
         case R.id.crop_button:
            this.setMode(MODE_CROPPER);
            break;
         case R.id.confirm_text:
            if (mode == 0) {
               // Launch type 1 publishes a compressed copy through the view model; any other type
               // saves beside the source and returns a result.
               if (this.intentInfo.getLaunchType() == 1) {
                  this.saveFilterImage();
               } else {
                  this.saveAndReturn();
               }
            }
            break;
         case R.id.filter_button:
            this.setMode(MODE_FILTER);
            break;
         default:
            break;
      }
   }

   /**
    * The order matters: the layout must exist for initViews, and viewModel must exist for
    * bindListeners and initFromIntent, which also need the bound views.
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_image_edit);
      this.viewModel = (ViewModel_Edit)ViewModelHelper.get(this, ViewModel_Edit.class);
      this.initViews();
      this.bindListeners();
      this.initFromIntent();
   }

   /**
    * Each filter is cast to ReleasableFilter and released; any throwable, including a failed cast,
    * is logged and the loop continues with the next filter. The list is then cleared so it is not
    * used again.
    */
   @Override
   public void onDestroy() {
      super.onDestroy();
      if (this.filters != null && this.filters.size() > 0) {
         for (int index = 0; index < this.filters.size(); index++) {
            try {
               if (this.filters.get(index) != null) {
                  ((ReleasableFilter)this.filters.get(index)).release();
               }
            } catch (Throwable e) {
               LogUtils.error("ImageEditActivity", e);
            }
         }
         this.filters = null;
      }
   }

   /**
    * Shows the activity's options list as a horizontal strip. selectedMap holds a highlight flag
    * per position, and selectedPosition is the one select must clear next.
    */
   public class OptionAdapter extends RecyclerView.Adapter<ImageEditActivity.OptionAdapter.BaseViewHolder> {
      public OnItemClickListener listener;
      public int selectedPosition = 0;
      public Context context;
      public List<ImageEditActivity.OptionItem> items;
      public int mode;
      public DisplayMetrics displayMetrics;
      public SparseBooleanArray selectedMap;

      public OptionAdapter(Context context, List<ImageEditActivity.OptionItem> items, int mode) {
         this.context = context;
         this.items = items;
         this.mode = mode;
         this.displayMetrics = context.getResources().getDisplayMetrics();
         this.selectedMap = new SparseBooleanArray();
      }

      public final ImageEditActivity.OptionItem getItem(int position) {
         return this.items.get(position);
      }

      /**
       * Filter rows mark selection with a background behind the icon, while crop rows swap between
       * the plain and selected icons. Both colour the label with the accent or the normal colour.
       */
      public void bindOption(ImageEditActivity.OptionAdapter.BaseViewHolder viewHolder, int adapterPosition) {
         if (viewHolder instanceof OptionAdapter.FilterViewHolder) {
            ImageEditActivity.FilterOption option = (ImageEditActivity.FilterOption)this.getItem(adapterPosition);
            OptionAdapter.FilterViewHolder holder = (OptionAdapter.FilterViewHolder)viewHolder;
            holder.label.setText(option.label);
            holder.icon.setImageDrawable(this.context.getDrawable(option.iconRes));
            if (this.selectedMap.get(adapterPosition)) {
               holder.icon.setBackgroundResource(R.drawable.filter_icon_selected_bg);
               holder.label.setTextColor(ContextCompat.getColor(this.context, R.color.edit_accent));
            } else {
               holder.icon.setBackgroundResource(0);
               holder.label.setTextColor(ContextCompat.getColor(this.context, R.color.edit_text_normal));
            }
         } else if (viewHolder instanceof OptionAdapter.CropViewHolder) {
            ImageEditActivity.CropOption option = (ImageEditActivity.CropOption)this.getItem(adapterPosition);
            OptionAdapter.CropViewHolder holder = (OptionAdapter.CropViewHolder)viewHolder;
            holder.label.setText(option.label);
            if (this.selectedMap.get(adapterPosition)) {
               holder.icon.setImageDrawable(this.context.getDrawable(option.selectedIconRes));
               holder.label.setTextColor(ContextCompat.getColor(this.context, R.color.edit_accent));
            } else {
               holder.icon.setImageDrawable(this.context.getDrawable(option.iconRes));
               holder.label.setTextColor(ContextCompat.getColor(this.context, R.color.edit_text_normal));
            }

            ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
            // Unit 1 is dp, so with a density of 3 a 24 dp entry becomes 72 pixels.
            params.width = (int)TypedValue.applyDimension(1, (float)option.width, this.displayMetrics);
            params.height = (int)TypedValue.applyDimension(1, (float)option.height, this.displayMetrics);
            holder.icon.setLayoutParams(params);
         }
      }

      @Override
      public ImageEditActivity.OptionAdapter.BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
         if (this.mode == 1) {
            return new OptionAdapter.FilterViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_image_filter_option, viewGroup, false));
         } else {
            return this.mode == 2 ? new OptionAdapter.CropViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_image_crop_option, viewGroup, false)) : null;
         }
      }

      public void setListener(OnItemClickListener listener) {
         this.listener = listener;
      }

      @Override
      public int getItemCount() {
         return this.items.size();
      }

      public SparseBooleanArray getSelectedMap() {
         return this.selectedMap;
      }

      /**
       * Marks the new position, clears the old one and redraws both rows. If position equalled
       * selectedPosition, the second put would leave it cleared, which is why onOptionClicked
       * returns early for the selected item.
       */
      public void select(int position) {
         this.selectedMap.put(position, true);
         this.selectedMap.put(this.selectedPosition, false);
         this.notifyItemChanged(position);
         this.notifyItemChanged(this.selectedPosition);
         this.selectedPosition = position;
      }

      @Override
      public void onBindViewHolder(ImageEditActivity.OptionAdapter.BaseViewHolder holder, int position) {
         this.bindOption(holder, position);
      }

      public void setSelectedPosition(int position) {
         this.selectedPosition = position;
      }

      /**
       * Makes the whole row clickable and reports the holder's current adapter position to the
       * listener, if one is set.
       */
      public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
         public BaseViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
         }

         @Override
         public void onClick(View view) {
            if (OptionAdapter.this.listener != null) {
               OptionAdapter.this.listener.onItemClick(view, this.getAdapterPosition());
            }
         }
      }

      public class CropViewHolder extends ImageEditActivity.OptionAdapter.BaseViewHolder {
         public ImageView icon;
         public TextView label;

         public CropViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.crop_option_icon);
            this.label = itemView.findViewById(R.id.crop_option_label);
         }
      }

      public class FilterViewHolder extends ImageEditActivity.OptionAdapter.BaseViewHolder {
         public ImageView icon;
         public TextView label;

         public FilterViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.filter_option_icon);
            this.label = itemView.findViewById(R.id.filter_option_label);
         }
      }
   }

   /**
    * width and height start as dp sizes for the icon; confirmEdit later overwrites them with the
    * cropped image's pixel size.
    */
   public static final class CropOption extends ImageEditActivity.OptionItem {
      public int width;
      public int height;
      public int selectedIconRes;

      public CropOption(int width, int height, String label, int iconRes, int selectedIconRes) {
         this.width = width;
         this.height = height;
         this.label = label;
         this.iconRes = iconRes;
         this.selectedIconRes = selectedIconRes;
      }
   }

   public static final class FilterOption extends ImageEditActivity.OptionItem {

      public FilterOption(int iconRes, String label) {
         super(iconRes, label);
      }
   }

   /**
    * iconRes is the plain icon; CropOption uses the no-argument constructor and fills these fields
    * itself.
    */
   public abstract static class OptionItem {
      public int iconRes;
      public String label;

      public OptionItem() {
      }

      public OptionItem(int iconRes, String label) {
         this.iconRes = iconRes;
         this.label = label;
      }
   }

   /**
    * type is 0 for the source image, 1 for a filter step and 2 for a crop step; path is the image
    * to decode, filter the one to apply, and cropOption is set only on crop steps.
    */
   public static final class EditStep {
      public int type;
      public GPUFilter filter;
      public String path;
      public CropOption cropOption;
   }
}
