package camera.playback

import android.content.Context
import app.oem.OemUtils
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalterex.app.core.modules.album.model.RemoteFile
import com.dalterex.app.core.modules.album.model.RemoteVideo
import com.dalterex.app.core.modules.album.model.VTrack
import com.dalterex.app.core.modules.album.service.AlbumService
import com.dalterex.app.core.modules.base.DalterexSDK
import com.dalterex.app.core.modules.camera.model.Device
import com.dalterex.app.core.modules.camera.service.CameraService
import com.dalterex.libs.transport.model.TransportInfo
import player.MediaPlayerController
import playlist.PlaybackItem
import selection.FileSelection
import speed.PlaySpeedBean
import utils.GpsPathUtils
import java.io.File
import kotlin.concurrent.thread

/**
 * The camera's playback timeline: the camera's videos by camera position (key), laid on a time
 * line, and the video and offset to play for a chosen time. Times on the line are in ms; a
 * video's startTime and duration are in seconds.
 */
class CameraPlaybackViewModel : ViewModel() {
    private val cameraService get() = DalterexSDK.getModule(CameraService::class.java)
    private val albumService get() = DalterexSDK.getModule(AlbumService::class.java)

    /** The camera's videos by camera position, each list in time order. */
    val playbackMapLiveData = MutableLiveData<Map<Int, List<RemoteVideo>>>()
    /** The video chosen on the line. */
    val trackHelper = MutableLiveData<FileSelection>()
    /** The video now playing and the offset (ms) it plays from. */
    val currentPlayLiveData = MutableLiveData<Pair<RemoteVideo, Long>>()
    val speedOptionsLiveData = MutableLiveData<PlaySpeedBean?>()
    /** Play requests of the controls: the chosen video and its place in the list. */
    val playDebouncer = Debouncer<Pair<FileSelection, Int>>()
    /** Play requests for the player: the item and the time (ms) on the line. */
    val debouncer = Debouncer<Pair<PlaybackItem?, Long>>()
    /** Plays the latest recording as soon as the list is read (the time-line function). */
    var autoPlayEnabled = false

    private var currentKey = 0
    private var mediaType = -1
    private var inPlaybackUi = false

    val lastMediaType: Int get() = mediaType

    fun setLastMediaType(type: Int) {
        mediaType = type
    }

    val connectedDevice: Device? get() = cameraService.curConnectedDevice

    init {
        playDebouncer.observe { request ->
            request?.let { debouncer.submitDebounceRequest(PlaybackItem(it.first.file) to it.first.file.startTime * 1000L) }
        }
    }

    /** Reads the camera's file list (in the background) into playbackMapLiveData. */
    fun loadFileList() {
        thread(name = "playback_file_list") {
            val device = connectedDevice
            val router = cameraService.deviceRouter
            if (device != null && router != null) {
                if (!inPlaybackUi) {
                    inPlaybackUi = true
                    router.intoPlaybackUi(device, true)
                }
                router.handleDeviceRemoteFileList(device)
            }
            val remote = albumService.remoteResService
            val videos = (remote.recyclerVideoList + remote.warnFileList + remote.parkFileList).filterIsInstance<RemoteVideo>()
            Handler(Looper.getMainLooper()).post { publish(videos) }
        }
    }

    private fun publish(videos: List<RemoteVideo>) {
        val map = videos.sortedBy { it.startTime }.groupBy { it.postion }.toSortedMap()
        if (currentKey !in map.keys) {
            currentKey = map.keys.firstOrNull() ?: 0
        }
        playbackMapLiveData.value = map
        val rulers = getCurrentRulers()
        if (autoPlayEnabled && currentPlayLiveData.value == null && rulers.isNotEmpty()) {
            selectTime(rulers.last().first)
        }
    }

    /** Files deleted on the camera leave the line. */
    fun onFileListChanged(list: List<RemoteVideo>) {
        val removed = list.toSet()
        publish(playbackMapLiveData.value.orEmpty().values.flatten().filter { it !in removed })
        if (currentPlayLiveData.value?.first in removed) {
            currentPlayLiveData.value = null
        }
    }

    /** Shows the file's state again (downloaded or not) for the chosen video. */
    fun loadFileInfo(video: RemoteVideo) {
        trackHelper.value?.takeIf { it.file == video }?.let { trackHelper.value = it }
    }

    fun getCurrentKey(): Int = currentKey

    /** The next camera position with videos. */
    fun switchToNextKey() {
        val keys = playbackMapLiveData.value?.keys?.toList().orEmpty()
        if (keys.isEmpty()) return
        currentKey = keys[(keys.indexOf(currentKey) + 1) % keys.size]
        currentPlayLiveData.value = null
        playbackMapLiveData.value = playbackMapLiveData.value
    }

    fun getCurrentVideos(): List<RemoteVideo> = playbackMapLiveData.value?.get(currentKey).orEmpty()

    /** The recorded spans (ms) of the current camera position's videos, in time order. */
    fun getCurrentRulers(): List<LongRange> {
        val videos = getCurrentVideos()
        return videos.mapIndexed { i, v -> v.startTime * 1000L until endOf(videos, i) }
    }

    fun getCurrentItem(): FileSelection? = trackHelper.value

    /** The video recording at timeMs and the offset (ms) into it; see [findPlayback]. */
    fun selectTime(timeMs: Long) {
        val videos = getCurrentVideos()
        val (video, _) = findPlayback(videos, timeMs) ?: return
        trackHelper.value = FileSelection(video, videos.indexOf(video))
        debouncer.submitDebounceRequest(PlaybackItem(video) to timeMs)
    }

    /** Whether the camera lets the app delete the file (its card's files are managed alike). */
    @Suppress("UNUSED_PARAMETER")
    fun isFileSupported(file: RemoteFile): Boolean = OemUtils.canManageFiles(connectedDevice)

    /** How the video is played: 2 its downloaded copy, 5 the camera's file over HTTP, -1 nothing to play. */
    fun resolvePlayMode(video: RemoteVideo, path: String?): Int = when {
        path.isNullOrEmpty() -> -1
        video.isDownloaded() && File(path).isFile -> 2
        else -> 5
    }

    /** The address the player opens for the video: its downloaded copy, or the camera's URL. */
    fun playUrl(video: RemoteVideo): String? {
        if (video.isDownloaded()) return video.getFinalPlayPath()
        val device = connectedDevice ?: return null
        val router = cameraService.deviceRouter ?: return null
        return router.getPlayBackFileUrl(device, TransportInfo().apply { host = device.ipAddrStr }, video)
    }

    /** Plays the video from startTimeMs into it. */
    fun playNextVideo(video: RemoteVideo, startTimeMs: Long) {
        val videos = getCurrentVideos()
        if (trackHelper.value?.file != video) {
            trackHelper.value = FileSelection(video, videos.indexOf(video))
        }
        currentPlayLiveData.value = video to startTimeMs
    }

    /** Fetches the video's GPS track from the camera when the phone has none yet. */
    fun downloadExtraData(video: RemoteVideo) {
        val device = connectedDevice ?: return
        val router = cameraService.deviceRouter ?: return
        val track = VTrack(video.remoteUrl)
        if (video.gpsPath.isNullOrEmpty() || track.exist()) return
        thread(name = "playback_track") { router.downloadTrack(device, video, track) }
    }

    /** Hands the video to the download page. */
    fun addToDownloadList(video: RemoteVideo) {
        albumService.remoteResService.tmpDownFileList.run {
            clear()
            add(video)
        }
    }

    /** Saves the frame now shown into the local album. */
    fun saveMediaFile(player: MediaPlayerController) {
        val path = GpsPathUtils.newImagePath().replace(".png", ".jpg")
        thread(name = "playback_snapshot") {
            if (player.takeSnapshot(path) == true) {
                albumService.localResService.newFileSave(path)
            }
        }
    }

    /** Deletes the video on the camera (and its downloaded copy); the line drops it on AlbumEBusMsg 198915. */
    fun deleteRemoteFile(video: RemoteVideo, player: MediaPlayerController) {
        player.stop()
        thread(name = "playback_delete") { albumService.remoteResService.deleteFile(video, true, null) }
    }

    /** The speeds at 1x, not shown. */
    fun refreshSpeedOptions(context: Context) {
        speedOptionsLiveData.value = buildSpeedOptions(context, false, false)
    }

    /**
     * The speeds the player offers (a file on the phone also 0.25x and 4x; the camera's stream up
     * to 2x), with the one now set selected.
     */
    fun buildSpeedOptions(context: Context, isLocal: Boolean, show: Boolean): PlaySpeedBean {
        val speeds = if (isLocal) listOf(0.25f, 0.5f, 1f, 1.5f, 2f, 4f) else listOf(0.5f, 1f, 1.5f, 2f)
        val current = speedOptionsLiveData.value?.let { it.speeds[it.index] } ?: 1f
        val index = speeds.indexOf(current).takeIf { it >= 0 } ?: speeds.indexOf(1f)
        return PlaySpeedBean(speeds.map { "${it}x".replace(".0x", "x") }.toMutableList(), speeds, index, show)
    }

    override fun onCleared() {
        debouncer.cancel()
        playDebouncer.cancel()
        val device = connectedDevice
        val router = cameraService.deviceRouter
        if (inPlaybackUi && device != null && router != null) {
            thread(name = "playback_ui_close") { router.intoPlaybackUi(device, false) }
        }
    }

    companion object {
        /**
         * The time-to-file rule: the video recording at timeMs and the offset (ms) into it. A video
         * spans from its start to start + duration, or to the next video's start when its duration
         * is not known; a time before the first video or in a gap plays the next video from its
         * start; a time after the last video's end finds none.
         */
        fun findPlayback(videos: List<RemoteVideo>, timeMs: Long): Pair<RemoteVideo, Long>? {
            for (i in videos.indices) {
                if (timeMs < endOf(videos, i)) {
                    return videos[i] to (timeMs - videos[i].startTime * 1000L).coerceAtLeast(0)
                }
            }
            return null
        }

        private fun endOf(videos: List<RemoteVideo>, i: Int): Long {
            val v = videos[i]
            return when {
                v.duration > 0 -> (v.startTime + v.duration) * 1000L
                i + 1 < videos.size -> videos[i + 1].startTime * 1000L
                else -> Long.MAX_VALUE
            }
        }
    }

    /** Hands on only the last request made within delayMs, on the main thread. */
    class Debouncer<T>(private val delayMs: Long = 300) {
        private val handler = Handler(Looper.getMainLooper())
        private var observer: ((T?) -> Unit)? = null
        private var pending: Runnable? = null

        fun observe(observer: (T?) -> Unit) {
            this.observer = observer
        }

        fun submitDebounceRequest(request: T) {
            cancel()
            val r = Runnable {
                pending = null
                observer?.invoke(request)
            }
            pending = r
            handler.postDelayed(r, delayMs)
        }

        fun cancel() {
            pending?.let { handler.removeCallbacks(it) }
            pending = null
        }
    }
}
