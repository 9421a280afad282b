/*
 * Records a track of phone location fixes to a per-user text file and feeds live data to
 * observers. onLocation and onStatus only enrich and store the latest fix. A periodic ticker
 * started by startCollect writes each new fix once. In normal mode it posts duration and location
 * LiveData; in preview mode it forwards fixes to the connected camera over EventBus. startTime
 * doubles as the running flag: zero means idle, and endCollect resets it with all other state.
 * refreshFile and resume close and rename the file mid-session, then reopen it for appending.
 */
package com.dalterex.app.phone.collect

import org.greenrobot.eventbus.EventBus
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.dalterex.app.core.fw.msg.CameraEBusMsg
import com.dalterex.app.core.libs.map.model.LocationRequestOptions
import com.dalterex.app.core.modules.account.service.AccountService
import com.dalterex.app.core.modules.base.DalterexSDK
import com.dalterex.app.core.modules.base.service.PhoneService
import com.dalterex.app.core.modules.camera.service.CameraService
import com.dalterex.app.core.modules.netdev.fw.Func
import utils.IoUtils
import common.LogUtils
import exif.ExifUtils
import location.GnrmcLocation
import helper.CapacityUtils
import utils.GpsPathUtils
import timer.PeriodicTicker
import kotlinx.coroutines.Job
import listener.LocationCallback
import location.LocationService
import app.oem.OemUtils
import java.io.FileWriter
import java.util.Locale
import kotlin.math.abs

class TrackingController : LocationCallback {
    private var startTime: Long = 0L
    private var lastFlushTime: Long = 0L
    private var collectJob: Job? = null
    private var fileWriter: FileWriter? = null

    /**
     * lastLocation is the newest enriched fix; lastPoint is the one last handled by the ticker,
     * used to skip repeats and as the previous point for acceleration and azimuth.
     */
    private var lastLocation: GnrmcLocation? = null
    private var lastPoint: GnrmcLocation? = null
    private var previewMode: Boolean = false

    private val cameraService by lazy {
        DalterexSDK.getModule(CameraService::class.java)
    }
    private val accountService by lazy {
        DalterexSDK.getModule(AccountService::class.java)
    }
    private val phoneService by lazy {
        DalterexSDK.getModule(PhoneService::class.java)
    }
    private val locationService by lazy {
        LocationService(DalterexSDK.context)
    }

    private val locationLiveData = MutableLiveData<GnrmcLocation>()
    private val statusLiveData = MutableLiveData<Int>()
    private val durationLiveData = MutableLiveData<Long>()

    /**
     * Stays empty when openFile skips the file, so nothing is written and the rename in endCollect
     * is skipped.
     */
    private var filePath: String = ""

    companion object {
        private val single by lazy { TrackingController() }
        fun getInstance() = single
    }

    val locationEvents get() = locationLiveData
    val durationEvents get() = durationLiveData
    val statusEvents get() = statusLiveData

    fun startCollect(previewMode: Boolean) {
        if (startTime != 0L) {
            LogUtils.warn("TrackingController", "repeat startCollect")
            return
        }
        this.previewMode = previewMode
        // startTime must be set before the ticker starts, since each tick returns early while it
        // is zero.
        startTime = System.currentTimeMillis()
        lastFlushTime = System.currentTimeMillis()
        requestLocationUpdates()
        openFile()
        startTicker(previewMode)
    }

    fun requestLocationUpdates() {
        // Continuous high-accuracy fixes about once per second, each delivered to onLocation.
        val options = LocationRequestOptions.Builder()
            .setInterval(1000L)
            .setOnceLocation(false)
            .setNeedHighAccuracy(true).build()
        locationService.startLocation(options, this)
    }

    private fun startTicker(previewMode: Boolean) {
        collectJob?.cancel()
        collectJob = PeriodicTicker.schedule(onTick = onTick@{
            if (startTime == 0L) return@onTick
            if (!previewMode) {
                val currentTime = System.currentTimeMillis()
                durationLiveData.postValue(currentTime - startTime)
            }
            val location = lastLocation
            // A tick with no new fix since the last one writes nothing, so the file gets one line
            // per distinct fix rather than per tick.
            if (location == null || location == lastPoint) {
                return@onTick
            }
            writeRecord(location)
            if (!previewMode) {
                locationLiveData.postValue(location)
            } else {
                reportGpsStatus(location)
            }
            lastPoint = location
        })
    }

    private fun writeRecord(location: GnrmcLocation) {
        // No writer means recording is off, and invalid fixes are dropped rather than written.
        val writer = fileWriter ?: return
        if (!location.isValid()) return
        val latlng = location.latLng
        // Locale.ENGLISH keeps a dot as decimal separator. Hemispheres are letters with absolute
        // values, so latitude -33.5 becomes "S:33.500000".
        val info = String.format(
            Locale.ENGLISH, "%s %s:%f %s:%f %.1f km/h A:%.1f H:%d - x:%.2f y:%.2f z:%.2f",
            GnrmcLocation.FORMAT.format(location.timestamp),
            if (latlng.latitude < 0) "S" else "N",
            abs(latlng.latitude),
            if (latlng.longitude < 0) "W" else "E",
            abs(latlng.longitude),
            location.speed,
            location.azimuth,
            location.altitude.toInt(),
            location.accX,
            location.accY,
            location.accZ
        )

        writer.write(info)
        writer.write("\n")
        // Flushes at most once per 30 s: a write 31 s after the previous flush triggers one, while
        // lines in between stay buffered until then or until the writer is closed.
        if (System.currentTimeMillis() - lastFlushTime > 30000) {
            writer.flush()
            lastFlushTime = System.currentTimeMillis()
        }
    }

    override fun onLocation(gnrmc: GnrmcLocation) {
        // Reads the status last delivered through onStatus; since that uses postValue, a status
        // posted just before may not be visible yet.
        val tmpStatus = statusLiveData.value
        gnrmc.timestamp = System.currentTimeMillis()
        // Acceleration comes from the previous ticked point and this fix; only x is computed, y
        // and z are zero.
        gnrmc.accX = ExifUtils.calcAcceleration(lastPoint, gnrmc)
        gnrmc.accY = 0f
        gnrmc.accZ = 0f
        // Maps the reported location status to the GPS status code
        gnrmc.gpsStatus = when (tmpStatus) {
            1 -> 3
            2 -> 8
            3 -> 10
            else -> 0
        }
        // When calcAzimuth returns -1, the previous heading is carried over; the first fix keeps
        // the azimuth it arrived with.
        if (lastPoint != null) {
            gnrmc.azimuth = ExifUtils.calcAzimuth(lastPoint!!.latLng, gnrmc.latLng)
            if (gnrmc.azimuth == -1f) {
                gnrmc.azimuth = lastPoint!!.azimuth
            }
        }
        gnrmc.source = 2
        lastLocation = gnrmc
    }

    override fun onStatus(type: Int) {
        statusLiveData.postValue(type)
    }

    fun endCollect() {
        // The ticker is cancelled first so no tick writes while the file is finalized. The last
        // fix is then written again with a fresh timestamp.
        collectJob?.cancel()
        stopLocationUpdates()
        lastLocation?.let {
            it.timestamp = System.currentTimeMillis()
            writeRecord(it)
        }
        IoUtils.closeQuietly(fileWriter)
        // A preview session under 30 s discards its file. Otherwise the file is renamed with the
        // session length in whole seconds, e.g. 95400 ms gives "_95".
        if (previewMode && startTime > 0 && System.currentTimeMillis() - startTime < 30 * 1000L) {
            LogUtils.info("TrackingController", "endCollect, < 30s delete file ${CapacityUtils.deleteFile(filePath)}")
        } else if (startTime > 0 && !TextUtils.isEmpty(filePath)) {
            val duration = (System.currentTimeMillis() - startTime) / 1000
            val path = CapacityUtils.appendSuffix(removeTimeSuffix(filePath), "_$duration")
            val success = CapacityUtils.renameFile(filePath, path)
            LogUtils.info("TrackingController", "endCollect, finalPath: $path success: $success")
        }
        // The full reset lets the startTime guard in startCollect accept a new session.
        fileWriter = null
        lastPoint = null
        lastLocation = null
        previewMode = false
        filePath = ""
        startTime = 0L
        lastFlushTime = 0L
    }

    fun stopLocationUpdates() {
        locationService.stopLocation()
        locationService.destroy()
    }

    private fun openFile() {
        // Without this function no file is opened, so collection still runs and reports but
        // records nothing.
        if (!OemUtils.hasVipFunc(Func.VIP_GPS_ASSISTANT)) {
            return
        }
        if (fileWriter == null && TextUtils.isEmpty(filePath)) {
            // The file name is keyed by the account user id, falling back to the IMEI, then to an
            // empty string.
            var userId = accountService.user?.userid?.toString() ?: ""
            if (userId.isEmpty()) {
                userId = phoneService.getImei() ?: ""
            }
            filePath = GpsPathUtils.getGpsPathByPhone(userId)
            fileWriter = FileWriter(filePath, true)
        } else if (!TextUtils.isEmpty(filePath)) {
            fileWriter = FileWriter(filePath, true)
        }
    }

    private fun reportGpsStatus(location: GnrmcLocation) {
        if (!location.isValid()) return
        val current = cameraService.curConnectedDevice ?: return
        if (cameraService.isCurDevConnected() && current.status.gpsDataStatus != 0) {
            if (!current.isGpsPart()) {
                // The stored gpsStatus is updated before posting, so the status message goes out
                // only on a change. The location message is posted for every valid fix that passes
                // the checks above.
                if (current.status.gpsStatus != location.gpsStatus) {
                    current.status.gpsStatus = location.gpsStatus
                    EventBus.getDefault().post(CameraEBusMsg(265731, location))
                }
                EventBus.getDefault().post(CameraEBusMsg(265729, location))
            }
        }
    }

    /**
     * Closes and renames the file mid-session but keeps startTime, so the duration in the name
     * counts from the session start. filePath takes the new name for resume() to reopen. The
     * ticker keeps running, but its writes are skipped while fileWriter is null.
     */
    fun refreshFile() {
        stopLocationUpdates()
        lastLocation?.let {
            it.timestamp = System.currentTimeMillis()
            writeRecord(it)
        }
        IoUtils.closeQuietly(fileWriter)
        fileWriter = null
        if (startTime > 0 && !TextUtils.isEmpty(filePath)) {
            val duration = (System.currentTimeMillis() - startTime) / 1000
            val finalPath = CapacityUtils.appendSuffix(removeTimeSuffix(filePath), "_$duration")
            val success = CapacityUtils.renameFile(filePath, finalPath)
            filePath = finalPath
            LogUtils.info("TrackingController", "refreshFile, finalPath: $finalPath success: $success")
        }
    }

    // Drops a previous duration suffix (keeping the extension) unless the last part is still the timestamp
    private fun removeTimeSuffix(path: String): String {
        val newPath = path.split("_").toMutableList()
        val lastInfo = newPath.last()
        // A last part starting with "20" and longer than 14 characters is taken as the original
        // timestamp, so a never-renamed path is returned unchanged.
        if (lastInfo.startsWith("20") && lastInfo.length > 14) {
            return path
        }
        val lastIndex = newPath.size - 1
        // Keeps only the extension, e.g. "95.txt" becomes ".txt".
        newPath[lastIndex] = lastInfo.substring(lastInfo.indexOf("."))
        val sb = StringBuilder()
        for (i in newPath.indices) {
            sb.append(newPath[i])
            // No underscore goes before the extension, so "gps_abc_95.txt" rebuilds as
            // "gps_abc.txt", ready for the next duration suffix.
            if (i < newPath.size - 2) {
                sb.append("_")
            }
        }
        return sb.toString()
    }

    /**
     * Counterpart to refreshFile: restarts location updates and reopens the renamed file, leaving
     * startTime and the ticker as they were.
     */
    fun resume() {
        requestLocationUpdates()
        openFile()
    }
}
