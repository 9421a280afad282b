/*
 * Shows a four-column grid of local media files from the album module and returns the one the user
 * taps. Launch arguments pick the launch type and extension filter; the type picks the header
 * text, the first query, and the paging query. Each load passes a query and a result callback to
 * AsyncTaskRunner.run. The activity and its adapter share loadedFiles, where a null entry is the
 * loading footer. The loading and noData flags gate scroll paging. Tapping a thumbnail returns
 * RESULT_OK with the file's path, plus a duration for videos.
 */
package com.dalterex.app.ui.activity;

import common.ClickUtils;
import common.FileExtUtils;
import util.StrUtil;

import async.AsyncTaskRunner;

import filter.FileFilter;
import filter.PathFilter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.album.model.VBaseFile;
import com.dalterex.app.core.modules.album.model.VVideo;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.album.service.LocalResService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.skin.model.RspLinks;
import com.dalterex.base.ui.activity.AbsActionbarActivity;
import com.xiaojinzi.component.anno.RouterAnno;

import web.BrowserUtils;

import collection.CollectionUtil;

import helper.DialogFactory;
import helper.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import dialog.ConfirmDialog;

import app.oem.OemUtils;

import quirks.DeviceQuirks;

import common.StringUtils;

/**
 * Activity for picking a local media file.
 *
 * <p>Launch types:
 * <ul>
 *   <li>0 (default): query top files filtered by extension
 *   <li>1: query top files unfiltered
 *   <li>2: collect files filtered by extension and path check until limit
 *   <li>3: like 2, with the strict path check
 * </ul>
 */
@RouterAnno(host = "app", path = "select_album")
public class AlbumSimpleActivity extends AbsActionbarActivity implements View.OnClickListener {

    /**
     * Used as the grid span count and as the divisor for the square cell size.
     */
    public static final int NUM_COLUMN = 4;
    // region Fields
    public final int spanCount = NUM_COLUMN;
    public int itemWidth;
    public int itemHeight;
    public ViewGroup emptyView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView actionView;
    public RecyclerView recyclerView;
    public FileAdapter adapter;
    public AlbumService albumService;
    /**
     * File extensions are lowercased before lookup, so only lowercase entries here can match.
     */
    public final List filterExtensions = new ArrayList();
    /**
     * Set when the latest result was empty; while true the scroll listener starts no more pages.
     */
    public boolean noData = false;
    /**
     * Set by the scroll listener before a page load and cleared by the page callbacks, so only one
     * page loads at a time.
     */
    public boolean loading = false;
    public int lastVisiblePosition;
    /**
     * Backing list for the adapter; a null entry marks the loading footer, and the paging queries
     * read their cursor from it.
     */
    public final List loadedFiles = new ArrayList();
    public int launchType = 0;
    public int itemCount;

    // endregion

    // region Header / filter init

    public static List queryFirstFiles(LocalResService service) {
        // Type-1 first page: 50 files with no extension or path filtering.
        return service.queryResTopSizeExist(50, 1);
    }

    private void updateHeaderText() {
        // Only types 2 and 3, and the default branch when no filter was passed, show the right
        // action; type 1 never does.
        switch (launchType) {
            case 1: {
                titleView.setText(R.string.album_select_picture);
                subtitleView.setText(R.string.editor_bgm_select);
                break;
            }
            case 2: {
                titleView.setText(R.string.video_recorder);
                subtitleView.setText(R.string.map_edit);
                ClickUtils.setVisible(true, actionView);
                actionView.setText(R.string.compact_select_file_done);
                break;
            }
            case 3: {
                titleView.setText(R.string.video_recorder);
                subtitleView.setText(R.string.req_dalterex_service);
                ClickUtils.setVisible(true, actionView);
                actionView.setText(R.string.data_load_more);
                break;
            }
            default: {
                titleView.setText(R.string.video_recorder);
                subtitleView.setText(R.string.skin_select_path);
                // Types 0 and above 3 get mp4 and ts only when the launch bundle supplied no
                // filter.
                if (filterExtensions.isEmpty()) {
                    filterExtensions.add("mp4");
                    filterExtensions.add("ts");
                    ClickUtils.setVisible(true, actionView);
                    actionView.setText(R.string.done);
                }
                break;
            }
        }
    }

    @Override
    public boolean readLaunchArguments(Bundle bundle) {
        // A null bundle keeps the defaults: type 0 and an empty filter list.
        if (bundle != null) {
            String[] filterArray = bundle.getStringArray("ALBUM_SELECT_FILTER");
            if (filterArray != null) {
                Collections.addAll(filterExtensions, filterArray);
            }
            launchType = bundle.getInt("launch_type", 0);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_title_left_iv || v.getId() == R.id.vtvRight) {
            // Leaving through the back icon or the done action returns RESULT_CANCELED with an
            // empty intent.
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_album_select);
        setActionbarVisible(0, StrUtil.isEmpty(getString(R.string.tip_connect_wifi)) ? false : true);
        // Must run before updateHeaderText and loadInitialData, which both branch on launchType
        // and the filter.
        readLaunchArguments(getIntent().getExtras());

        titleView = findViewById(R.id.vtvLeftTitle);
        subtitleView = findViewById(R.id.vtvTitle);
        actionView = findViewById(R.id.vtvRight);
        emptyView = findViewById(R.id.vtvEmpty);
        recyclerView = findViewById(R.id.vrvList);

        findViewById(R.id.actionbar_title_left_iv).setOnClickListener(this);
        actionView.setOnClickListener(this);
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        // Square cells one quarter of the screen width, so a 1080-pixel-wide screen gives 270 by
        // 270.
        itemWidth = itemHeight = dm.widthPixels / spanCount;
        final GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FileAdapter(this);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !noData) {
                    itemCount = layoutManager.getItemCount();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    // Loads when the last visible item is in the final row, for example 50 items
                    // with position 47 visible gives 50 <= 51, while position 45 gives 50 <= 49
                    // and does not.
                    if (!loading && itemCount <= lastVisiblePosition + spanCount) {
                        loading = true;
                        loadNextPage();
                    }
                }
            }
        });

        // The header runs first because its default branch fills in the extension filter that the
        // type-0 query reads.
        updateHeaderText();
        loadInitialData();
    }

    // endregion

    // region Data loading

    public final void loadInitialData() {
        albumService = (AlbumService) DalterexSDK.getModule("module_album");
        final LocalResService svc = albumService.localResService;
        // Launch types above 3 load nothing, so the grid stays empty.
        switch (launchType) {
            case 0: {
                AsyncTaskRunner.run(() -> queryFilteredTopFiles(svc), (result) ->
                        showResults((List) result));
                break;
            }
            case 1: {
                AsyncTaskRunner.run(() -> AlbumSimpleActivity.queryFirstFiles(svc), (result) ->
                        showResultsPage((List) result));
                break;
            }
            case 2:
            case 3: {
                // Only types 2 and 3 show this indicator, and onFilesLoaded hides it.
                showLoading(30);
                AsyncTaskRunner.run(() -> AlbumSimpleActivity.this.collectFilesUntilLimit(svc), (result) ->
                        onFilesLoaded((List) result));
                break;
            }
            default:
                break;
        }
    }

    public final void showResults(List files) {
        // On the first load the list is empty, so removing the footer does nothing. An empty
        // result shows the empty view and sets noData, which stops paging.
        adapter.removeLoadingFooter();
        adapter.appendItems(files);
        ClickUtils.setVisible(files.isEmpty(), emptyView);
        ClickUtils.setVisible(!files.isEmpty(), recyclerView);
        noData = files.isEmpty();
    }

    public final void showResultsPage(List files) {
        adapter.removeLoadingFooter();
        adapter.appendItems(files);
        ClickUtils.setVisible(files.isEmpty(), emptyView);
        ClickUtils.setVisible(!files.isEmpty(), recyclerView);
        noData = files.isEmpty();
    }

    public final List queryFilteredTopFiles(LocalResService service) {
        // Makes a single query, so a first page can hold fewer than 50 files, or none, if most
        // files have other extensions.
        return filterByExtension(service.queryResTopSizeExist(50, 6));
    }

    public final List filterByExtension(List files) {
        List result = new ArrayList();
        // Null or empty input gives an empty list, never null.
        if (files != null && !files.isEmpty()) {
            for (VBaseFile file : (List<VBaseFile>) files) {
                // Lowercasing with a fixed locale turns "CLIP.MP4" into "mp4" whatever the device
                // language.
                String ext = FileExtUtils.getExtension(file.getName()).toLowerCase(Locale.ENGLISH);
                if (filterExtensions.contains(ext)) {
                    result.add(file);
                }
            }
        }
        return result;
    }

    public final boolean isFileAccepted(VBaseFile file) {
        FileFilter filter = new PathFilter(file.getLocalUrl(), "");
        // Type 3 uses matchesStrict and every other type uses matches, on a PathFilter built from
        // the file's local URL.
        return launchType == 3 ? filter.matchesStrict(false) : filter.matches(false);
    }

    public final List collectFilesUntilLimit(LocalResService service) {
        List result = new ArrayList();
        int limit = 50;
        List raw = service.queryResTopSizeExist(limit, 6);
        // An empty raw page ends the loop. The result can go past the limit by up to one batch,
        // for example 49 plus 50 gives 99.
        while (raw != null && !raw.isEmpty()) {
            // Files are filtered by extension first, then by path.
            List batch = filterByExtension(raw);
            List filtered = CollectionUtil.filter(batch, f -> isFileAccepted((VBaseFile) f));
            result.addAll(filtered);
            if (result.size() >= limit) break;
            // The next page starts after the last file the query returned.
            VBaseFile last = (VBaseFile) raw.get(raw.size() - 1);
            raw = service.queryResMoreSizeExist(limit, 6, last.getCreateTime());
        }
        return result;
    }

    /**
     * Callback for the type-2 and type-3 first load; it also hides the indicator from showLoading.
     */
    public final void onFilesLoaded(List files) {
        hideLoading();
        adapter.removeLoadingFooter();
        adapter.appendItems(files);
        ClickUtils.setVisible(files.isEmpty(), emptyView);
        ClickUtils.setVisible(!files.isEmpty(), recyclerView);
        noData = files.isEmpty();
        // In that app mode, an empty type-3 result shows a dialog only on devices without the GPS
        // part check, while an empty type-2 result always shows one.
        if (files.isEmpty() && OemUtils.isCurrentAppMode(AppMode.Viidure)) {
            if (!DeviceQuirks.hasGpsPartDevice() && launchType == 3) {
                showEmptyDialog(getString(R.string.data_sync_loading));
            } else if (launchType == 2) {
                showEmptyDialog(getString(R.string.edit_dalterex_service));
            }
        }
    }

    public final boolean isPagedFileAccepted(VBaseFile file) {
        FileFilter filter = new PathFilter(file.getLocalUrl(), "");
        return launchType == 3 ? filter.matchesStrict(false) : filter.matches(false);
    }

    /**
     * Unlike collectFilesUntilLimit, the cursor comes from the last file that passed the extension
     * filter. The loop stops at the first batch with no matching extensions, even if later raw
     * pages exist.
     */
    public final List collectMoreFiles() {
        List result = new ArrayList();
        final int limit = 50;
        LocalResService svc = albumService.localResService;
        List all = loadedFiles;
        // the last entry is the loading footer
        VBaseFile last = (VBaseFile) all.get(all.size() - 2);
        List batch = filterByExtension(svc.queryResMoreSizeExist(limit, 6, last.getCreateTime()));
        while (!batch.isEmpty()) {
            List filtered = CollectionUtil.filter(batch, f -> isPagedFileAccepted((VBaseFile) f));
            result.addAll(filtered);
            if (result.size() >= limit) break;
            last = (VBaseFile) batch.get(batch.size() - 1);
            batch = filterByExtension(albumService.localResService.queryResMoreSizeExist(limit, 6, last.getCreateTime()));
        }
        return result;
    }

    public final void appendMoreFiles(List files) {
        // Type-2 and type-3 page callback. An empty page sets noData and ends scroll paging.
        adapter.removeLoadingFooter();
        adapter.appendItems(files);
        loading = false;
        noData = files.isEmpty();
    }

    public final List queryMoreFiles() {
        // Type-1 paging applies no filter; the cursor is the create time of the last loaded file.
        List all = loadedFiles;
        VBaseFile last = (VBaseFile) all.get(all.size() - 2);
        return albumService.localResService.queryResMoreSizeExist(50, 1, last.getCreateTime());
    }

    public final void appendNextFiles(List files) {
        adapter.removeLoadingFooter();
        adapter.appendItems(files);
        loading = false;
        noData = files.isEmpty();
    }

    public final List queryMoreFilteredFiles() {
        List all = loadedFiles;
        VBaseFile last = (VBaseFile) all.get(all.size() - 2);
        List raw = albumService.localResService.queryResMoreSizeExist(50, 6, last.getCreateTime());
        List result = filterByExtension(raw);
        // Skips raw pages with no matching extensions, so a page of 50 non-video files leads to
        // the next query rather than an empty result. The return is empty only when the raw pages
        // run out.
        while (result.isEmpty() && raw != null && !raw.isEmpty()) {
            last = (VBaseFile) raw.get(raw.size() - 1);
            raw = albumService.localResService.queryResMoreSizeExist(50, 6, last.getCreateTime());
            result = filterByExtension(raw);
        }
        return result;
    }

    public final void loadNextPage() {
        // The footer is appended before the query runs, which is why the paging queries read index
        // size minus two. Each callback removes it before appending.
        adapter.addLoadingFooter();
        switch (launchType) {
            case 0: {
                AsyncTaskRunner.run(() -> queryMoreFilteredFiles(), (result) ->
                        appendLoadedFiles((List) result));
                break;
            }
            case 1: {
                AsyncTaskRunner.run(() -> queryMoreFiles(), (result) ->
                        appendNextFiles((List) result));
                break;
            }
            case 2:
            case 3: {
                AsyncTaskRunner.run(() -> collectMoreFiles(), (result) ->
                        appendMoreFiles((List) result));
                break;
            }
            default:
                break;
        }
    }

    // endregion

    // region Empty dialog

    public final void appendLoadedFiles(List files) {
        // Type-0 page callback, with the same footer removal, flag reset and noData rule as the
        // other page callbacks.
        adapter.removeLoadingFooter();
        adapter.appendItems(files);
        loading = false;
        noData = files.isEmpty();
    }

    public final void showEmptyDialog(String message) {
        // Without a type-1 link that has a non-empty URL, no dialog is shown.
        final RspLinks.Link link = RspLinks.getLinkByType(1);
        if (link == null || StringUtils.isEmpty(link.url)) {
            return;
        }
        final ConfirmDialog dlg = DialogFactory.createConfirmDialog(this, message, "Empty_Data_Dlg");
        dlg.setTitle(getString(R.string.tip));
        dlg.setConfirmText(getString(R.string.register_open_the_website));
        // Confirming dismisses the dialog and then opens the link in a browser.
        dlg.setOnConfirmListener((v) -> onDialogLinkClick(dlg, link, v));
        dlg.show(this);
    }

    public final void onDialogLinkClick(ConfirmDialog dlg, RspLinks.Link link, View v) {
        dlg.dismiss();
        BrowserUtils.open(this, link.url);
    }

    /**
     * Holds the loading footer's progress bar; binding leaves it as inflated.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.pb_loading);
        }
    }

    // endregion

    // region Adapters

    public class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * file is set in onBindViewHolder and read when the thumbnail is tapped.
         */
        public ImageView thumbnail; public VBaseFile file;

        public FileViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.viv_thumb);
            thumbnail.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent result = new Intent();
            result.putExtra("path", file.getLocalUrl());
            if (file instanceof VVideo) {
                // The duration is multiplied by 1000 as a long, so 12 becomes 12000 and a large
                // value cannot overflow int.
                result.putExtra("duration", ((VVideo) file).getDuration() * 1000L);
            }
            setResult(RESULT_OK, result);
            finish();
        }
    }

    /**
     * Serves the activity's loadedFiles directly; null entries use the loading layout and all
     * others use the thumbnail layout.
     */
    public class FileAdapter extends RecyclerView.Adapter {
        private static final int TYPE_NORMAL = 0;
        private static final int TYPE_LOADING = 1;

        public final Context context;

        public FileAdapter(Context context) {
            this.context = context;
        }

        public void addLoadingFooter() {
            loadedFiles.add(null);
            notifyItemInserted(loadedFiles.size() - 1);
        }

        public void removeLoadingFooter() {
            // Removes the last entry whether or not it is the footer; on an empty list it does
            // nothing.
            final int lastIndex = loadedFiles.size() - 1;
            if (lastIndex >= 0) {
                loadedFiles.remove(lastIndex);
                notifyItemRemoved(lastIndex);
            }
        }

        @Override
        public int getItemCount() {
            return loadedFiles.size();
        }

        @Override
        public int getItemViewType(int position) {
            return loadedFiles.get(position) == null ? TYPE_LOADING : TYPE_NORMAL;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof FileViewHolder) {
                final FileViewHolder fvh = (FileViewHolder) holder;
                ViewGroup.LayoutParams lp = fvh.thumbnail.getLayoutParams();
                // Every bind sets the thumbnail to the square size from onCreate.
                lp.width = itemWidth;
                lp.height = itemHeight;
                fvh.thumbnail.setLayoutParams(lp);
                final VBaseFile file = (VBaseFile) loadedFiles.get(position);
                ImageLoader.load(context, file.getThumbnailPath(), fvh.thumbnail);
                fvh.file = file;
            } else if (holder instanceof LoadingViewHolder) {

            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any type other than TYPE_NORMAL gets the loading footer layout.
            if (viewType == TYPE_NORMAL) {
                View view = LayoutInflater.from(context).inflate(R.layout.view_item_sd_card_file, parent, false);
                return new FileViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_loading_progress, parent, false);
                return new LoadingViewHolder(view);
            }
        }

        public void appendItems(List data) {
            // The start index is taken before adding, so 50 existing items plus 30 new ones notify
            // 30 insertions from index 50. An empty list notifies a zero-length range.
            final int start = loadedFiles.size();
            loadedFiles.addAll(data);
            notifyItemRangeInserted(start, data.size());
        }
    }

    // endregion
}
