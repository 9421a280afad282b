/*
 * Shows images stored on a connected camera in a swipeable full-screen pager, adding remote
 * loading, download and delete to the local image pager it extends. initData copies the album
 * service's temporary file list into remoteFiles and builds fileUrls in the same order, so one
 * page index addresses both lists, and currentImage follows the item at currentIndex. Each page's
 * PhotoView carries its position as a tag, and refreshPhotoView decodes, on a background task, the
 * best file available: the download, then the big thumbnail, then the small one. Download and
 * delete run as background tasks that update the bottom menu, the pager and the thumbnail strip
 * when they finish, and album event bus messages repaint the visible page when its thumbnail
 * arrives.
 */
package com.dalterex.app.ui.activity;

import common.ClickUtils;
import common.LogUtils;

import task.BackgroundTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import toast.ToastUtils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteImage;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.album.service.RemoteResService;
import com.dalterex.app.core.modules.album.service.download.DownloadHandler;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.widget.photoviewer.PhotoView;
import com.dalterex.app.ui.widget.player.PlayerControllerGestureLayout;

import utils.ImageUtils;
import utils.GpsStringChecks;
import utils.TimeFormatter;

import app.dialog.ShareManager;

import helper.DialogFactory;
import helper.LocationPermissionUtils;

import java.util.ArrayList;
import java.util.List;

import dialog.LoadingDialog;
import dialog.ConfirmDialog;

import org.greenrobot.eventbus.ThreadMode;

import app.oem.OemUtils;

import quirks.DeviceQuirks;

import repair.RepairHelper;

import tracker.ActivityTracker;

public class RemoteImagePagerActivity extends LocalImagePagerActivity {

    /**
     * Holds the RemoteImage references copied in initData; delete removes entries here and in
     * fileUrls together, so both lists keep the same order.
     */
    public List<RemoteFile> remoteFiles = new ArrayList<>();

    /**
     * Item at currentIndex, reassigned in initData and updateCurrentPage; download, delete, share,
     * edit and repair all act on this object.
     */
    public RemoteImage currentImage;

    public View bottomMenuView;

    public AlbumService albumService;

    public CameraService cameraService;

    @Override
    public void onCreate(Bundle bundle) {
        // Assigned before super.onCreate, so the value is already in place for everything the base
        // creation runs.
        screenOrientation = 1;
        super.onCreate(bundle);
    }

    @Override
    public void initViews() {
        super.initViews();
        bottomMenuView = findViewById(R.id.view_bottom_menu);

        // Edit and manage are hidden for devices that cannot manage files; updateBottomMenu
        // applies the same check to edit again on every page change.
        if (!OemUtils.canManageFiles(cameraService.curConnectedDevice)) {
            editButton.setVisibility(View.GONE);
            manageButton.setVisibility(View.GONE);
        }

        // Clicks reach onClick below, which starts the download flow.
        downloadButton.setOnClickListener(this);



    }

    /**
     * 刷新图片下载菜单显示
     */
    public void updateBottomMenu(RemoteImage img) {
        if (img == null) {
            return;
        }
        boolean isDownloaded = img.isDownloaded();
        // The menu is shown only when there is neither a big thumbnail nor a downloaded copy, e.g.
        // an image with only its small thumbnail keeps it visible.
        bottomMenuView.setVisibility(!img.isSomeThumbnailBigExists() && !isDownloaded ? View.VISIBLE : View.GONE);
        LogUtils.debug(this.logTag, "updateBottomMenu img:" + img.remoteUrl);
        // Download is offered only while no local copy exists; edit, share and repair need the
        // copy because their handlers open currentImage.localFile.
        ClickUtils.setVisible(!isDownloaded, downloadButton);
        // Only the phone's copy can be edited.
        ClickUtils.setVisible(OemUtils.canManageFiles(cameraService.curConnectedDevice) && isDownloaded, editButton);
        // The OEM menu appears only in AppMode.suichepai and only for downloaded images.
        ClickUtils.setVisible(OemUtils.isCurrentAppMode(AppMode.suichepai) && isDownloaded,
                oemMenuButton);
        ClickUtils.setVisible(!OemUtils.isCurrentAppMode(
                AppMode.avylet,AppMode.kycam2)
                && isDownloaded, shareButton);
        ClickUtils.setVisible(!OemUtils.isCurrentAppMode(AppMode.avylet,AppMode.kycam2)
                && isRepairSupported() && isDownloaded, repairButton);

    }

    @Override
    public void initData() {
        EventBus.getDefault().register(this);
        // Both indexes start from the "img_pos" extra, defaulting to 0 when it is absent.
        startIndex = currentIndex = getIntent().getExtras().getInt("img_pos"
                , 0);

        albumService = DalterexSDK.getModule(AlbumService.class);

        // The entries are copied into this activity's own list, so clearing tmpDownFileList later,
        // as the download failure path does, leaves these pages unchanged.
        remoteFiles.addAll(albumService.remoteResService.tmpDownFileList);

        cameraService = DalterexSDK.getModule(CameraService.class);
        if (!remoteFiles.isEmpty()) {
            // The cast expects every entry of the list to be a RemoteImage; an empty list leaves
            // currentImage null, which the download click checks for.
            currentImage = (RemoteImage) remoteFiles.get(currentIndex);
        }
        // Filled in list order, so fileUrls[i] is the remoteUrl of remoteFiles[i].
        fileUrls = new ArrayList<String>(remoteFiles.size());
        for (RemoteFile remoteImageFile : remoteFiles) {
            fileUrls.add(remoteImageFile.remoteUrl);
        }
    }

    @Override
    public void updateCurrentPage(int position) {
        super.updateCurrentPage(position);
        // Reads currentIndex once the base call returns, then refreshes which menu buttons apply
        // to the new image.
        currentImage = (RemoteImage) remoteFiles.get(currentIndex);
        updateBottomMenu(currentImage);
    }

    @Override
    public String getThumbnailPath(int position) {
        // An out-of-range position falls back to the first item, e.g. with 3 files position 5
        // reads item 0.
        if (position >= remoteFiles.size()) position = 0;
        final RemoteFile item = remoteFiles.get(position);

        String path;
        // Prefers the small thumbnail, then the big one, then the downloaded file's thumbnail, the
        // reverse of decodeBitmap's order; if none exists it still returns the small thumbnail's
        // path.
        if (item.isThumbnailExists()) {
            path = item.getThumbnailLocalPath();
            return path;
        }

        if (item.isThumbnailBigExists()) {
            path = item.getBigThumbnailLocalPath();
            return path;
        }

        if (item.isDownloaded()) {
            return item.localFile.getThumbnailPath();
        }
        return item.getThumbnailLocalPath();
    }

    /**
     * Each page view is tagged with its PhotoView, and that PhotoView is tagged with its Integer
     * position, which refreshPhotoView reads back to find the image.
     */
    public class ImagePagerAdapter extends PagerAdapter implements
            PlayerControllerGestureLayout.ScaleListener {

        /**
         * Starts at -1 so the first setPrimaryItem call never matches and always takes the current
         * page.
         */
        public int currentPosition = -1;
        @Override
        public int getCount() {
            return remoteFiles == null ? 0 : remoteFiles.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Recycles the page's bitmap and releases its PhotoView before removing it, freeing
            // memory as the pager drops off-screen pages.
            View view = (View) object;
            Object tag = view.getTag();
            if (tag != null && tag instanceof PhotoView) {
                PhotoView photoView = (PhotoView) tag;
                if (photoView.getPhoto() != null && !photoView.getPhoto().isRecycled()) {
                    photoView.getPhoto().recycle();
                    photoView.setOnScaleListener(null);
                }
                photoView.release();
            }
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page; refreshAfterDelete
            // relies on this because removing an item shifts all later positions.
            return POSITION_NONE;
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved, and restoreState ignores what it receives.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            LogUtils.debug(logTag, "instantiateItem:"+position);
            View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.view_pager_photo_item, container, false);
            final PhotoView photoView = view.findViewById(R.id.pv_home_file_item_photo);
            photoView.setOnScaleListener(this);
            //图片少于屏幕大小，以中间缩放展示
            photoView.setMaxInitialScale(1f);
            photoView.setZoomEnabled(true);
            // The Integer tag is what refreshPhotoView uses to find the image; decoding starts at
            // once on a background task.
            photoView.setTag(position);
            refreshPhotoView(photoView);

            view.setTag(photoView);
            container.addView(view, 0);
            return view;
        }

        @Override
        public void setPrimaryItem(final View container, int position, Object object) {

            // Skips repeated calls for the page already primary, so the image is not decoded again
            // on every call.
            if (this.currentPosition == position && currentItemView != null) {
                return;
            }
            this.currentPosition = position;

            // Resets the zoom of the page being left, so returning to it shows it unzoomed.
            if (currentItemView != null && currentItemView.getTag() != null && currentItemView.getTag() instanceof PhotoView) {
                ((PhotoView) currentItemView.getTag()).resetZoom();
            }

            if (currentItemView != object) {
                // A new primary page turns swiping back on in case onScale turned it off on the
                // previous page.
                viewPager.setScrollEnable(true);
            }
            currentItemView = (View) object;
            // Repaints the page, for example after a download; decodeBitmap returns null when the
            // path is already loaded, so nothing is decoded twice.
            refreshPhotoView(((PhotoView) currentItemView.getTag()));


            // Shows the busy toast when the page's position is in the base class's
            // cachedPositions.
            if(position < remoteFiles.size() && cachedPositions.contains(position)){
                ToastUtils.show(R.string.remote_file_busy);
            }

        }

        @Override
        public void onScale(ScaleGestureDetector detector,int fg,float scale, boolean isTranslated) {
            // Swiping is allowed only at scale 1 or while translated, e.g. at scale 2 without
            // translation the pager stays locked so a drag pans the photo.
            viewPager.setScrollEnable(scale == 1f || isTranslated);
        }
    }

    @Override
    public PagerAdapter createPagerAdapter() {
        return new ImagePagerAdapter();
    }




    @Override
    public void onDeleteClick() {
        ConfirmDialog confirmDialog = DialogFactory.createConfirmDialog(this, getString(R.string.delete_content), "DO_VIDEO_DLG");
        confirmDialog.setConfirmText(getString(R.string.confirm_del));
        confirmDialog.setConfirmColor(R.color.text_dialog_confirm_color);
        confirmDialog.setOnConfirmListener((v) -> onDeleteConfirmed(confirmDialog, v));
        confirmDialog.show(this);
    }

    public final void onDeleteConfirmed(ConfirmDialog dialog, View v) {
        dialog.dismiss();

        // Bounds are checked against fileUrls before any work starts; an out-of-range index only
        // shows the busy toast.
        if (currentIndex >= fileUrls.size() || currentIndex < 0) {
            showToast(R.string.remote_file_busy);
            return;
        }
        // The menu stays visible while the delete runs; onDeleteFinished hides it again on success
        // and on failure.
        bottomMenuView.setVisibility(View.VISIBLE);

        new DeleteTask(this).execute();
    }

    /**
     * Static nested task that reaches the activity through the reference passed to its
     * constructor.
     */
    public static class DeleteTask extends BackgroundTask<Object, Boolean> {

        private final RemoteImagePagerActivity activity;

        public DeleteTask(RemoteImagePagerActivity activity) {
            this.activity = activity;
        }

        @Override
        public Boolean doInBackground(Object param) {


            // Checks the index again against remoteFiles before calling the device, returning
            // false when it is out of range.
            if (activity.currentIndex >= activity.remoteFiles.size() || activity.currentIndex < 0) {
                return false;
            }


            // Deletes currentImage through remoteResService, passing false and null as the extra
            // arguments; its boolean result becomes the task result.
            boolean result = activity.albumService.remoteResService.deleteFile(activity.currentImage, false, null);
            return result;
        }

        @Override
        public void onPostExecute(Boolean deleteResult) {
            onDeleteFinished(deleteResult);
        }

        public void onDeleteFinished(Boolean deleteSuccessful) {
            if (deleteSuccessful) {
                // Removing by index from remoteFiles and by URL from fileUrls keeps both lists
                // aligned, as long as currentIndex still points at currentImage.
                activity.remoteFiles.remove(activity.currentIndex);
                activity.fileUrls.remove(activity.currentImage.remoteUrl);
                activity.refreshAfterDelete();
            } else {
                activity.showToast(R.string.delete_fail);
            }

            activity.bottomMenuView.setVisibility(View.GONE);
        }

    }

    public void refreshAfterDelete() {
        showToast(R.string.delete_success);
        // Deleting the last image closes the screen.
        if (remoteFiles.size() <= 0) {
            finish();
        } else {
            // Clamps the index, e.g. deleting the item at index 3 of 4 leaves 3 items and moves
            // currentIndex to 2.
            if (currentIndex >= remoteFiles.size()) {
                currentIndex = remoteFiles.size() - 1;
            }
            // Every page is rebuilt, the current one too.
            currentItemView = null;
            pagerAdapter.notifyDataSetChanged();
            thumbnailAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(currentIndex);
            // Reassigns currentImage and redraws the bottom menu for the image now at
            // currentIndex.
            updateCurrentPage(currentIndex);
        }
    }

    /**
     * 下载按钮点击事件处理
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_download:
                // Acts only on a current image that is not yet downloaded; the first callback runs
                // downloadCurrentImage and the second resets the static permission flag.
                if (currentImage != null && !currentImage.isDownloaded()) {
                    LocationPermissionUtils.requestPermission(this, this::downloadCurrentImage, RemoteImagePagerActivity::resetGrantStoragePermission);
                }
                break;
            default:
                break;
        }
    }

    private static void resetGrantStoragePermission() {
        isInitGrantStoragePermission = false;
    }

    public void downloadCurrentImage() {
        LoadingDialog loadingDialog = LoadingDialog
                .create(this,
                        getString(R.string.downloadingTips), true);
        // The loading dialog has a timeout of its own and is also dismissed in onPostExecute.
        loadingDialog.showWithTimeout(this, 6);
        new BackgroundTask<Object, Boolean>() {

            @Override
            public Boolean doInBackground(Object param) {
                try {
                    DownloadHandler downloadHandler = new DownloadHandler(
                            cameraService);
                    // For devices without concurrent downloads, the background download keeper is
                    // paused for this download and resumed in finally, even if the download
                    // throws.
                    if(!DeviceQuirks.supportsConcurrentDownload(cameraService.curConnectedDevice)) {
                        RemoteResService remoteResService = ((AlbumService)DalterexSDK.getModule("module_album")).remoteResService;
                        remoteResService.downloadKeeper.pauseAndWait();
                        try {
                            //wait for current download done
                            TimeFormatter.sleep(200);
                            downloadHandler.downLoadFile(currentImage);
                            TimeFormatter.sleep(200);
                        } finally {
                            remoteResService.downloadKeeper.resume();
                        }
                    }else{
                        downloadHandler.downLoadFile(currentImage);
                    }

                } catch (Exception e) {
                    LogUtils.error(logTag, e);
                }

                // The result comes from the image's downloaded state rather than from
                // downLoadFile, so a caught exception also ends here and reports false.
                return currentImage.isDownloaded();
            }

            @Override
            public void onPostExecute(Boolean success) {
                // The activity may have been destroyed while the download ran; then no UI is
                // touched.
                if (isDestroyed()) {
                    return;
                }

                if (success) {
                    showToast(R.string.donwload_ok);
                    updateBottomMenu(currentImage);
                    // Repaints the current page; decodeBitmap now finds the downloaded file and
                    // prefers it over any thumbnail.
                    refreshPhotoView((PhotoView) currentItemView.getTag());

                    thumbnailAdapter.notifyDataSetChanged();

                } else {
                    final Intent intent1 = new Intent(RemoteImagePagerActivity.this, FileDownloadActivity.class);
                    Bundle bundle = new Bundle();
                    // On failure the shared temporary list is replaced by this single image and
                    // FileDownloadActivity is opened with an empty bundle; this pager keeps its
                    // own copied list.
                    albumService.remoteResService.tmpDownFileList.clear();
                    albumService.remoteResService.tmpDownFileList.add(currentImage);
                    intent1.putExtras(bundle);
                    startActivity(intent1);
                }

                loadingDialog.dismiss();
            }
        }.execute();
    }

    @Override
    public void onRepairClick() {
        // Repair, share and edit all open the local copy, and updateBottomMenu shows their buttons
        // only for downloaded images.
        RepairHelper.start(RemoteImagePagerActivity.this,
                currentImage.localFile.getLocalUrl());
    }

    @Override
    public void onShareClick() {
        ShareManager.getInstance().share(this,
                currentImage.localFile.getLocalUrl(), ShareManager.SHARE_TYPE_IMG);
    }

    @Override
    public void onEditClick() {
        openEditor(currentImage.localFile.getLocalUrl());
    }

    @Override
    public boolean isFileDownloaded(int position) {
        // Unlike getThumbnailPath, there is no fallback for an out-of-range position here.
        return remoteFiles.get(position).isDownloaded();
    }

    @Override
    public void onFileShown(int position) {
    }


    /**
     * Delivered on the main thread; registered in initData and unregistered in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(AlbumEBusMsg msg) {

        switch (msg.msgId) {

            // The only message id handled here; its param must be a RemoteImage and a current page
            // must exist.
            case 197635:
                if (msg.param instanceof RemoteImage) {
                    if (currentItemView == null) {
                        return;
                    }
                    final RemoteImage imageFile = (RemoteImage) msg.param;
                    LogUtils.debug(logTag, "img thumb msg come:" + imageFile.remoteUrl + " cur img:" + currentImage.remoteUrl);
                    thumbnailAdapter.notifyDataSetChanged();
                    // The arrived file is matched to the visible image by remoteUrl, not by object
                    // identity.
                    if (currentImage.remoteUrl.equals(imageFile.remoteUrl)) {
                        final PhotoView photoView = (PhotoView) currentItemView.getTag();
                        refreshPhotoView(photoView);
                        // A big thumbnail now present hides the menu; otherwise it stays visible.
                        bottomMenuView.setVisibility(currentImage.isSomeThumbnailBigExists() ? View.GONE : View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityTracker.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        // Releases every remaining page's bitmap and PhotoView the same way destroyItem does, then
        // drops the pager.
        super.onDestroy();
        ActivityTracker.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);
        if (viewPager != null) {
            viewPager.destroyDrawingCache();
            int childCount = viewPager.getChildCount();
            for (int i = 0; i < childCount; i++) {
                Object tag = viewPager.getChildAt(i).getTag();
                if (tag != null && tag instanceof PhotoView) {
                    PhotoView photoView = (PhotoView) tag;
                    if (photoView.getPhoto() != null && !photoView.getPhoto().isRecycled()) {
                        photoView.getPhoto().recycle();
                    }
                    photoView.release();
                }
            }
            viewPager.removeAllViews();
            viewPager = null;
        }
    }

    private void refreshPhotoView(final PhotoView imageView) {
        // The Integer position tag set in instantiateItem selects the image, read before the task
        // starts.
        final RemoteImage key = (RemoteImage) remoteFiles.get((int) imageView.getTag());
        new BackgroundTask<Object, Bitmap>() {

            @Override
            public Bitmap doInBackground(Object param) {
                Bitmap bm = null;
                try {
                    // An OutOfMemoryError here leaves the result null, so showBitmap takes its
                    // null branch.
                    bm = decodeBitmap(1, key, imageView);
                } catch (OutOfMemoryError e) {
                    System.gc();
                }
                return bm;
            }

            @Override
            public void onPostExecute(Bitmap result) {
                showBitmap(result);
            }

            public void showBitmap(Bitmap bitmap) {
                if (bitmap != null) {
                    imageView.setPhoto(bitmap);
                } else {
                    // A null bitmap means no file, an already loaded path, or a failed decode; on
                    // always-supported devices the menu visibility then follows whether a big
                    // thumbnail exists.
                    if (OemUtils.isAlwaysSupported(cameraService.curConnectedDevice)) {
                        bottomMenuView.setVisibility(key.isSomeThumbnailBigExists() ? View.GONE : View.VISIBLE);
                    }
                }
            }

        }.execute();
    }

    /**
     * scaleSize divides the screen size used as the decode target; the file chosen is the download
     * first, then the big thumbnail, then the small one.
     */
    public Bitmap decodeBitmap(int scaleSize, RemoteImage img, PhotoView imageView) {

        String finalFilePath = null;

        if (img.isDownloaded()) {
            finalFilePath = img.localFile.getLocalUrl();
        } else if (img.isThumbnailBigExists()) {
            finalFilePath = img.getBigThumbnailLocalPath();
        } else {
            if (img.isThumbnailExists()) {
                finalFilePath = img.getThumbnailLocalPath();
            }

            // no usable big thumbnail yet: request it with priority
            if (OemUtils.isAlwaysSupported(cameraService.curConnectedDevice)) {
                // Flags the image and asks for its big thumbnail ahead of others; when it arrives,
                // the album message handler repaints the page.
                img.isNeedDownBigThumb = true;
                albumService.remoteResService.downloadThumbnailsPrior(img);
            }
        }

        // With no file available yet the method returns null and the PhotoView keeps what it
        // shows.
        if(GpsStringChecks.isEmpty(finalFilePath)){
            LogUtils.debug(this.logTag,"finalFilePath null " + img.remoteUrl);
            return null;
        }

        // The same path already shown returns null, so setPrimaryItem and later refreshes do not
        // decode it again.
        if (finalFilePath.equals(imageView.loadedUrl)) {
            return null;
        }
        Bitmap b = null;
        try {
            b = ImageUtils.decodeSampled(finalFilePath,
                    displayMetrics.widthPixels / scaleSize,
                    displayMetrics.heightPixels / scaleSize, false);
        } catch (OutOfMemoryError e) {
            System.gc();
            // Retries at half the size, e.g. a 1080x1920 target with scaleSize 1 becomes 540x960
            // with scaleSize 2.
            scaleSize *= 2;
            try {
                b = ImageUtils.decodeSampled(finalFilePath,
                        displayMetrics.widthPixels / scaleSize,
                        displayMetrics.heightPixels / scaleSize, false);
            } catch (OutOfMemoryError error) {
                LogUtils.error(logTag, error);
            }
        }
        // loadedUrl is kept only on success, so a path that failed to decode is tried again on the
        // next refresh.
        if (b != null) {
            imageView.loadedUrl = finalFilePath;
        } else {
            imageView.loadedUrl = null;
            LogUtils.warn(logTag, "Bitmap is null :" + finalFilePath);
        }
        return b;
    }
}
