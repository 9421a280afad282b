/*
 * Plays a local video, whose path and duration come in as intent extras, in a looping player and
 * shows a horizontal strip of share targets under it. onCreate reads and checks the extras, binds
 * and sizes the views, fills the share list and then wires the listeners. The adapter and view
 * holder read the activity's shareItems list and shareItemClickListener directly. Playback
 * restarts from 0 shortly after each resume, pauses on pause, stops on stop and is released on
 * destroy. Rotation goes through onConfigurationChanged, which restyles the header and resizes the
 * player; in landscape, back switches to portrait instead of leaving.
 */
package com.dalterex.app.ui.activity;

import common.ClickUtils;
import common.LogUtils;
import common.StringUtils;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DisplayUtils;
import app.dialog.ShareManager;

import com.dalterex.app.R;
import com.dalterex.app.ui.widget.player.PlayViewLayout;
import com.dalterex.app.ui.widget.player.SimplePlayerControllerLayout;
import com.dalterex.base.ui.activity.AbsActionbarActivity;
import com.xiaojinzi.component.anno.RouterAnno;

import player.MediaPlayerController;
import listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

@RouterAnno(
        host = "app",
        path = "local_video_share"
)
public class VideoShareActivity extends AbsActionbarActivity implements View.OnClickListener {

    private static final String TAG = "VideoShareActivity";

    /**
     * Extra keys: the path must be non-empty and the duration above zero, or readIntentExtras
     * finishes the activity.
     */
    public static final String KEY_SHARE_VIDEO_PATH = "key_share_video_path";
    public static final String KEY_VIDEO_DURATION = "key_video_duration";

    public ViewGroup contentContainer;
    public ViewGroup headerContainer;
    public ViewGroup orientationContainer;
    public TextView titleView;
    public PlayViewLayout playerLayout;
    public SimplePlayerControllerLayout playerControllerLayout;
    public RecyclerView shareRecyclerView;
    public ShareTargetAdapter shareAdapter;
    public TextView backText;
    public ImageView orientationIcon;

    /**
     * Set in bindListeners; view holders read it at click time and ignore clicks while it is null.
     */
    public OnItemClickListener shareItemClickListener;

    public String videoPath;
    public long videoDuration;

    /**
     * Holds ShareManager's items plus one system-share entry appended last; the adapter reads this
     * list directly, so any change needs a notify call.
     */
    public List<ShareManager.ShareItem> shareItems = new ArrayList<>();

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // orientationIcon is bound to the backIv view, so its clicks also land here; onBackPressed
        // then rotates to portrait when in landscape and otherwise leaves.
        switch (v.getId()){
            case R.id.backIv:
            case R.id.backText:
                onBackPressed();
                break;
        }
    }

    /**
     * The view argument is unused, which lets onBackPressed call this with null.
     */
    public void onActionOrientationSwitch(View view) {
        if (isLandscape()) {
            switchToPortrait();
        } else {
            switchToLandscape();
        }
    }

    @Override
    public void onBackPressed() {
        // A back press in landscape only returns to portrait; a second press in portrait closes
        // the page.
        if (isLandscape()) {
            onActionOrientationSwitch(null);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Views exist by now because initViews runs in onCreate, so restyling after a rotation is
        // safe.
        updateOrientationLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_share_landscape);

        // Dark action-bar mode is on exactly when that string resource is non-empty.
        setupActionbar(0,
                !StringUtils.isEmpty(getString(R.string.ui_actionbar_dark_mode)));
        // finish() inside readIntentExtras does not return from onCreate, so the later steps still
        // run. initViews must come before loadShareItems, which notifies shareAdapter.
        readIntentExtras();
        initViews();
        loadShareItems();
        bindListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (playerLayout != null) {
            // Nulled after release so a second onDestroy call skips the release.
            playerLayout.release();
            playerLayout = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MediaPlayerController mediaPlayerController = playerLayout.getMediaPlayer();
        if (mediaPlayerController != null && mediaPlayerController.isPlaying()) {
            pausePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Always restarts from position 0 after 200 ms, so coming back does not resume where
        // onPause stopped.
        runDelayed(this::restartPlayback, 200);
    }

    @Override
    public void onStop() {
        super.onStop();
        stopPlayer();
    }

    private void bindListeners(){
        backText.setOnClickListener(this);
        orientationIcon.setOnClickListener(this);
        // A method reference to onShareItemClick; each holder forwards its adapter position to it.
        shareItemClickListener = this::onShareItemClick;
    }

    public final void onShareItemClick(View view, int position) {
        ShareManager.ShareItem shareItem = shareItems.get(position);
        //调用系统分享列表
        if(shareItem.iconResId == R.drawable.code_share_sys){
            ShareManager.getInstance().share(this, videoPath,
                    ShareManager.SHARE_TYPE_VIDEO);
            return;
        }
        ShareManager.getInstance().share(
                shareItem, ShareManager.SHARE_TYPE_VIDEO, videoPath,
                getString(R.string.ui_act_more_share_desc));
    }

    private void loadShareItems() {
        // The log shows the count before the system entry is added; with 4 items from ShareManager
        // the list ends with 5, the system entry at index 4.
        shareItems.addAll(ShareManager.getInstance().getShareItems());
        LogUtils.info(TAG, "dataList:" + shareItems.size());
        //尾部添加调用系统分享列表
        ShareManager.ShareItem shareItem = new ShareManager.ShareItem();
        shareItem.name = getString(R.string.ui_share_sys);
        shareItem.iconResId = R.drawable.code_share_sys;
        shareItem.icon = getDrawable(R.drawable.code_share_sys);
        shareItems.add(shareItem);
        shareAdapter.notifyDataSetChanged();
    }

    public void initViews(){
        orientationIcon = findViewById(R.id.backIv);
        contentContainer = findViewById(R.id.contentContainer);
        headerContainer = findViewById(R.id.headerContainer);
        orientationContainer = findViewById(R.id.orientationContainer);
        titleView = findViewById(R.id.titleTv);
        playerLayout = findViewById(R.id.playerLayout);
        // Hardware decoding and looping are set before any play call; the controller shares the
        // player's playerLib and is attached as its controller.
        playerLayout.setHwDecodeMode(true);
        playerLayout.setPlayLoop(true);
        playerControllerLayout = findViewById(R.id.mediaPlayerController);
        playerControllerLayout.setPlayerLib(playerLayout.playerLib);
        playerControllerLayout.setSimpleMode(true);
        playerLayout.controller = playerControllerLayout;
        // The player is first sized as portrait, whatever the current orientation.
        updatePlayerLayout(true);
        shareRecyclerView = findViewById(R.id.shareRecyclerView);
        shareRecyclerView.setLayoutManager(
                new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Created here, empty, so loadShareItems can notify it after filling shareItems.
        shareAdapter = new ShareTargetAdapter();
        shareRecyclerView.setAdapter(shareAdapter);
        backText = findViewById(R.id.backText);
    }


    private void readIntentExtras() {
        videoPath = getIntent().getStringExtra(KEY_SHARE_VIDEO_PATH);
        // A missing duration defaults to 0, so an absent extra also finishes the activity.
        videoDuration = getIntent().getLongExtra(KEY_VIDEO_DURATION, 0);
        if (StringUtils.isEmpty(videoPath) || videoDuration <= 0) {
            LogUtils.info(TAG, "video source path is empty or video duration <= 0");
            finish();
        }
    }

    private void updateOrientationLayout() {
        boolean isPortrait = isPortrait();
        // Portrait shows the action bar and the orientation container with a light background;
        // landscape hides both and uses a dark fullscreen header and black content background.
        if (isPortrait) {
            setActionbarVisible(true);
            headerContainer.setBackgroundResource(0);
            titleView.setTextColor(getColor(R.color.ui_text_black));
            orientationIcon.setImageResource(R.drawable.btn_fullscreen_shrink);
            contentContainer.setBackgroundResource(R.drawable.ui_main_bg);
        } else {
            setActionbarVisible(false);
            headerContainer.setBackgroundResource(R.drawable.ui_title_layout_fullscreen);
            titleView.setTextColor(getColor(R.color.ui_text_white));
            orientationIcon.setImageResource(R.drawable.btn_fullscreen_expand);
            contentContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.ui_backgroud_black));
        }

        ClickUtils.setVisible(isPortrait, orientationContainer);
        updatePlayerLayout(isPortrait);
    }

    private void updatePlayerLayout(boolean isPortrait){
        LogUtils.info(TAG , "_updatePlayerLayout , isPortrait:" + isPortrait);
        DisplayMetrics displayMetrics = DisplayUtils.getDisplayMetrics(this);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) playerLayout.getLayoutParams();
        // MATCH_PARENT width is kept for landscape; portrait overwrites it with the screen width.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if(isPortrait){
            params.width = displayMetrics.widthPixels;
            // 16:9 height by integer division: a 1080 px width gives 1080 * 9 / 16 = 607 px,
            // placed 76 dp below the top.
            params.height = params.width * 9 / 16;
            params.topMargin = DisplayUtils.dp2px(this , 76);
            playerLayout.setLayoutParams(params);
        }else{
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.topMargin = 0;
            playerLayout.setLayoutParams(params);
        }
        // The player also gets the raw screen width and height for its own internal layout.
        playerLayout.updateLayout(isPortrait , displayMetrics.widthPixels ,
                    displayMetrics.heightPixels);
    }

    private void playVideoFrom(final long playbackPosition) {
        playerLayout.play(videoPath, playbackPosition, null);
    }

    private void restartPlayback() {
        playVideoFrom(0);
    }

    private void stopPlayer() {
        MediaPlayerController mMediaPlayerController = playerLayout.getMediaPlayer();
        if (mMediaPlayerController != null) {
            mMediaPlayerController.stop();
        }
    }

    private void pausePlayer() {
        MediaPlayerController mMediaPlayerController = playerLayout.getMediaPlayer();
        if (mMediaPlayerController != null && mMediaPlayerController.isPlaying()) {
            mMediaPlayerController.pause();
        }
    }

    /**
     * Declared with the raw adapter type, so onBindViewHolder casts the holder back; the item
     * count follows shareItems.
     */
    public final class ShareTargetAdapter extends RecyclerView.Adapter{

        @NonNull
        @Override
        public ShareTargetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.layout_share_target_item, parent, false);
            return new ShareTargetViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((ShareTargetViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return shareItems.size();
        }

        public void bindItem(ShareTargetViewHolder holder, int position){
            ShareManager.ShareItem item = shareItems.get(position);
            holder.iconView.setImageDrawable(item.icon);
            holder.labelView.setText(item.name);
        }
    }

    /**
     * Each holder puts a round green border behind its icon and registers itself as the row's
     * click listener, passing the adapter position to shareItemClickListener.
     */
    public final class ShareTargetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        public ImageView iconView;
        public TextView labelView;

        public ShareTargetViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.shareTargetIconIv);
            iconView.setBackgroundResource(R.drawable.core_round_green_border);
            labelView = itemView.findViewById(R.id.shareTargetNameIv);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(shareItemClickListener != null){
                shareItemClickListener.onItemClick(view , getAdapterPosition());
            }
        }
    }
}
