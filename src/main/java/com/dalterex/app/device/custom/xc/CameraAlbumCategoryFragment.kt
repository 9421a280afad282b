/*
 * Shows a camera album screen with four tiles: recorded, emergency, parking and snapshot files.
 * Each optional tile is shown or hidden by a device check, and each tile gets a thumbnail of the
 * first file in its matching remote list. Thumbnails are refreshed on every resume and on one
 * album EventBus message. The four Shown flags stop a tile from being reloaded once its image is
 * set. Tapping a tile opens the file list activity with a fixed index and the position keys from
 * getGroupedRecyclerFiles. The fragment registers on the EventBus in initVariants and unregisters
 * in onDestroyView.
 */
package com.dalterex.app.device.custom.xc

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalterex.app.R
import com.dalterex.app.core.fw.msg.AlbumEBusMsg
import com.dalterex.app.core.modules.album.service.AlbumService
import com.dalterex.app.core.modules.album.service.RemoteResService
import com.dalterex.app.core.modules.base.DalterexSDK
import com.dalterex.app.core.modules.camera.service.CameraService
import com.dalterex.app.databinding.FragmentCameraAlbumCategoryBinding
import com.dalterex.base.ui.fragment.AbsViewBindingFragment
import helper.ImageLoader
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import quirks.DeviceQuirks

/**
 * 相机相册分类
 */
class CameraAlbumCategoryFragment :
    AbsViewBindingFragment<FragmentCameraAlbumCategoryBinding>() {

    /**
     * These four flags become true once a tile's thumbnail is loaded, and refreshThumbnails then
     * skips that tile. A flag stays false while no local thumbnail exists, so a later refresh
     * tries again.
     */
    var recyclerThumbShown = false
    var eventThumbShown = false
    var emergencyThumbShown = false
    var parkingThumbShown = false

    private val cameraService: CameraService by lazy {
        DalterexSDK.getModule(CameraService::class.java)
    }
    /**
     * JvmName renames the generated getter so it does not clash with the explicit
     * getAlbumService() below, which would have the same JVM signature.
     */
    @get:JvmName("albumServiceByLazy") private val albumService: AlbumService by lazy {
        DalterexSDK.getModule(AlbumService::class.java)
    }
    /**
     * Reached through albumService, so the first access here also resolves albumService from the
     * SDK.
     */
    @get:JvmName("remoteResServiceByLazy") private val remoteResService: RemoteResService by lazy {
        albumService.remoteResService
    }
    /**
     * Cache of distinct recorded-file position keys filled by getGroupedRecyclerFiles; once
     * non-empty, it is returned unchanged.
     */
    private val groupedFiles = arrayListOf<Any>()
    /**
     * Read only in initView, so setShowTitleBack must be called before the view is initialised to
     * have any effect.
     */
    private var showTitleBack = true

    //是否显示紧急文件
    private fun isEmergencyAvailable(): Boolean {
        // Unlike the parking and snapshot checks, this one does not require a connected device.
        return DeviceQuirks.isNotSargoMode(null)
    }

    //是否显示停车录制文件
    private fun isParkingAvailable(): Boolean {
        // The connection is checked first, so curConnectedDevice is only read while a device is
        // connected.
        return cameraService.isCurDevConnected() &&
                DeviceQuirks.hasParkAlbum(cameraService.curConnectedDevice)
    }

    //是否显示抓拍文件
    private fun isSnapshotAvailable(): Boolean {
        return cameraService.isCurDevConnected() &&
                DeviceQuirks.isSnapshotSupported(cameraService.curConnectedDevice, false)
    }

    private fun onBackClick(view: View) {
        baseActivity.onBackPressed()
    }

    private fun openRecyclerFiles(view: View) {
        AlbumFileListByPositionActivity.start(
            baseActivity,
            0,
            getGroupedRecyclerFiles(),
        )
    }

    private fun openEmergencyFiles(view: View) {
        AlbumFileListByPositionActivity.start(
            baseActivity,
            2,
            getGroupedRecyclerFiles(),
        )
    }

    private fun openParkingFiles(view: View) {
        AlbumFileListByPositionActivity.start(
            baseActivity,
            3,
            getGroupedRecyclerFiles(),
        )
    }

    private fun openSnapshotFiles(view: View) {
        AlbumFileListByPositionActivity.start(
            baseActivity,
            1,
            getGroupedRecyclerFiles(),
        )
    }

    //刷新缩略图
    fun refreshThumbnails() {
        // With no device connected, nothing is touched and all flags stay false, so the next
        // resume or message retries.
        if (!cameraService.isCurDevConnected) return
        mBinding.let { binding ->
            val recordFiles = remoteResService.recyclerVideoList
            // Only the first entry of each list is used; an empty list leaves the tile unchanged.
            val recordLatestFile = recordFiles.firstOrNull()
            if (!recyclerThumbShown && recordLatestFile != null) {
                if (recordLatestFile.isThumbnailExists) {
                    //更新缩略图
                    recyclerThumbShown = true
                    ImageLoader.load(
                        requireContext(),
                        recordLatestFile.thumbnailLocalPath,
                        0,
                        binding.ivRecordThumb
                    )
                }
            }
            // The same availability checks that hide tiles in initView gate loading here, so a
            // hidden tile never gets an image.
            if (!emergencyThumbShown && isEmergencyAvailable()) {
                val emergencyFiles = remoteResService.warnFileList
                val emergencyLatestFile = emergencyFiles.firstOrNull()
                if (emergencyLatestFile != null) {
                    if (emergencyLatestFile.isThumbnailExists) {
                        emergencyThumbShown = true
                        ImageLoader.load(
                            requireContext(),
                            emergencyLatestFile.thumbnailLocalPath,
                            0,
                            binding.ivEmergencyThumb
                        )
                    }
                }
            }
            if (!parkingThumbShown && isParkingAvailable()) {
                val parkingFiles = remoteResService.parkFileList
                val parkingLatestFile = parkingFiles.firstOrNull()
                if (parkingLatestFile != null) {
                    if (parkingLatestFile.isThumbnailExists) {
                        parkingThumbShown = true
                        ImageLoader.load(
                            requireContext(),
                            parkingLatestFile.thumbnailLocalPath,
                            0,
                            binding.ivParkingThumb
                        )
                    }
                }
            }
            // The snapshot tile reads eventFileList and prefers the big thumbnail, falling back to
            // the normal one; either one sets eventThumbShown.
            if (!eventThumbShown && isSnapshotAvailable()) {
                val snapshotFiles = remoteResService.eventFileList
                val snapshotLatestFile = snapshotFiles.firstOrNull()
                if (snapshotLatestFile != null) {
                    if (snapshotLatestFile.isThumbnailBigExists) {
                        eventThumbShown = true
                        ImageLoader.load(
                            requireContext(),
                            snapshotLatestFile.bigThumbnailLocalPath,
                            0,
                            binding.ivSnapshotThumb
                        )
                    } else if (snapshotLatestFile.isThumbnailExists) {
                        eventThumbShown = true
                        ImageLoader.load(
                            requireContext(),
                            snapshotLatestFile.thumbnailLocalPath,
                            0,
                            binding.ivSnapshotThumb
                        )
                    }
                }
            }
        }
    }

    fun setShowTitleBack(showTitleBack: Boolean) {
        this.showTitleBack = showTitleBack
    }

    /**
     * Needed for onReceiveMsg to receive anything; paired with the unregister call in
     * onDestroyView.
     */
    override fun initVariants() {
        EventBus.getDefault().register(this)
    }

    override fun initView() {
        super.initView()
        mBinding.run {
            // Visibility is decided once when the view is built; later connection changes do not
            // re-evaluate it.
            clEmergencyFileContain.visibility =
                if (isEmergencyAvailable()) View.VISIBLE else View.GONE
            clParkingFileContain.visibility = if (isParkingAvailable()) View.VISIBLE else View.GONE
            clSnapshotFileContain.visibility =
                if (isSnapshotAvailable()) View.VISIBLE else View.GONE
            includeTitleBack.visibility = if (showTitleBack) View.VISIBLE else View.GONE
            includeTitleBack.findViewById<TextView>(R.id.tv_title_back).setText(R.string.main_nav_album)
            includeTitleBack.findViewById<ImageView>(R.id.iv_title_back_back).setOnClickListener {
                onBackClick(it)
            }
            clRecordFileContain.setOnClickListener {
                openRecyclerFiles(it)
            }
            clEmergencyFileContain.setOnClickListener {
                openEmergencyFiles(it)
            }
            clParkingFileContain.setOnClickListener {
                openParkingFiles(it)
            }
            clSnapshotFileContain.setOnClickListener {
                openSnapshotFiles(it)
            }
        }
    }

    /**
     * Unregistering before super stops messages from arriving while the view is being torn down.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * MAIN delivers on the UI thread, so the binding and ImageLoader calls in refreshThumbnails
     * run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMsg(message: AlbumEBusMsg) {
        // Skips messages once the fragment is destroyed or detached, because refreshThumbnails
        // calls requireContext, which throws when not attached.
        if (isDestroy || !isAdded) return
        // Only this message id triggers a refresh; all other album messages are ignored.
        if (message.msgId == 197635) {
            refreshThumbnails()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume; tiles already filled are skipped by their flags.
        refreshThumbnails()
    }

    fun getAlbumService(): AlbumService {
        return albumService
    }

    /**
     * Returns the fragment's own list, not a copy, so a caller that changes it also changes the
     * cache.
     */
    fun getGroupedRecyclerFiles(): ArrayList<Any> {
        if (groupedFiles.isNotEmpty()) {
            return groupedFiles
        }
        // For a disconnected or non-multi-cam device, the empty list is returned; since the cache
        // stays empty, the next call tries again.
        if (cameraService.isCurDevConnected && cameraService.curConnectedDevice.isMultiCam) {
            val recordFiles = remoteResService.recyclerVideoList
            // groupBy keeps keys in first-seen order, so recorded files with postion values 0, 1,
            // 0, 2 give keys [0, 1, 2].
            val grouped = recordFiles.groupBy { it.postion }
            val keys = grouped.keys.toList()
            groupedFiles.addAll(keys)
            return groupedFiles
        }
        return groupedFiles
    }

    fun getRemoteResService(): RemoteResService {
        return remoteResService
    }
}
