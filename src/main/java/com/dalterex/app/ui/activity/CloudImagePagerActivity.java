/*
 * Shows a swipeable pager of cloud album images, building on the local image pager with cloud
 * download and delete. initData reads cloudFiles from the launching intent and builds a parallel
 * fileUrls list of remote URLs. PhotoPagerAdapter inflates one page per file, and loadBitmapInto
 * decodes each page's image on a background task through decodeBitmap. Page changes flow through
 * setPrimaryItem and updateCurrentPage, which set cloudFile and switch the bottom menu between
 * share and download. Download saves the remote bytes locally and reloads the page; delete runs
 * DeleteFileTask, which trims both lists before refreshAfterDelete clamps currentIndex and
 * rebuilds the pages.
 */
package com.dalterex.app.ui.activity;

import common.LogUtils;

import task.BackgroundTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.dalterex.app.R;
import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.netdev.model.CloudFile;
import com.dalterex.app.core.modules.netdev.service.NetdevService;
import com.dalterex.app.ui.widget.photoviewer.PhotoView;
import com.dalterex.app.ui.widget.player.PlayerControllerGestureLayout;

import utils.ImageUtils;
import utils.GpsStringChecks;
import common.IntentExtras;

import app.dialog.ShareManager;

import helper.DialogFactory;
import helper.ImageLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import dialog.LoadingDialog;
import dialog.ConfirmDialog;

import org.greenrobot.eventbus.ThreadMode;

import toast.ToastUtils;

import viewer.FileOpener;

import receiver.ReceiverManager;

/**
 * Pager over cloud album files. cloudFiles and fileUrls are kept in the same order and trimmed
 * together on delete; currentIndex indexes both.
 */
public class CloudImagePagerActivity extends LocalImagePagerActivity {

    /**
     * The file on the current page; updateCurrentPage reassigns it, and sharing, opening,
     * downloading and deleting all act on it.
     */
    public CloudFile cloudFile;
    public List<CloudFile> cloudFiles = new ArrayList<>();
    /**
     * Looked up in initData and used by DeleteFileTask to delete files remotely.
     */
    public NetdevService netdevService;
    /**
     * Spinner shown while a delete runs; updateBottomMenu looks it up lazily, so it stays null
     * until a page has been shown.
     */
    public View progressView;

    /**
     * These static accessors let DeleteFileTask read the activity's state. The three position
     * getters all return currentIndex.
     */
    public static List getRemoteUrls(CloudImagePagerActivity activity) {
        return activity.fileUrls;
    }

    /**
     * The bounds check uses fileUrls, which has the same size as cloudFiles. The progress view
     * shown here is hidden again by DeleteFileTask once the delete finishes.
     */
    private void onDeleteConfirmed(ConfirmDialog dialog, View v) {
        dialog.dismiss();
        if (currentIndex >= 0 && currentIndex < fileUrls.size()) {
            progressView.setVisibility(View.VISIBLE);
            (new DeleteFileTask(this)).execute();
        } else {
            this.showToast(R.string.invalid_pos);
        }
    }

    public static CloudFile getCloudFile(CloudImagePagerActivity activity) {
        return activity.cloudFile;
    }

    public static NetdevService getNetdevService(CloudImagePagerActivity activity) {
        return activity.netdevService;
    }

    public static List<CloudFile> getCloudFiles(CloudImagePagerActivity activity) {
        return activity.cloudFiles;
    }

    public static int getCurrentPosition(CloudImagePagerActivity activity) {
        return activity.currentIndex;
    }

    public static int getValidPosition(CloudImagePagerActivity activity) {
        return activity.currentIndex;
    }

    public static int getSelectedPosition(CloudImagePagerActivity activity) {
        return activity.currentIndex;
    }

    @Override
    public void onShareClick() {
        // Uses the local copy, which exists only after a download; updateBottomMenu shows the
        // share button only for downloaded files.
        ShareManager.getInstance().share(this,cloudFile.localFile.getLocalUrl(), ShareManager.SHARE_TYPE_IMG);
    }

    /**
     * Does nothing when no file is selected or it is already downloaded. Otherwise it fetches the
     * remote image bytes on a background task, writes them to the file's local URL, and updates
     * the UI when the task completes.
     */
    public void downloadCurrentFile() {
        if (this.cloudFile != null && !this.cloudFile.isDownloaded()) {
            LoadingDialog d = LoadingDialog.show(this, getString(R.string.downloadingtag), true);
            d.showWithTimeout(this, 20);
            new BackgroundTask() {

                @Override
                public void onPostExecute(Object result) {
                    onDownloadResult((Boolean) result);
                }

                @Override
                public Boolean doInBackground(Object param) {
                    try {
                        byte[] e = ImageLoader.loadBytes(CloudImagePagerActivity.this.getApplicationContext(), CloudImagePagerActivity.this.cloudFile.getRemoteUrl());
                        ImageUtils.saveBytes(CloudImagePagerActivity.this.cloudFile.getLocalUrl(), e, true);
                        return Boolean.TRUE;
                    } catch (Exception ex) {
                        LogUtils.e(logTag, (Throwable) ex);
                        // A failed fetch or write still counts as success if the file reports
                        // itself as downloaded anyway, for example from an earlier download.
                        return Boolean.valueOf(CloudImagePagerActivity.this.cloudFile.isDownloaded());
                    }
                }

                private void onDownloadResult(Boolean success) {
                    // Skips all UI work, including dismissing the dialog, once the activity is
                    // destroyed.
                    if (!CloudImagePagerActivity.this.isDestroyed()) {
                        if (success.booleanValue()) {
                            // Registers the saved file with the local resource service so
                            // localFile is set for sharing and opening.
                            cloudFile.localFile = CloudImagePagerActivity.this.localResService.newFileSave(CloudImagePagerActivity.this.cloudFile.getLocalUrl());
                            showToast(R.string.download_favor);
                            updateBottomMenu(CloudImagePagerActivity.this.cloudFile);
                            // Decodes the current page again so decodeBitmap can choose the local
                            // file over the remote thumbnail.
                            loadBitmapInto((PhotoView) currentItemView.getTag());
                            thumbnailAdapter.notifyDataSetChanged();
                        } else {
                            showToast(R.string.download_fail);
                        }

                        d.dismiss();
                    }
                }
            }

                    .execute();
        }
    }

    @Override
    public PagerAdapter createPagerAdapter() {
        return new CloudImagePagerActivity.PhotoPagerAdapter();
    }

    /**
     * Decodes the local file when the file is downloaded, otherwise the remote thumbnail, scaled
     * to the screen size divided by sampleSize. Returns null when the URL is empty, when it is
     * already the one shown in the view, or when decoding runs out of memory twice.
     */
    public Bitmap decodeBitmap(int sampleSize, CloudFile src, PhotoView view) {
        Bitmap bitmap = null;
        String bigPicUrl = src.isDownloaded() ? src.getLocalUrl() : src.getRemoteThumb();
        if (!GpsStringChecks.isEmpty(bigPicUrl) && !bigPicUrl.equals(view.loadedUrl)) {
            try {
                bitmap = ImageUtils.decodeSampled(bigPicUrl, this.displayMetrics.widthPixels / sampleSize, this.displayMetrics.heightPixels / sampleSize, false);
            } catch (OutOfMemoryError firstError) {
                // On out of memory, halves the target size once. For example, with a 1080x1920
                // screen and sampleSize 1, the retry asks for 540x960.
                System.gc();

                try {
                    sampleSize *= 2;
                    bitmap = ImageUtils.decodeSampled(bigPicUrl, this.displayMetrics.widthPixels / sampleSize, this.displayMetrics.heightPixels / sampleSize, false);
                } catch (OutOfMemoryError secondError) {
                    // still out of memory at half size: leave the image unloaded
                }
            }

            if (bitmap != null) {
                // Remembering the URL lets later calls for the same view skip a redundant decode.
                view.loadedUrl = bigPicUrl;
            }
        }

        return bitmap;
    }

    @Override
    public String getThumbnailPath(int position) {
        // Positions past the end fall back to the first file. For example, with 3 files, position
        // 3 returns file 0's thumbnail.
        int idx = position;
        if (position >= this.cloudFiles.size()) {
            idx = 0;
        }

        return (this.cloudFiles.get(idx)).getRemoteThumb();
    }

    /**
     * Share and download are mutually exclusive: a downloaded file offers share, otherwise
     * download. Manage and edit stay hidden for cloud files. A null file leaves the menu
     * unchanged.
     */
    public void updateBottomMenu(CloudFile file) {
        if (file != null) {
            if (this.progressView == null) {
                this.progressView = this.findViewById(R.id.progress_circular);
            }

            boolean downloaded = file.isDownloaded();
            LogUtils.w(this.logTag, "updateBottomMenu img:" + file.getRemoteUrl());
            this.manageButton.setVisibility(View.GONE);
            this.editButton.setVisibility(View.GONE);
            this.shareButton.setVisibility(downloaded ? View.VISIBLE : View.GONE);
            this.downloadButton.setVisibility(downloaded ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The PhotoView's tag holds the page position set in instantiateItem, and that position picks
     * the file. Decoding runs in the background. A null result leaves the current photo in place,
     * so a repeated call for an already loaded URL is harmless.
     */
    public final void loadBitmapInto(final PhotoView view) {
        final CloudFile file = (this.cloudFiles.get((Integer) view.getTag()));
        new BackgroundTask() {

            @Override
            public void onPostExecute(Object result) {
                this.showBitmap((Bitmap) result);
            }

            @Override
            public Bitmap doInBackground(Object param) {
                Bitmap bitmap = null;

                try {
                    bitmap = CloudImagePagerActivity.this.decodeBitmap(1, file, view);
                } catch (OutOfMemoryError error) {
                    System.gc();
                }

                return bitmap;
            }

            private void showBitmap(Bitmap bitmap) {
                if (bitmap != null) {
                    view.setPhoto(bitmap);
                }

            }
        }

                .execute();
    }

    @Override
    public void initViews() {
        super.initViews();
        // Routes download clicks to onClick, which starts downloadCurrentFile.
        this.downloadButton.setOnClickListener(this);
    }

    /**
     * Called after DeleteFileTask has removed the file from both lists. Finishes the activity when
     * nothing is left; otherwise it clamps currentIndex. For example, deleting the last of 3 files
     * leaves size 2 and moves index 2 to 1.
     */
    public void refreshAfterDelete() {
        this.showToast(R.string.del_favor);
        if (this.cloudFiles.size() <= 0) {
            this.finish();
        } else {
            if (currentIndex >= this.cloudFiles.size()) {
                currentIndex = this.cloudFiles.size() - 1;
            }

            // Clearing currentItemView makes setPrimaryItem treat the next primary page as new and
            // reload it.
            currentItemView = null;
            // getItemPosition returns POSITION_NONE, so this rebuilds every page with the shifted
            // positions.
            pagerAdapter.notifyDataSetChanged();
            this.thumbnailAdapter.notifyDataSetChanged();
            this.viewPager.setCurrentItem(currentIndex);
            updateCurrentPage(currentIndex);
        }
    }

    @Override
    public boolean isFileDownloaded(int position) {
        return this.cloudFiles.get(position).isDownloaded();
    }

    @Override
    public void onFileShown(int position) {
    }

    @Override
    public void initData() {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        this.netdevService = DalterexSDK.getModule(NetdevService.class);
        // Page to open first, taken from the "img_pos" extra and defaulting to 0; it must be a
        // valid index into the list read next.
        currentIndex = this.getIntent().getIntExtra("img_pos", 0);
        startIndex = currentIndex;
        this.cloudFiles.addAll((Collection) IntentExtras.getParcelableList(this));
        // cloudFiles must be filled before this lookup; an index outside the list throws.
        this.cloudFile = this.cloudFiles.get(this.currentIndex);
        // fileUrls mirrors cloudFiles one-to-one, in the same order.
        this.fileUrls = new ArrayList<>(this.cloudFiles.size());

        for (CloudFile file : this.cloudFiles) {
            this.fileUrls.add(file.getRemoteUrl());
        }

    }

    @Override
    public void updateCurrentPage(int position) {
        super.updateCurrentPage(position);
        // The file comes from currentIndex, while position only feeds the counter. For
        // example, position 0 of 5 shows "(1/5)".
        CloudFile file = this.cloudFiles.get(this.currentIndex);
        this.cloudFile = file;
        // A file without a name shows only the counter.
        String name = GpsStringChecks.isEmpty(file.name) ? "" : file.name;
        String number = "(" + (position + 1) + "/" + this.fileUrls.size() + ")";
        this.titleView.setText(name + number);
        this.updateBottomMenu(file);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.tv_download) {
            this.downloadCurrentFile();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class already sees it during its own setup.
        this.mode = 2;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ReceiverManager.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);
        // Recycles each attached page's bitmap and releases its PhotoView, then detaches all
        // pages. Nulling viewPager makes a second pass skip this block.
        if (this.viewPager != null) {
            this.viewPager.destroyDrawingCache();

            for (int i = 0; i < this.viewPager.getChildCount(); ++i) {
                Object tag = this.viewPager.getChildAt(i).getTag();
                if (tag != null && (tag instanceof PhotoView)) {
                    PhotoView photoView = (PhotoView) tag;
                    if (photoView.getPhoto() != null && !photoView.getPhoto().isRecycled()) {
                        photoView.getPhoto().recycle();
                    }

                    photoView.release();
                }
            }

            this.viewPager.removeAllViews();
            this.viewPager = null;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(AlbumEBusMsg msg) {
        int i = msg.msgId;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on each resume; onDestroy unregisters.
        ReceiverManager.getInstance().register(this);
    }

    @Override
    public void onDeleteClick() {
        final ConfirmDialog dialog = DialogFactory.createConfirmDialog(this, getString(R.string.delete), "DO_VIDEO_DLG");
        dialog.setMessage(getString(R.string.del_hint));
        dialog.setMessageColor(R.color.gray);
        // Confirming runs onDeleteConfirmed, which starts DeleteFileTask.
        dialog.setOnConfirmListener(v -> onDeleteConfirmed(dialog, v));
        dialog.show(this);
    }

    @Override
    public void onOpenClick() {
        // Like sharing, needs the downloaded local copy.
        FileOpener.open(this, cloudFile.localFile.getLocalUrl());
    }

    /**
     * Adapter with one page per cloud file. Each page is a root view whose tag is its PhotoView,
     * and each PhotoView's tag is its page position. It also listens to zoom gestures to decide
     * when the pager may swipe.
     */
    public class PhotoPagerAdapter extends PagerAdapter implements PlayerControllerGestureLayout.ScaleListener {
        /**
         * Last primary position; starting at -1 makes the first setPrimaryItem call always run.
         */
        public int currentPosition;

        public PhotoPagerAdapter() {
            this.currentPosition = -1;
        }

        @Override
        public int getCount() {
            // Reads the live list, so deletions change the count after notifyDataSetChanged.
            return CloudImagePagerActivity.this.cloudFiles == null ? 0 : CloudImagePagerActivity.this.cloudFiles.size();
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LogUtils.w(CloudImagePagerActivity.this.logTag, "instantiateItem:" + position);
            View rootView = LayoutInflater.from(CloudImagePagerActivity.this.getBaseContext()).inflate(R.layout.item_cloud_img_pager, container, false);
            PhotoView photoView = rootView.findViewById(R.id.mlv_cover);
            photoView.setOnScaleListener(this);
            photoView.setMaxInitialScale(1.0F);
            photoView.setFitToScreen(true);
            // loadBitmapInto reads this tag to pick the file, and it is fixed for the page's
            // lifetime, so the pages must be rebuilt when positions shift.
            photoView.setTag(position);
            CloudImagePagerActivity.this.loadBitmapInto(photoView);
            rootView.setTag(photoView);
            container.addView(rootView, 0);
            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            Object cover = view.getTag();
            // Recycles the page's bitmap before removal to free its memory.
            if (cover != null && cover instanceof PhotoView) {
                PhotoView photoView = (PhotoView) cover;
                if (photoView.getPhoto() != null && !photoView.getPhoto().isRecycled()) {
                    photoView.getPhoto().recycle();
                    photoView.setOnScaleListener(null);
                }

                photoView.release();
            }

            container.removeView(view);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void setPrimaryItem(View container, int position, Object object) {
            // Runs only when the primary page changed or currentItemView was cleared, as
            // refreshAfterDelete does.
            if (this.currentPosition != position || CloudImagePagerActivity.this.currentItemView == null) {
                this.currentPosition = position;
                if (CloudImagePagerActivity.this.currentItemView != null && CloudImagePagerActivity.this.currentItemView.getTag() != null && (CloudImagePagerActivity.this.currentItemView.getTag() instanceof PhotoView)) {
                    PhotoView old = (PhotoView) CloudImagePagerActivity.this.currentItemView.getTag();
                    // The page being left returns to unzoomed, so it shows normally when swiped
                    // back.
                    old.resetZoom();
                }

                if (CloudImagePagerActivity.this.currentItemView != object) {
                    // A new page starts unzoomed, so paging is re-enabled even if the previous
                    // page had blocked it.
                    CloudImagePagerActivity.this.viewPager.setScrollEnable(true);
                }

                CloudImagePagerActivity.this.currentItemView = (View) object;
                // Loads the newly primary page's bitmap; decodeBitmap skips the decode when that
                // URL is already shown.
                CloudImagePagerActivity.this.loadBitmapInto((PhotoView) CloudImagePagerActivity.this.currentItemView.getTag());
                if (position < CloudImagePagerActivity.this.cloudFiles.size() && CloudImagePagerActivity.this.cachedPositions.contains(position)) {
                    ToastUtils.show(R.string.invalid_pos);
                }

            }
        }

        @Override
        public void onScale(ScaleGestureDetector detector, int status, float ratio, boolean canDrag) {
            // Swiping between pages is allowed only at scale 1 or when canDrag is set, so panning
            // a zoomed image does not flip pages.
            CloudImagePagerActivity.this.viewPager.setScrollEnable(ratio == 1.0F || canDrag);
        }

        @Override
        public Parcelable saveState() {
            // Returning null saves no adapter state across recreation.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE (-2) marks every page as stale, so each one is recreated on
            // notifyDataSetChanged.
            return -2;
        }
    }
}
