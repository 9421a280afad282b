/*
 * Keeps the state of a track-statistics screen. It lists recorded GPS tracks and can refresh that
 * list from the GPS file of the connected stick device. It exports a chosen track as GPX or KML
 * and cuts it into one-kilometre statistics segments. Results reach observers through the LiveData
 * fields, posted from coroutines started with launch. Pass a track to setCurrentTrack first;
 * exportGpx, exportKml and showTrackSegments return silently while none is set.
 */
package app.trackstats

import android.location.Location
import androidx.lifecycle.MutableLiveData
import com.dalterex.app.core.modules.album.handler.gpx.parser.GPXWrite
import com.dalterex.app.core.modules.album.handler.gpx.parser.domain.Extensions
import com.dalterex.app.core.modules.album.handler.gpx.parser.domain.Gpx
import com.dalterex.app.core.modules.album.handler.gpx.parser.domain.Track
import com.dalterex.app.core.modules.album.handler.gpx.parser.domain.TrackPoint
import com.dalterex.app.core.modules.album.handler.gpx.parser.domain.TrackSegment
import com.dalterex.app.core.modules.album.handler.kml.KmlWriter
import com.dalterex.app.core.modules.album.handler.kml.domain.Folder
import com.dalterex.app.core.modules.album.handler.kml.domain.KMLDocument
import com.dalterex.app.core.modules.album.handler.kml.domain.LineString
import com.dalterex.app.core.modules.album.handler.kml.domain.Placemark
import com.dalterex.app.core.modules.album.handler.kml.domain.Point
import com.dalterex.app.core.modules.album.handler.kml.domain.Style
import com.dalterex.app.core.modules.album.handler.kml.domain.style.Icon
import com.dalterex.app.core.modules.album.handler.kml.domain.style.IconStyle
import com.dalterex.app.core.modules.album.handler.kml.domain.style.LineStyle
import com.dalterex.app.core.modules.album.handler.writer.GpsTrackSplitWrite
import com.dalterex.app.core.modules.base.DalterexSDK
import com.dalterex.app.core.modules.camera.service.CameraService
import com.dalterex.app.core.modules.netdev.model.DevTrack
import common.LogUtils
import utils.GpsPathUtils
import utils.TimeFormatter
import drawer.TrackDrawer
import statistics.StatisticsSegment
import quirks.FilePathMapper
import base.BaseViewModel
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import org.joda.time.DateTime
import java.io.File
import java.util.Locale

class TrackStatisticsViewModel : BaseViewModel() {

    /**
     * Resolved from the module registry on first use, which only happens in syncStickTrack.
     */
    private val cameraService: CameraService by lazy {
        DalterexSDK.getModule(CameraService::class.java)
    }
    /**
     * showTrackSegments passes every point of the current track, in order, to include on this
     * shared instance.
     */
    val trackDrawer: TrackDrawer by lazy {
        TrackDrawer()
    }

    /**
     * Shared by loadTrackStatistics, splitGpsFile and syncStickTrack: while it is true, a new
     * refresh returns at once. The refresh coroutine clears it after posting its list, and
     * exportKml also clears it.
     */
    private var loading = false
    val metadataLiveData: MutableLiveData<List<DevTrack>> by lazy { MutableLiveData() }
    val selectedTrackLiveData: MutableLiveData<DevTrack> by lazy { MutableLiveData() }
    val segmentsLiveData: MutableLiveData<List<StatisticsSegment>> by lazy { MutableLiveData() }

    val exportFileLiveData: MutableLiveData<File> by lazy { MutableLiveData() }

    /**
     * Starts at 0, so the first sync with a non-empty file always splits, while an empty file
     * matches and returns early.
     */
    private var lastFileLength: Long = 0L

    /**
     * Refreshes the track list from stored metadata alone, without splitting any GPS file.
     */
    fun loadTrackStatistics() {
        if (loading) {
            return
        }
        loading = true
        launch {
            // Built with an empty path; only its metadataHolders are read.
            val gpsSplitWrite = GpsTrackSplitWrite("")
            val holders = gpsSplitWrite.metadataHolders
            LogUtils.log(TAG, "holder size:${holders.size}")
            // One async parse per holder runs in parallel. awaitAll returns results in holder
            // order, and holders whose parse yields null are dropped before posting.
            val metadataPaths = holders.map {
                return@map async {
                    return@async FilePathMapper.parseTrack(it.filePath)
                }
            }
            val results = metadataPaths.awaitAll()
            metadataLiveData.postValue(results.filterNotNull())
            loading = false
        }
    }

    /**
     * Splits the device's GPS file only when its length has changed since the last split. With no
     * stick device, or no file at its path, it falls back to a plain list refresh.
     */
    fun syncStickTrack() {
        val currentDevice = cameraService.getStickDevice()
        if (currentDevice == null) {
            loadTrackStatistics()
            return
        }
        val gpsFilePath = GpsPathUtils.gpsFilePath(currentDevice)
        val file = File(gpsFilePath)
        if (!file.exists()) {
            loadTrackStatistics()
            return
        }

        // An unchanged length means there is nothing new to split
        if (file.length() == lastFileLength || loading) {
            return
        }

        // Stored before the split starts. Example: the first call sees a 4096-byte file against 0,
        // stores 4096 and splits; a later call while the file is still 4096 bytes stops at the
        // check above.
        this.lastFileLength = file.length()
        this.splitGpsFile(gpsFilePath)
    }

    /**
     * Splits the file at filePath into per-track files, then rebuilds and posts the track list
     * from the local track durations.
     */
    fun splitGpsFile(filePath: String) {
        if (loading) {
            return
        }
        loading = true
        this.cancelRunningTasks()
        launch {
            val gpsSplitWrite = GpsTrackSplitWrite(filePath)
            val result = gpsSplitWrite.splitGpsFile()
            LogUtils.log(TAG, "splitGpsFile:$result")
            // After a split the holders come from findLocalAllTrackDuration, not from
            // metadataHolders as in loadTrackStatistics.
            val holders = gpsSplitWrite.findLocalAllTrackDuration()
            LogUtils.log(TAG, "holder size:${holders.size}")
            val metadataPaths = holders.map {
                return@map async {
                    return@async FilePathMapper.parseTrack(it.filePath)
                }
            }
            val results = metadataPaths.awaitAll()
            metadataLiveData.postValue(results.filterNotNull())
            // The flag is cleared before hideLoading, so a sync arriving right after can start
            // again.
            this@TrackStatisticsViewModel.loading = false
            this@TrackStatisticsViewModel.hideLoading()
        }
    }

    private var currentTrack: DevTrack? = null

    /**
     * The export methods and showTrackSegments read a snapshot of this field when called, so a
     * later setCurrentTrack does not affect work already launched.
     */
    fun getCurrentTrack(): DevTrack? = currentTrack

    fun setCurrentTrack(devTrack: DevTrack) {
        this.currentTrack = devTrack
    }

    /**
     * Writes the current track as a GPX file with a single track and one segment holding every
     * cached fix, then posts the file. It does not touch the loading flag.
     */
    fun exportGpx() {
        val currentTrack = this.currentTrack ?: return
        launch {
            delay(300)
            val exportFile = File(GpsPathUtils.gpxFilePath())
            // 转换为TrackPoint
            val trackPoints = mutableListOf<TrackPoint>()
            // Each fix keeps its position, altitude as elevation and time, and its speed goes into
            // the point's extensions.
            currentTrack.gnrmcCacheList.forEach {
                val extensions = Extensions.Builder().setSpeed(it.speed).build()
                val trackPoint = TrackPoint.Builder()
                    .setLatitude(it.latLng.latitude)
                    .setLongitude(it.latLng.longitude)
                    .setElevation(it.altitude)
                    .setTime(DateTime(it.time))
                    .setExtensions(extensions)
                    .build() as TrackPoint
                trackPoints.add(trackPoint)
            }
            val gpxData = Gpx.Builder()
                .setCreator("Ridecam Connect")
                .setVersion("1.0")
                .setWayPoints(emptyList())
                .setRoutes(emptyList())
                .setTracks(
                    listOf(
                        Track.Builder()
                            .setTrackName("Ridecam Track")
                            .setTrackType("cycling")
                            .setTrackSegments(
                                listOf(
                                    TrackSegment.Builder().setTrackPoints(trackPoints).build()
                                )
                            )
                            .build()
                    )
                ).build()
            val gpxWriter = GPXWrite()
            gpxWriter.write(exportFile, gpxData)
            this@TrackStatisticsViewModel.hideLoading()
            this@TrackStatisticsViewModel.exportFileLiveData.postValue(exportFile)
            LogUtils.log("TrackStatisticsViewMode", "generateGpxFile:${exportFile.absolutePath}")
        }
    }

    /**
     * Writes the current track as KML: one line placemark through all fixes, plus a child folder
     * with one icon placemark per fix. It then posts the file.
     */
    fun exportKml() {
        val currentTrack = this.currentTrack ?: return
        this.cancelRunningTasks()
        // Cleared after cancelRunningTasks, so a refresh that never reaches its own reset cannot
        // keep later refreshes blocked.
        this.loading = false
        launch {
            delay(300)
            // Altitude is truncated by toInt, so 12.9 becomes 12, both here and in the point
            // placemarks.
            val kmlPlacemarket = Placemark.Builder().name("Track")
                .style(
                    Style.Builder()
                        .lineStyle(LineStyle("FF0000FF", 3.0))
                        .build()
                )
                .lineString(
                    LineString.Builder().extrude(false).tessellate(true).altitudeMode("clampToGround")
                        .coordinates(
                            currentTrack.gnrmcCacheList.map {
                                return@map Point(
                                    it.latLng.latitude,
                                    it.latLng.longitude,
                                    it.altitude.toInt()
                                )
                            }
                        ).build()
                )
                .build()

            val pointStyle = Style.Builder()
                .iconStyle(
                    IconStyle(
                        "FF00FFFF", 1.0,
                        Icon("http://maps.google.com/mapfiles/kml/shapes/placemark_circle.png")
                    )
                )
                .build()

            // One placemark per track point, all sharing the icon style
            val placemarks = currentTrack.gnrmcCacheList.map { gnrmc ->
                return@map Placemark.Builder()
                    .style(pointStyle)
                    .point(Point(gnrmc.latLng.latitude, gnrmc.latLng.longitude, gnrmc.altitude.toInt()))
                    .build()
            }

            val folder = Folder.Builder()
                .placemarks(placemarks).build()

            // The top folder holds the line placemark directly, and the per-fix placemarks sit one
            // level down in the child folder.
            val baseFolder = Folder.Builder()
                .name("Ridecam Track")
                .placemarks(listOf(kmlPlacemarket))
                .childFolders(listOf(folder))
                .build()

            val exportFile = File(GpsPathUtils.kmlFilePath())
            val kmlDocument = KMLDocument(listOf(baseFolder))
            val kmlWriter = KmlWriter()
            kmlWriter.write(exportFile, kmlDocument)
            this@TrackStatisticsViewModel.hideLoading()
            this@TrackStatisticsViewModel.exportFileLiveData.postValue(exportFile)
            LogUtils.log("TrackStatisticsViewMode", "generateKmlFile:${exportFile.absolutePath}")
        }
    }

    /**
     * Cuts the current track into segments at each cumulative kilometre and posts them. It fills
     * each segment's distance, duration, elapsed time and average speed as formatted strings.
     */
    fun showTrackSegments() {
        val currentTrack = this.currentTrack ?: return
        // Set synchronously with value rather than postValue, so this method must be called on the
        // main thread.
        selectedTrackLiveData.value = currentTrack
        launch {
            var prevSegment: StatisticsSegment? = null
            var totalDistance = 0F
            var totalSpeed = 0F
            var speedCount = 0
            val segments = mutableListOf<StatisticsSegment>()
            // Reused as the output buffer: Location.distanceBetween writes the distance in metres
            // into index 0.
            val distance = FloatArray(1)
            for (index in currentTrack.gnrmcCacheList.indices) {
                val gnrmc = currentTrack.gnrmcCacheList[index]
                trackDrawer.include(gnrmc.latLng)
                // From index 1 on, prevSegment is never null, because every iteration ends with a
                // segment open. The gap between each consecutive pair of fixes is therefore added.
                if (index > 0 && prevSegment != null) {
                    val prevGnrmc = currentTrack.gnrmcCacheList[index - 1]
                    val prevPoint = prevGnrmc.latLng
                    val point = gnrmc.latLng
                    Location.distanceBetween(
                        prevPoint.latitude, prevPoint.longitude,
                        point.latitude, point.longitude, distance
                    )
                    totalDistance += distance[0]
                }
                // Counted before the close check, so the fix that crosses a kilometre adds its
                // speed to the closing segment's average.
                speedCount += 1
                totalSpeed += gnrmc.speed
                // Close the current segment at each new kilometre
                if (prevSegment != null && totalDistance > 0 && (totalDistance >= 1000 * segments.size)) {
                    // The label shows the cumulative track distance, not this segment's length: a
                    // second segment closed at 2010 m reads "2.0km".
                    prevSegment.setDistance(String.format(Locale.ENGLISH, "%.1fkm", totalDistance / 1000))
                    prevSegment.setSegmentDuration(
                        TimeFormatter.generateTimeHourMinSec(
                            prevSegment.endPoint!!.time - prevSegment.startPoint!!.time
                        )
                    )
                    // Elapsed time is measured from the first fix of the whole track, not from the
                    // segment start.
                    prevSegment.setElapsedTime(
                        TimeFormatter.generateTimeHourMinSec(
                            prevSegment.endPoint!!.time - currentTrack.gnrmcCacheList.first().time
                        )
                    )
                    prevSegment.setAverageSpeed(String.format(Locale.ENGLISH, "%.1fkm/h", totalSpeed / speedCount))
                    prevSegment = null
                }
                // The sums are reset after a new segment opens. The first fix's speed is therefore
                // counted and then discarded, and so is the speed of each crossing fix.
                if (prevSegment == null) {
                    prevSegment = StatisticsSegment("${1 + segments.size}", gnrmc)
                    segments.add(prevSegment)
                    totalSpeed = 0F
                    speedCount = 0
                }
                // The crossing fix becomes the start point and first member of the new segment.
                prevSegment.addPoint(gnrmc)
            }
            // The last segment is filled only if totalDistance > 0 and speedCount > 0. A trailing
            // segment holding just its crossing fix has speedCount 0 and keeps its fields unset,
            // as does the only segment of a one-fix track.
            prevSegment?.let {
                if (totalDistance > 0 && speedCount > 0) {
                    it.setDistance(String.format(Locale.ENGLISH, "%.1fkm", totalDistance / 1000))
                    it.setSegmentDuration(
                        TimeFormatter.generateTimeHourMinSec(
                            it.endPoint!!.time - it.startPoint!!.time
                        )
                    )
                    it.setElapsedTime(
                        TimeFormatter.generateTimeHourMinSec(
                            it.endPoint!!.time - currentTrack.gnrmcCacheList.first().time
                        )
                    )
                    it.setAverageSpeed(String.format(Locale.ENGLISH, "%.1fkm/h", totalSpeed / speedCount))
                }
            }
            // All segments are posted together, including any trailing one left unfilled.
            this@TrackStatisticsViewModel.segmentsLiveData.postValue(segments)
        }
    }

    companion object {
        /**
         * Used by the refresh methods; the two export methods log with the same text written out
         * as a literal.
         */
        private const val TAG = "TrackStatisticsViewMode"
    }
}
