/*
 * Pages come from LocalResService through AsyncTaskRunner: the query runs in the first lambda and
 * its result is applied in the second. handleIntent must run before any load or delete, because it
 * sets resService. files keeps the loaded files in grid order, so an adapter position is an index
 * into it, and selected holds the marked subset. loadFiles replaces the list from the first page,
 * and loadMore appends the page that follows the last file's create time. Every change ends in
 * notifySelection, which reports the counts to the listeners inherited from AlbumListLayout.
 */
package com.dalterex.app.ui.handler.album.local;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.album.model.VBaseFile;
import com.dalterex.app.core.modules.album.model.VVideo;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.album.service.LocalResService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.ui.activity.LocalImagePagerActivity;
import com.dalterex.app.ui.activity.LocalVideoPlayerActivity;
import com.dalterex.app.ui.handler.album.AlbumListLayout;

import java.util.ArrayList;
import java.util.List;

import async.AsyncTaskRunner;
import dialog.ConfirmDialog;
import helper.CapacityUtils;
import helper.DialogFactory;
import helper.ImageLoader;
import util.BinaryReader;
import utils.GpsStringChecks;
import utils.TimeFormatter;

/**
 * One tab of the phone's album: a grid of the files of one kind, newest first, loaded in pages of
 * 40 as the grid scrolls. A tap opens the player or the picture viewer on the loaded files; in
 * select mode a tap (or a long press) marks files for delete.
 */
public class LocalAlbumListLayout extends AlbumListLayout {
    /**
     * A page that comes back with fewer files than this sets noMore.
     */
    public static final int PAGE_SIZE = 40;
    /** Request code of the system delete request, answered through onEditResult. */
    public static final int REQUEST_DELETE = 13666;

    /**
     * Membership in selected is checked with contains, remove and retainAll, so it depends on
     * VBaseFile equality.
     */
    public final List<VBaseFile> files = new ArrayList<>();
    public final List<VBaseFile> selected = new ArrayList<>();
    /**
     * Set by a long press or by selectAll, and cleared only by clearSelection.
     */
    public boolean selectMode;
    /**
     * loading blocks a second query from the scroll listener while one is running; noMore stops
     * scroll loading once a short page has arrived.
     */
    private boolean loading;
    private boolean noMore;
    private final RecyclerView recyclerView;
    private final View emptyView;
    private final FileAdapter adapter = new FileAdapter();
    private LocalResService resService;

    public LocalAlbumListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_local_album_list, this);
        recyclerView = findViewById(R.id.album_list);
        emptyView = findViewById(R.id.album_empty);
        // Four columns; onCreateViewHolder sizes each tile to a quarter of the width to match.
        GridLayoutManager manager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Loads more once the last visible position reaches the final row of four: with 40
                // files, position 36 triggers it.
                if (!loading && !noMore && manager.findLastVisibleItemPosition() >= files.size() - 4) {
                    loadMore();
                }
            }
        });
    }

    /** The LocalResService query type of this tab. */
    public int queryType() {
        // Tabs not listed here, such as the video tab, use query type 2.
        switch (tabIndex) {
            case INDEX_TAB_IMAGE_OR_EVENT:
                return 1;
            case INDEX_TAB_URGENT:
                return 3;
            case INDEX_TAB_PIP:
                return 4;
            case INDEX_TAB_AUDIO:
                return 5;
            default:
                return 2;
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        // The module is looked up by its name and cast to AlbumService; loadFiles, loadMore, the
        // thumbnails and deleteFile all go through this resService.
        resService = ((AlbumService) DalterexSDK.getModule("module_album")).localResService;
    }

    @Override
    public void loadFiles() {
        loading = true;
        AsyncTaskRunner.run(() -> (List<VBaseFile>) resService.queryResTopSizeExist(PAGE_SIZE, queryType()), result -> {
            // The whole list is replaced, so a reload starts again from the first page.
            files.clear();
            files.addAll(result);
            // Marks on files that are no longer listed are dropped, so the selected count never
            // exceeds the file count.
            selected.retainAll(files);
            // A page of 25 sets noMore and scrolling stops loading; a page of exactly 40 allows
            // one more query, which may come back empty.
            noMore = result.size() < PAGE_SIZE;
            // onResume reloads only after this first load has happened.
            loaded = true;
            loading = false;
            showFiles();
        });
    }

    private void loadMore() {
        // With nothing loaded there is no create time to continue from, so loading starts only
        // through loadFiles.
        if (files.isEmpty()) return;
        loading = true;
        long oldest = files.get(files.size() - 1).getCreateTime();
        AsyncTaskRunner.run(() -> (List<VBaseFile>) resService.queryResMoreSizeExist(PAGE_SIZE, queryType(), oldest), result -> {
            // The page is appended and selected is left alone, so existing marks survive.
            files.addAll(result);
            noMore = result.size() < PAGE_SIZE;
            loading = false;
            showFiles();
        });
    }

    private void showFiles() {
        // The whole grid is rebound because both loads can change the entire list.
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(files.isEmpty() ? VISIBLE : GONE);
        recyclerView.setVisibility(files.isEmpty() ? GONE : VISIBLE);
        notifySelection();
    }

    @Override
    public void refreshFiles() {
        loadFiles();
    }

    @Override
    public void onResume() {
        // Only the visible tab reloads on resume; tabs that have never loaded wait for their first
        // loadFiles.
        if (loaded && userVisible) {
            loadFiles();
        }
    }

    @Override
    public int getFileCount() {
        return files.size();
    }

    @Override
    public void clearSelection() {
        selectMode = false;
        selected.clear();
        adapter.notifyDataSetChanged();
        if (fileSelectTypeListener != null) fileSelectTypeListener.onTypeCleared();
    }

    @Override
    public void selectAll() {
        selectMode = true;
        selected.clear();
        selected.addAll(files);
        adapter.notifyDataSetChanged();
        notifySelection();
    }

    private void notifySelection() {
        if (fileSelectListener != null) {
            // The all-selected flag compares sizes, so an empty tab with no marks reports all
            // selected while reporting no selection.
            fileSelectListener.onFileSelected(queryType(), selected.size() == files.size(), !selected.isEmpty());
        }
        if (fileSelectTypeListener != null) {
            fileSelectTypeListener.onTypeSelected(files.size(), selected.size(), selected.size());
        }
    }

    /** Asks, then deletes the marked files (through the system's request where one is needed). */
    @Override
    public void deleteSelected() {
        if (selected.isEmpty()) return;
        // The cast requires the layout to be inflated with an Activity context.
        Activity activity = (Activity) getContext();
        List<String> paths = new ArrayList<>();
        for (VBaseFile file : selected) paths.add(file.getLocalUrl());
        // When the system delete request is needed and requestDelete returns true, the method ends
        // here and the answer arrives through onEditResult; in every other case the confirm dialog
        // is shown.
        if (BinaryReader.needsDeleteRequest() && CapacityUtils.requestDelete(activity, REQUEST_DELETE,
                paths, selected.get(0).getMediaType())) {
            return;
        }
        ConfirmDialog dialog = DialogFactory.createConfirmDialog(activity,
                activity.getString(R.string.check_delete_select_file), "delete_album_files");
        dialog.setOnConfirmListener(v -> {
            dialog.dismiss();
            // Confirming deletes the marked files and then reloads.
            onEditResult(true, true);
        });
        dialog.show(activity);
    }

    /** The delete was confirmed (or refused): delete the marked files, then reload if asked. */
    public void onEditResult(boolean confirmed, boolean refresh) {
        if (confirmed) {
            // Iterates over a copy because matching files are removed from selected inside the
            // loop. Only files that deleteFile reports as deleted leave the lists; media type 1 is
            // passed as 1, and any other type as 2.
            for (VBaseFile file : new ArrayList<>(selected)) {
                if (resService.deleteFile(file.getLocalUrl(), file.getMediaType() == 1 ? 1 : 2)) {
                    selected.remove(file);
                    files.remove(file);
                }
            }
        }
        if (refresh) {
            // Clearing first turns select mode off, so the reloaded grid opens taps as normal.
            clearSelection();
            refreshFiles();
        }
    }

    @Override
    public void onFooterClick(View view) {
        // Calls loadMore without the loading and noMore checks that the scroll listener makes.
        loadMore();
    }

    private void open(int position) {
        VBaseFile file = files.get(position);
        Context context = getContext();
        Intent intent;
        if (file.getMediaType() == 1) {
            String[] paths = new String[files.size()];
            // The viewer gets the path of every loaded file, videos included, so that img_pos
            // indexes the same list as the grid.
            for (int i = 0; i < files.size(); i++) paths[i] = files.get(i).getLocalUrl();
            intent = new Intent(context, LocalImagePagerActivity.class);
            intent.putExtra("imgs_extr", paths);
        } else {
            intent = new Intent(context, LocalVideoPlayerActivity.class);
            // The player gets a copy of the loaded list and the same img_pos key for the start
            // position.
            intent.putExtra("filelist", new ArrayList<>(files));
        }
        intent.putExtra("img_pos", position);
        context.startActivity(intent);
    }

    private void toggle(int position) {
        VBaseFile file = files.get(position);
        // remove returns false when the file was not marked, so one call either unmarks it or
        // marks it.
        if (!selected.remove(file)) selected.add(file);
        adapter.notifyItemChanged(position);
        notifySelection();
    }

    class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_album_pre, parent, false);
            // Before the first layout the parent's width is 0, so the screen width is used
            // instead: a 1080 px screen gives 270 px squares.
            int size = parent.getWidth() > 0 ? parent.getWidth() / 4 : getResources().getDisplayMetrics().widthPixels / 4;
            view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            VBaseFile file = files.get(position);
            View view = holder.itemView;
            ImageView thumb = view.findViewById(R.id.iv_thumb);
            TextView duration = view.findViewById(R.id.tv_video_duration);
            TextView size = view.findViewById(R.id.tv_file_size);
            boolean isVideo = file instanceof VVideo;
            // Files with make type 10 show a fixed video icon instead of a loaded thumbnail.
            Object thumbSource = file.getMakeType() == 10 ? Integer.valueOf(R.drawable.ic_file_type_video)
                    : resService.getFileThumbnail(file);
            ImageLoader.load(getContext(), thumbSource, R.drawable.album_not_found, thumb);
            view.findViewById(R.id.iv_video_type).setVisibility(isVideo ? VISIBLE : GONE);
            duration.setVisibility(isVideo ? VISIBLE : GONE);
            // getDuration() is multiplied by 1000 before formatting, so 65 is passed as 65000.
            if (isVideo) duration.setText(TimeFormatter.formatDuration(((VVideo) file).getDuration() * 1000L));
            size.setText(GpsStringChecks.formatFileSize(file.getFileSize()));
            view.findViewById(R.id.tv_album_pos).setVisibility(GONE);
            // Marked tiles are activated and drawn at half opacity.
            view.setActivated(selected.contains(file));
            view.setAlpha(selected.contains(file) ? 0.5f : 1f);
            view.setOnClickListener(v -> {
                // The position is read when the tap happens, not when the tile was bound, so it
                // follows later changes to the list.
                int pos = holder.getAdapterPosition();
                if (selectMode) toggle(pos);
                else open(pos);
            });
            view.setOnLongClickListener(v -> {
                // A long press turns select mode on and toggles the tile, so a long press on a
                // marked tile unmarks it.
                selectMode = true;
                toggle(holder.getAdapterPosition());
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return files.size();
        }
    }
}
