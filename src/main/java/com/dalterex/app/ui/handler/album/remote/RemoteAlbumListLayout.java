/*
 * Shows remote files in a sticky-header grid grouped by date label, and runs a selection mode
 * whose bottom menu copies, deletes or downloads the chosen files. Subclasses supply the lists.
 * refreshFiles and loadMoreFiles fetch them on background tasks, number their date sections in
 * assignSections and swap them into fileList on the main thread, where GridAdapter reads it
 * directly. The loaded flag decides whether a tap opens a file or toggles it in selectedFiles, and
 * imageCount and videoCount are kept in step for the selection listeners. Most screens it opens
 * receive their files through the service's shared tmpDownFileList rather than the intent bundle.
 * handleIntent must run before deleteSelected, which builds the views.
 */
package com.dalterex.app.ui.handler.album.remote;

import com.dalterex.app.R;
import common.LogUtils;
import common.ThreadUtils;

import bus.MessageBus;
import org.greenrobot.eventbus.Subscribe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import app.dialog.DisplayUtils;
import app.oem.OemUtils;

import apiseven.PreviewConfig;
import toast.ToastUtils;

import async.AsyncTaskRunner;
import task.BackgroundTask;

import popup.BottomMenuPopup;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.album.service.RemoteResService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.activity.FileCopyActivity;
import com.dalterex.app.ui.activity.FileDownloadActivity;
import com.dalterex.app.ui.activity.GoplusPlayerActivity;
import com.dalterex.app.ui.activity.LocalVideoPlayerActivity;
import com.dalterex.app.ui.activity.RemoteImagePagerActivity;
import com.dalterex.app.ui.activity.RemoteVideoPlayerActivity;
import com.dalterex.app.ui.handler.album.AlbumListLayout;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.dalterex.base.ui.activity.BaseActivity;
import com.dalterex.base.widget.progress.RoundProgressBar;

import collection.CollectionUtil;
import utils.GpsStringChecks;
import utils.TimeFormatter;

import helper.DialogFactory;
import helper.ImageLoader;
import helper.LocationPermissionUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import dialog.ConfirmDialog;
import dialog.LoadingDialog;

import org.greenrobot.eventbus.ThreadMode;

import quirks.DeviceQuirks;

public abstract class RemoteAlbumListLayout extends AlbumListLayout {
    /**
     * Rows of the grid in display order. refreshFiles and loadMoreFiles replace it wholesale,
     * while deletions and bus messages shrink it in place. GridAdapter reads it directly, so each
     * swap sits between notifyDataSetInvalidated and notifyDataSetChanged.
     */
    public List<RemoteFile> fileList;
    public AlbumService albumService;
    /**
     * Files ticked in selection mode. As a HashSet it holds each file once, which loadFiles relies
     * on through add's return value. imageCount and videoCount must be adjusted with every change
     * made to it.
     */
    public HashSet<RemoteFile> selectedFiles;
    public Context context;
    public int thumbWidth;
    public int thumbHeight;
    public StickyGridHeadersGridView gridView;
    public GridAdapter gridAdapter;
    public View selectBar;
    public BottomMenuPopup bottomMenu;
    public View bottomMenuView;
    public ImageView shareIcon;
    public TextView shareLabel;
    public ImageView copyIcon;
    public TextView copyLabel;
    public ImageView deleteIcon;
    public TextView deleteLabel;
    public ImageView downloadIcon;
    public TextView downloadLabel;
    public ViewGroup toolbarContainer;
    public ImageView toolbarIcon;
    public TextView photoLabel;
    public ViewGroup shareButton;
    public ViewGroup copyButton;
    public ViewGroup deleteButton;
    public ViewGroup downloadButton;
    public ImageView emptyIcon;
    public TextView emptyText;
    public RemoteResService remoteResService;
    public LoadingDialog loadingDialog;
    public View emptyView;
    public View loadingView;
    /**
     * Start of the current day, computed when data is initialised. getDateLabel compares creation
     * times against it, so it stays at the value taken then until the data is initialised again.
     */
    public long todayStartMillis;
    /**
     * Labels indexed by a file's postion minus one in getView. handleIntent fills it with six
     * string resources and one literal, seven entries in all.
     */
    public String[] weekdayNames;
    /**
     * Per-type tallies of selectedFiles: mediaType 2 counts as video, and any other value counts
     * as image.
     */
    public int imageCount = 0;
    public int videoCount = 0;
    /**
     * Set by onDestroy. Task callbacks and thumbnail loads check it so they leave the views alone
     * afterwards.
     */
    public boolean isDestroyed = false;
    /**
     * Maps each date label to its section number while assignSections runs. It is cleared at the
     * start of every call.
     */
    public final Map<String, Integer> dateSectionMap = new ArrayMap<>();
    /**
     * Read by getHeaderView as a header's count text, keyed by section number. assignSections only
     * clears it.
     */
    public final SparseArray<String> sectionTitles = new SparseArray<>();
    /**
     * Set by bus messages. onResume uses it to recheck local copies, and refreshFiles clears it.
     */
    public boolean needsRefresh = false;
    /**
     * Formats a video's creation time as hours, minutes and seconds on its grid item.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
    /**
     * Chosen in handleIntent from the device. When true, loadMoreFiles chains fetch after fetch by
     * itself, and the scroll listener does not page.
     */
    public boolean isRemoteOnly = false;
    public Device currentDevice;
    public CameraService cameraService;
    /**
     * isLoadingMore keeps loadMoreIfNeeded from starting a second fetch while one runs.
     * hasMoreFiles turns false once an empty or null page comes back, and loadMoreIfNeeded then
     * starts no more.
     */
    public boolean isLoadingMore = false;
    public boolean hasMoreFiles = true;
    public static final String TAG = "RemoteAlbumListLayout";
    public static final int NUM_COLUMN = 4;
    /**
     * A long press enters selection mode through onFooterClick, which replays the press as a click
     * so the pressed file becomes the first one selected.
     */
    public final View.OnLongClickListener longClickListener = view -> onItemLongClicked(view);
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the ItemHolder set in getView, giving the file and position behind the
            // tapped view.
            ItemHolder holder = (ItemHolder) view.getTag();
            // In selection mode a tap toggles the file; outside it the tap opens the file through
            // onItemClicked.
            if (RemoteAlbumListLayout.this.loaded) {
                // Toggles the tapped file in the selection and keeps the per-type counters in step
                if (RemoteAlbumListLayout.this.selectedFiles.contains(holder.file)) {
                    RemoteAlbumListLayout.this.selectedFiles.remove(holder.file);
                    holder.selectIcon.setBackgroundResource(R.drawable.album_select_off);
                    if (holder.file.mediaType == 2) {
                        RemoteAlbumListLayout.this.videoCount--;
                    } else {
                        RemoteAlbumListLayout.this.imageCount--;
                    }
                } else {
                    RemoteAlbumListLayout.this.selectedFiles.add(holder.file);
                    holder.selectIcon.setBackgroundResource(R.drawable.album_select_on);
                    if (holder.file.mediaType == 2) {
                        RemoteAlbumListLayout.this.videoCount++;
                    } else {
                        RemoteAlbumListLayout.this.imageCount++;
                    }
                }
                // The listeners and menu colours read the counts just updated, so they must run
                // after the toggle.
                RemoteAlbumListLayout.this.dispatchSelectionChanged();
                RemoteAlbumListLayout.this.updateBottomActionColors();
                RemoteAlbumListLayout.this.selectBar.setVisibility(View.INVISIBLE);
            } else {
                RemoteAlbumListLayout.this.onItemClicked(holder.file, holder.position);
            }
        }
    };

    /**
     * Each constructor inflates the same layout into this view. Fields that depend on services are
     * filled later by handleIntent and deleteSelected.
     */
    public RemoteAlbumListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(context, R.layout.layout_remote_album_list, this);
    }

    /**
     * Clears a static flag on BaseActivity; downloadSelected calls it when storage permission is
     * refused.
     */
    public static void resetStoragePermissionFlag() {
        BaseActivity.isInitGrantStoragePermission = false;
    }

    /**
     * Entry point for paging from scrolling. It sets isLoadingMore before starting, so repeated
     * idle events at the bottom of the grid do not start a second fetch.
     */
    public void loadMoreIfNeeded() {
        if (!this.isLoadingMore && this.hasMoreFiles) {
            this.isLoadingMore = true;
            this.loadingView.setVisibility(View.VISIBLE);
            this.loadMoreFiles();
        }

    }

    public final void loadMoreFiles() {
        // The start time is captured on the calling thread so the background half can pad the
        // whole fetch to a minimum duration.
        long startTime = System.currentTimeMillis();
        new BackgroundTask() {
            @Override
            public Object doInBackground(Object param) {
                return loadMoreInBackground((Void) param);
            }

            @Override
            public void onPostExecute(Object result) {
                applyMoreFiles((List) result);
            }

            private List<RemoteFile> loadMoreInBackground(Void param) {
                // getMoreFileList comes from the subclass. Its result replaces fileList rather
                // than being appended, so it has to hold every file the grid should show.
                List<RemoteFile> moreList = RemoteAlbumListLayout.this.getMoreFileList();
                if (moreList != null && moreList.size() > 0) {
                    RemoteAlbumListLayout.this.assignSections(moreList);
                }

                long delayMillis;
                // In remote-only mode the delay is a fixed 100 ms; otherwise it is whatever
                // remains of 400 ms since the call. A fetch taking 150 ms sleeps 250 ms, while one
                // taking 500 ms gives −100 and skips the sleep.
                if (RemoteAlbumListLayout.this.isRemoteOnly) {
                    delayMillis = 100L;
                } else {
                    delayMillis = 400L - (System.currentTimeMillis() - startTime);
                }

                if (delayMillis > 0L) {
                    ThreadUtils.sleep(delayMillis);
                }

                return moreList;
            }

            private void applyMoreFiles(List<RemoteFile> moreList) {
                // Runs on the main thread. A null page or a destroyed layout falls to the else
                // branch, which hides the loading view and stops paging.
                if (!RemoteAlbumListLayout.this.isDestroyed && moreList != null) {
                    LogUtils.w("RemoteAlbumListLayout", "_loadMoreInner init mList size=" + moreList.size());
                    // An empty page ends paging. Outside remote-only mode the user gets a toast.
                    // In remote-only mode bus messages are posted instead, with the extra one only
                    // on tab 1 with a device of devType 2.
                    if (moreList.isEmpty()) {
                        RemoteAlbumListLayout.this.hasMoreFiles = false;
                        RemoteAlbumListLayout.this.loadingView.setVisibility(View.GONE);
                        if (!RemoteAlbumListLayout.this.isRemoteOnly) {
                            ToastUtils.show(RemoteAlbumListLayout.this.getString(R.string.remote_no_more_files));
                        } else {
                            if (RemoteAlbumListLayout.this.currentIndex == 1 && RemoteAlbumListLayout.this.currentDevice != null && RemoteAlbumListLayout.this.currentDevice.devType == 2) {
                                MessageBus.getDefault().post(new AlbumEBusMsg(197894, null));
                            }

                            MessageBus.getDefault().post(new AlbumEBusMsg(197896, null));
                        }
                    } else {
                        if (RemoteAlbumListLayout.this.gridView.getVisibility() != View.VISIBLE) {
                            RemoteAlbumListLayout.this.emptyView.setVisibility(View.GONE);
                            RemoteAlbumListLayout.this.gridView.setVisibility(View.VISIBLE);
                        }

                        // The adapter is invalidated before fileList is swapped and notified
                        // afterwards, so it does not keep drawing from the old list unannounced.
                        RemoteAlbumListLayout.this.gridAdapter.notifyDataSetInvalidated();
                        RemoteAlbumListLayout.this.fileList = moreList;
                        RemoteAlbumListLayout.this.gridAdapter.notifyDataSetChanged();
                        // Remote-only mode fetches the next page at once and keeps the loading
                        // view shown, until an empty page ends the chain in the branch above.
                        if (RemoteAlbumListLayout.this.isRemoteOnly) {
                            RemoteAlbumListLayout.this.loadMoreFiles();
                        } else {
                            RemoteAlbumListLayout.this.loadingView.setVisibility(View.GONE);
                        }
                    }

                    RemoteAlbumListLayout.this.isLoadingMore = false;
                } else {
                    RemoteAlbumListLayout.this.loadingView.setVisibility(View.GONE);
                    RemoteAlbumListLayout.this.hasMoreFiles = false;
                    RemoteAlbumListLayout.this.isLoadingMore = false;
                }

            }
        }.execute();
    }

    /**
     * Scrolls to the first item of the tapped header's section. The received id is raised by one
     * and matched against the section each SectionHolder recorded in getHeaderView. Only holders
     * created so far are searched, and nothing happens when none match.
     */
    private void onHeaderClicked(AdapterView<?> parent, View header, long headerId) {
        headerId++;
        List<SectionHolder> holders = this.gridAdapter.copyHeaderHolders();
        if (!holders.isEmpty()) {
            Iterator<SectionHolder> iterator = holders.iterator();

            while (iterator.hasNext()) {
                SectionHolder holder = iterator.next();
                if ((long) holder.section == headerId) {
                    this.gridView.smoothScrollToPosition(holder.position);
                    break;
                }
            }
        }

    }

    /**
     * Shared handler for the bottom menu buttons. With nothing selected it only shows a toast;
     * otherwise it dispatches on the button's view id to copy, delete or download.
     */
    private void onActionClicked(View view) {
        if (this.selectedFiles.isEmpty()) {
            ToastUtils.show(R.string.album_select_none);
        } else {
            switch (view.getId()) {
                case R.id.remote_menu_copy:
                    this.startFileCopy();
                    break;
                case R.id.remote_menu_delete:
                    this.showDeleteDialog();
                    break;
                case R.id.remote_menu_download:
                    this.downloadSelected();
            }
        }

    }

    /**
     * Returns true so the long press is consumed and no ordinary click follows it.
     */
    private boolean onItemLongClicked(View view) {
        this.onFooterClick(view);
        return true;
    }

    /**
     * Refuses when a device is connected and its card status says it cannot work; with no device
     * it goes ahead. The selection travels through tmpDownFileList while the bundle stays empty,
     * and selectAll then leaves selection mode.
     */
    public final void startFileCopy() {
        Device device = DalterexSDK.getModule(CameraService.class).curConnectedDevice;
        if (device != null && !device.status.isTFCanWork()) {
            ToastUtils.show(R.string.remote_sd_not_ready);
        } else {
            Intent intent = new Intent(this.getContext(), FileCopyActivity.class);
            Bundle bundle = new Bundle();
            this.albumService.remoteResService.tmpDownFileList.clear();
            this.albumService.remoteResService.tmpDownFileList.addAll(this.selectedFiles);
            intent.putExtras(bundle);
            this.context.startActivity(intent);
            this.selectAll();
        }

    }

    /**
     * The message depends on the tab: tab 2 in the avylet mode gets its own text. Confirming calls
     * confirmDelete with this dialog so it can be dismissed there.
     */
    private void showDeleteDialog() {
        String message = this.currentIndex == 2 && OemUtils.isMode(AppMode.avylet) ? this.getString(R.string.remote_delete_locked) : this.getString(R.string.tip_delete_this_camera);
        ConfirmDialog dialog = DialogFactory.createConfirmDialog(this.context, message, "delete_File_DLG");
        dialog.setCancelText(this.getString(R.string.common_cancel));
        dialog.setConfirmText(this.getString(R.string.album_delete_action));
        dialog.setConfirmColor(R.color.color_delete_red);
        dialog.setOnConfirmListener(view -> this.confirmDelete(dialog, view));
        dialog.show();
    }

    /**
     * Only files not yet downloaded go forward. If every selected file is already local, the user
     * gets a toast and nothing opens. The page opens from the permission grant callback, and a
     * refusal resets the storage permission flag.
     */
    public final void downloadSelected() {
        ArrayList<RemoteFile> pendingFiles = new ArrayList<>();
        Iterator<RemoteFile> iterator = this.selectedFiles.iterator();

        while (iterator.hasNext()) {
            RemoteFile file = iterator.next();
            if (!file.isDownloaded()) {
                pendingFiles.add(file);
            }
        }

        if (!pendingFiles.isEmpty()) {
            LocationPermissionUtils.requestStoragePermission(this.context, () -> {
                this.openDownloadPage(pendingFiles);
            }, () -> {
                resetStoragePermissionFlag();
            });
        } else {
            ToastUtils.show(R.string.album_all_downloaded);
        }

    }

    /**
     * Same handoff as startFileCopy. tmpDownFileList is cleared first so entries left by an
     * earlier screen are not passed on, and selection mode ends once the activity is started.
     */
    public final void openDownloadPage(List<RemoteFile> files) {
        Intent intent = new Intent(this.getContext(), FileDownloadActivity.class);
        Bundle bundle = new Bundle();
        this.albumService.remoteResService.tmpDownFileList.clear();
        this.albumService.remoteResService.tmpDownFileList.addAll(files);
        intent.putExtras(bundle);
        this.context.startActivity(intent);
        this.selectAll();
    }

    /**
     * The loading dialog stored here is the one DeleteFilesTask dismisses when it finishes, so it
     * has to be assigned before the task starts.
     */
    public final void confirmDelete(ConfirmDialog dialog, View view) {
        dialog.dismiss();
        this.loadingDialog = LoadingDialog.create(this.context, this.getString(R.string.album_please_wait), true);
        this.loadingDialog.show();
        (new DeleteFilesTask(this)).execute();
    }

    /**
     * Reports the count, the mode flag and whether everything is selected. That last value is true
     * only for a non-empty list that is fully selected: 5 of 5 gives true, and 0 of 0 gives false.
     * The per-type listener is called only in selection mode.
     */
    private void dispatchSelectionChanged() {
        int selectedCount = this.selectedFiles.size();
        if (this.fileSelectListener != null) {
            this.fileSelectListener.onFileSelected(selectedCount, this.loaded, this.fileList.size() != 0 && selectedCount == this.fileList.size());
        }

        if (this.loaded && this.fileSelectTypeListener != null) {
            this.fileSelectTypeListener.onTypeSelected(selectedCount, this.imageCount, this.videoCount);
        }

    }

    /**
     * Delete is enabled whenever anything is selected. Download is enabled only when at least one
     * selected file is not yet downloaded, the same test downloadSelected applies.
     */
    private void updateBottomActionColors() {
        int enabledColor = ContextCompat.getColor(this.context, R.color.setting_item_normal);
        int disabledColor = ContextCompat.getColor(this.context, R.color.album_action_disabled);
        // The two counts stand in for the selection size here, so they must match selectedFiles.
        if (this.videoCount >= 1 || this.imageCount >= 1) {
            boolean hasPendingDownload = false;
            Iterator<RemoteFile> iterator = this.selectedFiles.iterator();

            while (iterator.hasNext()) {
                RemoteFile file = iterator.next();
                if (!file.isDownloaded()) {
                    hasPendingDownload = true;
                    break;
                }
            }

            if (hasPendingDownload) {
                this.downloadIcon.setColorFilter(enabledColor);
                this.downloadLabel.setTextColor(enabledColor);
            } else {
                this.downloadIcon.setColorFilter(disabledColor);
                this.downloadLabel.setTextColor(disabledColor);
            }

            this.deleteIcon.setColorFilter(enabledColor);
            this.deleteLabel.setTextColor(enabledColor);
        } else {
            this.downloadIcon.setColorFilter(disabledColor);
            this.downloadLabel.setTextColor(disabledColor);
            this.deleteIcon.setColorFilter(disabledColor);
            this.deleteLabel.setTextColor(disabledColor);
        }

    }

    // Groups the files into numbered sections, one per date label
    public synchronized void assignSections(List<RemoteFile> files) {
        // Synchronized because the refresh and load-more tasks both call this from their
        // background halves and share dateSectionMap and sectionTitles. The list is reversed
        // before numbering, so sections are numbered in the order labels first appear in the
        // reversed list. The final sort uses RemoteFile's own ordering.
        Collections.reverse(files);
        this.dateSectionMap.clear();
        this.sectionTitles.clear();
        int section = 1;

        Iterator<RemoteFile> iterator;
        // The section counter grows with every file, but a repeated label takes its stored number
        // and steps the counter back, so new labels get consecutive numbers. For labels Today,
        // Today, X after reversal, the first file gets 1, the second reuses 1 and leaves the
        // counter at 2, and the third gets 2.
        for (iterator = files.iterator(); iterator.hasNext(); section++) {
            RemoteFile file = iterator.next();
            // The label is written into the file itself, and getHeaderView shows it as the header
            // text.
            file.datetime = this.getDateLabel(file);
            if (!this.dateSectionMap.containsKey(file.datetime)) {
                file.section = section;
                this.dateSectionMap.put(file.datetime, file.section);
            } else {
                file.section = (Integer) this.dateSectionMap.get(file.datetime);
                --section;
            }
        }

        // Hook for subclasses, called after numbering and before sorting; it is empty here.
        this.onFilesSorted(files);
        Collections.sort(files);
    }

    public void onFilesSorted(List<RemoteFile> files) {
    }

    /**
     * A null file gives an empty label. Times after the start of today, and unset times of 0 or
     * below, get the today string; anything else is formatted by TimeFormatter. A createTime of 0,
     * for example, shows as today.
     */
    public final String getDateLabel(RemoteFile file) {
        if (file == null) {
            return "";
        } else {
            long createTime = file.createTime;
            return createTime <= this.todayStartMillis && createTime > 0L ? TimeFormatter.formatDate(createTime, true) : this.getString(R.string.common_today);
        }
    }

    /**
     * For supported devices only, finds the first and last visible rows that hold a RemoteFile. It
     * then asks the service to move the jobs for that slice of fileList to the front.
     */
    public final void prioritizeVisibleItems(AbsListView listView) {
        if (DeviceQuirks.isSupportedDevice(this.currentDevice)) {
            if (listView != null) {
                int position = listView.getFirstVisiblePosition();
                int lastVisiblePosition = listView.getLastVisiblePosition();
                int firstFilePosition = -1;
                int lastFilePosition = -1;

                // The scan includes the last visible position. For example, visible rows 8 to 15
                // holding files throughout give first 8 and last 15.
                while (position < lastVisiblePosition + 1) {
                    Object item = listView.getItemAtPosition(position);
                    if (firstFilePosition == -1 && item instanceof RemoteFile) {
                        firstFilePosition = position;
                    }

                    if (item instanceof RemoteFile) {
                        lastFilePosition = position;
                    }

                    ++position;
                }

                RemoteFile firstFile = (RemoteFile) listView.getItemAtPosition(firstFilePosition);
                RemoteFile lastFile = (RemoteFile) listView.getItemAtPosition(lastFilePosition);
                List<RemoteFile> visibleFiles = this.fileList;
                // indexOf turns both files back into fileList indexes. The end index is exclusive,
                // hence the plus one, so indexes 8 and 15 give subList(8, 16), eight files.
                visibleFiles = CollectionUtil.subList(visibleFiles, visibleFiles.indexOf(firstFile), this.fileList.indexOf(lastFile) + 1);
                if (visibleFiles != null && !visibleFiles.isEmpty()) {
                    LogUtils.debug("RemoteAlbumListLayout", "moveJobsToFirstLoad:" + this.getClass().getSimpleName() + ", firstVisibleItem:" + firstFilePosition + ", lastVisiblePosition:" + lastFilePosition);
                    this.remoteResService.moveJobsToFirst(visibleFiles);
                }
            }
        }
    }

    /**
     * Registers for bus messages, which onDestroy undoes, then resets the list, selection, day
     * boundary and thumbnail size. Thumbnails are square at a quarter of the screen width, so a
     * width of 1080 px gives 270 by 270.
     */
    public void initData(Bundle extras) {
        MessageBus.getDefault().register(this);
        this.fileList = new ArrayList<>();
        this.selectedFiles = new HashSet<>();
        this.todayStartMillis = TimeFormatter.getDayStart(new Date(), 0).getTime();
        this.thumbHeight = this.getResources().getDisplayMetrics().widthPixels / 4;
        this.thumbWidth = this.thumbHeight;
    }

    @Override
    public void handleIntent(Intent intent) {
        // The service lookups run even with a null intent, so albumService is set for
        // deleteSelected either way. The rest of the setup, including bus registration in
        // initData, needs an intent.
        this.albumService = (AlbumService) DalterexSDK.getModule("module_album");
        this.cameraService = (CameraService) DalterexSDK.getModule(CameraService.class);
        this.currentDevice = this.cameraService.curConnectedDevice;
        if (intent != null) {
            Bundle extras = intent.getExtras();
            this.fileList = new ArrayList<>();
            this.selectedFiles = new HashSet<>();
            this.todayStartMillis = TimeFormatter.getDayStart(new Date(), 0).getTime();
            this.thumbHeight = this.getResources().getDisplayMetrics().widthPixels / 4;
            this.thumbWidth = this.thumbHeight;
            this.isRemoteOnly = DeviceQuirks.isAlternativeStreamType2(this.currentDevice);
            // Order matters: getView shows the entry at postion minus one, so the first label
            // belongs to postion 1.
            this.weekdayNames = new String[]{this.getString(R.string.camera_lens_front), this.getString(R.string.camera_lens_inside), this.getString(R.string.camera_lens_3), this.getString(R.string.camera_lens_4), this.getString(R.string.camera_lens_back), this.getString(R.string.camera_lens_6), "\u5408"};
            this.initData(extras);
        }
    }

    @Override
    public void deleteSelected() {
        // Builds the views, the adapter, the scroll listener and the bottom menu. It reads
        // albumService, so handleIntent must have run first. Delete is hidden when the connected
        // device cannot manage files, and copy is hidden when it has no copyable card.
        this.remoteResService = this.albumService.remoteResService;
        this.emptyView = this.findViewById(R.id.remote_album_empty);
        this.emptyIcon = this.findViewById(R.id.remote_album_empty_icon);
        this.emptyText = this.findViewById(R.id.remote_album_empty_text);
        this.emptyIcon.setImageResource(R.drawable.remote_album_empty_art);
        this.loadingView = this.findViewById(R.id.remote_album_loading);
        this.loadingView.setVisibility(View.GONE);
        this.gridView = this.findViewById(R.id.remote_album_grid);
        this.gridAdapter = new GridAdapter();
        this.gridView.setAdapter(this.gridAdapter);
        this.gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Acts only when scrolling comes to rest (state 0). Paging from here needs the
                // last row reached, selection mode off, remote-only mode off and a matching
                // device. Visible jobs are reprioritised on every stop.
                if (scrollState == 0) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1 && !RemoteAlbumListLayout.this.loaded && !RemoteAlbumListLayout.this.isRemoteOnly && DeviceQuirks.isAlternativeStreamType1(RemoteAlbumListLayout.this.currentDevice)) {
                        RemoteAlbumListLayout.this.loadMoreIfNeeded();
                    }

                    RemoteAlbumListLayout.this.prioritizeVisibleItems(view);
                }

            }
        });
        this.selectBar = this.findViewById(R.id.remote_album_select_bar);
        this.bottomMenuView = inflate(this.context, R.layout.layout_remote_album_bottom_menu, null);
        // onFooterClick shows this menu and selectAll dismisses it.
        this.bottomMenu = new BottomMenuPopup((Activity) this.context, this.bottomMenuView);
        this.bottomMenu.setCancelable(false);
        this.toolbarContainer = (ViewGroup) this.bottomMenuView.findViewById(R.id.remote_menu_toolbar);
        this.toolbarIcon = (ImageView) this.bottomMenuView.findViewById(R.id.remote_menu_toolbar_icon);
        this.photoLabel = (TextView) this.bottomMenuView.findViewById(R.id.remote_menu_photo_label);
        this.shareButton = this.bottomMenuView.findViewById(R.id.remote_menu_share);
        this.shareIcon = this.bottomMenuView.findViewById(R.id.remote_menu_share_icon);
        this.shareLabel = this.bottomMenuView.findViewById(R.id.remote_menu_share_label);
        this.deleteButton = this.bottomMenuView.findViewById(R.id.remote_menu_delete);
        this.deleteIcon = this.bottomMenuView.findViewById(R.id.remote_menu_delete_icon);
        this.deleteLabel = this.bottomMenuView.findViewById(R.id.remote_menu_delete_label);
        this.downloadButton = this.bottomMenuView.findViewById(R.id.remote_menu_download);
        this.downloadIcon = this.bottomMenuView.findViewById(R.id.remote_menu_download_icon);
        this.downloadLabel = this.bottomMenuView.findViewById(R.id.remote_menu_download_label);
        this.copyButton = this.bottomMenuView.findViewById(R.id.remote_menu_copy);
        this.copyIcon = this.bottomMenuView.findViewById(R.id.remote_menu_copy_icon);
        this.copyLabel = this.bottomMenuView.findViewById(R.id.remote_menu_copy_label);
        CameraService service = DalterexSDK.getModule(CameraService.class);
        if (!OemUtils.canManageFiles(service.curConnectedDevice)) {
            this.deleteButton.setVisibility(View.GONE);
        }

        boolean canCopy = OemUtils.hasCopyableSdCard(service.curConnectedDevice);
        int copyVisibility;
        if (canCopy) {
            copyVisibility = View.VISIBLE;
        } else {
            copyVisibility = View.GONE;
        }

        this.copyButton.setVisibility(copyVisibility);
        this.bindActionButtons();
    }

    /**
     * All four buttons share one listener that dispatches on view id in onActionClicked, and
     * header taps go to onHeaderClicked.
     */
    public void bindActionButtons() {
        this.gridView.setOnHeaderClickListener((parent, header, headerId) -> {
            this.onHeaderClicked(parent, header, headerId);
        });
        View.OnClickListener actionListener = view -> {
            this.onActionClicked(view);
        };
        this.downloadButton.setOnClickListener(actionListener);
        this.deleteButton.setOnClickListener(actionListener);
        this.shareButton.setOnClickListener(actionListener);
        this.copyButton.setOnClickListener(actionListener);
    }

    /**
     * Opens a file outside selection mode. mediaType 2 goes to a video player, mediaType 1 goes to
     * the image pager, and other values do nothing. A video tap with no connected device is
     * ignored.
     */
    public void onItemClicked(RemoteFile file, int position) {
        if (file.mediaType == 2) {
            Device device = DalterexSDK.getModule(CameraService.class).curConnectedDevice;
            if (device == null) {
                return;
            }

            // Devices with devApiType 7 play a downloaded video locally from a one-item list.
            // Otherwise, if no download or file list query is running, downloads are paused in a
            // first block and the player opens in a second block; if either is running, the user
            // gets a busy toast.
            if (device.devApiType == 7) {
                ArrayList localFiles;
                if (file.isDownloaded()) {
                    localFiles = new ArrayList();
                    localFiles.add(file.localFile);
                    Intent intent = new Intent(this.getContext(), LocalVideoPlayerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("filelist", localFiles);
                    bundle.putInt("img_pos", 0);
                    intent.putExtras(bundle);
                    this.context.startActivity(intent);
                } else if (!this.albumService.cameraDownloadMgr.isInDownloading() && !PreviewConfig.isFileListQuerying) {
                    this.loadingDialog = LoadingDialog.create(this.context, this.getString(R.string.album_please_wait), true);
                    this.loadingDialog.showOn((BaseActivity) this.context, 10);
                    // The loading dialog shown just above is dismissed by openVideoPlayer.
                    AsyncTaskRunner.run(() -> {
                        this.pauseDownloadAndWait();
                    }, () -> {
                        this.openVideoPlayer(file);
                    });
                } else {
                    ToastUtils.show(this.getString(R.string.remote_busy_downloading));
                }

                return;
            }

            // Other devices refuse only when a download is running and the device counts as a
            // bypass device. Otherwise downloads are paused unless the device reports
            // isNeverEnabled, and openRemoteVideoPlayer dismisses the dialog.
            if (this.albumService.cameraDownloadMgr.isInDownloading() && DeviceQuirks.isBypassDevice(device)) {
                ToastUtils.show(this.getString(R.string.remote_busy_downloading));
            } else {
                this.loadingDialog = LoadingDialog.create(this.context, this.getString(R.string.album_please_wait), true);
                this.loadingDialog.showOn((BaseActivity) this.context, 10);
                AsyncTaskRunner.run(() -> {
                    this.pauseDownloadUnlessSupported(device);
                }, () -> {
                    this.openRemoteVideoPlayer(file);
                });
            }
        } else if (file.mediaType == 1) {
            // The pager receives only the images in fileList order. The file's index in that list
            // is passed, and a missing file falls back to 0.
            this.albumService.remoteResService.tmpDownFileList.clear();
            Iterator<RemoteFile> iterator = this.fileList.iterator();

            while (iterator.hasNext()) {
                RemoteFile item = iterator.next();
                if (item.mediaType == 1) {
                    this.albumService.remoteResService.tmpDownFileList.add(item);
                }
            }

            Intent intent = new Intent(this.getContext(), RemoteImagePagerActivity.class);
            Bundle bundle = new Bundle();
            position = this.albumService.remoteResService.tmpDownFileList.indexOf(file);
            if (position < 0 || position >= this.albumService.remoteResService.tmpDownFileList.size()) {
                position = 0;
            }

            bundle.putInt("img_pos", position);
            bundle.putInt("from", 3);
            intent.putExtras(bundle);
            this.context.startActivity(intent);
        }

    }

    /**
     * Waits for the download keeper to pause; the shown code calls it only from the first block
     * passed to AsyncTaskRunner in onItemClicked.
     */
    public final void pauseDownloadAndWait() {
        this.remoteResService.downloadKeeper.pauseAndWait();
    }

    /**
     * Same wait as pauseDownloadAndWait, skipped for devices that report isNeverEnabled.
     */
    public final void pauseDownloadUnlessSupported(Device device) {
        if (!DeviceQuirks.isNeverEnabled(device)) {
            this.remoteResService.downloadKeeper.pauseAndWait();
        }

    }

    /**
     * Dismisses the dialog shown in onItemClicked and hands the player every video in fileList
     * order through tmpDownFileList. It passes the tapped file's index among those videos, or 0 if
     * the file is not found, and from_where carries the current tab.
     */
    public final void openRemoteVideoPlayer(RemoteFile file) {
        this.loadingDialog.dismiss();
        this.albumService.remoteResService.tmpDownFileList.clear();
        Iterator<RemoteFile> iterator = this.fileList.iterator();

        while (iterator.hasNext()) {
            RemoteFile item = iterator.next();
            if (item.mediaType == 2) {
                this.albumService.remoteResService.tmpDownFileList.add(item);
            }
        }

        Intent intent = new Intent(this.getContext(), RemoteVideoPlayerActivity.class);
        Bundle bundle = new Bundle();
        int index = this.albumService.remoteResService.tmpDownFileList.indexOf(file);
        if (index < 0 || index >= this.remoteResService.tmpDownFileList.size()) {
            index = 0;
        }

        bundle.putInt("img_pos", index);
        bundle.putInt("from_where", this.currentIndex);
        intent.putExtras(bundle);
        this.context.startActivity(intent);
    }

    /**
     * Same video list and index rule as openRemoteVideoPlayer, used for devApiType 7 devices; this
     * player gets no tab value.
     */
    public final void openVideoPlayer(RemoteFile file) {
        this.loadingDialog.dismiss();
        this.albumService.remoteResService.tmpDownFileList.clear();
        Iterator<RemoteFile> iterator = this.fileList.iterator();

        while (iterator.hasNext()) {
            RemoteFile item = iterator.next();
            if (item.mediaType == 2) {
                this.albumService.remoteResService.tmpDownFileList.add(item);
            }
        }

        int index = this.albumService.remoteResService.tmpDownFileList.indexOf(file);
        if (index < 0 || index >= this.albumService.remoteResService.tmpDownFileList.size()) {
            index = 0;
        }

        Intent intent = new Intent(this.getContext(), GoplusPlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("img_pos", index);
        intent.putExtras(bundle);
        this.context.startActivity(intent);
    }

    /**
     * Enters selection mode, but only when not already in it and the list has files.
     */
    @Override
    public void onFooterClick(View view) {
        if (!this.loaded) {
            if (!this.fileList.isEmpty()) {
                // loaded must be true before performClick, so clickListener toggles the pressed
                // file instead of opening it.
                this.loaded = true;
                this.updateBottomActionColors();
                this.bottomMenu.show();
                this.selectBar.setVisibility(View.INVISIBLE);
                if (view != null) {
                    // A null view enters the mode without selecting anything.
                    view.performClick();
                }

                this.dispatchSelectionChanged();
                this.gridAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Unticks everything but stays in selection mode; it does nothing when the selection is
     * already empty.
     */
    @Override
    public void clearSelection() {
        if (!this.selectedFiles.isEmpty()) {
            this.selectedFiles.clear();
            this.videoCount = 0;
            this.imageCount = 0;
            this.dispatchSelectionChanged();
            this.updateBottomActionColors();
            this.gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Leaves selection mode: hides the menu and select bar and drops the selection and both
     * counts. Copy, download and delete call it after their work, and outside the mode it does
     * nothing.
     */
    @Override
    public void selectAll() {
        if (this.loaded) {
            this.loaded = false;
            this.bottomMenu.dismiss();
            this.selectBar.setVisibility(View.GONE);
            this.selectedFiles.clear();
            this.imageCount = 0;
            this.videoCount = 0;
            this.dispatchSelectionChanged();
            this.gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Ticks every file in fileList. HashSet.add returns false for files already selected, so only
     * new ones raise the counts. With 1 image and 1 video selected out of 4 images and 2 videos,
     * this ends at 4 and 2. When everything is already selected, it skips the work.
     */
    @Override
    public void loadFiles() {
        if (this.selectedFiles.size() != this.fileList.size()) {
            Iterator<RemoteFile> iterator = this.fileList.iterator();

            while (iterator.hasNext()) {
                RemoteFile file = iterator.next();
                if (this.selectedFiles.add(file)) {
                    if (file.mediaType == 2) {
                        ++this.videoCount;
                    } else {
                        ++this.imageCount;
                    }
                }
            }

            this.dispatchSelectionChanged();
            this.updateBottomActionColors();
            this.gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Delivered on the main thread, as the subscription's thread mode asks, so views can be
     * touched directly.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onReceiveMsg(AlbumEBusMsg msg) {
        RemoteFile changedFile;
        switch (msg.msgId) {
            // These messages carry a RemoteFile. The first on-screen item with the same name
            // reloads its thumbnail and shows the downloaded mark if that file is now local.
            case 197634:
            case 197635:
                changedFile = (RemoteFile) msg.param;
                HashSet<ItemHolder> holders = this.gridAdapter.getActiveHolderSet();
                // Locks the same set that getView adds to.
                synchronized (holders) {
                    Iterator<ItemHolder> iterator = holders.iterator();

                    while (iterator.hasNext()) {
                        ItemHolder holder = iterator.next();
                        if (holder.file.name.equals(changedFile.name)) {
                            holder.loadThumbnail(holder.file);
                            if (changedFile.isDownloaded()) {
                                holder.downloadedLabel.setVisibility(View.VISIBLE);
                            }
                            break;
                        }
                    }
                }
                break;
            // Refreshes when the carried tab index is 4 or this layout's own tab; a null param is
            // ignored.
            case 197893:
                if (msg.param != null) {
                    int tabIndex = (Integer) msg.param;
                    boolean matchesTab;
                    if (tabIndex != 4 && tabIndex != this.currentIndex) {
                        matchesTab = false;
                    } else {
                        matchesTab = true;
                    }

                    if (matchesTab) {
                        this.needsRefresh = true;
                        this.refreshFiles();
                    }
                }
                break;
            // Only marks the list stale; onResume acts on the flag.
            case 198914:
                this.needsRefresh = true;
                break;
            // A List param removes all of its files. A String removes the first file whose
            // remoteUrl equals it.
            case 198915:
                if (msg.param instanceof List) {
                    this.fileList.removeAll((List) msg.param);
                    this.gridAdapter.notifyDataSetChanged();
                } else if (msg.param instanceof String) {
                    Iterator<RemoteFile> iterator = this.fileList.iterator();

                    while (iterator.hasNext()) {
                        RemoteFile file = iterator.next();
                        if (msg.param.equals(file.remoteUrl)) {
                            iterator.remove();
                            this.gridAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                break;
        }

    }

    @Override
    public int getFileCount() {
        // Returns zero until deleteSelected has created the adapter.
        return this.gridAdapter == null ? 0 : this.gridAdapter.getCount();
    }

    /**
     * Per header view, holds the section and position recorded by getHeaderView, which
     * onHeaderClicked uses to scroll.
     */
    public static class SectionHolder {
        public TextView dateLabel;
        public TextView countLabel;
        public int section;
        public int position;
    }

    /**
     * Reads fileList directly for items and headers. Header ids are the section numbers set by
     * assignSections, so files with the same section share a header.
     */
    public class GridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
        public int itemMeasuredHeight;
        /**
         * Every ItemHolder created by getView, so bus messages can find the item showing a given
         * file. Access goes through the set's own monitor.
         */
        public final HashSet<ItemHolder> activeHolders = new HashSet<>();
        public final HashSet<SectionHolder> headerHolders = new HashSet<>();

        @Override
        public RemoteFile getItem(int position) {
            // Negative positions give null, and positions past the end give the first file.
            if (position < 0) {
                return null;
            } else {
                RemoteFile file = position < RemoteAlbumListLayout.this.fileList.size() ? (RemoteFile) RemoteAlbumListLayout.this.fileList.get(position) : (RemoteFile) RemoteAlbumListLayout.this.fileList.get(0);
                return file;
            }
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            View itemView;
            // A new view gets a holder stored as its tag; a recycled view reuses its holder and is
            // rebound below.
            if (convertView == null) {
                holder = new ItemHolder();
                synchronized (this.activeHolders) {
                    this.activeHolders.add(holder);
                }

                itemView = View.inflate(RemoteAlbumListLayout.this.context, R.layout.item_remote_album_file, null);
                holder.progressBar = itemView.findViewById(R.id.remote_item_progress);
                holder.nameLabel = itemView.findViewById(R.id.remote_item_name);
                holder.downloadedLabel = itemView.findViewById(R.id.remote_item_downloaded);
                holder.thumbContainer = itemView.findViewById(R.id.remote_item_thumb_container);
                holder.thumbnailView = itemView.findViewById(R.id.remote_item_thumb);
                holder.selectIcon = itemView.findViewById(R.id.remote_item_select);
                holder.sequenceLabel = itemView.findViewById(R.id.remote_item_lens);
                holder.durationLabel = itemView.findViewById(R.id.remote_item_time);
                holder.sizeLabel = itemView.findViewById(R.id.remote_item_size);
                holder.videoIcon = itemView.findViewById(R.id.remote_item_video_icon);
                this.applyItemLayout(itemView, holder);
                itemView.setOnLongClickListener(RemoteAlbumListLayout.this.longClickListener);
                itemView.setOnClickListener(RemoteAlbumListLayout.this.clickListener);
                itemView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
                itemView = convertView;
            }

            RemoteFile file = this.getItem(position);
            holder.position = position;
            holder.file = file;
            holder.loadThumbnail(file);
            // Videos show the size when it is positive and the creation time of day when it is
            // set; other types hide both labels.
            if (file.mediaType == 2) {
                holder.videoIcon.setVisibility(View.VISIBLE);
                if (file.fileSize > 0L) {
                    holder.sizeLabel.setVisibility(View.VISIBLE);
                    holder.sizeLabel.setText(GpsStringChecks.formatFileSize(file.fileSize));
                } else {
                    holder.sizeLabel.setVisibility(View.GONE);
                }

                if (file.createTime > 0L) {
                    holder.durationLabel.setVisibility(View.VISIBLE);
                    holder.durationLabel.setText(RemoteAlbumListLayout.this.timeFormat.format(file.createTime));
                } else {
                    holder.durationLabel.setVisibility(View.GONE);
                }
            } else {
                holder.durationLabel.setVisibility(View.GONE);
                holder.sizeLabel.setVisibility(View.GONE);
            }

            if (file.isDownloaded()) {
                holder.downloadedLabel.setVisibility(View.VISIBLE);
            } else {
                holder.downloadedLabel.setVisibility(View.GONE);
            }

            // postion must lie from 1 to weekdayNames.length, which is 7, to show a label. A value
            // of 5 shows the fifth entry, while 0 or 8 hides the label.
            if (file.postion >= 1 && file.postion <= RemoteAlbumListLayout.this.weekdayNames.length) {
                holder.sequenceLabel.setVisibility(View.VISIBLE);
                holder.sequenceLabel.setText(RemoteAlbumListLayout.this.weekdayNames[file.postion - 1]);
            } else {
                holder.sequenceLabel.setVisibility(View.GONE);
            }

            // Select icons appear only in selection mode, ticked according to selectedFiles.
            if (RemoteAlbumListLayout.this.loaded) {
                holder.selectIcon.setVisibility(View.VISIBLE);
                if (RemoteAlbumListLayout.this.selectedFiles.contains(file)) {
                    holder.selectIcon.setBackgroundResource(R.drawable.album_select_on);
                } else {
                    holder.selectIcon.setBackgroundResource(R.drawable.album_select_off);
                }
            } else {
                holder.selectIcon.setVisibility(View.GONE);
            }

            return itemView;
        }

        /**
         * Sizes the thumbnail frame and image to the square computed in initData, and gives the
         * name 2 dp margins above and below. The item height is measured once, on the first view
         * created, with both measure specs 0.
         */
        public final void applyItemLayout(View itemView, ItemHolder holder) {
            ViewGroup.LayoutParams params = holder.thumbContainer.getLayoutParams();
            params.width = RemoteAlbumListLayout.this.thumbWidth;
            params.height = RemoteAlbumListLayout.this.thumbHeight;
            holder.thumbContainer.setLayoutParams(params);
            params = holder.thumbnailView.getLayoutParams();
            params.width = RemoteAlbumListLayout.this.thumbWidth;
            params.height = RemoteAlbumListLayout.this.thumbHeight;
            holder.thumbnailView.setLayoutParams(params);
            if (this.itemMeasuredHeight == 0) {
                itemView.measure(0, 0);
                this.itemMeasuredHeight = itemView.getMeasuredHeight();
            }

            LinearLayout.LayoutParams nameParams = (LinearLayout.LayoutParams) holder.nameLabel.getLayoutParams();
            nameParams.topMargin = DisplayUtils.dp2px(holder.nameLabel.getContext(), 2.0F);
            nameParams.bottomMargin = DisplayUtils.dp2px(holder.nameLabel.getContext(), 2.0F);
            holder.nameLabel.setLayoutParams(nameParams);
        }

        @Override
        public long getHeaderId(int position) {
            // Positions outside the list get header id 0.
            if (position < RemoteAlbumListLayout.this.fileList.size() && !RemoteAlbumListLayout.this.fileList.isEmpty()) {
                RemoteFile file = (RemoteFile) RemoteAlbumListLayout.this.fileList.get(position);
                return (long) file.section;
            } else {
                return 0L;
            }
        }

        /**
         * Each new header holder goes into headerHolders and is kept there for onHeaderClicked.
         */
        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            SectionHolder holder;
            if (convertView == null) {
                holder = new SectionHolder();
                this.headerHolders.add(holder);
                convertView = View.inflate(RemoteAlbumListLayout.this.context, R.layout.item_remote_album_header, null);
                holder.dateLabel = convertView.findViewById(R.id.remote_header_date);
                holder.countLabel = convertView.findViewById(R.id.remote_header_count);
                convertView.setTag(holder);
            } else {
                holder = (SectionHolder) convertView.getTag();
            }

            if (position < RemoteAlbumListLayout.this.fileList.size() && !RemoteAlbumListLayout.this.fileList.isEmpty()) {
                RemoteFile file = (RemoteFile) RemoteAlbumListLayout.this.fileList.get(position);
                // Records the section and the position it was bound at; onHeaderClicked later
                // scrolls to that position.
                holder.section = file.section;
                holder.position = position;
                holder.dateLabel.setText(file.datetime);
                holder.countLabel.setText(RemoteAlbumListLayout.this.sectionTitles.get(file.section));
            }

            return convertView;
        }

        @Override
        public int getCount() {
            return RemoteAlbumListLayout.this.fileList.size();
        }

        private List<SectionHolder> copyHeaderHolders() {
            return new ArrayList<>(this.headerHolders);
        }

        /**
         * Also toggles the empty view, so any call after fileList changes keeps that view in step.
         */
        @Override
        public void notifyDataSetChanged() {
            LogUtils.w("RemoteAlbumListLayout", RemoteAlbumListLayout.this.getClass().getSimpleName() + "dayList " + "notifyDataSetChanged" + " size = " + RemoteAlbumListLayout.this.fileList.size());
            boolean isEmpty = RemoteAlbumListLayout.this.fileList.size() == 0;
            RemoteAlbumListLayout.this.emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            super.notifyDataSetChanged();
        }

        public final HashSet<ItemHolder> getActiveHolderSet() {
            return this.activeHolders;
        }
    }

    public class ItemHolder {
        public RelativeLayout thumbContainer;
        public ImageView thumbnailView;
        public RoundProgressBar progressBar;
        public ImageView selectIcon;
        public TextView sequenceLabel;
        public TextView durationLabel;
        public TextView sizeLabel;
        public ImageView videoIcon;
        public TextView downloadedLabel;
        public TextView nameLabel;
        public int position;
        public RemoteFile file;

        /**
         * Skips loading once the host activity is finishing or the layout is destroyed. makeType
         * 10 gets a fixed drawable; other files go through ImageLoader with a placeholder.
         */
        public final void loadThumbnail(RemoteFile target) {
            if (RemoteAlbumListLayout.this.context instanceof Activity) {
                if (((Activity) RemoteAlbumListLayout.this.context).isFinishing() || RemoteAlbumListLayout.this.isDestroyed) {
                    return;
                }
            }

            if (target.makeType == 10) {
                this.thumbnailView.setImageResource(R.drawable.remote_audio_file);
            } else {
                ImageLoader.load(RemoteAlbumListLayout.this.context, this.resolveThumbnailPath(), R.drawable.remote_thumb_placeholder, this.thumbnailView);
            }
        }

        // Falls back to the big thumbnail, then to the downloaded file's thumbnail
        public final String resolveThumbnailPath() {
            String path = this.file.getThumbnailLocalPath();
            if (!(new File(path)).exists()) {
                if (this.file.isThumbnailBigExists()) {
                    path = this.file.getBigThumbnailLocalPath();
                } else if (this.file.isDownloaded()) {
                    path = this.file.localFile.getThumbnailPath();
                }
            }

            // If neither fallback applies, the first path is returned unchanged.
            return path;
        }
    }

    /**
     * Becoming visible reprioritises the jobs for the rows on screen.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            this.prioritizeVisibleItems(this.gridView);
        }

    }

    /**
     * Supplied by subclasses: getFileList feeds refreshFiles and getMoreFileList feeds
     * loadMoreFiles, both called from background halves.
     */
    public abstract List<RemoteFile> getFileList();

    public abstract List<String> getAllImagesUrls();

    public abstract List<String> getAllVideoUrls();

    public abstract List<RemoteFile> getMoreFileList();

    /**
     * Reloads the whole list in the background through getFileList and assignSections. A null or
     * empty result becomes an empty list, which shows the empty view and hides the grid.
     */
    @Override
    public void refreshFiles() {
        this.needsRefresh = false;
        (new BackgroundTask() {
            @Override
            public Object doInBackground(Object param) {
                return queryFilesInBackground((Void) param);
            }

            @Override
            public void onPostExecute(Object result) {
                applyFiles((List) result);
            }

            private List<RemoteFile> queryFilesInBackground(Void param) {
                List<RemoteFile> files = RemoteAlbumListLayout.this.getFileList();
                if (files != null && !files.isEmpty()) {
                    RemoteAlbumListLayout.this.assignSections(files);
                    return files;
                }
                return new ArrayList<>();
            }

            private void applyFiles(List<RemoteFile> result) {
                if (RemoteAlbumListLayout.this.isDestroyed) {
                    return;
                }
                if (result.isEmpty()) {
                    RemoteAlbumListLayout.this.emptyView.setVisibility(View.VISIBLE);
                    RemoteAlbumListLayout.this.gridView.setVisibility(View.GONE);
                } else {
                    RemoteAlbumListLayout.this.emptyView.setVisibility(View.GONE);
                    RemoteAlbumListLayout.this.gridView.setVisibility(View.VISIBLE);
                }
                // Same swap order as loadMoreFiles; the type listener is then told to clear.
                RemoteAlbumListLayout.this.gridAdapter.notifyDataSetInvalidated();
                RemoteAlbumListLayout.this.fileList = result;
                RemoteAlbumListLayout.this.gridAdapter.notifyDataSetChanged();
                if (RemoteAlbumListLayout.this.fileSelectTypeListener != null) {
                    RemoteAlbumListLayout.this.fileSelectTypeListener.onTypeCleared();
                }

            }
        }).execute();
    }

    /**
     * On tab 1 with a pending refresh, files whose local copy has vanished are marked with
     * localDeleted, and on disabled devices they are also dropped from the list. The adapter is
     * refreshed whether or not that pass runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        Device device = DalterexSDK.getModule(CameraService.class).curConnectedDevice;
        if (this.currentIndex == 1 && this.needsRefresh && !this.fileList.isEmpty()) {
            Iterator<RemoteFile> iterator = this.fileList.iterator();

            while (iterator.hasNext()) {
                RemoteFile file = iterator.next();
                if (file.localFile != null && !file.localFile.exists()) {
                    file.localDeleted();
                    if (DeviceQuirks.isDisabledDevice(device)) {
                        // Removal goes through the iterator so the loop over fileList stays valid.
                        iterator.remove();
                    }
                }
            }

            this.needsRefresh = false;
        }

        this.gridAdapter.notifyDataSetChanged();
    }

    /**
     * Marks the layout destroyed first so late task callbacks bail out, then unregisters from the
     * bus and detaches the grid listeners.
     */
    @Override
    public void onDestroy() {
        this.isDestroyed = true;
        MessageBus.getDefault().unregister(this);
        if (this.gridView != null) {
            this.gridView.setOnHeaderClickListener(null);
            this.gridView.setOnScrollListener(null);
        }

    }

    public RemoteAlbumListLayout(Context context) {
        super(context);
        this.context = context;
        inflate(context, R.layout.layout_remote_album_list, this);
    }

    public RemoteAlbumListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.layout_remote_album_list, this);
    }
}
