/*
 * Shows the album tab: five strips (video, image, warn, pip and audio), each with up to four
 * preview tiles and a total count. updateUiByDataChange reads the lists and counts from the album
 * module's LocalResService on a BackgroundTask, then rebuilds every strip on the main thread
 * through fillFileListView. A reload is triggered by the first tab appearance, by EventBus album
 * messages, or by onResume and later appearances once the service's change date has moved past the
 * last one seen. Clicks first pass through a location-permission request. They then open a viewer
 * for a tile, or the full local album for a "more" row.
 */
package com.dalterex.app.ui.activity.fragment;

import common.ClickUtils;
import common.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import task.BackgroundTask;

import navigation.RegisterNavigator;

import panpage.PanPage;

import bdpan.BdPanEntry;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.modules.album.model.VBaseFile;
import com.dalterex.app.core.modules.album.model.VImage;
import com.dalterex.app.core.modules.album.model.VVideo;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.album.service.LocalResService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.netdev.fw.Func;
import com.dalterex.app.ui.activity.LocalAlbumActivity;
import com.dalterex.app.ui.activity.LocalImagePagerActivity;
import com.dalterex.app.ui.activity.LocalVideoPlayerActivity;
import com.dalterex.app.ui.activity.PipPlayerActivity;
import com.dalterex.base.ui.activity.BaseActivity;
import com.dalterex.base.ui.activity.CommonFragmentActivity;
import com.dalterex.base.ui.fragment.BaseTabFragment;
import com.xiaojinzi.component.anno.FragmentAnno;

import utils.GpsStringChecks;
import utils.TimeFormatter;

import app.dialog.DisplayUtils;
import common.StringUtils;
import common.VipChecker;

import helper.ImageLoader;
import helper.LocationPermissionUtils;

import app.oem.OemUtils;

import context.AppContext;

import quirks.DeviceQuirks;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

@FragmentAnno("fragment.album")
public class AlbumTabFragment extends BaseTabFragment implements View.OnClickListener {

    /**
     * Stays true until the first onTabFragmentAppear. That call does the initial load, and later
     * calls only run the change-date check.
     */
    private boolean isFirstAppear = true;

    private ViewGroup actionbar;

    private ViewGroup emptyLayout;

    private ViewGroup containerLayout;

    private ViewGroup videoAreaLayout;
    private ViewGroup imageAreaLayout;
    private ViewGroup warnAreaLayout;

    private TextView videoNumTv;
    private TextView imageNumTv;
    private TextView warnNumTv;

    private RelativeLayout moreVideoLayout;
    private RelativeLayout moreImageLayout;
    private RelativeLayout moreWarnLayout;
    private RelativeLayout morePipLayout;
    private ImageView ivBDPan;//百度网盘
    private RelativeLayout moreAudioLayout;

    private LinearLayout imageContainerLayout;
    private LinearLayout videoContainerLayout;
    private LinearLayout warnContainerLayout;
    private LinearLayout audioContainerLayout;
    // pip & audio
    private ViewGroup pipAreaLayout;
    private TextView pipNumTv;
    private LinearLayout pipContainerLayout;
    private ViewGroup audioAreaLayout;
    private TextView audioNumTv;

    /**
     * Made visible when the tab first appears before the album module is initialised. It is hidden
     * again when a background load finishes.
     */
    private View waitView;

    /**
     * Null until the first updateUiByDataChange fetches it from the album module. While it is
     * null, checkDataNeedUpdate does nothing.
     */
    private LocalResService resService;
    /**
     * Set to true by the first appearance when the module is ready, or by message 198657. While
     * false, checkDataNeedUpdate returns early and 198657 is allowed to start a load.
     */
    private boolean isDataInited = false;
    /**
     * Largest resService.fileChangDate already acted on. The initial load does not set it, so the
     * first check after that load reloads once if fileChangDate is above 0.
     */
    private long lastDataUpdateDate = 0;

    /**
     * Set in initView to a quarter of the screen width after 10dp of margin on each side. The
     * height equals the width, so tiles and the empty placeholder are square.
     */
    private int fileItemWidth;
    private int fileItemHeight;

    /**
     * Caps each strip. It is used both as the query limit and as the subList bound.
     */
    public static final int MAX_SHOW_NUM = 4;

    /**
     * Like the lists below, it is written on the background thread and read on the main thread in
     * onPostExecute.
     */
    List<VVideo> audioList;

    /**
     * Reloads only when the service's change date has advanced. For example, with
     * lastDataUpdateDate 100 and fileChangDate 150, it stores 150 and reloads; a second call while
     * the date is still 150 does nothing.
     */
    private void checkDataNeedUpdate(){
        if(!isDataInited || resService == null){
            return;
        }
        long maxChangeDate = resService.fileChangDate;
        if(maxChangeDate > lastDataUpdateDate){
            lastDataUpdateDate = maxChangeDate;
            updateUiByDataChange();
        }

    }

    /**
     * Replaces the container's children. A null or empty list gives one placeholder tile of item
     * size. Otherwise each file becomes one inflated tile, tagged with a FileTag that carries its
     * index and resType. This fragment is the click listener, and onItemClick tells tiles from
     * "more" rows by whether a tag is present.
     */
    private void fillFileListView(List<? extends VBaseFile> fileList, int resType, ViewGroup containerLayout) {
        containerLayout.removeAllViews();
        if (fileList == null || fileList.isEmpty()) {
            ImageView emptyIcon = new ImageView(containerLayout.getContext());
            LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The margin is density plus 0.2, truncated to int. Density 2.0 gives 2px, 2.75 gives
            // 2px, and 3.0 gives 3px.
            iconLayoutParams.setMarginEnd((int) (this.getResources().getDisplayMetrics().density + 0.2f));
            iconLayoutParams.width = fileItemWidth;
            iconLayoutParams.height = fileItemHeight;
            int padding = getRes().getDimensionPixelOffset(R.dimen.item_file_empty_padding);
            emptyIcon.setPadding(padding, padding, padding, padding);
            emptyIcon.setBackgroundColor(getRes().getColor(R.color.color_fafafa));
            emptyIcon.setImageResource(R.drawable.tab_album_empty_icon_drawable);

            containerLayout.addView(emptyIcon, iconLayoutParams);
            return;
        }
        for (int index = 0; index < fileList.size(); index++) {
            VBaseFile file = fileList.get(index);
            View view = View.inflate(getContext(), R.layout.list_item_album_pre, null);
            ImageView thumbTi = view.findViewById(R.id.iv_thumb);
            TextView durationTv = view.findViewById(R.id.tv_video_duration);
            TextView fileSizeTv = view.findViewById(R.id.tv_file_size);
            ImageView videoTypeIv = view.findViewById(R.id.iv_video_type);
            TextView tvAlbumPos = view.findViewById(R.id.tv_album_pos);
            // Files with make type 10 show a fixed video-type drawable instead of a thumbnail from
            // resService. album_not_found is the fallback image passed to the loader.
            boolean isDownloadFile = (file.getMakeType() == 10);
            Object thumb = isDownloadFile ? Integer.valueOf(R.drawable.ic_file_type_video) :
                    resService.getFileThumbnail(file);
            ImageLoader.load(getContext(), thumb,
                    R.drawable.album_not_found,
                    thumbTi);
            // Only media type 2 shows the duration and size; these files are cast to VVideo. The
            // duration is multiplied by 1000 before formatting, so 65 is passed on as 65000.
            if (file.getMediaType() == 2) {
                videoTypeIv.setVisibility(View.VISIBLE);
                durationTv.setVisibility(View.VISIBLE);
                durationTv.setText(TimeFormatter.formatDuration(((VVideo) file).getDuration() * 1000L));
                fileSizeTv.setVisibility(View.VISIBLE);
                fileSizeTv.setText(GpsStringChecks.formatFileSize(file.getFileSize()));
            } else {
                durationTv.setVisibility(View.GONE);
                videoTypeIv.setVisibility(View.GONE);
            }
            // Positions 1, 2 and 5 get the front, in and back labels. Any other value hides the
            // label.
            if (file.getPostion() == 1) {
                tvAlbumPos.setVisibility(View.VISIBLE);
                tvAlbumPos.setText(getString(R.string.cam_album_front));
            } else if (file.getPostion() == 2) {
                tvAlbumPos.setVisibility(View.VISIBLE);
                tvAlbumPos.setText(getString(R.string.cam_album_in));
            } else if (file.getPostion() == 5) {
                tvAlbumPos.setVisibility(View.VISIBLE);
                tvAlbumPos.setText(getString(R.string.cam_album_back));
            } else {
                tvAlbumPos.setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMarginEnd((int) (this.getResources().getDisplayMetrics().density + 0.2f));
            params.width = fileItemWidth;
            params.height = fileItemHeight;
            containerLayout.addView(view, params);
            // position is the index within the shown list of at most four, and onItemClick
            // forwards it as img_pos. type is the resType handed in by the caller.
            FileTag tag = new FileTag();
            tag.file = file;
            tag.position = index;
            tag.type = resType;
            view.setTag(tag);
            view.setOnClickListener(this);
        }
    }

    /**
     * These lists are filled by the background task. imageList is also read on click to build the
     * URL array for the image pager, so it must match the tiles currently shown.
     */
    List<VVideo> videoList;
    List<VImage> imageList;
    List<VVideo> warnList;
    List<VVideo> pipList;

    /**
     * Needs the views from initView, because onPostExecute writes to them without null checks. It
     * gets resService on first use, then reads all lists and counts off the main thread.
     * onPostExecute then sets the five count labels and rebuilds the five strips in one pass.
     */
    private void updateUiByDataChange() {
        if (resService == null) {
            AlbumService moduleAlbum = (AlbumService) DalterexSDK.getModule("module_album");
            resService = moduleAlbum.localResService;
        }
        // counts of video, image, warn, pip and audio files
        final long[] resCountArray = new long[5];
        Arrays.fill(resCountArray, 0);

        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void ignored) {
                // Media type codes used here: 2 for video, 1 for image, 3 for warn and 5 for
                // audio. These are the same codes counted into resCountArray.
                videoList = resService.queryResTopSizeExist
                        (MAX_SHOW_NUM, 2);
                Collections.sort(videoList);

                // The in-memory dbAllImages is preferred, and the query is only a fallback when it
                // is empty. subList is a view, so sorting it reorders the first elements of
                // dbAllImages itself.
                int dbImageSize = resService.dbAllImages.size();
                if (dbImageSize > 0) {
                    imageList = resService.dbAllImages.subList(0, Math.min(dbImageSize,
                            MAX_SHOW_NUM));
                } else {
                    imageList = resService.queryResTopSizeExist(MAX_SHOW_NUM, 1);
                }
                Collections.sort(imageList);

                // Same pattern as the images. The first MAX_SHOW_NUM of warnVideoFiles are taken
                // as a view, and sorting that view reorders the backing list.
                int locked_img_size = resService.warnVideoFiles.size();
                if (locked_img_size > 0) {
                    warnList = resService.warnVideoFiles.subList(0, Math.min
                            (locked_img_size, MAX_SHOW_NUM));
                } else {
                    warnList = resService.queryResTopSizeExist(MAX_SHOW_NUM, 3);
                }
                Collections.sort(warnList);

                int pip_vid_size = resService.pipVideoFiles.size();
                // Without pip files pipList is null, which renders as the placeholder.
                if(pip_vid_size>0){
                    pipList = resService.pipVideoFiles.subList(0, Math.min(pip_vid_size, MAX_SHOW_NUM));
                    Collections.sort(pipList);
                } else {
                    pipList = null;
                }

                audioList = resService.queryResTopSizeExist(MAX_SHOW_NUM, 5);
                Collections.sort(audioList);

                // Order matches the labels filled in onPostExecute: video, image, warn, pip (code
                // 4) and audio. The pip count comes from the query, while the pip tiles come from
                // pipVideoFiles.
                resCountArray[0] = resService.queryResCount(2);
                resCountArray[1] = resService.queryResCount(1);
                resCountArray[2] = resService.queryResCount(3);
                resCountArray[3] = resService.queryResCount(4);
                resCountArray[4] = resService.queryResCount(5);
                return null;
            }

            @Override
            public void onPostExecute(Void ignored) {
                // The screen may have been left while the counts were read.
                if (!isAdded()) {
                    return;
                }
                // The empty layout appears only when all five counts are 0. The container is still
                // made visible beneath it.
                boolean isCurSDEmpty = (resCountArray[0] == 0 && resCountArray[1] == 0 && resCountArray[2] == 0 && resCountArray[3] == 0 && resCountArray[4] == 0);
                emptyLayout.setVisibility(isCurSDEmpty ? View.VISIBLE : View.GONE);
                containerLayout.setVisibility(View.VISIBLE);
                waitView.setVisibility(View.GONE);
                // MessageFormat formats the long with locale number grouping. In an English
                // locale, a count of 1234 appears as 1,234 wherever the pattern has its argument.
                videoNumTv.setText(MessageFormat.format(getString(R.string.cam_album_count_num),
                        resCountArray[0]));
                // The resType values 0, 1, 2, 4 and 5 are the cases onItemClick switches on. The
                // same values are passed to openLocalAlbum for the "more" rows.
                fillFileListView(videoList, 0, videoContainerLayout);
                imageNumTv.setText(MessageFormat.format(getString(R.string.cam_album_count_num),
                        resCountArray[1]));
                fillFileListView(imageList, 1, imageContainerLayout);
                warnNumTv.setText(MessageFormat.format(getString(R.string.cam_album_count_num),
                        resCountArray[2]));
                fillFileListView(warnList, 2, warnContainerLayout);
                pipNumTv.setText(MessageFormat.format(getString(R.string.cam_album_count_num),
                        resCountArray[3]));
                fillFileListView(pipList, 4, pipContainerLayout);
                audioNumTv.setText(MessageFormat.format(getString(R.string.cam_album_count_num),
                        resCountArray[4]));
                fillFileListView(audioList, 5, audioContainerLayout);
            }
        }.execute();

    }

    @Override
    public View onBindView(LayoutInflater inflater, ViewGroup container) {
        // Registration here is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_default_album, container, false);
    }


    @Override
    public void initView() {
        actionbar = rootView.findViewById(R.id.actionbar);
        emptyLayout = rootView.findViewById(R.id.empty_layout);
        containerLayout = rootView.findViewById(R.id.def_container_layout);
        waitView = rootView.findViewById(R.id.main_wait);

        containerLayout.setVisibility(View.GONE);
        waitView.setVisibility(View.GONE);

        videoAreaLayout = rootView.findViewById(R.id.video_list_title);
        videoNumTv = rootView.findViewById(R.id.video_num_tv);
        videoContainerLayout = rootView.findViewById(R.id.video_container);
        moreVideoLayout = rootView.findViewById(R.id.more_videos_layout);

        imageAreaLayout = rootView.findViewById(R.id.img_list_title);
        imageNumTv = rootView.findViewById(R.id.img_num_tv);
        imageContainerLayout = rootView.findViewById(R.id.img_container);
        moreImageLayout = rootView.findViewById(R.id.more_img_layout);

        warnAreaLayout = rootView.findViewById(R.id.locked_list_title);
        warnNumTv = rootView.findViewById(R.id.locked_num_tv);
        warnContainerLayout = rootView.findViewById(R.id.locked_container);
        moreWarnLayout = rootView.findViewById(R.id.more_locked_layout);

        pipAreaLayout = rootView.findViewById(R.id.pip_list_title_layout);
        pipNumTv = rootView.findViewById(R.id.pip_num_tv);
        pipContainerLayout = rootView.findViewById(R.id.pip_container);
        morePipLayout = rootView.findViewById(R.id.more_pip_layout);

        audioAreaLayout = rootView.findViewById(R.id.audio_list_title_layout);
        audioNumTv = rootView.findViewById(R.id.audio_num_tv);
        audioContainerLayout = rootView.findViewById(R.id.audio_container);
        moreAudioLayout = rootView.findViewById(R.id.more_audio_layout);

        ivBDPan = rootView.findViewById(R.id.ivBDPan);
        //是否显示 百度网盘
        View groupBDPan = findViewById(R.id.groupBDPan);
        String bdJsonInfo = getString(R.string.bd_json_info);
        // The group is shown only when the bd_json_info string is non-empty, and its click handler
        // passes that same string to BdPanEntry.
        ClickUtils.setVisible(!StringUtils.isEmpty(bdJsonInfo), groupBDPan);

        // For example, on a 1080px-wide screen with density 3, 10dp is 30px, so each tile is (1080
        // - 60) / 4 = 255px square.
        fileItemWidth = (getResources().getDisplayMetrics().widthPixels - 2 * DisplayUtils.dp2px(getContext(), 10.0f)) / 4;
        fileItemHeight = fileItemWidth;

        moreVideoLayout.setOnClickListener(this);
        moreImageLayout.setOnClickListener(this);
        moreWarnLayout.setOnClickListener(this);
        morePipLayout.setOnClickListener(this);
        moreAudioLayout.setOnClickListener(this);
        // the empty layout takes clicks without doing anything
        emptyLayout.setOnClickListener(v -> {
        });
        ClickUtils.setClickListener(v -> BdPanEntry.show(baseActivity, getString(R.string.bd_json_info)), groupBDPan);
        // The icon opens PanPage with an empty list, but only after VipChecker accepts
        // Func.VIP_PAN.
        ivBDPan.setOnClickListener(v -> VipChecker.check(baseActivity, Func.VIP_PAN,
                () -> PanPage.open(baseActivity, new ArrayList<>())));
    }

    @Override
    public void initData() {
        if (!OemUtils.isPipSupported()) {
            pipAreaLayout.setVisibility(View.GONE);
        }

        if (!DeviceQuirks.isAlwaysSupported()) {
            warnAreaLayout.setVisibility(View.GONE);
        }

        if (baseActivity instanceof CommonFragmentActivity) {
            onTabFragmentAppear();
            actionbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTabFragmentAppear() {
        if (isFirstAppear) {
            isFirstAppear = false;
            if (DalterexSDK.isModuleInited("module_album")) {
                isDataInited = true;
                updateUiByDataChange();
            } else {
                waitView.setVisibility(View.VISIBLE);
            }
        } else {
            checkDataNeedUpdate();
        }

        ClickUtils.setVisible(AppContext.getInstance().config.features.isBdPanEnabled(), ivBDPan);
        ClickUtils.setVisible(AppContext.getInstance().config.features.isAudioEnabled(), audioAreaLayout);
    }

    @Override
    public void onResume() {
        super.onResume();
       // This is a no-op until isDataInited is set and resService exists.
       checkDataNeedUpdate();
    }

    /**
     * Attached to each tile so that a click can recover the file, its index in the shown list, and
     * the strip type.
     */
    public class FileTag {
        public VBaseFile file;
        public int position;
        public int type;
    }

    /**
     * Tagged tiles open a viewer: video and warn open LocalVideoPlayerActivity with from set to 1
     * or 2, pip uses PipPlayerActivity, and audio passes from 5. Untagged views are the "more"
     * rows, matched by id to an openLocalAlbum type.
     */
    private void onItemClick(View view) {
        FileTag fileTag = (FileTag) view.getTag();
        if (fileTag != null) {
            switch (fileTag.type) {
                case 0:
                case 2: {
                    Intent intent = new Intent(getContext(), LocalVideoPlayerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("img_pos", fileTag.position);
                    bundle.putInt("from",
                            fileTag.type == 0 ?
                                    1 : 2);
                    intent.putExtras(bundle);
                    this.startActivity(intent);
                    LogUtils.w(
                            TAG,
                            "play video:"
                                    + fileTag.file.getLocalUrl());
                    break;
                }
                case 1: {
                    LogUtils.w(TAG, "view image:" + fileTag.file.getLocalUrl());
                    // The URLs come from the currently shown imageList, so img_pos indexes the
                    // same entries as the tile that was clicked.
                    String imageUrls[] = new String[imageList.size()];
                    for (int i = 0; i < imageList.size(); i++) {
                        imageUrls[i] = (imageList.get(i).getLocalUrl());
                    }
                    Intent intent = new Intent(getContext(), LocalImagePagerActivity.class);
                    intent.putExtra("imgs_extr", imageUrls);
                    intent.putExtra("img_pos", fileTag.position);
                    intent.putExtra("from", 1);
                    getContext().startActivity(intent);
                    break;
                }
                case 4: {
                    Intent intent = new Intent(getContext(), PipPlayerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("img_pos", fileTag.position);
                    bundle.putInt("from", 4);
                    intent.putExtras(bundle);
                    this.startActivity(intent);
                    LogUtils.w(
                            TAG,
                            "play pip video:"
                                    + fileTag.file.getLocalUrl());
                    break;
                }
                case 5: {
                    Intent intent = new Intent(getContext(), LocalVideoPlayerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("img_pos", fileTag.position);
                    bundle.putInt("from", 5);
                    intent.putExtras(bundle);
                    this.startActivity(intent);
                    break;
                }
            }
        } else {
            Intent intent = new Intent(getContext(), LocalAlbumActivity.class);
            switch (view.getId()) {
                case R.id.more_videos_layout: {
                    RegisterNavigator.openLocalAlbum(baseActivity, 0);
                    break;
                }
                case R.id.more_img_layout: {
                    RegisterNavigator.openLocalAlbum(baseActivity, 1);
                    break;
                }
                case R.id.more_locked_layout: {
                    RegisterNavigator.openLocalAlbum(baseActivity, 2);
                    break;
                }
                case R.id.more_pip_layout: {
                    RegisterNavigator.openLocalAlbum(baseActivity, 4);
                    break;
                }
                case R.id.more_audio_layout: {
                    RegisterNavigator.openLocalAlbum(baseActivity, 5);
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The click action runs only through the request's success callback. The other callback
        // resets BaseActivity.isInitGrantStoragePermission to false.
        LocationPermissionUtils.request(baseActivity, () -> onItemClick(v), () -> {
            BaseActivity.isInitGrantStoragePermission = false;
        });
    }

    /**
     * ThreadMode.MAIN delivers this on the main thread, so updateUiByDataChange starts its task
     * from there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(AlbumEBusMsg evtMsg) {
        // For message 198657 the data is loaded (and marked loaded) only if the first load has not
        // happened. Message 198921 always reloads.
        if (evtMsg.msgId == 198657) {
            if (!isDataInited) {
                isDataInited = true;
                updateUiByDataChange();
            }
        } else if (evtMsg.msgId == 198921) {
            updateUiByDataChange();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register in onBindView, so the destroyed fragment stops receiving album
        // messages.
        EventBus.getDefault().unregister(this);
    }
}
