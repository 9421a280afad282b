/*
 * Exposes the state of a track-recording screen. Live location, duration and status come straight
 * from the TrackingController singleton, while distance is summed here from the gaps between
 * consecutive locations. The collect and service calls forward to that controller or to
 * TrackLocateService, and the locating flag stops the service from being started or stopped twice
 * in a row. reset zeroes the running total and every stream, and loadTracks publishes the parsed
 * saved tracks for the current user or device.
 */
package app.track2

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.dalterex.app.core.libs.maps.modle.VLatlng
import com.dalterex.app.core.modules.account.service.AccountService
import com.dalterex.app.core.modules.base.DalterexSDK
import com.dalterex.app.core.modules.base.service.PhoneService
import com.dalterex.app.core.modules.base.service.StorageMgr
import com.dalterex.app.core.modules.netdev.model.DevTrack
import com.dalterex.app.core.modules.skin.model.AiTemplateInfoGroup
import com.dalterex.app.phone.collect.TrackLocateService
import com.dalterex.app.phone.collect.TrackingController
import com.dalterex.base.ui.MyApplication
import base.BaseViewModel
import location.GnrmcLocation
import exif.ExifUtils
import quirks.FilePathMapper
import java.io.File

class TrackLocateViewModel: BaseViewModel() {
    /**
     * Running total in whatever unit ExifUtils.calculateDistance returns; only reset sets it back
     * to zero.
     */
    private var distance = 0f
    /**
     * Start point of the next segment; while it is null, the next update only seeds it and adds no
     * distance.
     */
    private var lastLocation: GnrmcLocation? = null

    val collectService by lazy { TrackingController.getInstance() }

    private val accountService by lazy { DalterexSDK.getModule(AccountService::class.java) }

    private val phoneService by lazy { DalterexSDK.getModule(PhoneService::class.java) }

    val locating by lazy { MutableLiveData<Boolean>() }

    val tracks by lazy { MutableLiveData<List<DevTrack>>() }

    val locationLiveData by lazy { collectService.locationEvents }

    val durationLiveData by lazy { collectService.durationEvents }

    val countLiveData by lazy { collectService.statusEvents }

    // Accumulates the distance between consecutive locations
    val distanceLiveData by lazy {
        MediatorLiveData<Float>().also { distanceLiveData ->
            distanceLiveData.addSource(locationLiveData) {
                lastLocation?.let { last ->
                    distance += ExifUtils.calculateDistance(it,last)
                }
                lastLocation = it
                distanceLiveData.value = distance
            }
        }
    }

    /**
     * Uses setValue on each stream, so it must be called on the main thread.
     */
    fun reset() {
        distance = 0f
        lastLocation = null
        distanceLiveData.value = 0f
        durationLiveData.value = 0L
        countLiveData.value = 0
        // Placeholder fix with an empty VLatlng, so location observers get a fresh value instead
        // of keeping the last fix.
        locationLiveData.value = GnrmcLocation().apply {
            latLng = VLatlng()
        }
        // Cleared again because the placeholder push above can run the distance source
        // synchronously, and that would store the placeholder as lastLocation.
        lastLocation = null
    }

    /**
     * Example: with id "AB12", the name "PTrack_ab12_x" matches, but "PTrack_ab12" fails because
     * it splits into only two parts.
     */
    private fun matchesTrackFile(id: String, file: File, name: String): Boolean {
        if (!name.startsWith("PTrack_")) {
            return false
        }

        val parts = name.split("_")
        if (parts.size < 3) {
            return false
        }

        // 第2节是 userId
        return parts[1].equals(id, ignoreCase = true)
    }


    fun loadTracks() {
        // Falls back to the phone IMEI when there is no user id; if both are missing, an empty
        // list is posted and no loading starts.
        val userId = accountService.user?.userid?.toString() ?: ""
        val id = userId.ifEmpty { phoneService.imei ?: "" }

        if (TextUtils.isEmpty(id)) {
            tracks.postValue(emptyList());
            return;
        }
        prepare()
        launch {
            val file = File(StorageMgr.USER_TRACK_PATH)
            val files = file.list { dir, name ->
                matchesTrackFile(id, dir, name)
            }
            val tracks = mutableListOf<DevTrack>()
            // A missing or unreadable directory makes File.list return null, which gives an empty
            // result; files that fail to parse are skipped.
            files?.takeIf { it.isNotEmpty() }?.forEach { name ->
                FilePathMapper.parseTrack("$file/$name")?.let {
                    tracks.add(it)
                }
            }
            this@TrackLocateViewModel.tracks.postValue(tracks)
            onTracksLoaded()
        }
    }

    fun startCollect() {
        collectService.refreshFile()
    }

    /**
     * Calls action only for the first group whose code starts with "dashboard", ignoring case; it
     * is not called when no group matches or the code is null.
     */
    fun findDashboardTemplate(action: (AiTemplateInfoGroup)->Unit){
        launch {
            accountService.aiResultNao.queryAiTemplateList().firstOrNull {
                // 匹配仪表
                ((it.code?.startsWith("dashboard",true)?:false))
            }?.let {
                action.invoke(it)
            }

        }
    }

    fun pauseCollect() {
        collectService.requestLocationUpdates()
    }

    fun resumeCollect() {
        collectService.resume()
    }

    /**
     * Returns early when location is disabled or locating is already true, so the service starts
     * only once until stopLocationService clears the flag.
     */
    fun startLocationService(context: Context,isTestMode: Boolean) {
        if (!MyApplication.getInstance().isLocationEnabled()) return
        if (locating.value == true) return // 已启动
        locating.value = true
        TrackLocateService.start(context, isTestMode)
    }

    fun stopCollect() {
        collectService.stopLocationUpdates()
    }

    fun stopLocationService(context: Context) {
        // Only an explicit false skips; if the flag was never set (null), the service is still
        // stopped.
        if (locating.value == false) return // 已停止
        locating.value = false
        TrackLocateService.stop(context)
    }

    /**
     * Stops location updates and empties the shared GPS point list before the base cleanup runs.
     */
    override fun onCleared() {
        stopCollect()
        ExifUtils.liveCheckGpsPointList.clear()
        super.onCleared()
    }

}
