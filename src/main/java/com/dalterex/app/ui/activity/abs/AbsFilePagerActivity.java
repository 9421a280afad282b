/*
 * Shared frame for the media file pagers. onCreate wires a main-looper Handler to the
 * handleMessage hook, calls loadData so the subclass fills pathList, then calls initViews, and
 * only then builds the pager from createPagerAdapter and the thumbnail strip. That order matters,
 * because the strip, the indicator and the first selection all read pathList. A page change sets
 * currentIndex, calls onItemSelected to update the title, the indicator and the strip, and then
 * calls the onPageSelected hook. The methods that do nothing or return constants are hooks for
 * subclasses. onDestroy dismisses the progress dialog and drops any handler work still pending.
 */
package com.dalterex.app.ui.activity.abs;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalterex.app.R;
import com.dalterex.app.core.fw.db.SettingsStore;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.album.service.LocalResService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.ui.widget.photoviewer.PhotoViewPager;
import com.dalterex.base.ui.activity.BaseActivity;

import java.util.List;

import common.FileExtUtils;
import common.StringUtils;
import dialog.LoadingDialog;
import helper.ImageLoader;

/**
 * Base of the screens that page through a list of media files (local and camera video players):
 * a pager of file views (createPagerAdapter), a strip of thumbnails, the title with the position,
 * and the action bar (share, delete, clip, snapshot...). Subclasses fill pathList in loadData().
 * location 0 means the files are on the phone.
 */
public abstract class AbsFilePagerActivity extends BaseActivity implements View.OnClickListener {
    public String logTag = getClass().getSimpleName();
    /**
     * A raw List of file entries; each entry is turned into text with String.valueOf for the
     * title.
     */
    public List pathList;
    /**
     * The page now shown, kept up to date by the page-change listener.
     */
    public int currentIndex;
    /**
     * Read only after loadData, so that is where a subclass sets it; it defaults to 0.
     */
    public int initialIndex;
    public View currentView;
    public AlbumService albumService;
    public LocalResService fileHelper;
    public int location = 0;
    public boolean skipResume;
    public DisplayMetrics displayMetrics;
    /**
     * Created first in onCreate, so hooks from loadData onward can post to it.
     */
    public Handler handler;
    /**
     * Dismissed in onDestroy when it has been set.
     */
    public LoadingDialog progressDialog;

    public PhotoViewPager fileViewPager;
    public PageIndicator pageIndicator;
    public PagerAdapter pathAdapter;
    public RecyclerView.Adapter listAdapter;
    public RecyclerView thumbList;

    public View topBar;
    public View headerBar;
    public View footerBar;
    public View leftButton;
    public View leftLabel;
    public View rightButton;
    public View snapshotButton;
    public View playButton;
    public View clipButton;
    public View shareButton;
    public View deleteButton;
    public View downloadButton;
    public View downloadIcon;
    public View editButton;
    public View renameButton;
    public View osdToggle;
    public View portraitPanel;
    public TextView titleText;
    public ImageView orientationIcon;
    public View rootBackground;
    public View extraView;
    /** Camera files: the anchor of the options menu, the labels of the share/clip/delete buttons, the OSD tip and the file info. */
    public View menuAnchor;
    public View shareHint;
    public View clipHint;
    public View deleteHint;
    public View tipView;
    public View fileInfoView;
    /** The download page was opened for the shown file: it is shown again on return. */
    public boolean downloadPending;

    /** "(position/total)" beside the size of the shown file. */
    public static class PageIndicator {
        public final TextView view;
        private int total;
        private int current;

        public PageIndicator(TextView view) {
            this.view = view;
        }

        public void setTotal(int total) {
            this.total = total;
            update();
        }

        public void setCurrent(int current) {
            this.current = current;
            update();
        }

        private void update() {
            // For example, current 2 with total 5 shows "(3/5)". The shown position is capped at
            // total, so an index past the end shows "(5/5)", and a total of 0 shows "(0/0)".
            view.setText("(" + Math.min(current + 1, total) + "/" + total + ")");
        }
    }

    public abstract PagerAdapter createPagerAdapter();

    /**
     * Must leave pathList non-null, because onCreate reads its size; it runs before any view is
     * looked up.
     */
    public abstract void loadData();

    public abstract String getThumbnailPath(int index);

    public String getDurationText(int index) {
        return "";
    }

    public long getFileSize2(int index) {
        return 0;
    }

    /** Whether the file at index is on the phone. */
    public boolean isFileDownloaded(int index) {
        return true;
    }

    public void share() {
    }

    /** Whether the options menu (files the camera plays back itself) is offered. */
    public boolean isPlaybackSupported() {
        return false;
    }

    /** Lets go of a device the screen plays from; the phone's files need none. */
    public void releaseDevice() {
    }

    public void onDeleteRequested() {
    }

    public void onClipClicked() {
    }

    public void handleMessage(Message msg) {
    }

    public void onPageSelected(int position) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback returns true, so every message counts as handled and is passed to the
        // handleMessage hook on the main thread.
        handler = new Handler(Looper.getMainLooper(), msg -> {
            handleMessage(msg);
            return true;
        });
        displayMetrics = getResources().getDisplayMetrics();
        albumService = DalterexSDK.getModule(AlbumService.class);
        fileHelper = albumService.localResService;
        setContentView(R.layout.activity_local_media_player);
        loadData();
        initViews();
        pathAdapter = createPagerAdapter();
        fileViewPager.setAdapter(pathAdapter);
        listAdapter = new ThumbAdapter();
        thumbList.setAdapter(listAdapter);
        // The total is set only here, so a subclass that changes pathList has to call setTotal
        // again.
        pageIndicator.setTotal(pathList.size());
        fileViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                // currentIndex is set first, because the strip rebinding inside onItemSelected
                // reads it for the highlight.
                onItemSelected(position);
                AbsFilePagerActivity.this.onPageSelected(position);
            }
        });
        if (!pathList.isEmpty()) {
            fileViewPager.setCurrentItem(initialIndex, false);
            // When initialIndex is not 0, the listener has already set currentIndex. Otherwise no
            // event fires, and this call shows the first page's title.
            onItemSelected(currentIndex);
        }
    }

    public void initViews() {
        rootBackground = findViewById(R.id.media_player_root);
        fileViewPager = findViewById(R.id.dashboard_layout);
        topBar = findViewById(R.id.media_player_top_bar);
        headerBar = findViewById(R.id.media_player_title_layout);
        footerBar = findViewById(R.id.media_player_footer);
        titleText = findViewById(R.id.media_player_title);
        orientationIcon = findViewById(R.id.iv_orientation);
        osdToggle = findViewById(R.id.osd_toggle);
        portraitPanel = findViewById(R.id.portrait_panel);
        extraView = findViewById(R.id.extra_view);
        pageIndicator = new PageIndicator(findViewById(R.id.page_indicator));
        thumbList = findViewById(R.id.rv_file_thumbs);
        thumbList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        leftButton = findViewById(R.id.bt_left);
        leftLabel = findViewById(R.id.bt_left_label);
        rightButton = findViewById(R.id.bt_right);
        snapshotButton = findViewById(R.id.bt_snapshot);
        playButton = findViewById(R.id.bt_convert);
        clipButton = findViewById(R.id.bt_clip);
        shareButton = findViewById(R.id.bt_share);
        deleteButton = findViewById(R.id.bt_delete);
        downloadButton = findViewById(R.id.btn_download);
        downloadIcon = findViewById(R.id.download_icon);
        editButton = findViewById(R.id.bt_edit);
        renameButton = findViewById(R.id.bt_rename);
        menuAnchor = findViewById(R.id.video_options);
        shareHint = findViewById(R.id.bt_share_hint);
        clipHint = findViewById(R.id.bt_clip_hint);
        deleteHint = findViewById(R.id.bt_delete_hint);
        tipView = findViewById(R.id.tip_view);
        fileInfoView = findViewById(R.id.file_info_view);
        // Only these views report to onClick; the other buttons are left to subclasses.
        for (int id : new int[]{R.id.media_player_back, R.id.iv_orientation, R.id.bt_left, R.id.bt_right,
                R.id.bt_convert, R.id.bt_clip, R.id.bt_share, R.id.bt_delete, R.id.bt_vip_pan}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /** The page at index is shown: title, position and the thumbnail strip follow it. */
    public void onItemSelected(int index) {
        // Indexes outside the list are ignored.
        if (index < 0 || index >= pathList.size()) {
            return;
        }
        titleText.setText(FileExtUtils.getFileName(String.valueOf(pathList.get(index))));
        pageIndicator.setCurrent(index);
        listAdapter.notifyDataSetChanged();
        thumbList.scrollToPosition(index);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.media_player_back) {
            onBackPressed();
        } else if (id == R.id.iv_orientation) {
            // Requests the opposite of the current orientation.
            if (isLandscape()) setPortrait();
            else setLandscape();
        } else if (id == R.id.bt_share) {
            share();
        } else if (id == R.id.bt_delete) {
            onDeleteRequested();
        } else if (id == R.id.bt_clip) {
            onClipClicked();
        }
    }

    public void setPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void setLandscape() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /** Shows or hides the system bars (full screen while the OSD is hidden in landscape). */
    public void setBarsVisible(boolean visible) {
        if (visible) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void updateStatusBar(int color, boolean lightContent) {
        setStatusBarMode(color, lightContent);
    }

    /** The report-clip action shows when report clip settings were saved. */
    public boolean canShowSecondaryAction() {
        // Offered only for files on the phone (location 0) and when the saved reportFileInfo
        // string is non-empty; with nothing saved, the default gives false.
        return location == 0 && !StringUtils.isEmpty((String) SettingsStore.get("reportFileInfo_tagstring", ""));
    }

    public boolean canShowPlayBar() {
        return true;
    }

    public void postPlayTask(Runnable task, long delayMs) {
        // Runs on the main looper; onDestroy removes anything still pending.
        handler.postDelayed(task, delayMs);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The cached metrics are refreshed here because the activity handles this configuration
        // change itself instead of being recreated.
        displayMetrics = getResources().getDisplayMetrics();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared first, so only the first resume after the download page redraws the
        // title, the indicator and the strip.
        if (downloadPending) {
            downloadPending = false;
            onItemSelected(currentIndex);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (handler != null) {
            // A null token removes every posted Runnable and message, so none of them runs after
            // destroy.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /** The thumbnail strip: a tap shows that file. */
    public class ThumbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int size = getResources().getDimensionPixelSize(R.dimen.album_thumb_size);
            FrameLayout item = new FrameLayout(parent.getContext());
            // The width is 16:9 of the height; for example, a 90 px thumb size gives a 160 by 90
            // item.
            item.setLayoutParams(new RecyclerView.LayoutParams(size * 16 / 9, size));
            item.setPadding(2, 2, 2, 2);
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            item.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            TextView duration = new TextView(parent.getContext());
            duration.setTextColor(0xffffffff);
            item.addView(duration, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FrameLayout item = (FrameLayout) holder.itemView;
            // The children are read by index, 0 for the image and 1 for the duration text, in the
            // order onCreateViewHolder added them.
            ImageLoader.load(AbsFilePagerActivity.this, getThumbnailPath(position), (ImageView) item.getChildAt(0));
            ((TextView) item.getChildAt(1)).setText(getDurationText(position));
            // A color of 0 clears the background of every item except the one now shown.
            item.setBackgroundColor(position == currentIndex ? getColor(R.color.green) : 0);
            item.setOnClickListener(v -> fileViewPager.setCurrentItem(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            // A null pathList counts as an empty strip.
            return pathList == null ? 0 : pathList.size();
        }
    }
}
