/*
 * Shows a list of local image paths, passed in the launching intent, as a swipeable full-screen
 * pager with a horizontal strip of thumbnails below it, and offers delete, open and share actions
 * for the current picture. The `position` field is the shared current index. Page selection,
 * thumbnail taps and deletion all settle it and then go through `jumpToPage`, which refreshes the
 * title text and the thumbnail strip. The pager adapter decodes each page's bitmap in a background
 * task, bounded by the screen size, and recycles it when the page is destroyed. `onCreate` must
 * fill `paths`, `position` and `displayMetrics` before `initViews`, because the adapters and the
 * title read them.
 */
package com.dalterex.app.ui.activity;

import common.LogUtils;
import common.FileExtUtils;

import toast.ToastUtils;

import task.BackgroundTask;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.album.service.LocalResService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.ui.widget.ShareViewLayout;
import com.dalterex.app.ui.widget.dialogs.BottomShareDialog;
import com.dalterex.app.ui.widget.photoviewer.PhotoView;
import com.dalterex.app.ui.widget.photoviewer.PhotoViewPager;
import com.dalterex.base.ui.MyApplication;
import com.dalterex.base.ui.activity.AbsActionbarActivity;

import utils.ImageUtils;
import utils.GpsStringChecks;

import app.dialog.DialogHelper;
import app.dialog.ShareManager;
import app.dialog.DisplayUtils;

import helper.DialogFactory;
import helper.ImageLoader;

import media.MediaOpener;

import anim.ThumbScaleAnimation;

import decoration.ThumbItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import dialog.ConfirmDialog;

/**
 * Implements the pager's edge checker, so the pager can ask whether the photo on the current page
 * sits at its left or right edge before a swipe changes pages.
 */
@Deprecated
public class ImagesPagerActivity extends AbsActionbarActivity
        implements View.OnClickListener, PhotoViewPager.EdgeChecker {

    /**
     * Root view of the page the pager currently treats as primary. Its tag holds that page's
     * PhotoView; `setPrimaryItem` writes it and `checkEdge` reads it.
     */
    private View primaryView = null;

    /**
     * 当前的位置
     */
    private int position;
    /**
     * 缩略图宽度
     */
    private int thumbWidth = 0;
    /**
     * Screen size used as the decode bound in `decodeBitmap`.
     */
    private DisplayMetrics displayMetrics;
    /**
     * Owned copy of the intent's path array. Deletion removes entries from it, and both adapters
     * count their items from it.
     */
    private List<String> paths;
    /**
     * 不能播放或加载的位置
     */
    private Set<Integer> invalidPositions;

    private TextView indexText;

    private PhotoViewPager viewPager;
    private ImagePagerAdapter pagerAdapter;
    private RecyclerView thumbRecycler;
    private LinearLayoutManager thumbLayoutManager;


    private LocalResService localResService;

    private ThumbAdapter thumbAdapter;
    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * Built with half the screen width and the item count. `updateThumbnailLayout` later changes
     * its edge offset so the enlarged thumbnail can be centred.
     */
    public ThumbItemDecoration itemDecoration;


    /**
     * Only page selection is acted on; scroll progress and scroll state changes are ignored.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The field is stored before `jumpToPage` because `smoothScrollTo` and
            // `updateThumbnailLayout` read the field, not the argument.
            ImagesPagerActivity.this.position = position;
            jumpToPage(ImagesPagerActivity.this.position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void jumpToPage(int index) {
        smoothScrollTo(index);
    }

    /**
     * Returns null when the file does not exist. Otherwise it decodes within the screen size
     * divided by `scale`. If that runs out of memory, it requests a collection and retries at half
     * those bounds, returning null if the retry also fails. For example, on a 1080x1920 screen
     * with scale 1, the first try is bounded by 1080x1920 and the retry by 540x960.
     */
    public Bitmap decodeBitmap(final int pos, final int scale, final String url) {

        if (!new File(url).exists()) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            bitmap = ImageUtils.decodeFile(url, displayMetrics.widthPixels / scale,
                    displayMetrics.heightPixels / scale, false);
        } catch (OutOfMemoryError error) {
            // Asks for a garbage collection so the smaller retry has a better chance of finding
            // memory.
            System.gc();
            try {
                bitmap = ImageUtils.decodeFile(url, displayMetrics.widthPixels / (scale * 2),
                        displayMetrics.heightPixels / (scale * 2), false);
            } catch (OutOfMemoryError e) {

            }
        }
        return bitmap;


    }


    /**
     * Runs after `initViews`. Thumbnail taps reach `onThumbItemClick` through `itemClickListener`,
     * which `ThumbHolder` calls.
     */
    private void initListeners() {

        this.itemClickListener = this::onThumbItemClick;

        findViewById(R.id.fl_left).setOnClickListener(this);

        findViewById(R.id.fl_right).setOnClickListener(this);
        findViewById(R.id.fl_share).setOnClickListener(this);
    }


    private BottomShareDialog shareDialog;

    /**
     * Only asks for confirmation; the file is removed in `onDeleteConfirmed` once the user
     * confirms.
     */
    private void showDeleteDialog() {
        final ConfirmDialog confirmDialog = DialogFactory.createConfirmDialog(this,
                getString(R.string.storage), "needPermission_DLG");
        confirmDialog.setMessage(getString(R.string.check_delete_select_file));
        confirmDialog.setConfirmColor(R.color.c4_color_main);
        confirmDialog.setOnConfirmListener(view -> {
            onDeleteConfirmed(confirmDialog, view);
        });
        confirmDialog.show(this);
    }


    /**
     * Hands the path of the picture currently shown to `MediaOpener`.
     */
    private void openCurrentImage() {
        final String file = paths.get(this.position);
        MediaOpener.open(this, file);
    }

    /**
     * The dialog was built with `buildShareInfo` as its source, which reads `position` when it is
     * called.
     */
    private void shareCurrentImage() {
        // 弹出分享列表
        this.shareDialog.showShareList();
    }


    /**
     * Reads `paths` and `position`, so `onCreate` must set both first.
     */
    public void initViews() {
        this.indexText = findViewById(R.id.tv_index);
        // pager
        this.viewPager = findViewById(R.id.photo_view_pager);
        this.pagerAdapter = new ImagePagerAdapter();
        this.viewPager.setAdapter(pagerAdapter);
        this.viewPager.addOnPageChangeListener(pageChangeListener);
        // thumbnails
        this.thumbRecycler = findViewById(R.id.rv_thumbnail);
        this.thumbLayoutManager = new LinearLayoutManager(this);
        this.thumbLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.thumbRecycler.setLayoutManager(thumbLayoutManager);
        this.thumbAdapter = new ThumbAdapter();
        this.thumbRecycler.setAdapter(thumbAdapter);
        // decoration
        DisplayMetrics dm = DisplayUtils.getDisplayMetrics(this);
        // The decoration gets half the screen width and the number of images.
        this.itemDecoration = new ThumbItemDecoration(dm.widthPixels / 2,paths.size());
        this.thumbRecycler.addItemDecoration(this.itemDecoration);
        // 加载

        this.viewPager.setCurrentItem(this.position);
        // 如果是1张，隐藏缩略图区域
        if (paths.size() < 2) {
            // A single image has nothing to pick, so the strip is hidden.
            this.thumbRecycler.setVisibility(View.GONE);
        }
        this.shareDialog = DialogHelper.createShareDialog(this, ShareManager.SHARE_TYPE_IMG, this::buildShareInfo);
        // Called directly because `setCurrentItem` reports no page change when the start position
        // is already the pager's current page, so the listener would not set the title.
        updateIndexText(this.position);

        onViewsReady();
    }

    /**
     * Builds the title from the file name plus a one-based counter. For index 0 of 3 paths, the
     * suffix is "(1/3)".
     */
    private void updateIndexText(int pos) {
        final String currentPath = this.paths.get(pos);
        final String name = FileExtUtils.getFileName(currentPath);
        final String index = "(" + (pos + 1) + "/" + this.paths.size() + ")";
        this.indexText.setText(name + index);
    }

    /**
     * Does nothing until the strip has laid out children. Each child's tag holds its adapter
     * position, set in `bindThumbnail`. If the current position lies outside the visible range, it
     * reposts itself through the handler and tries again, repeating until the smooth scroll brings
     * that item into view. Otherwise it enlarges the matching thumbnail, shrinks the others to
     * squares, and scrolls the strip so the enlarged one sits in the middle.
     */
    private void updateThumbnailLayout() {
        final int childCount = thumbRecycler.getLayoutManager().getChildCount();
        if (childCount <= 0) {
            return;
        }
        FrameLayout firstLayout = (FrameLayout) thumbRecycler.getLayoutManager().getChildAt(0);
        FrameLayout lastLayout = (FrameLayout) thumbRecycler.getLayoutManager().getChildAt(childCount - 1);
        // 滚动到位置
        if (position < (Integer) firstLayout.getTag() || position > (Integer) lastLayout.getTag()) {
            // Re-runs later instead of now, because the target thumbnail has no view to measure
            // yet.
            MyApplication.getInstance().handler.post(ImagesPagerActivity.this::refreshThumbnails);
            return;
        }
        // 放大对应位置的缩略图
        // 获得对应位置的缩略图
        for (int i = 0; i < childCount; i++) {
            FrameLayout item = (FrameLayout) thumbRecycler.getLayoutManager().getChildAt(i);
            final ImageView thumb = (ImageView) item.getChildAt(0);
            int pos = (Integer) item.getTag();
            if (pos == position) {
                // 放大
                int first = (Integer) firstLayout.getTag();
                // Offset of the current item among the visible children, used to pick its view.
                int delta = position - first;
                if (thumbWidth == 0) {
                    thumbWidth = firstLayout.getMeasuredWidth();
                }
                // 获取RecyclerView的显示宽度
                Rect rcts = new Rect();
                thumbRecycler.getGlobalVisibleRect(rcts);
                double rctWidth = rcts.right - rcts.left;
                // 目标宽度
                final double ii = (thumbWidth * 16 / 9) - thumbWidth;
                // Margin that lets the first or last item reach the centre. With a 1080-wide
                // strip, a 90-wide thumb and 70 extra, this is (1080 - 90 - 70) / 2 = 460.
                final double decoWidth = (rctWidth - (double) thumbWidth - ii) / 2;
                itemDecoration.setEdgeOffset((int) decoWidth);
                // 滚动到中间
                View child = thumbRecycler.getChildAt(delta);
                // Distance from the item's left edge to where a centred square thumb would start.
                // With left 700 in a 1080 strip and a 90 thumb, this is 700 - 495 = 205.
                final double distance = child.getLeft() - (rctWidth - thumbWidth) / 2d;
                // Half the growth is taken off or added toward the centre so the widened thumb
                // ends up centred; 205 becomes 205 - 35 = 170.
                final int scrollDistance = (int) (distance >= 0 ? (distance - ii / 2) : (distance + ii / 2));
                MyApplication.getInstance().handler.postDelayed(() -> scrollThumbnailAndAnimate(scrollDistance, thumb), 100);
            } else {
                // 缩小
                ViewGroup.LayoutParams params = thumb.getLayoutParams();
                // Other thumbnails are returned to squares by setting their width equal to their
                // height.
                if (params.width != params.height) {
                    params.width = params.height;
                    thumb.setLayoutParams(params);
                }
            }
        }
    }

    private void onDeleteConfirmed(ConfirmDialog confirmDialog, View view) {
        confirmDialog.dismiss();
        // Guards against an index left past the end of the list.
        if (position < paths.size()) {
            boolean delete = localResService.deleteFile(paths.get(position), 1);
            if (delete) {
                showToast(R.string.delete_success_dlg);
                paths.remove(position);
                // Both adapters are refreshed. The pager adapter returns `POSITION_NONE` for every
                // page, so its pages are rebuilt from the shortened list.
                pagerAdapter.notifyDataSetChanged();
                thumbAdapter.notifyDataSetChanged();
                // Deleting the only picture closes the viewer. Deleting the last entry moves the
                // selection back one so it stays inside the shortened list.
                if (paths.isEmpty()) {
                    finish();
                    return;
                }
                if (position >= paths.size()) {
                    position = paths.size() - 1;
                }
                viewPager.setCurrentItem(position);
                // The pager reports no change when the position stays, so the title and
                // thumbnails are brought to the picture that now sits there.
                jumpToPage(position);
            } else {
                // 删除失败
                showToast(R.string.delete_fail_dlg);
            }
        } else {
            showToast(R.string.error);
        }
    }

    private ShareViewLayout.ShareInfo buildShareInfo() {
        final String file = paths.get(this.position);
        final Uri uri = Uri.parse("file://" + file);
        return new ShareViewLayout.ShareInfo(uri, ShareManager.SHARE_TYPE_IMG, "");
    }

    /**
     * Switches pages without animation. The page change listener then updates the `position` field
     * and the strip, because this parameter shadows the field.
     */
    private void onThumbItemClick(AdapterView<?> parent, View view, int position, long id) {
        viewPager.setCurrentItem(position, false);
    }

    /**
     * 刷新缩略图
     */
    private void refreshThumbnails() {


        updateThumbnailLayout();

    }

    private ThumbScaleAnimation animator;

    /**
     * Scrolls the strip first, then plays the scale animation on the target thumbnail. A single
     * animation object is reused: its sizes come from the first thumbnail it was built for, and
     * later calls only change its target.
     */
    private void scrollThumbnailAndAnimate(final int distance, final ImageView thumb) {

        thumbRecycler.scrollBy(distance, 0);
        if (animator == null) {
            // The animation goes between the 16:9 width and the square width of the thumbnail's
            // current height.
            animator = new ThumbScaleAnimation(thumb, thumb.getHeight() * 16 / 9, thumb.getHeight());
            animator.setDuration(500);
        } else {
            animator.setTarget(thumb);
        }
        thumb.startAnimation(animator);
    }

    /**
     * 刷新缩略图和图片详细信息
     *
     * @param index 图片的位置信息
     */
    private void smoothScrollTo(int index) {
        if (paths.size() == 0) {
            return;
        }
        if (index >= paths.size()) {
            index = paths.size() - 1;
        }
        // 刷新文件名和位置
        updateIndexText(index);
        // 刷新缩略图
        if (null != thumbRecycler) {
            thumbRecycler.smoothScrollToPosition(position);
            LogUtils.debug(TAG, "recycler scroll to position:" + position);
            updateThumbnailLayout();
        }
    }

    /**
     * Merges the primary PhotoView's two edge tests into one result. The result is `NONE` when no
     * page has become primary yet.
     */
    @Override
    public PhotoViewPager.Edge checkEdge(float x, float y) {
        boolean left = false;
        boolean right = false;
        if (primaryView != null) {
            left = ((PhotoView) primaryView.getTag()).isLeftEdge(x, y);
            right = ((PhotoView) primaryView.getTag()).isRightEdge(x, y);
        }
        if (left == true) {
            if (right == true) {
                return PhotoViewPager.Edge.BOTH;
            } else {
                return PhotoViewPager.Edge.LEFT;
            }
        } else {
            if (right == true) {
                return PhotoViewPager.Edge.RIGHT;
            }
            return PhotoViewPager.Edge.NONE;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches the three bottom buttons by view id.
        switch (v.getId()) {
            case R.id.fl_left:
                // 删除
                showDeleteDialog();
                break;
            case R.id.fl_right:
                openCurrentImage();
                break;
            case R.id.fl_share:
                // 分享
                shareCurrentImage();
                break;
        }
    }

    /**
     * 照片浏览适配器
     */
    class ImagePagerAdapter extends PagerAdapter {
        /**
         * Created only by `initViews`.
         */
        private ImagePagerAdapter() {
        }

        /**
         * A null list counts as zero pages.
         */
        public int getCount() {
            return getPaths() == null ? 0 : getPaths().size();
        }

        /**
         * Inflates the page and starts decoding its bitmap at full screen bounds off the main
         * thread. The root is tagged with its PhotoView so that `setPrimaryItem`, `checkEdge`,
         * `destroyItem` and `onDestroy` can reach it.
         */
        public Object instantiateItem(ViewGroup container, final int position) {
            View root = LayoutInflater.from(ImagesPagerActivity.this.getBaseContext()).inflate(
                    R.layout.layout_local_album_image_show, container, false);
            final PhotoView photoView = root.findViewById(R.id.iv_image);
            photoView.setMaxInitialScale(1f);
            photoView.setZoomEnabled(true);
            new BackgroundTask() {
                @Override
                public void onPostExecute(Object o) {
                    Bitmap bitmap = (Bitmap) o;
                    setBitmap(bitmap);
                }

                @Override
                public Bitmap doInBackground(Object o) {
                    Bitmap ret = null;
                    try {
                        // Catches out-of-memory errors that escape `decodeBitmap`, and returns
                        // null after asking for a collection.
                        ret = decodeBitmap(position, 1, getPaths().get(position));
                    } catch (OutOfMemoryError e) {
                        System.gc();
                    }
                    return ret;
                }

                void setBitmap(final Bitmap bmp) {

                    // A failed decode leaves the page without a photo.
                    if (bmp != null) {

                        photoView.setPhoto(bmp);
                    }

                }
            }.execute();

            root.setTag(photoView);
            container.addView(root, 0);
            return root;
        }

        /**
         * Each page object is its root view itself.
         */
        public boolean isViewFromObject(View view, Object obj) {
            return view.equals(obj);
        }

        /**
         * Resets the zoom of the page that was primary before, then records the new primary page.
         */
        public void setPrimaryItem(View container, int position, Object object) {
            if (null != getPrimaryView() && null != getPrimaryView().getTag()
                    && (getPrimaryView().getTag() instanceof PhotoView)) {
                ((PhotoView) getPrimaryView().getTag()).resetZoom();
            }
            ImagesPagerActivity.this.setPrimaryView((View) object);


            // Shows an error toast when the shown index is marked as unloadable.
            if (position < getPaths().size() && getInvalidPositions().contains(position)) {
                ToastUtils.show(R.string.error);
            }
        }

        public void startUpdate(View container) {
        }

        @Override
        public int getItemPosition(Object object) {
            // Always reports pages as changed, so `notifyDataSetChanged` rebuilds every page after
            // a deletion.
            return POSITION_NONE;
        }

        public void finishUpdate(View container) {
        }

        /**
         * Recycles the page's bitmap and releases its PhotoView before removing the view, so the
         * decoded memory does not outlive the page.
         */
        public void destroyItem(ViewGroup container, int position, Object view) {
            View root = (View) view;

            Object tag = root.getTag();
            if (tag != null && tag instanceof PhotoView) {
                PhotoView photoView = (PhotoView) tag;

                if (photoView.getPhoto() != null && !photoView.getPhoto().isRecycled()) {
                    photoView.getPhoto().recycle();
                }

                photoView.release();
            }

            container.removeView(root);


        }

        /**
         * No pager state is saved across recreation; the intent supplies it again.
         */
        public Parcelable saveState() {
            return null;
        }

        public void restoreState(Parcelable state, ClassLoader loader) {
        }
    }

    /**
     * 缩略图适配器
     */
    class ThumbAdapter extends RecyclerView.Adapter<ThumbAdapter.ThumbHolder> {

        /**
         * Holds a thumbnail item; taps on its image are forwarded with the holder's current
         * adapter position.
         */
        class ThumbHolder extends RecyclerView.ViewHolder {

            private View rootView;

            private ImageView thumbImage;


            public ThumbHolder(View itemView) {
                super(itemView);
                this.rootView = itemView;
                this.thumbImage = itemView.findViewById(R.id.iv_thumbnail);
                this.thumbImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        onItemClicked(itemView, view);
                    }
                });
            }

            private void onItemClicked(final View itemView, final View view) {
                // Reuses the `AdapterView` listener shape, passing no parent and an id of 0.
                itemClickListener.onItemClick(null, itemView, getAdapterPosition(), 0);
            }
        }

        @Override
        public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_local_album_thumb, parent, false);
            return new ThumbHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ThumbHolder holder, int position) {
            bindThumbnail(holder, position);
        }

        /**
         * Asks the service for a thumbnail path and falls back to the full image when the answer
         * is empty. The root is tagged with its position so `updateThumbnailLayout` can match
         * views to indexes.
         */
        private void bindThumbnail(final ThumbHolder holder, final int pos) {
            String thumbUrl = localResService.getFileThumbnail(paths.get(pos), 1);
            if (GpsStringChecks.isEmpty(thumbUrl)) {
                thumbUrl = paths.get(pos);
            }
            ImageLoader.load(getBaseContext(), thumbUrl, holder.thumbImage);
            // set tag
            holder.rootView.setTag(pos);
        }

        @Override
        public int getItemCount() {
            return getPaths().size();
        }
    }

    private void setPrimaryView(View view) {
        this.primaryView = view;
    }

    public List<String> getPaths() {
        return this.paths;
    }

    private View getPrimaryView() {

        return this.primaryView;
    }

    private Set<Integer> getInvalidPositions() {
        return this.invalidPositions;
    }

    /**
     * The service, paths, starting index, screen metrics and invalid set are all prepared before
     * `initViews` and `initListeners`, which depend on them.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_download_image_show);
        localResService = ((AlbumService) DalterexSDK.getModule("module_album")).localResService;
        // parse
        String[] imgs = getIntent().getExtras().getStringArray("imgs_extr");
        this.position = getIntent().getExtras().getInt("img_pos", 0);
        this.paths = new ArrayList<>(imgs.length);
        for (int i = 0; i < imgs.length; i++) {
            this.paths.add(imgs[i]);
        }
        this.displayMetrics = DisplayUtils.getDisplayMetrics(this);
        this.invalidPositions = new HashSet<>();
        initViews();
        initListeners();
    }

    /**
     * Recycles the bitmap of every page still attached to the pager, removes the pages, and drops
     * the pager reference.
     */
    public void onDestroy() {

        super.onDestroy();

        if (viewPager != null) {
            viewPager.destroyDrawingCache();
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                Object tag = viewPager.getChildAt(i).getTag();
                if (tag != null && (tag instanceof PhotoView)) {
                    PhotoView pv = (PhotoView) tag;
                    if (pv.getPhoto() != null && !pv.getPhoto().isRecycled()) {
                        pv.getPhoto().recycle();
                    }
                    pv.release();
                }
            }
            viewPager.removeAllViews();
            viewPager = null;
        }

    }


}
