/*
 * Runs Bluetooth search and connection for eDog devices and decodes tire-sensor advertisements,
 * reporting progress to observers through LiveData. Scan results reach the view model through the
 * callback registered in init. Packets that pass isTirePacket are turned by buildDevice into a
 * Device whose readings are stored as JSON; a device already on the stored list is also saved and
 * checked for low pressure, which can raise a notification. Search and connect progress moves
 * through the STATUS_ constants in statusData. The EventBus and Bluetooth callback registrations
 * made on creation are undone in onCleared.
 */
package app.selranex.ble

import com.dalterex.app.R
import androidx.lifecycle.MutableLiveData
import app.oem.OemUtils
import base.BaseViewModel
import callback.DeviceCallback
import com.clj.fastble.data.BleDevice
import com.dalterex.app.core.AppMode
import com.dalterex.app.core.fw.msg.CameraEBusMsg
import com.dalterex.app.core.fw.msg.PhoneEventBusMsg
import com.dalterex.app.core.modules.base.DalterexSDK
import com.dalterex.app.core.modules.camera.model.Device
import com.dalterex.app.core.modules.camera.model.TiredInfo
import com.dalterex.app.core.modules.camera.service.CameraService
import com.dalterex.app.core.modules.edog.service.EdgoBzServices
import group.GroupInfo
import hex.ByteUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import notification.NotificationHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import helper.LocationPermissionUtils
import util.BinaryReader
import common.JsonUtils
import common.LogUtils
import utils.NumberUtils
import java.util.Locale

class BtSearchViewModel : BaseViewModel() {

    private val edgoService by lazy { EdgoBzServices.getInstance() }
    private val cameraService by lazy { DalterexSDK.getModule(CameraService::class.java) }
    /**
     * True while a stopSearch call is in effect, so repeated calls do nothing; it is cleared by
     * event 263427, by disconnect, or when stopSearch finds Bluetooth disabled.
     */
    private var searchPaused = false
    /**
     * Set while a saveDevice coroutine runs; any saveDevice call made in that window is dropped,
     * not queued.
     */
    private var saving = false

    val tireWarningData by lazy { MutableLiveData<Int>() }

    val statusData by lazy { MutableLiveData<Int>() }
    /**
     * Taken from the Bluetooth helper, so its contents depend on that helper; startSearch reads it
     * after the scan window to tell success from failure.
     */
    val connectedDeviceData by lazy {
        edgoService.bluetoothHelper.devicesLiveData()
    }

    /**
     * Indexed by the two-bit value getFrontTireCode builds; with three entries, index 3 (no
     * warning) falls outside and yields -1.
     */
    val frontTireCodes by lazy {
        listOf(
            2131822098, 2131822182, 2131822124
        )
    }

    /**
     * Indexed by the four-bit value getRearTireCode builds; with fifteen entries, index 15 (no
     * warning) falls outside and yields -1.
     */
    val rearTireCodes by lazy {
        listOf(
            2131822098,
            2131822184,
            2131822183,
            2131822179,
            2131822126,
            2131822189,
            2131822140,
            2131822181,
            2131822125,
            2131822190,
            2131822139,
            2131822180,
            2131822121,
            2131822123,
            2131822122,
        )
    }

    /**
     * Receives a freshly built Device for each accepted tire packet, posted from the scan
     * callback's thread.
     */
    val deviceData by lazy { MutableLiveData<Device>() }

    companion object {
        const val STATUS_UNOPEN = 0
        const val STATUS_SEARCHING = 1
        const val STATUS_SEARCH_FAIL = 2
        const val STATUS_SEARCH_SUCCESS = 3
        const val STATUS_CONNECT_FAIL = 4
        const val STATUS_CONNECT_SUCCESS = 5
        const val STATUS_CONNECTING = 6
    }

    /**
     * When set, gives newly seen tire devices their group id, install position, name and use type
     * in buildDevice, and is the reference for isGroupDevice.
     */
    var groupInfo: GroupInfo? = null

    /**
     * Every scan result reported by the Bluetooth helper passes through here; only results that
     * pass isTirePacket are decoded.
     */
    private val bleCallback = object : DeviceCallback<BleDevice> {
        override fun invoke(result: BleDevice) {
            if (isTirePacket(result)) {
                deviceData.postValue(buildDevice(result))
            }
        }
    }

    init {
        // Must pair with the unregister and removeCallback in onCleared; a missed unregister would
        // keep this view model receiving events after it is cleared.
        EventBus.getDefault().register(this)
        edgoService.bluetoothHelper.addCallback(bleCallback)
    }

    override fun onCleared() {
        EventBus.getDefault().unregister(this)
        edgoService.bluetoothHelper.removeCallback(bleCallback)
        super.onCleared()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceReceive(msg: CameraEBusMsg<*>) {
        when (msg.msgId) {
            263427 -> {
                // Lets the next stopSearch call stop the scan again.
                searchPaused = false
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPhoneReceive(msg: PhoneEventBusMsg<*>) {
        when (msg.msgId) {
            131075 -> {
                if (hasTireDevice()) {
                    // Scanning is enabled only when param is exactly false; true, null or any
                    // other value passes false to scan. Nothing happens unless a tire device is
                    // stored.
                    edgoService.bluetoothHelper.scan(msg.param == false)
                }
            }
        }
    }

    fun startSearch() {
        if (!edgoService.bluetoothHelper.isEnabled()) {
            statusData.postValue(STATUS_UNOPEN)
            return
        }
        // A second call while a search is running is ignored rather than restarting the 10 second
        // window.
        if (statusData.value == STATUS_SEARCHING) {
            return
        }
        launch {
            statusData.postValue(STATUS_SEARCHING)
            edgoService.bluetoothHelper.startScan("BT_EDOG", "BLE_DOG")
            // The result is judged once after 10 seconds: an empty or null device list gives
            // STATUS_SEARCH_FAIL, anything else STATUS_SEARCH_SUCCESS.
            delay(10_000)
            if (connectedDeviceData.value.isNullOrEmpty()) {
                statusData.postValue(STATUS_SEARCH_FAIL)
            } else {
                statusData.postValue(STATUS_SEARCH_SUCCESS)
            }
        }
    }

    fun stopSearch() {
        if (!edgoService.bluetoothHelper.isEnabled()) {
            searchPaused = false
            return
        }
        if (searchPaused) {
            return
        }
        searchPaused = true
        edgoService.bluetoothHelper.scan(false)
    }

    /**
     * Connects only to use type 5 devices, and only when Bluetooth is on, no eDog device is
     * connected and no connect is already under way. The brand picks the connection type passed to
     * connectByMacAddress (SUANDA gives 1, SULIANXING 2, others -1). On success the device info is
     * fetched, given a default name if its name is blank and handed to updateDevice; a failed
     * connect or a null info result posts STATUS_CONNECT_FAIL.
     */
    fun connectDevice(device: Device?) {
        if (device == null) {
            return
        }
        if (device.useType != 5) {
            return
        }
        if(!edgoService.bluetoothHelper.isEnabled()) return
        // 已经有设备已连接，直接返回
        if (cameraService.currentConnectedEDogDevice != null) {
            return
        }
        if (statusData.value == STATUS_CONNECTING) {
            return
        }
        launchIO {
            statusData.postValue(STATUS_CONNECTING)
            val type = when (device.brand) {
                "SUANDA" -> 1
                "SULIANXING" -> 2
                else -> -1
            }
            val ok = edgoService.connectByMacAddress(device.bssid, type)
            if (ok) {
                val discover = cameraService.deviceEDogBleDiscover(device.bssid)
                val d = edgoService.getDeviceInfo(discover)
                if (d == null) {
                    LogUtils.e("BtSearchViewModel", "fetch eDogDevice info fail")
                    statusData.postValue(STATUS_CONNECT_FAIL)
                } else {
                    if (d.deviceName.isNullOrEmpty()) {
                        d.deviceName = DalterexSDK.context.getString(R.string.bt_default_edog_name)
                    }
                    edgoService.updateDevice(d)
                    statusData.postValue(STATUS_CONNECT_SUCCESS)
                }
            } else {
                LogUtils.e("BtSearchViewModel", "connect bt fail")
                statusData.postValue(STATUS_CONNECT_FAIL)
            }
        }
    }

    /**
     * Picks the connection type from the advertised name and, for a BLE_DOG name, retries once
     * with type 1 if type 2 fails; a name with neither marker is tried only with -1. Unlike
     * connectDevice, a success is also saved through cameraService. Loading is hidden on both the
     * failure and success paths.
     */
    fun handleBleDevice(bleDevice: BleDevice) {
        showLoading()
        launchIO {
            val deviceType = when (true) {
                bleDevice.name.contains("BT_EDOG") -> 1
                bleDevice.name.contains("BLE_DOG") -> 2
                else -> -1
            }
            var device = connectAndFetchDevice(deviceType, bleDevice)
            if (device == null) {
                if (deviceType == 2) {
                    device = connectAndFetchDevice(1, bleDevice)
                }
                if (device == null) {
                    statusData.postValue(STATUS_CONNECT_FAIL)
                    hideLoading()
                    return@launchIO
                }
            }
            if (device.deviceName.isNullOrEmpty()) {
                device.deviceName = DalterexSDK.context.getString(R.string.bt_default_edog_name)
            }
            edgoService.updateDevice(device)
            cameraService.saveDevice(device, true)
            hideLoading()
            statusData.postValue(STATUS_CONNECT_SUCCESS)
        }
    }

    /**
     * Connects, discovers and fetches info in one blocking sequence, logging the step that failed
     * and returning null for either failure.
     */
    private fun connectAndFetchDevice(type: Int, device: BleDevice): Device? {
        val ok = edgoService.connectByMacAddress(device.mac, type)
        if (ok) {
            val discover = cameraService.deviceEDogBleDiscover(device.mac)
            val d = edgoService.getDeviceInfo(discover)
            if (d == null) {
                LogUtils.e("BtSearchViewModel", "fetch eDogDevice info fail")
            } else {
                return d
            }
        } else {
            LogUtils.e("BtSearchViewModel", "connect bt fail")
        }
        return null
    }

    /**
     * Besides stopping the scan, clears searchPaused so the next stopSearch call takes effect
     * again.
     */
    fun disconnect() {
        edgoService.bluetoothHelper.stopScan()
        searchPaused = false
    }

    /**
     * Decodes fixed byte positions of the scan record. For example, byte 15 = 23 gives version
     * V2.3; byte 11 = 150 gives 150 * 0.01 + 1.22 = 2.72 V; byte 12 = 100 gives 314.4 Kpa; byte 13
     * = 80 gives 25 °C; byte 14 = 1 gives tireStatus 2, any other value gives 0.
     */
    private fun buildDevice(device: BleDevice): Device {
        val data = device.scanRecord
        val hex = ByteUtils.toHexString(data)!!
        val vn = BinaryReader.readUnsignedByte(data, 15) / 10f
        val ta = (BinaryReader.readUnsignedByte(data, 11) * 0.01 + 1.22).toFloat()
        val bb = BinaryReader.readUnsignedByte(data, 12) * 3.144
        val t = BinaryReader.readUnsignedByte(data, 13) - 55f
        val eb = data[14]
        // Hex characters 46 to 51 are read in three pairs, last pair first, so three bytes written
        // in hex as 12 34 ab become the bssid AB3412.
        val bs0 = hex.substring(50, 52)
        val bs1 = hex.substring(48, 50)
        val bs2 = hex.substring(46, 48)
        val bssid = "$bs0$bs1$bs2".uppercase(Locale.ROOT)
        val extendInfo = TiredInfo().apply {
            voltValue = ta
            voltUnit = "V"
            tiredStr = NumberUtils.format(bb, 2)
            tireUnit = "Kpa"
            temperature = t
            tempUnit = "°C"
            tireStatus = if (eb.toInt() == 1) 2 else 0
            updateTime = System.currentTimeMillis()
        }
        // 1 marks a device that is not yet stored, which is neither saved nor checked here
        var needSave = 0
        // Known devices are matched by bssid, so repeated packets from one sensor update the same
        // stored Device.
        var tireDev = cameraService.deviceList?.firstOrNull { it.bssid == bssid }
        if (tireDev == null) {
            tireDev = Device()
            if (groupInfo != null) {
                tireDev.run {
                    groupId = groupInfo?.groupId ?: -1L
                    installPosition = groupInfo?.installPosition ?: -1
                    deviceName = groupInfo?.name ?: ""
                    // Install positions 0 and 1 mark the device as type 7, which checkTirePressure
                    // reads as front; every other position gives type 8, read as rear.
                    setUseType(if (installPosition == 0 || installPosition == 1) 7 else 8)
                }
            }
            needSave = 1
        }
        tireDev.run {
            setExtendInfo(JsonUtils.toJson(extendInfo))
            this.bssid = bssid
            this.version = "V${vn}"
            this.brand = "PAPAGO"
            status.isConnected = true
            // Runs after bssid is assigned, so the uuid is built from the decoded bssid.
            buildNewDevUUid(null, null, this.bssid, null)
        }
        if (needSave == 0) {
            saveDevice(tireDev)
            checkTirePressure(tireDev)
        }
        return tireDev
    }

    /**
     * The save inserts when the device has no id and updates otherwise. lastAccessDate is stamped
     * before the IO work; the callback then runs back on the launching context, and the saving
     * flag is cleared after it.
     */
    fun saveDevice(device: Device, callback: (() -> Unit)? = null) {
        if (saving) {
            return
        }
        saving = true
        launch {
            device.lastAccessDate = System.currentTimeMillis()
            withContext(Dispatchers.IO) {
                cameraService.saveDevice(device, device.id == null)
            }
            callback?.invoke()
            saving = false
            LogUtils.e("BtSearchViewModel", "saveDevice ${device.bssid}:${device.extendInfo}")
        }
    }

    /**
     * Only entries with an id above zero (a null id counts as 0) are renamed, and nothing is sent
     * to updateDevices when there are none.
     */
    fun renameDevices(list: List<Device>?, deviceName: String) {
        list ?: return
        launchIO {
            val dbList = list.filter { (it.id ?: 0L) > 0 }
            if (dbList.isNotEmpty()) {
                dbList.forEach { it.deviceName = deviceName }
                cameraService.updateDevices(list)
            }
        }
    }

    /**
     * Matches an unsaved device (null id) whose install position and group id equal those of the
     * current groupInfo; it is always false when groupInfo is null.
     */
    fun isGroupDevice(device: Device): Boolean {
        return groupInfo != null
            && device.id == null
            && device.installPosition == groupInfo?.installPosition
            && device.groupId == groupInfo?.groupId
    }

    /**
     * Compares by id alone, so two unsaved devices with null ids count as the same.
     */
    fun isCurrentDeviceListed(curDev: Device, list: List<Device>?): Boolean {
        if (list.isNullOrEmpty()) {
            return false
        }
        return list.any { it.id == curDev.id }
    }

    private fun isTirePacket(device: BleDevice): Boolean {
        val data = device.scanRecord
        if (data == null) {
            return false
        }
        // Packets shorter than 26 bytes (the bssid ends at byte 25) or without 0xAC at byte 9 and 0
        // at byte 10 are not treated as tire data.
        if (data.size < 26) {
            return false
        }
        if (data[9] == 0xAC.toByte() && data[10].toInt() == 0) {
            return true
        }
        return false
    }

    fun hasTireDevice(): Boolean {
        // Tire devices are only considered in the papago app mode; any other mode reports none.
        if (!OemUtils.isCurrentAppMode(AppMode.papago)) {
            return false
        }
        val list = cameraService.deviceList
        return list?.any {
            it.useType == 7 || it.useType == 8
        } ?: false
    }

    /**
     * Starts from 0xFF and clears one low bit per rear tire with tireStatus 2: position 2 clears
     * bit 0, 3 bit 1, 4 bit 2, 5 bit 3. Masking with 0x0F gives the index, so a warning on
     * position 2 alone gives 14, all four give 0, and none gives 15, which returns -1. A missing
     * device or unparsable info leaves its bit set.
     */
    fun getRearTireCode(devices: List<Device>): Int {
        val tiredInfoLeftTop =
            devices.firstOrNull { it.installPosition == 2 }
        val tiredInfoLeftBottom =
            devices.firstOrNull { it.installPosition == 3 }
        val tiredInfoRightTop =
            devices.firstOrNull { it.installPosition == 4 }
        val tiredInfoRightBottom =
            devices.firstOrNull { it.installPosition == 5 }
        var result = 0xFF
        var lt = 0x00000000
        val codeLT =
            JsonUtils.fromJson<TiredInfo>(TiredInfo::class.java, tiredInfoLeftTop?.extendInfo)
        if (codeLT != null && codeLT.tireStatus == 2) {
            lt = 0xFE
            result = result and lt
        }
        var lb = 0x00000000
        val codeLB =
            JsonUtils.fromJson<TiredInfo>(TiredInfo::class.java, tiredInfoLeftBottom?.extendInfo)
        if (codeLB != null && codeLB.tireStatus == 2) {
            lb = 0xFD
            result = result and lb
        }
        var rt = 0x00000000
        val codeRT =
            JsonUtils.fromJson<TiredInfo>(TiredInfo::class.java, tiredInfoRightTop?.extendInfo)
        if (codeRT != null && codeRT.tireStatus == 2) {
            rt = 0xFB
            result = result and rt
        }
        var rb = 0x00000000
        val codeRB =
            JsonUtils.fromJson<TiredInfo>(TiredInfo::class.java, tiredInfoRightBottom?.extendInfo)
        if (codeRB != null && codeRB.tireStatus == 2) {
            rb = 0xF7
            result = result and rb
        }
        result = (result and 0x0F)
        return rearTireCodes.getOrElse(result) {
            -1
        }
    }

    /**
     * Same scheme for two tires: position 0 clears bit 0 and position 1 clears bit 1, masked with
     * 0x03. A warning on position 0 alone gives index 2, both give 0, and none gives 3, which
     * returns -1.
     */
    fun getFrontTireCode(devices: List<Device>): Int {
        val tiredInfoLeftTop =
            devices.firstOrNull { it.installPosition == 0 }
        val tiredInfoRightTop =
            devices.firstOrNull { it.installPosition == 1 }
        var result = 0xFF
        var lt = 0x00000000
        val codeLT =
            JsonUtils.fromJson<TiredInfo>(TiredInfo::class.java, tiredInfoLeftTop?.extendInfo)
        if (codeLT != null && codeLT.tireStatus == 2) {
            lt = 0xFE
            result = result and lt
        }
        var rt = 0x00000000
        val codeRT =
            JsonUtils.fromJson<TiredInfo>(TiredInfo::class.java, tiredInfoRightTop?.extendInfo)
        if (codeRT != null && codeRT.tireStatus == 2) {
            rt = 0xFD
            result = result and rt
        }
        result = (result and 0x03)
        return frontTireCodes.getOrElse(result) {
            -1
        }
    }

    /**
     * Checks the tire group that this device belongs to, choosing front or rear codes by use type
     * 7. A negative code means no tire in the group has tireStatus 2, so no notification is sent.
     * The notification goes out only when the notification permissions are granted, and it uses
     * the device's group id as its id.
     */
    private fun checkTirePressure(device: Device) {
        val cd = cameraService.getTireDeviceListByDevice(device)
        if (cd?.isNotEmpty() == true) {
            val code = if (device.useType == 7) {
                getFrontTireCode(cd)
            } else {
                getRearTireCode(cd)
            }
            if (code < 0) {
                return
            }
            val context = DalterexSDK.context
            val permissions = LocationPermissionUtils.Notification.permissions
            if (LocationPermissionUtils.hasPermissions(context, *permissions.toTypedArray())) {
                NotificationHelper.sendNotification(
                    context!!, NotificationHelper.channelId(), device.groupId.toInt(),
                    "低胎压警告",
                    "检测到轮胎胎压异常，请立刻检查轮胎",
                    null
                )
            }
        }
    }
}
