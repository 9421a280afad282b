/*
 * A picture viewer: it pages through file paths with a zoomable PhotoView per page, plus a
 * horizontal thumbnail strip that frames the picture now shown. onCreate calls initData before
 * initViews, because the strip's visibility depends on the list size, and before it creates the
 * adapters that read fileUrls. Every page change goes through updateCurrentPage, which keeps
 * currentIndex, the title and the strip in step and then calls the onFileShown hook. The public
 * hooks are where a subclass can change the list, the pages, the thumbnails and the actions:
 * initData, createPagerAdapter, getThumbnailPath, isRepairSupported, onShareClick and onOpenClick.
 */
package com.dalterex.app.ui.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dalterex.app.core.modules.base.model.ImageEditIntentInfo;
import com.dalterex.app.ui.widget.photoviewer.PhotoView;
import com.dalterex.app.ui.widget.photoviewer.PhotoViewPager;
import com.dalterex.base.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.dialog.ShareManager;
import common.FileExtUtils;
import dialog.ConfirmDialog;
import helper.DialogFactory;
import helper.ImageLoader;
import media.MediaOpener;
import routing.RouterHelper;
import task.BackgroundTask;
import utils.ImageUtils;

/**
 * The picture viewer: pages through pictures ("imgs_extr" paths, from "img_pos") with zoom, a
 * thumbnail strip, and edit / delete / open in another app / share. Camera and cloud viewers extend it
 * with their own lists (fileUrls), pages and actions.
 */
public class LocalImagePagerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * getClass() is evaluated at runtime, so this holds the simple name of the concrete subclass.
     */
    public String logTag = getClass().getSimpleName();
    /** 1 keeps the screen in portrait. */
    public int screenOrientation;
    /** Which album the viewer shows (2: the cloud album). */
    public int mode;
    /**
     * The page shown first, clamped into the list by initData.
     */
    public int startIndex;
    /**
     * The page now shown; every action button works on fileUrls.get(currentIndex).
     */
    public int currentIndex;
    public List<String> fileUrls = new ArrayList<>();
    /**
     * Positions whose picture decoded to null in LocalPagerAdapter are added here.
     */
    public final Set<Integer> cachedPositions = new HashSet<>();
    public AlbumService albumService;
    public LocalResService localResService;
    public DisplayMetrics displayMetrics;
    /**
     * The page view last made primary; its PhotoView has its zoom reset when another page takes
     * its place.
     */
    public View currentItemView;
    public PhotoViewPager viewPager;
    public PagerAdapter pagerAdapter;
    public RecyclerView.Adapter thumbnailAdapter;
    public RecyclerView thumbnailList;
    public TextView titleView;
    public View editButton;
    public View manageButton;
    public View downloadButton;
    public View oemMenuButton;
    public View shareButton;
    public View repairButton;
    public View deleteButton;
    public View openButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing in this class sets screenOrientation, so it stays 0 unless a subclass sets it
        // before this line runs.
        if (screenOrientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_local_image_pager);
        displayMetrics = getResources().getDisplayMetrics();
        albumService = DalterexSDK.getModule(AlbumService.class);
        localResService = albumService.localResService;
        initData();
        initViews();
        pagerAdapter = createPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        thumbnailAdapter = new ThumbnailAdapter();
        thumbnailList.setAdapter(thumbnailAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateCurrentPage(position);
            }
        });
        // With no pictures, the pager stays empty and the title is never set.
        if (!fileUrls.isEmpty()) {
            // updateCurrentPage is called directly because, when the start index is 0, the
            // page-change listener isn't notified for the first page.
            viewPager.setCurrentItem(startIndex, false);
            updateCurrentPage(startIndex);
        }
    }

    /** Reads the pictures to show. */
    public void initData() {
        String[] paths = getIntent().getStringArrayExtra("imgs_extr");
        if (paths != null) {
            Collections.addAll(fileUrls, paths);
        }
        // Clamps img_pos into the range 0 to size-1. For an empty list, size-1 is -1 and max turns
        // it into 0. For example, img_pos 7 with 5 paths gives 4.
        startIndex = currentIndex = Math.max(0, Math.min(getIntent().getIntExtra("img_pos", 0), fileUrls.size() - 1));
    }

    public void initViews() {
        viewPager = findViewById(R.id.photo_view_pager);
        titleView = findViewById(R.id.tv_index);
        thumbnailList = findViewById(R.id.rv_thumbnail);
        thumbnailList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // A single picture needs no strip, so the strip is hidden when there are fewer than two.
        thumbnailList.setVisibility(fileUrls.size() < 2 ? View.GONE : View.VISIBLE);
        editButton = findViewById(R.id.lip_edit);
        manageButton = findViewById(R.id.lip_manage);
        downloadButton = findViewById(R.id.tv_download);
        oemMenuButton = findViewById(R.id.lip_oem_menu);
        shareButton = findViewById(R.id.lip_share);
        repairButton = findViewById(R.id.lip_repair);
        deleteButton = findViewById(R.id.lip_delete);
        openButton = findViewById(R.id.lip_open);
        // The repair button shows only where isRepairSupported returns true, which it doesn't in
        // this class.
        repairButton.setVisibility(isRepairSupported() ? View.VISIBLE : View.GONE);
        // The manage, download and OEM menu buttons are looked up but get no listener here.
        for (View v : new View[]{findViewById(R.id.lip_back), editButton, shareButton, repairButton, deleteButton, openButton}) {
            v.setOnClickListener(this);
        }
    }

    /** The page at position is shown: title "name(i/n)", thumbnail strip. */
    public void updateCurrentPage(int position) {
        // Positions outside the list are ignored.
        if (position < 0 || position >= fileUrls.size()) {
            return;
        }
        currentIndex = position;
        // For example, position 2 of 5 for a.jpg reads "a.jpg(3/5)".
        titleView.setText(FileExtUtils.getFileName(fileUrls.get(position)) + "(" + (position + 1) + "/" + fileUrls.size() + ")");
        // Every thumbnail is rebound, so only the one at the new currentIndex is activated.
        thumbnailAdapter.notifyDataSetChanged();
        thumbnailList.smoothScrollToPosition(position);
        onFileShown(position);
    }

    public String getThumbnailPath(int position) {
        return localResService.getFileThumbnail(fileUrls.get(position), 1);
    }

    public boolean isFileDownloaded(int position) {
        // Local pictures are already on the phone.
        return true;
    }

    public void onFileShown(int position) {
    }

    public boolean isRepairSupported() {
        return false;
    }

    public void onRepairClick() {
    }

    public void onShareClick() {
        ShareManager.getInstance().share(this, fileUrls.get(currentIndex), ShareManager.SHARE_TYPE_IMG);
    }

    public void onOpenClick() {
        MediaOpener.open(this, fileUrls.get(currentIndex));
    }

    public void onEditClick() {
        openEditor(fileUrls.get(currentIndex));
    }

    /** Opens the photo editor (app/local_image_edit) on the picture at path. */
    public void openEditor(String path) {
        Bundle extras = new Bundle();
        extras.putParcelable("extra_data", new ImageEditIntentInfo(path, 0, null));
        RouterHelper.navigate(this, "local_image_edit", extras, null);
    }

    /** Asks, then deletes the shown picture; the last one closes the viewer. */
    public void onDeleteClick() {
        ConfirmDialog dialog = DialogFactory.createConfirmDialog(this,
                getString(R.string.check_delete_select_file), "delete_image");
        dialog.setOnConfirmListener(v -> {
            dialog.dismiss();
            // On failure, the list and the pager stay unchanged.
            if (!localResService.deleteFile(fileUrls.get(currentIndex), 1)) {
                showToast(R.string.delete_fail_dlg);
                return;
            }
            showToast(R.string.delete_success_dlg);
            // The path leaves the list only after the file was deleted, so the list keeps matching
            // the album.
            fileUrls.remove(currentIndex);
            if (fileUrls.isEmpty()) {
                finish();
                return;
            }
            // Because getItemPosition returns POSITION_NONE, this rebuilds every page at the
            // shifted positions.
            pagerAdapter.notifyDataSetChanged();
            // The viewer stays on the same index, which now holds the next picture, and steps back
            // only after deleting the last one. For example, deleting index 4 of 5 leaves 4
            // pictures and shows index 3.
            int position = Math.min(currentIndex, fileUrls.size() - 1);
            viewPager.setCurrentItem(position, false);
            updateCurrentPage(position);
        });
        dialog.show(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lip_back) {
            finish();
        } else if (id == R.id.lip_edit) {
            onEditClick();
        } else if (id == R.id.lip_share) {
            onShareClick();
        } else if (id == R.id.lip_repair) {
            onRepairClick();
        } else if (id == R.id.lip_delete) {
            onDeleteClick();
        } else if (id == R.id.lip_open) {
            onOpenClick();
        }
    }

    public PagerAdapter createPagerAdapter() {
        return new LocalPagerAdapter();
    }

    /** Pages of zoomable pictures, decoded off the main thread at screen size. */
    public class LocalPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return fileUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is inflated anew; page views are not reused.
            View view = LayoutInflater.from(LocalImagePagerActivity.this).inflate(R.layout.view_pager_photo_item, container, false);
            PhotoView photoView = view.findViewById(R.id.pv_home_file_item_photo);
            photoView.setMaxInitialScale(1f);
            String path = fileUrls.get(position);
            new BackgroundTask<String, Bitmap>(path) {
                @Override
                public Bitmap doInBackground(String p) {
                    // The screen's pixel width and height are passed to the decoder as the target
                    // size.
                    return ImageUtils.decodeFile(p, displayMetrics.widthPixels, displayMetrics.heightPixels, false);
                }

                @Override
                public void onPostExecute(Bitmap bitmap) {
                    // A null bitmap leaves the page without a picture and records its position.
                    if (bitmap != null) photoView.setPhoto(bitmap);
                    else cachedPositions.add(position);
                }
            }.execute();
            // The tag links the page view to its PhotoView, which setPrimaryItem and destroyItem
            // read back.
            view.setTag(photoView);
            container.addView(view);
            return view;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // A page that stops being primary has its zoom reset, so it shows unzoomed when the
            // user pages back to it.
            if (currentItemView != object && currentItemView != null) {
                ((PhotoView) currentItemView.getTag()).resetZoom();
            }
            currentItemView = (View) object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            ((PhotoView) view.getTag()).release();
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged recreate every page, which a
            // delete needs because it shifts the positions.
            return POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved; the pages are rebuilt from fileUrls.
            return null;
        }
    }

    /** The thumbnail strip: the shown picture is framed, a tap shows a picture. */
    public class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_album_thumb, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageView thumb = holder.itemView.findViewById(R.id.iv_thumbnail);
            ImageLoader.load(LocalImagePagerActivity.this, getThumbnailPath(position), thumb);
            // The activated state marks the item for the picture now shown.
            holder.itemView.setActivated(position == currentIndex);
            holder.itemView.setTag(position);
            // getAdapterPosition is read at tap time, so a position bound earlier can't go stale.
            thumb.setOnClickListener(v -> viewPager.setCurrentItem(holder.getAdapterPosition(), false));
        }

        @Override
        public int getItemCount() {
            return fileUrls.size();
        }
    }
}
