/*
 * Runs a timeline-style playback screen by wiring a playback view and a button bar to a view model
 * taken from the host activity. Setup loads the speed options and the file list. Observers then
 * show or hide the control bar and the file action buttons as the playback map and the current
 * track change. EventBus messages, delivered on the main thread, trigger list reloads, a per-file
 * info refresh or a full list replacement. Registration happens in initVariants and is undone in
 * onDestroyView, after the playback view is released.
 */
package com.dalterex.app.device.playback

import android.content.res.Configuration
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import app.dialog.DisplayUtils
import camera.playback.CameraPlaybackViewModel
import com.dalterex.app.core.fw.msg.AlbumEBusMsg
import com.dalterex.app.core.modules.album.model.RemoteVideo
import com.dalterex.app.core.modules.album.model.VTrack
import com.dalterex.app.core.modules.netdev.fw.Func
import com.dalterex.app.databinding.FragmentRemotePlaybackVideoBinding
import com.dalterex.app.device.playback.view.*
import com.dalterex.base.ui.fragment.AbsViewBindingFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import utils.dp
import app.oem.OemUtils as VipHelper

/**
 * 时间轴
 */
class CameraPlaybackTimeRulerFragment : AbsViewBindingFragment<FragmentRemotePlaybackVideoBinding>() {

    /**
     * Scoped to baseActivity rather than to this fragment, so the same instance and its loaded
     * data outlive this fragment's view and are shared with anything else using the activity's
     * store.
     */
    private val viewModel: CameraPlaybackViewModel by viewModels({ baseActivity })

    override fun initData() {
        viewModel.refreshSpeedOptions(requireContext())
        viewModel.loadFileList()
    }

    override fun initVariants() {
        super.initVariants()
        EventBus.getDefault().register(this)
        DisplayUtils.setupWindow(baseActivity)
    }

    override fun initView() {
        binding.playbackView.bindViewModel(lifecycle, viewModel)

        viewModel.playbackMapLiveData.observe(viewLifecycleOwner) {
            // The bar shows only in portrait and only when the playback map is non-empty.
            val isVisible = baseActivity.isPortrait() && it!!.isNotEmpty()
            binding.llCtrlMenuLayout.visibility = if (isVisible) View.VISIBLE else View.GONE
        }

        viewModel.trackHelper.observe(viewLifecycleOwner) {
            // Download is offered only for files not yet downloaded, while share and filter appear
            // only once a download exists; delete depends on support alone, whatever the download
            // state.
            val isDownload = it.file.isDownloaded
            val isSupport = viewModel.isFileSupported(it.file)
            binding.fileShareBtnLay.isVisible = isDownload
            binding.fileFilterBtnLay.isVisible = isDownload
            binding.fileDownloadBtnLay.isVisible = !isDownload

            binding.fileDeleteBtnLay.isVisible = isSupport
        }

        binding.fileDownloadBtnLay.setOnClickListener { onDownloadClick(binding, it) }
        binding.fileDeleteBtnLay.setOnClickListener { onDeleteClick(binding, it) }
        binding.fileMenuBtnLay.setOnClickListener { onMenuClick(binding, it) }
        binding.fileShareBtnLay.setOnClickListener { onShareClick(binding, it) }
        binding.fileFilterBtnLay.setOnClickListener { onFilterClick(binding, it) }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape hides the control menu and drops the top margin to 0; portrait shows the menu
        // and restores a 10 dp gap, even when the playback map is empty.
        val isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        binding.run {
            playbackView.dispatchConfigurationChanged(newConfig)
            llCtrlMenuLayout.isVisible = !isLandscape
            playbackView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                topMargin = if (isLandscape) 0 else 10.dp
            }
        }
    }

    override fun onDestroyView() {
        // Runs before unregistering and before the base call, while the binding is still
        // reachable.
        clearPlaybackView()
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMsg(message : AlbumEBusMsg) {
        // Events can still arrive after the fragment is destroyed or detached; they are dropped
        // then so the binding and view model are not touched.
        if (isDestroy() || !isAdded) {
            return
        }
        // 197636 reloads info only when the param equals a track built from the current file's
        // remote URL or its name, with a null name treated as an empty string.
        when (message.msgId) {
            197893 -> {
                viewModel.loadFileList()
            }
            197897 -> {
                viewModel.loadFileList()
            }
            197636 -> {
                viewModel.run {
                    currentPlayLiveData.value?.first?.let {
                        if (VTrack(it.remoteUrl) == message.param || VTrack(it.name ?: "") == message.param) {
                            viewModel.loadFileInfo(it)
                        }
                    }
                }

            }
            198915 ->{
                // Only a List param is handled; the view is reset first so the old timeline is
                // cleared before the view model receives the new list.
                if ((message.param is List<*>)) {
                    binding.playbackView.reset()
                    val list = (message.param as List<RemoteVideo>)
                    viewModel.onFileListChanged(list)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Rechecked on every resume, so the auto-play setting follows the current result of the
        // VIP_TIME_LINE check each time the screen returns.
        viewModel.autoPlayEnabled = VipHelper.hasVipFunc(Func.VIP_TIME_LINE)
    }

    fun clearPlaybackView() {
        binding?.playbackView?.release()
    }

    companion object {
        const val TAG = "CameraPlaybackTimeRulerFragment"

        /**
         * Each handler forwards to one playback view action and takes the binding as a parameter,
         * because companion members have no fragment instance to reach it through.
         */
        private inline fun onDownloadClick(binding: FragmentRemotePlaybackVideoBinding, view: View) {
            binding.playbackView.download()
        }

        private inline fun onDeleteClick(binding: FragmentRemotePlaybackVideoBinding, view: View) {
            binding.playbackView.delete()
        }

        private inline fun onMenuClick(binding: FragmentRemotePlaybackVideoBinding, view: View) {
            binding.playbackView.showMenu()
        }

        private inline fun onShareClick(binding: FragmentRemotePlaybackVideoBinding, view: View) {
            binding.playbackView.share()
        }

        private inline fun onFilterClick(binding: FragmentRemotePlaybackVideoBinding, view: View) {
            binding.playbackView.showFilter()
        }
    }
}
