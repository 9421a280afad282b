/*
 * Overlay panel that shows playback controls over a camera recording and passes user actions to
 * the view model and the controller. Once attached to a window it observes view-model LiveData for
 * speed options, the playback map and the selected track, and uses them to show or hide its
 * buttons. It also wires click listeners that call the controller for playback and full-screen
 * changes and the view model for downloads, deletes and speed lists. The window status saved by
 * onWindowStatusChanged, together with whether the view model has any current rulers, decides
 * whether the landscape file menu may appear. The sport-panel switch state is stored in
 * SettingsStore and sent to the callback given to setPanelViewAction.
 */
package com.dalterex.app.device.playback.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewTreeLifecycleOwner
import app.dialog.DialogHelper
import app.dialog.ShareManager
import camera.playback.CameraPlaybackViewModel
import com.dalterex.app.R
import com.dalterex.app.core.fw.db.SettingsStore
import com.dalterex.app.core.modules.album.model.RemoteVideo
import com.dalterex.app.core.modules.album.model.VVideo
import com.dalterex.app.core.modules.netdev.fw.Func
import com.dalterex.app.databinding.LayoutCameraPlaybackOsdBinding
import com.dalterex.app.ui.activity.FileDownloadActivity
import com.dalterex.base.ui.activity.BaseActivity
import clip.ClipLauncher as VideoEditorLauncher
import helper.DialogFactory
import helper.LocationPermissionUtils
import localplayer.LocalMediaPlayer
import panel.PlaybackPanel
import panel.WindowStatus
import selection.FileSelection
import toast.ToastUtils
import common.LogUtils
import util.ScreenUtil

/**
 * OSD overlay panel in the playback controller, showing video-related actions and status.
 */
@SuppressLint("ViewConstructor")
class CameraPlaybackOsdView(
    context: Context,
    private val viewModel: CameraPlaybackViewModel,
    private val controller: CameraPlaybackControllerView
) : FrameLayout(context, null, 0), PlaybackPanel {

    /**
     * Inflated with attachToRoot set to true, so the layout's views become children of this
     * FrameLayout.
     */
    private val binding = LayoutCameraPlaybackOsdBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Starts in normal mode; setControlsVisible and the playback-map observer read it to keep the
     * landscape menu hidden outside full screen.
     */
    private var windowStatus: WindowStatus = WindowStatus.STATUE_NORMAL

    /**
     * Null until setPanelViewAction is called; while null, toggling the sport switch only saves
     * the state and updates the icon.
     */
    private var panelAction: ((Boolean) -> Unit)? = null

    override fun getView(): CameraPlaybackOsdView = this

    /**
     * The speed grid panel returns 51, one above this value.
     */
    override fun getLayerOrder(): Int = 50

    override fun setControlsVisible(visible: Boolean) {
        binding.llBottomContainer.visibility = if (visible) VISIBLE else GONE
        // The landscape menu needs all three conditions: visible controls, full screen and a
        // non-empty ruler list. For example, visible set to true in normal mode still hides it.
        val landscapeVisible = visible && windowStatus == WindowStatus.STATUE_FULL_SCREEN
            && !viewModel.getCurrentRulers().isEmpty()
        binding.llLandscapeCtrlMenu.visibility = if (landscapeVisible) VISIBLE else GONE
    }

    override fun onWindowStatusChanged(windowStatus: WindowStatus) {
        this.windowStatus = windowStatus
        // The cast requires clRoot's parent to be a ConstraintLayout; any other parent throws a
        // ClassCastException.
        val params = binding.clRoot.layoutParams as ConstraintLayout.LayoutParams
        when (windowStatus) {
            WindowStatus.STATUE_NORMAL -> {
                // A height of 0 in a ConstraintLayout means the view's size comes from its
                // constraints.
                params.height = 0
                binding.ivBack.visibility = GONE
                binding.ivPlayScreenSwitch.visibility = VISIBLE
                binding.llLandscapeCtrlMenu.visibility = GONE
            }
            WindowStatus.STATUE_FULL_SCREEN -> {
                // In full screen the root is stretched to the whole screen height.
                params.height = ScreenUtil.getScreenHeight(context)
                binding.ivBack.visibility = VISIBLE
                // INVISIBLE rather than GONE keeps the space of the hidden switch button in the
                // layout.
                binding.ivPlayScreenSwitch.visibility = INVISIBLE
                binding.llLandscapeCtrlMenu.visibility = if (viewModel.getCurrentRulers().isEmpty()) GONE else VISIBLE
            }
            else -> {}
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Observers and listeners are set up here because a view-tree lifecycle owner is only
        // reachable once the view is attached.
        observeData()
    }

    /**
     * 设置体育面板操作
     */
    fun setPanelViewAction(action: (Boolean) -> Unit) {
        this.panelAction = action
    }

    private fun resetStoragePermissionFlag() {
        BaseActivity.isInitGrantStoragePermission = false
    }

    private fun observeData() {
        // Without a lifecycle owner the method returns early, and neither observers nor click
        // listeners are registered.
        val lifecycleOwner = ViewTreeLifecycleOwner.get(this) ?: return

        viewModel.speedOptionsLiveData.observe(lifecycleOwner) { options ->
            binding.llSpeedContain.visibility = if (options != null) VISIBLE else GONE
            options?.let {
                binding.tvSpeed.text = it.labels[it.index]
            }
        }

        // Landscape menu visibility is recomputed whenever the playback map changes, because the
        // ruler list may have gone from empty to non-empty or back.
        viewModel.playbackMapLiveData.observe(lifecycleOwner) {
            binding.llLandscapeCtrlMenu.visibility =
                if (viewModel.getCurrentRulers().isEmpty() || windowStatus != WindowStatus.STATUE_FULL_SCREEN)
                    GONE else VISIBLE
        }

        // Delete depends only on support. Share and filter show for downloaded files and download
        // for the rest, so download never shows together with share or filter.
        viewModel.trackHelper.observe(lifecycleOwner) { selection ->
            val downloaded = selection.file.isDownloaded()
            val supported = viewModel.isFileSupported(selection.file)
            binding.landscapeFileDelete.visibility = if (supported) VISIBLE else GONE
            binding.landscapeFileShare.visibility = if (downloaded) VISIBLE else GONE
            binding.landscapeFileFilter.visibility = if (downloaded) VISIBLE else GONE
            binding.landscapeFileDownload.visibility = if (!downloaded) VISIBLE else GONE
        }

        // The speed grid starts hidden when the panel is set up.
        controller.setSpeedGridVisible(false)

        binding.ivBack.setOnClickListener {
            controller.toggleFullScreen()
        }
        binding.ivPlayScreenSwitch.setOnClickListener {
            controller.toggleFullScreen()
        }
        binding.landscapeFileDownload.setOnClickListener {
            downloadVideo()
        }
        binding.landscapeFileDelete.setOnClickListener {
            deleteVideo()
        }
        binding.playBtn.setOnClickListener {
            playCurrentMedia()
        }
        binding.landscapeFileShare.setOnClickListener {
            shareVideo()
        }
        binding.landscapeFileFilter.setOnClickListener {
            openVideoEditor()
        }
        binding.llSpeedContain.setOnClickListener {
            // Acts only when a player exists. Assigning the new options fires the speed observer
            // above, which refreshes the label.
            controller.mediaPlay?.let {
                viewModel.speedOptionsLiveData.value = viewModel.buildSpeedOptions(
                    context,
                    it is LocalMediaPlayer,
                    true
                )
            }
        }
        binding.timeLineBtn.setOnClickListener {
            // The cast requires this view to be built with a BaseActivity context.
            val activity = context as BaseActivity
            // Play or pause only runs if checkVipAndRun lets the VIP_TIME_LINE feature through.
            DialogHelper.checkVipAndRun(activity, Func.VIP_TIME_LINE) {
                switchPlayPause(viewModel.getCurrentItem())
            }
        }
        binding.ivSwitchCamera.setOnClickListener {
            // Playback is stopped and the speed cleared before the view model moves to the next
            // key.
            controller.stopPlayer()
            controller.clearSpeed()
            viewModel.switchToNextKey()
        }
        binding.ivSportPanelSwitch.setOnClickListener {
            // Flips the stored state; the state defaults to true when nothing has been saved yet.
            setSportSwitchState(!(SettingsStore.get(SPORT_SWITCH_KEY, true) as Boolean))
        }
    }

    /**
     * The player stops first, then the video is queued and the download screen opens.
     */
    private fun startFileDownload(selectVideo: RemoteVideo) {
        controller.stopPlayer()
        viewModel.addToDownloadList(selectVideo)
        context.startActivity(Intent(context, FileDownloadActivity::class.java))
    }

    fun shareVideo() {
        // Sharing acts only on a downloaded current file and passes that file's local URL.
        val file = viewModel.currentPlayLiveData.value?.first ?: return
        if (!file.isDownloaded()) return
        controller.stopPlayer()
        ShareManager.instance.share(context, file.localFile.localUrl, ShareManager.SHARE_TYPE_VIDEO)
    }

    fun setCenterPlayButtonVisible(visible: Boolean) {
        binding.ivCenterPlayBtn.visibility = if (visible) VISIBLE else GONE
    }

    fun setSportPanelVisible(visible: Boolean) {
        binding.ivSportPanelSwitch.visibility = if (visible) VISIBLE else GONE
        if (visible) {
            // Applying the stored state also calls panelAction, so showing the switch sends the
            // saved state to the callback again.
            setSportSwitchState(SettingsStore.get(SPORT_SWITCH_KEY, true) as Boolean)
        }
    }

    fun setPositionVisible(visible: Boolean) {
        binding.tvPosition.visibility = if (visible) VISIBLE else GONE
        binding.ivSwitchCamera.visibility = if (visible) VISIBLE else GONE
        // Keys 1 to 6 map to position labels; any other key gives empty text.
        binding.tvPosition.text = when (viewModel.getCurrentKey()) {
            1 -> context.getString(R.string.capture_player_function_menu_front)
            2 -> context.getString(R.string.capture_player_function_menu_up)
            3 -> context.getString(R.string.capture_player_function_menu_inside)
            4 -> context.getString(R.string.capture_player_function_menu_after)
            5 -> context.getString(R.string.capture_player_function_menu_before)
            6 -> context.getString(R.string.capture_player_function_menu_double)
            else -> ""
        }
    }

    /**
     * With a null selection the method logs an error and does nothing.
     */
    fun switchPlayPause(selectVideo: FileSelection?) {
        if (selectVideo == null) {
            LogUtils.e("CameraPlaybackOsdView", "switchPlayPause selectVideo is null")
            return
        }
        when {
            // An open speed panel takes priority: a tap closes it, restarts the timer and hides
            // the center button instead of pausing.
            controller.isSpeedPanelShown() -> {
                controller.setSpeedPanel(false, 1)
                controller.startPlaybackTimer()
                setCenterPlayButtonVisible(false)
            }
            controller.isPlaying() -> {
                controller.cancelHide()
                controller.pause()
                setCenterPlayButtonVisible(true)
            }
            else -> {
                // When nothing is playing, the play request goes through the debouncer as the
                // selection paired with its index.
                viewModel.playDebouncer.submitDebounceRequest(selectVideo to selectVideo.getIndex())
            }
        }
    }

    fun playCurrentMedia() {
        val player = controller.mediaPlay ?: return
        viewModel.saveMediaFile(player)
    }

    fun openVideoEditor() {
        val file = viewModel.currentPlayLiveData.value?.first ?: return
        if (!file.isDownloaded()) return
        controller.stopPlayer()
        // The downloaded file's localFile must be a VVideo; any other type throws at this cast.
        val video = file.localFile as VVideo
        // The video's duration is multiplied by 1000 before it is passed to the editor.
        VideoEditorLauncher.launch(
            context,
            0,
            video.localUrl,
            video.duration * 1000,
            6000,
            60000
        )
    }

    fun setSportSwitchState(isOpen: Boolean) {
        // The callback runs first, then the state is saved, then the icon is updated.
        panelAction?.invoke(isOpen)
        SettingsStore.put(SPORT_SWITCH_KEY, isOpen)
        binding.ivSportPanelSwitch.setImageResource(
            if (isOpen) R.drawable.base_btn_data_open else R.drawable.base_btn_data_close
        )
    }

    fun deleteVideo() {
        val video = viewModel.currentPlayLiveData.value?.first ?: return
        // Both a current file and a player are required; otherwise no dialog is shown.
        val player = controller.mediaPlay ?: return

        val dialog = DialogFactory.createConfirmDialog(
            context,
            context.getString(R.string.label_delete),
            "DO_VIDEO_DLG"
        )
        dialog.setMessage(context.getString(R.string.info_dlg_phone_local_delete))
        dialog.setConfirmColor(R.color.red_project)
        // On confirm the dialog closes, and playback and speed are reset before the view model
        // deletes the file.
        dialog.setOnConfirmListener {
            dialog.dismiss()
            controller.stopPlayer()
            controller.clearSpeed()
            viewModel.deleteRemoteFile(video, player)
        }
        dialog.show(context as BaseActivity)
    }

    fun downloadVideo() {
        val video = viewModel.currentPlayLiveData.value?.first ?: return
        if (!video.isDownloaded()) {
            // The first callback starts the download, and the second clears
            // BaseActivity.isInitGrantStoragePermission.
            LocationPermissionUtils.requestPermission(
                context,
                { startFileDownload(video) },
                { resetStoragePermissionFlag() }
            )
        } else {
            // A file that is already downloaded only produces a toast.
            ToastUtils.show(R.string.playback_file_have_download)
        }
    }

    companion object {
        /**
         * SettingsStore key that holds the sport switch state as a Boolean.
         */
        private const val SPORT_SWITCH_KEY = "sport_data_osd_switch_tagboolean"
    }
}
