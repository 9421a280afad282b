/*
 * Animates a recorded track on a map by splitting its location fixes, at a growing time offset,
 * into a traveled polyline, a remaining polyline and a moving marker. startAnimation runs the
 * sequence: reset, loadPoints (which waits for map init on first use and fetches fixes on the IO
 * dispatcher), a 500 ms delay, prepareMap, then startPlayback. In follow mode the camera first
 * flies to the first fix, and playback starts only when that move finishes. The ticker then calls
 * splitPointsAt each tick, either with the player's position or with one second of track time per
 * tick. The cached points, currentPoint, polylines and marker are cleared by reset and rebuilt
 * lazily by drawTrace.
 */
package app.track

import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat
import com.dalterex.app.R
import com.dalterex.app.core.libs.maps.modle.VLatlng
import com.dalterex.app.core.modules.album.model.VTrack
import com.dalterex.app.ui.widget.sport.MapMarkLayout
import callback.ActionCallback
import drawer.TrackDrawer
import location.GnrmcLocation
import common.LogUtils
import map.MapStatusListener
import map.MapView2
import map.Marker2
import map.Polyline2
import mapstatus.MapStatusConfig as MapStatus
import overlayinfo.PolylineInfo as LineOptions
import overlayinfo.MarkerInfo as MarkOptions
import player.MediaPlayerController
import timer.PeriodicTicker
import util.CoroutineUtil
import density.DensityUtil
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * 轨迹动画辅助类
 */
class TraceAnimationHelper(private val activity: ComponentActivity,
                           private val mapView: MapView2,
                           private val playerController: MediaPlayerController?) {

    companion object {
        private const val TAG = "TraceAnimationHelper"
    }

    /**
     * Set once the map init callback has run and never cleared by reset, so later loads skip
     * waiting.
     */
    private var mapReady = false
    /**
     * Blocks a second startAnimation while true; cleared by reset, by an empty track, or when the
     * ticker finishes.
     */
    private var animating = false
    /**
     * Zoom from TrackDrawer.calculateZoom for the track bounds at a 100 dp by 100 dp size; reused
     * in non-follow mode to recentre the camera.
     */
    private var zoomLevel = 0f
    private var points: List<GnrmcLocation>? = null
    /**
     * Fix at the current offset; splitPointsAt compares it by identity to skip redrawing when the
     * offset has not reached a new fix.
     */
    private var currentPoint: GnrmcLocation? = null
    /**
     * Both polylines are added on the first draw that has at least two points, then only updated
     * through setPoints.
     */
    private var traveledLine: Polyline2? = null
    private var remainingLine: Polyline2? = null
    private var track: VTrack? = null       // 回放的一段视频的Track
    private var movingMarker: Marker2? = null

    /** 每段视频时长 */
    private var frameCount = 0
    private var animationJob: Job? = null
    /** 动画完成时的回调函数 */
    private var onFinished: (() -> Unit)? = null
    /** 地图是否跟随当前点移动 */
    private var followMode = true
    /** 动画播放速率 */
    private var speed = 1f

    /**
     * Reused buffers, cleared and refilled on every split, then handed to the polylines.
     */
    private val traveledPoints = ArrayList<VLatlng>()
    private val remainingPoints = ArrayList<VLatlng>()
    private var mapBounds = TrackDrawer()
    private val markLayout: MapMarkLayout = MapMarkLayout(activity)

    /** 重置动画状态 */
    fun reset() {
        // Only drops references; the overlays stay on the map until loadPoints calls
        // mapView.clear(). Clearing points forces the next load to fetch them again from the
        // track.
        movingMarker = null
        traveledLine = null
        remainingLine = null
        currentPoint = null
        points = null
        animating = false
        animationJob?.cancel()
    }

    /**
     * 等待地图加载完成，并设置地图控件属性
     */
    private suspend fun waitMapReady() = suspendCancellableCoroutine<Boolean> {
        // The continuation resumes only from the init callback; the isActive check skips resuming
        // a cancelled or already resumed continuation.
        mapView.init(activity.lifecycle, object : ActionCallback {
            override fun invoke() {
                mapView.setZoomControlsEnabled(false)
                mapView.setScaleControlEnabled(false)
                mapView.setCompassEnabled(false)
                mapView.setGesturesAll(false)
                mapReady = true
                if (it.isActive) {
                    it.resume(true)
                }
            }
        })
    }

    /** 计算轨迹点，并设置地图刻度
     * @return 是否有轨迹点
     */
    private suspend fun loadPoints(): Boolean {
        if (!mapReady) waitMapReady()
        // Fixes are cached until reset or setTrack clears them.
        if (points == null) {
            points = withContext(Dispatchers.IO) {
                track?.getGnrmcs(false) as List<GnrmcLocation>?
            }
        }
        // Clearing animating here lets startAnimation be called again after an empty track.
        if (points.isNullOrEmpty()) {
            LogUtils.warn(TAG, "gnrmcList is empty")
            animating = false
            return false
        }
        // 这里要判断这里的点能否显示在地图当中

        mapView.clear()
        mapBounds = TrackDrawer()
        points?.forEach {
            mapBounds.include(it.latLng)
        }
        val width = DensityUtil.dp2px(100)
        val height = DensityUtil.dp2px(100)
        zoomLevel = TrackDrawer.calculateZoom(width, height, mapBounds, mapView.getMapType())
        // At offset 0 the first fix qualifies, so traveled holds only it and remaining holds every
        // fix. With add false this draws the remaining line plus start and end markers, but no
        // moving marker.
        splitPointsAt(0, false)
        mapView.animateMapStatus(MapStatus.create()
                .zoom(zoomLevel).target(mapBounds.center()), 1)
        return true
    }

    /**
     * frameCount is the number of ticks, each advancing 1000 ms of track time; speed divides the
     * tick interval, so speed 2 gives 500 ms ticks.
     */
    fun setPlaybackSpeed(frameCount: Int, speed: Float) {
        this.frameCount = frameCount
        this.speed = speed
    }

    /**
     * 设置回放模式
     * @param followMode 是否跟随播放时间轴动态滚动地图，也可以与播放时间轴不同步
     */
    fun setFollowMode(followMode: Boolean) {
        this.followMode = followMode
    }

    fun setTrack(track: VTrack) {
        this.track = track
        reset()
    }

    fun startAnimation() {
        if (animating) {
            LogUtils.warn(TAG, "animation already running")
            return
        }
        // Cancels any earlier ticker before the new run loads.
        reset()
        animating = true
        CoroutineUtil.launch {
            if(loadPoints()) {
                delay(500)
                prepareMap()
            }
        }
    }

    /**
     * 准备地图，假如非跟随模式，直接执行回放
     * 假如跟随模式，则将地图移动至第一个点的位置，移动完成后开始回放
     */
    private fun prepareMap() {
        if (followMode) {
            // The listener removes itself on the first finished camera move, so playback starts
            // once and later camera moves from drawTrace do not restart it.
            mapView.setOnMapStatusChangeListener(object : MapStatusListener {
                override fun onMapStatusChangeFinish(status: MapStatus) {
                    mapView.setOnMapStatusChangeListener(null)
                    startPlayback()
                }
            })
            // Non-empty here, because prepareMap runs only after loadPoints returned true.
            val firstPoint = points?.first()
            val options = MapStatus.create().target(firstPoint?.latLng).zoom(18f)
                    .rotate(firstPoint?.direction?:0f).overlook(-55f)
            mapView.animateMapStatus(options, 2000)
        } else {
            startPlayback()
        }
    }

    private fun startPlayback() {
        // Nulled so the first tick is not skipped by the identity check, since loadPoints left
        // currentPoint at the first fix.
        currentPoint = null
        animationJob?.cancel()
        // Only used when not following: the player's current position serves directly as the
        // offset, polled every 500 ms.
        if (playerController != null && !followMode) {
            animationJob = PeriodicTicker.startTimer(onTick = {
                splitPointsAt(playerController.currentPosition())
            }, onFinish = {
                animating = false
                onFinished?.invoke()
            }, interval = 500)
        } else if (frameCount > 0) {
            val timerInterval = (1000 / speed).toLong()         // 动画播放的间隔
            animationJob = PeriodicTicker.startTimer(frameCount, {
                // Tick index n maps to n * 1000 ms after the first fix.
                splitPointsAt(it * 1000L)
            }, onFinish = {
                animating = false
                onFinished?.invoke()
            }, timerInterval)
        }
    }

    /**
     * 根据时间把轨迹点分为已走过和未走过两部分
     * @param millis 距第一个点的时间
     * @param add 是否新增
     */
    private fun splitPointsAt(millis: Long = 0, add: Boolean = true) {
        val points = points ?: return
        traveledPoints.clear()
        remainingPoints.clear()
        // Offsets are measured from the first fix's time.
        val startTime = points.first().time
        var found = false                   // 是否换了下一个点
        points.forEach {
            // The first fix with time at or after the target becomes current and is added to both
            // lists so the two lines join. With fixes at 0, 1000 and 2000 and millis 1500,
            // traveled is [0, 1000, 2000] and remaining is [2000].
            if (!found && it.time >= startTime + millis) {
                // This returns from splitPointsAt itself, leaving the buffers partly filled; they
                // are read only by drawTrace, which is skipped.
                if (it === currentPoint) { return }
                found = true
                currentPoint = it
                traveledPoints.add(it.latLng) // 移动的点记录下来
            }
            if (found) {
                remainingPoints.add(it.latLng)
            } else {
                traveledPoints.add(it.latLng)
            }
        }
        // If the offset is past the last fix, nothing is found and the drawing stays as it was.
        if(found) {
            drawTrace(currentPoint, add)
        }
    }

    /**
     * 画移动轨迹
     * @param point 当前位置点
     * @param add 是否需要在现有的轨迹基础上画新增的轨迹
     */
    private fun drawTrace(point: GnrmcLocation?, add: Boolean) {
        if (point == null) return
        // The start and end markers are added only when the remaining line is created, which
        // happens during loadPoints while it still spans the whole track.
        if (remainingPoints.size >= 2) {
            if (remainingLine == null) {
                val polylineOptions = LineOptions().points(remainingPoints).width(6).color(ContextCompat.getColor(activity, R.color.color_white_10))
                remainingLine = mapView.addPolyline(polylineOptions)
                mapView.addMarker(MarkOptions().icon(R.mipmap.ic_start).position(remainingPoints[0]))
                mapView.addMarker(MarkOptions().icon(R.mipmap.ic_end).position(remainingPoints.last()))
            } else {
                remainingLine?.setPoints(remainingPoints)
            }
        }
        if (traveledPoints.size >= 2) {
            if (traveledLine == null) {
                val polylineOp = LineOptions().points(traveledPoints).width(8).color(ContextCompat.getColor(activity, R.color.color_main_red))
                traveledLine = mapView.addPolyline(polylineOp)
            } else {
                traveledLine?.setPoints(traveledPoints)
            }
        }
        // add is false only for the initial draw from loadPoints.
        if (add) {
            if (followMode) {           // 地图跟随
                if (movingMarker == null) {
                    val markOptions = MarkOptions().position(point.latLng).icon(R.mipmap.ic_frame_locate).priority(
                        99)
                    movingMarker = mapView.addMarker(markOptions)
                } else {
                    movingMarker?.moveTo(point.latLng, 0f)
                }
                // Each step pans, rotates to the fix's direction and tilts the camera over 100 ms.
                val options = MapStatus.create().rotate(point.direction)
                    .target(point.latLng).zoom(18f).overlook(-55f)
                mapView.animateMapStatus(options, 100)
            } else {
                // In non-follow mode the camera is recentred on the track bounds only once, when
                // the marker is first created.
                if (movingMarker == null) {
                    movingMarker = mapView.addMarker(MarkOptions().position(point.latLng).icon(
                        R.mipmap.ic_start).priority(99)
                    )
                    val options = MapStatus.create().target(mapBounds.center()).zoom(zoomLevel)
                    mapView.animateMapStatus(options, 100)
                } else {
                    movingMarker?.moveTo(point.latLng, 0f)
                }
            }
        }
    }
}
