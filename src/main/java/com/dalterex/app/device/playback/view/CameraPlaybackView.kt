/*
 * Hosts the playback surface for a camera's remote recordings and turns play requests from the
 * view model's debouncer into running playback. Once attached, each request is checked, converted
 * to an offset inside the clip, and then drives three steps in order: build or reuse the player
 * surface, apply device-specific controller flags, and ask the view model to start the clip.
 * Whether the player is rebuilt depends on the media type saved in the view model from the
 * previous request. bindViewModel must run before the view is attached, because
 * observePlayRequests reads the lateinit viewModel.
 */
package com.dalterex.app.device.playback.view

import player.MediaPlayerController
import camera.playback.CameraPlaybackViewModel
import playlist.PlaybackItem
import quirks.DeviceQuirks
import playerfactory.MediaPlayerFactory as PlayerFactory

import android.content.Context
import android.content.res.Configuration
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.TextureView
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewTreeLifecycleOwner

import com.dalterex.app.R
import com.dalterex.app.core.modules.album.model.RemoteVideo
import com.dalterex.app.core.modules.camera.model.Device
import com.dalterex.app.databinding.LayoutCameraPlaybackBinding
import com.dalterex.base.ui.activity.BaseActivity

class CameraPlaybackView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attributeSet, defStyleAttr), DefaultLifecycleObserver {

    private val binding =
        LayoutCameraPlaybackBinding.inflate(LayoutInflater.from(context), this, true)

    private lateinit var viewModel: CameraPlaybackViewModel
    private fun observePlayRequests() {
        // Without a view-tree lifecycle owner the view does not subscribe, and later requests are
        // never received.
        ViewTreeLifecycleOwner.get(this) ?: return
        viewModel.debouncer.observe(::playVideo)
    }

    private fun playVideo(request: Pair<PlaybackItem?, Long>?) {
        // A null request, item, video or play path drops the request without touching the current
        // player.
        val item = request?.first ?: return
        val video = item.video ?: return

        val videoPath = video.getFinalPlayPath() ?: return
        // The view must live in a BaseActivity, or this cast throws; requests that arrive while
        // the activity is not active are ignored.
        val activity = context as BaseActivity
        if (!activity.isActive()) {
            return
        }

        // The clip start is in seconds and the request time is in milliseconds. For example,
        // startTime 100 and request 130_500 give 30_500 ms. A request earlier than the clip start
        // is clamped to 0.
        val startTimeMs = (request.second - video.startTime * 1000L).coerceAtLeast(0)

        // Pending debounced requests are cancelled so that a queued one does not replace the clip
        // being started here.
        viewModel.debouncer.cancel()
        viewModel.downloadExtraData(video)
        setupMediaPlayer(video, videoPath)
        // This must follow setupMediaPlayer, because it configures whichever controller that call
        // installed; a null controller is skipped.
        configurePlayer(binding.playerView.getMediaPlay(), viewModel.connectedDevice)
        viewModel.playNextVideo(video, startTimeMs)
    }

    /**
     * These getters pass straight through to the player view's state.
     */
    fun playState() = binding.playerView.playState()
    fun bufferingState() = binding.playerView.bufferingState()
    fun errorState() = binding.playerView.errorState()
    fun playerReady() = binding.playerView.playerReady()
    fun videoSize() = binding.playerView.videoSize()
    fun progress() = binding.playerView.progress()

    fun bindViewModel(lifeCycle: Lifecycle, viewModel: CameraPlaybackViewModel) {
        this.viewModel = viewModel
        binding.playerView.bind(lifeCycle,viewModel)
    }

    fun applyOrientation(config: Configuration) {
        // The params are changed before the ConstraintSet is cloned, so the applied set carries
        // the new width and height; the 0 side is sized by the ratio.
        val layoutParams = binding.videoContainer.layoutParams as ConstraintLayout.LayoutParams
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            binding.contentLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.playback_landscape_bg))
            layoutParams.width = 0
            layoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT
            val set = ConstraintSet()
            set.clone(binding.contentLayout)
            set.setDimensionRatio(R.id.video_container, "h,9:16")
            set.applyTo(binding.contentLayout)
        } else {
            binding.contentLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_dark_bg))
            layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT
            layoutParams.height = 0
            val set = ConstraintSet()
            set.clone(binding.contentLayout)
            set.setDimensionRatio(R.id.video_container, "h,16:9")
            set.applyTo(binding.contentLayout)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        observePlayRequests()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyOrientation(newConfig)
    }

    /**
     * 根据 [RemoteVideo] 的播放模式为其准备播放器。无法解析播放模式时直接返回；
     * 只有当播放模式为 3、播放模式发生变化或当前还没有播放器时，才会重新创建播放器。
     *
     * @see RemoteVideo
     * @see MediaPlayerController
     */
    fun setupMediaPlayer(video: RemoteVideo, path: String) {
        val lastMediaType = viewModel.lastMediaType
        val currentMediaType = viewModel.resolvePlayMode(video, path)

        // -1 means no play mode could be resolved, so the current surface and player are left as
        // they are.
        if (currentMediaType == -1) return

        // The player is reused only when the mode is unchanged and a player exists. For example,
        // last 1, current 1 with a player returns here, while last 3, current 3 still rebuilds.
        if (currentMediaType != 3 &&
            lastMediaType == currentMediaType &&
            binding.playerView.getMediaPlay() != null
        ) {
            return
        }

        // The mode is saved before the new player is built, so the next request compares against
        // it.
        viewModel.setLastMediaType(currentMediaType)

        when (currentMediaType) {
            // Mode 5 reuses the player view's existing texture view when there is one, and
            // otherwise falls back to a new GLSurfaceView.
            5 -> {
                val surfaceView =
                    binding.playerView.getTextureView()
                        ?: GLSurfaceView(context)
                // Clearing the container first detaches the previous surface, including one being
                // reused, so addView does not fail on a view that is already attached here.
                binding.videoContainer.removeAllViews()
                binding.videoContainer.addView(
                    surfaceView,
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                )
                val player = PlayerFactory.create(surfaceView, context, currentMediaType)
                binding.playerView.setMediaPlayer(player, surfaceView, false)
            }

            3 -> {
                // Mode 3 always gets a fresh TextureView, which pairs with the forced rebuild
                // above.
                val surfaceView = TextureView(context)
                binding.videoContainer.removeAllViews()
                binding.videoContainer.addView(
                    surfaceView,
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                )
                val player = PlayerFactory.create(surfaceView, context, currentMediaType)
                binding.playerView.setMediaPlayer(player, surfaceView, false)
            }

            else -> {
                val surfaceView = binding.playerView.getTextureView() ?: TextureView(context)
                binding.videoContainer.removeAllViews()
                binding.videoContainer.addView(
                    surfaceView,
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                )
                val player = PlayerFactory.create(surfaceView, context, currentMediaType)
                binding.playerView.setMediaPlayer(player, surfaceView, false)
            }
        }
    }

    fun configurePlayer(controller: MediaPlayerController?, device: Device?) {
        // Nothing is changed when no player has been installed yet.
        controller ?: return

        val isTyp10 = DeviceQuirks.isDevType10(device)

        // Hardware decoding is only ever turned off here, never turned back on.
        if (isTyp10) {
            controller.useHardwareDecoder = false
        }

        // With a null device, seekEnabled keeps its current value. Playback type 2 disables
        // seeking, and any other type enables it.
        if (device != null) {
            controller.seekEnabled = device.capacity.playbackType != 2
        }
        // These two flags are set even for a null device, with values taken from DeviceQuirks.
        controller.qifenFlag = DeviceQuirks.getQifenFlag(device)
        controller.hasPtsError = DeviceQuirks.hasPtsError(device)
    }


    fun stopPlayback() {
        binding.playerView.stop()
    }
}
