/*
 * Static checks that decide, per camera, how the app previews, plays back, downloads, times and
 * labels media. They read the Device's identity fields (sp, brand, model, soc, devType,
 * devApiType) and its capacity flags, plus the current app mode and a few SDK modules.
 * parseCapability is the writer: it fills the capacity digits and can switch the app mode's
 * uiType. Checks such as hasParkAlbum, isSnapshotSupported, needsSpecialPlayback,
 * canDeleteLockedVideo, needsGpsAssistant and hasPtsError read those digits, so they should run
 * after the capability string has been parsed. The remaining helpers parse timestamps from file
 * names, derive the camera's host IP and pick a unique key for a device that has no readable MAC.
 */
package quirks;

import apifour.FileStatusChecker;
import apifour.ConnectionHolder;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.format.Formatter;

import apitwo.ArkDeviceChecker;
import devinfo.OuliConfig;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.fw.llmgr.LlService;
import com.dalterex.app.core.fw.msg.ConfigEBusMsg;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.handler.MacHandler;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.base.service.PhoneService;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceCap;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.app.core.modules.camera.model.DeviceSdCard;
import com.dalterex.app.core.modules.camera.model.DeviceStatus;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.skin.model.RspLinks;
import com.dalterex.app.core.fw.db.SettingsStore;

import context.AppContext;

import org.greenrobot.eventbus.EventBus;

import common.FileExtUtils;
import common.JsonUtils;
import common.LogUtils;

import utils.GpsStringChecks;
import util.HardwareUtils;
import collection.CollectionUtil;
import helper.CapacityUtils;

import apiseven.PreviewConfig;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import app.oem.OemUtils;

import permission.PermissionUtils;

/**
 * Static device and app-mode checks. Most results depend on global state as well as on the Device:
 * DalterexSDK.appMode, its uiType, the SDK config and the registered modules. The same device can
 * therefore answer differently after the app mode or uiType changes.
 */
public abstract class DeviceQuirks {

    /**
     * Prefixes devUuid with the model, for example model "X1" and devUuid "abc" become "X1_abc".
     * It does nothing when the model or devUuid is empty, when devUuid already starts with the
     * model, or when devUuid has the "brand@model@" form, so calling it again never stacks
     * prefixes. The new value is saved only when persist is set, the device already has a database
     * id above 0 and the CameraService module is registered; otherwise only the in-memory object
     * changes.
     */
    public static void prefixDevUuidWithModel(Device device, boolean persist) {
        if ((!GpsStringChecks.isEmpty(device.brand) && !GpsStringChecks.isEmpty(device.model) && !GpsStringChecks.isEmpty(device.devUuid) && device.devUuid.startsWith(device.brand + '@' + device.model + '@')) || GpsStringChecks.isEmpty(device.model) || GpsStringChecks.isEmpty(device.devUuid) || device.devUuid.startsWith(device.model)) {
            return;
        }
        device.devUuid = device.model + '_' + device.devUuid;
        if (persist && device.getId() > 0) {
            CameraService cameraService = DalterexSDK.getModule(CameraService.class);
            if (cameraService == null) {
                return;
            }
            cameraService.devDao.save(device);
        }
    }

    public static boolean isKaiyiBoxDevice(Device device) {
        return (OemUtils.isSpIn(device, "KAIYI") && device.devType == 2) || (OemUtils.isBrandIn(device, "AKEEYO") && OemUtils.isModelIn(device, "P1"));
    }

    public static boolean isHxK6Device(Device device) {
        return OemUtils.isBrandIn(device, "hx") && OemUtils.isModelIn(device, "K6002111100-OVAMAN");
    }

    /**
     * A null device never uses the hardware decoder. For a GKUVISION device the model D200, or API
     * level 29 or lower on legacy hardware, forces it on. Otherwise an XM device of devType 10
     * uses it, and so does any device when the SDK config enables the hardware decoder globally.
     */
    public static boolean usesHwDecoder(Device device) {
        if (device == null) {
            return false;
        }
        if (OemUtils.isSpIn(device, "GKUVISION")) {
            if (OemUtils.isModelIn(device, "D200")) {
                return true;
            }
            if (Build.VERSION.SDK_INT <= 29 && HardwareUtils.isLegacyHardware()) {
                return true;
            }
        }
        return (OemUtils.isSpIn(device, "XM") && device.devType == 10) || DalterexSDK.configMgr.config.getIsHwDecoder();
    }

    public static boolean isMeixinLx2Device(Device device) {
        return OemUtils.isCurrentAppMode(AppMode.looking) && OemUtils.isSpIn(device, "MEIXIN") && OemUtils.isModelIn(device, "LX2");
    }

    public static boolean isLargeBufferPreview(Device device) {
        // The SoC names are matched exactly; the PAPAGO and BAINUO cases need both the brand and
        // the model/sp pair to match.
        boolean largeBuffer = "eeasytech".equals(device.soc) || "lombotech".equals(device.soc) || ("PAPAGO".equalsIgnoreCase(device.brand) && device.isSameModelAndSp("S60", "ARK")) || ("BAINUO".equalsIgnoreCase(device.brand) && device.isSameModelAndSp("SL DVR-001", "ARK"));
        LogUtils.info("SocUtils", "isLargeBufferPreview: " + largeBuffer);
        return largeBuffer;
    }

    /**
     * Decided in order: devType 7 always counts. A Sargo device in sargo mode counts while the
     * camera service's live mode is 3. Past that, only devType 1 devices from YANNUODA or WANHUI
     * can count, and only when the selected timelapse frame-rate label is not "off".
     */
    public static boolean isTimelapseDevice(Device device) {
        if (device.devType == 7) {
            return true;
        }
        if (OemUtils.isCurrentAppMode(AppMode.sargo) && OemUtils.isSargoDevice(device)) {
            CameraService cameraService = DalterexSDK.getModule(CameraService.class);
            if (cameraService != null && cameraService.curLiveMode == 3) {
                return true;
            }
        }
        if (device.devType != 1 || !OemUtils.isSpIn(device, "YANNUODA", "WANHUI")) {
            return false;
        }
        DeviceParamInfo deviceParamInfo = device.params;
        int frameRateIndex = deviceParamInfo.timelapseRecFrameRate;
        // A frame-rate index of -1 means no selection, so no timelapse. Any other value is used
        // directly as an index into the label array.
        if (frameRateIndex > -1) {
            return !"off".equalsIgnoreCase(deviceParamInfo.timelapseRecFrameRateLabels[frameRateIndex]);
        }
        return false;
    }

    public static boolean isMaxLargeBufferPreview(Device device) {
        boolean maxLargeBuffer = device.isSameModelAndSp("CarDVL", "LELIAN") || device.isSameModelAndBrand("F222", "PAPAGO");
        LogUtils.info("SocUtils", "isMaxLargeBufferPreview: " + maxLargeBuffer);
        return maxLargeBuffer;
    }

    /**
     * Only the Viidure app with a zh_CN locale can report an error, and only when the stored
     * resource links include an SD-card link. A camera with several storages reports an error as
     * soon as any one storage has a nonzero status. A single-storage camera falls back to the
     * status flag that says whether storage can work.
     */
    public static boolean hasStorageError(Device device) {
        List<DeviceSdCard> list;
        if (!OemUtils.isCurrentAppMode(AppMode.Viidure) || !ConfigMgr.appInfo.curLocale.toString().startsWith("zh_CN")) {
            return false;
        }
        String linksJson = (String) SettingsStore.get("app_res_links_tagstring", "");
        RspLinks rspLinks = (RspLinks) JsonUtils.fromJson(RspLinks.class, linksJson);
        if (RspLinks.getSDCardLink(rspLinks) == null) {
            return false;
        }
        if (device.params.hasMultiStorage()) {
            list = device.params.storageList;
            for (int index = 0; index < list.size(); index++) {
                if (list.get(index).getStatus(device) != 0) {
                    return true;
                }
            }
            return false;
        }
        return !device.status.isStorageCanWork();
    }

    public static boolean isNotSupportedDevice(Device device) {
        OemUtils.checkDevice(device);
        return false;
    }

    /**
     * devTypes 6 and 7 always qualify, and devType 4 qualifies only when the sp is ADSE, in any
     * letter case.
     */
    public static boolean isSpecialPreviewType(Device device) {
        if (device.getDevType() == 6 || device.getDevType() == 7) {
            return true;
        }
        return device.getDevType() == 4 && "ADSE".equalsIgnoreCase(device.sp);
    }

    public static boolean isNonAdseGshjDvr(Device device) {
        return device.devType == 1 && !OemUtils.isSpIn(device, "ADSE", "GSHJ");
    }

    public static boolean isAllowedDevice(Device device) {
        return true;
    }

    public static boolean isNotDevType7(Device device) {
        return device.devType != 7;
    }

    /**
     * Any one condition is enough: devType 9, API type 8, or an ARK device whose model is S60 or
     * SL DVR-001.
     */
    public static boolean isBypassDevice(Device device) {
        return device.devType == 9 || device.devApiType == 8 || (OemUtils.isModelIn(device, "S60", "SL DVR-001") && OemUtils.isSpIn(device, "ARK"));
    }

    /**
     * Returns true only for three exact system version strings, compared without regard to case.
     * It is also false when the PhoneService module is not registered.
     */
    public static boolean isSpecialPhoneModel() {
        PhoneService phoneService = DalterexSDK.getModule(PhoneService.class);
        if (phoneService == null) {
            return false;
        }
        String systemVerInfo = phoneService.getSystemVerInfo();
        if ("Xiaomi 13".equalsIgnoreCase(systemVerInfo) || "blackshark 12".equalsIgnoreCase(systemVerInfo) || "HUAWEI 9 28".equalsIgnoreCase(systemVerInfo)) {
            return true;
        }
        return false;
    }

    public static boolean isDevType10(Device device) {
        return device != null && device.devType == 10;
    }

    /**
     * A file is restricted unless the mode is hpmizhi or its extension is mp4 or ts. For example
     * "clip.MOV" is restricted, while "clip.TS" is not.
     */
    public static boolean isPreviewRestricted(String fileName) {
        String extension = FileExtUtils.getExtension(fileName);
        return DalterexSDK.appMode != AppMode.hpmizhi && !extension.equalsIgnoreCase("mp4") && !extension.equalsIgnoreCase("ts");
    }

    /**
     * Checked in order, and the first match decides. GKUVISION and LINGTUO devices, zh devices
     * with API type 7, and API type 7 under nicedvr all give false. Every other device gives true
     * unless the app runs in fitcamx or sargo mode.
     */
    public static boolean isNotFhV210(Device device) {
        if (OemUtils.isSpIn(device, "GKUVISION", "LINGTUO")) {
            return false;
        }
        if (OemUtils.isSpIn(device, "zh") && device.devApiType == 7) {
            return false;
        }
        if (OemUtils.isCurrentAppMode(AppMode.nicedvr) && device.devApiType == 7) {
            return false;
        }
        return !OemUtils.isCurrentAppMode(AppMode.fitcamx, AppMode.sargo);
    }

    public static boolean isNotFhRc6Hardware(Device device) {
        return !"FH".equalsIgnoreCase(device.sp) || !"V2.10-WIFI-RC6-20220516".equals(device.hardversion);
    }

    /**
     * Returns true for a null device or an empty value, so callers can pass either without
     * guarding.
     */
    public static boolean isNotApiType7(Device device, String value) {
        return device == null || GpsStringChecks.isEmpty(value) || device.devApiType != 7;
    }

    /**
     * The aiguozhe mode is checked before the null test, so in that mode even a null device
     * counts. Elsewhere a device counts only when its use type is 3, which parseCapability sets
     * when the second capability digit is '2'.
     */
    public static boolean isAiguozheDevice(Device device) {
        if (DalterexSDK.appMode == AppMode.aiguozhe) {
            return true;
        }
        if (device == null) {
            return false;
        }
        return device.getUseType() == 3;
    }

    /**
     * On API 33 and later the app must hold both the image and video media read permissions;
     * earlier versions need external-storage write. A granted permission alone is not enough: the
     * auto-download setting must also match.
     */
    public static boolean needsMediaPermission() {
        if (!isMediaAppMode()) {
            return false;
        }
        boolean granted = Build.VERSION.SDK_INT >= 33 ? PermissionUtils.hasPermissions(DalterexSDK.getContext(), "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO") : PermissionUtils.hasPermissions(DalterexSDK.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE");
        return granted && (DalterexSDK.configMgr.config.getAutoDownImg() == 2 || AppMode.theta == DalterexSDK.appMode);
    }

    public static boolean isMediaAppMode() {
        return OemUtils.isCurrentAppMode(AppMode.Viidure, AppMode.papago, AppMode.gosafe, AppMode.camaster, AppMode.gocam, AppMode.voxxadas);
    }

    public static boolean isSupportedDevice(Device device) {
        return true;
    }

    /**
     * True only when the LlService module is registered, it is not running and the app is in a
     * daping mode.
     */
    public static final boolean isLlServiceIdle() {
        LlService llService = DalterexSDK.getModule(LlService.class);
        return llService != null && !llService.isRunning() && isDapingMode();
    }

    /**
     * Never true in a daping mode or for a null device. devType 2 is decided entirely by
     * ArkDeviceChecker. Other devices qualify by devType 8 or by one of the listed SoCs; lombotech
     * is matched exactly, and the other SoC names ignore case.
     */
    public static boolean isAlternativeStreamDevice(Device device) {
        if (device != null && !isDapingMode()) {
            int devType = device.devType;
            if (devType == 2) {
                return ArkDeviceChecker.isSupported(device);
            }
            return devType == 8 || "eeasytech".equalsIgnoreCase(device.soc) || "iCatch".equalsIgnoreCase(device.soc) || "sigmastar".equalsIgnoreCase(device.soc) || "lombotech".equals(device.soc);
        }
        return false;
    }

    /**
     * The app mode is checked first, so autosight, autovue and terunsoul get 10 ms even for an XM
     * or LANBO device. Otherwise XM devType 10 gets 50 ms, XD devType 4 and LANBO get 0, and
     * everything else gets 100 ms.
     */
    public static long getPreviewDelayMs(Device device) {
        if (OemUtils.isCurrentAppMode(AppMode.autosight, AppMode.autovue, AppMode.terunsoul)) {
            return 10L;
        }
        if (OemUtils.isSpIn(device, "XM") && device.devType == 10) {
            return 50L;
        }
        if (OemUtils.isSpIn(device, "XD") && device.devType == 4) {
            return 0L;
        }
        return OemUtils.isSpIn(device, "LANBO") ? 0L : 100L;
    }

    public static boolean hasParkAlbum(Device device) {
        AppMode appMode = DalterexSDK.appMode;
        // Checks run in this order and the first match decides. uiType 2 and faninso always
        // have the park album, even for a use-type-3 device.
        if (appMode.uiType == 2) {
            return true;
        }
        if (appMode == AppMode.faninso) {
            return true;
        }
        if (DalterexSDK.appMode == AppMode.carpotato) {
            return false;
        }
        if (device.getUseType() == 3) {
            return false;
        }
        int cameraParkAlbum = device.capacity.cameraParkAlbum;
        // The park-album digit from the capability string decides when it is set: 1 gives no park
        // album, and any other value gives one. -1 falls through to the rules below.
        if (cameraParkAlbum != -1) {
            return cameraParkAlbum != 1;
        }
        int devApiType = device.devApiType;
        // The vendor rules below are reached only when the API type is neither 7 nor 8, the
        // park-album feature is on, uiType is not 1 and the mode is not feixiang. Every other case
        // has no park album.
        if (8 != devApiType && 7 != devApiType && AppContext.getInstance().settings.features.supportsParkAlbum() && DalterexSDK.appMode.uiType != 1) {
            if (DalterexSDK.appMode != AppMode.feixiang) {
                String sp = device.sp;
                // A JUNTAIDA device is decided here alone. It has the album only in papago, gocam
                // or gosafe mode, before any of the brand, mode and SoC exclusions below are
                // checked.
                if (!GpsStringChecks.isEmpty(sp) && sp.equalsIgnoreCase("JUNTAIDA")) {
                    return DalterexSDK.appMode == AppMode.papago || AppMode.gocam == DalterexSDK.appMode || DalterexSDK.appMode == AppMode.gosafe;
                }
                // Any one of the exclusions below removes the album. A device that matches none of
                // them keeps it.
                if ("PAPAGO".equalsIgnoreCase(device.brand) && ("p200pro".equalsIgnoreCase(device.model) || "f666".equalsIgnoreCase(device.model) || "GoSafe970".equalsIgnoreCase(device.model))) {
                    return false;
                }
                if (OemUtils.isCurrentAppMode(AppMode.redtiger, AppMode.wolfbox, AppMode.km99, AppMode.peztio, AppMode.navycrest, AppMode.asanicam, AppMode.hugologdash, AppMode.gkugo)) {
                    return false;
                }
                if ("pasens".equalsIgnoreCase(device.brand) && "A88".equalsIgnoreCase(device.model)) {
                    return false;
                }
                if (("eeasytech".equalsIgnoreCase(device.soc) || "lombotech".equals(device.soc)) && "HUAXIN".equalsIgnoreCase(device.sp)) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Cuts the uuid at the first '$' (char 36) when that is not at index 0, then keeps only the
     * text before the first '@'. For example "brand@model@id" becomes "brand", and "X1_abc$2"
     * becomes "X1_abc". An empty or null uuid is returned unchanged.
     */
    public static String stripDevUuidSuffix(Device device, String uuid) {
        if (!GpsStringChecks.isEmpty(uuid)) {
            int indexOf = uuid.indexOf(36);
            if (indexOf > 0) {
                uuid = uuid.substring(0, indexOf);
            }
            if (uuid.contains("@")) {
                return uuid.split("@")[0];
            }
            return uuid;
        }
        return uuid;
    }

    /**
     * Not offered for a null device, when the config closes the GPS assistant, or for a device
     * that is itself a GPS part. Otherwise it is offered only when the gps capability digit is 0
     * or still -1 (unparsed) and the app settings support it. A gps digit of 5, for example, never
     * gets the assistant.
     */
    public static boolean needsGpsAssistant(Device device) {
        if (device == null) {
            return false;
        }
        if (DalterexSDK.configMgr.config.getIsCloseGpsAssistant()) {
            return false;
        }
        if (device.isGpsPart()) {
            return false;
        }
        int gps = device.capacity.gps;
        if (gps == 0 || gps == -1) {
            return AppContext.getInstance().settings.features.supportsGpsAssistant();
        }
        return false;
    }

    /**
     * Returns null when CameraService is not registered; otherwise searches its device list with
     * isUseTypeFive.
     */
    public static Device findUseType5Device() {
        CameraService cameraService = DalterexSDK.getModule(CameraService.class);
        if (cameraService == null) {
            return null;
        }
        return (Device) CollectionUtil.find(cameraService.getDeviceList(), item -> isUseTypeFive((Device) item));
    }

    public static boolean isZjtyMode() {
        if (DalterexSDK.appMode.uiType == 2) {
            return true;
        }
        return DalterexSDK.appMode == AppMode.zjty;
    }

    /**
     * comcam with a YANNUODA device pages 20 items; every other case pages 50.
     */
    public static int getListPageSize(Device device) {
        return (OemUtils.isCurrentAppMode(AppMode.comcam) && OemUtils.isSpIn(device, "YANNUODA")) ? 20 : 50;
    }

    /**
     * An API type 10 device under uiType 1 ignores every error code except in spedal mode. The
     * remaining rules match specific codes per vendor, mode or model. errorCode is unboxed there,
     * so it must be non-null whenever the first branch does not return.
     */
    public static boolean isIgnorableError(Device device, Integer errorCode) {
        if (device.devApiType == 10 && DalterexSDK.appMode.uiType == 1) {
            return !OemUtils.isCurrentAppMode(AppMode.spedal);
        }
        if (isSjdcType6(device) && errorCode.intValue() == 1507431) {
            return true;
        }
        if (OemUtils.isCurrentAppMode(AppMode.akeeyo) && OemUtils.isModelIn(device, "AKY-710PRO") && (errorCode.intValue() == 201 || errorCode.intValue() == 1745884 || errorCode.intValue() == 1716089)) {
            return true;
        }
        if (device.devApiType == 1 && OemUtils.isSpIn(device, "ZHENXIANG") && (errorCode.intValue() == 14 || errorCode.intValue() == 1745884 || errorCode.intValue() == 1716054)) {
            return true;
        }
        return device.devApiType == 1 && OemUtils.isSpIn(device, "YOUQING") && OemUtils.isBrandIn(device, "IIWEY") && (errorCode.intValue() == 221 || errorCode.intValue() == 211);
    }

    /**
     * When no device is passed, the last connected device from CameraService is used; the result
     * is 1 only for a QIFEN sp.
     */
    public static int getQifenFlag(Device device) {
        CameraService cameraService;
        if (device == null && (cameraService = DalterexSDK.getModule(CameraService.class)) != null) {
            device = cameraService.getLastConnectedDev();
        }
        return OemUtils.isSpIn(device, "QIFEN") ? 1 : 0;
    }

    /**
     * A one-shot check: in honda mode, with a device that supports changing the Wi-Fi password, it
     * returns true once and clears the status flag. A second call returns false until something
     * sets the flag again.
     */
    public static boolean consumeResetPasswordPrompt(Device device) {
        if (device == null) {
            return false;
        }
        if (OemUtils.isCurrentAppMode(AppMode.honda) && device.capacity.isSupportModifyWifiPwd()) {
            DeviceStatus deviceStatus = device.status;
            if (deviceStatus.isShowResetPasswordDialog) {
                deviceStatus.isShowResetPasswordDialog = false;
                return true;
            }
        }
        return false;
    }

    /**
     * When findDateStart reports a positive offset, the text before it is dropped. Underscores are
     * then removed and the first 14 characters are parsed with the caller's format. A name shorter
     * than 14 characters after that, or one the format rejects, throws. The exception is logged
     * and the current time is returned instead.
     */
    public static long parseFileTimeOrNow(String fileName, SimpleDateFormat simpleDateFormat) {
        try {
            int dateStart = GpsStringChecks.findDateStart(fileName);
            if (dateStart > 0) {
                fileName = fileName.substring(dateStart);
            }
            return simpleDateFormat.parse(fileName.replace("_", "").substring(0, 14)).getTime();
        } catch (Exception e) {
            LogUtils.logException("SocUtils", e);
            return System.currentTimeMillis();
        }
    }

    /**
     * True only when recording has started and the app is in honda mode; a null device is false.
     */
    public static boolean isHondaRecording(Device device) {
        if (device == null) {
            return false;
        }
        if (device.recordInfo.isStarted) {
            return OemUtils.isCurrentAppMode(AppMode.honda);
        }
        return false;
    }

    /**
     * Parses the same way as parseFileTimeOrNow, but returns -1 on any failure. Callers can then
     * tell an unparsable name from a real time.
     */
    public static long parseFileTime(String fileName, SimpleDateFormat simpleDateFormat) {
        try {
            int dateStart = GpsStringChecks.findDateStart(fileName);
            if (dateStart > 0) {
                fileName = fileName.substring(dateStart);
            }
            return simpleDateFormat.parse(fileName.replace("_", "").substring(0, 14)).getTime();
        } catch (Exception e) {
            LogUtils.logException("SocUtils", e);
            return -1L;
        }
    }

    /**
     * A null device is treated as supporting snapshots. In strict mode a snapshot digit of 2
     * refuses; non-strict mode ignores 2. Either way a digit of 1 refuses, as do the four
     * f986/f990 models and an OULI device whose OuliConfig code starts with '0'.
     */
    public static boolean isSnapshotSupported(Device device, boolean strict) {
        if (device == null) {
            return true;
        }
        if (!strict || device.capacity.snapshot != 2) {
            if (device.capacity.snapshot == 1) {
                return false;
            }
            String model = device.getModel();
            if (!GpsStringChecks.isEmpty(model)) {
                if (model.equalsIgnoreCase("f986x") || model.equalsIgnoreCase("f986w") || model.equalsIgnoreCase("f990x") || model.equalsIgnoreCase("f990w")) {
                    return false;
                }
            }
            String sp = device.getSp();
            if (!GpsStringChecks.isEmpty(sp) && sp.equalsIgnoreCase("OULI") && !GpsStringChecks.isEmpty(OuliConfig.ouliCode) && OuliConfig.ouliCode.charAt(0) == '0') {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Tries the MAC resolved from the IP address first, then one derived from the SSID. Only when
     * both are empty does it build an IMEI-based key. The random start is (r*9+1)*10000, which
     * falls in 10000..99999. It increments until no device in the list has that key as its bssid,
     * so if a key ending in _12345 is taken, _12346 is tried next.
     */
    public static String resolveUniqueMac(List list, String ssid, String ipAddress) {
        String macByIpAddress = MacHandler.getMacByIpAddress(ipAddress);
        if (GpsStringChecks.isEmpty(macByIpAddress)) {
            macByIpAddress = MacHandler.getMacFromSSID(ssid);
            if (GpsStringChecks.isEmpty(macByIpAddress)) {
                // Fall back to the IMEI plus a random five-digit suffix that no known device uses yet
                int suffix = (int) ((Math.random() * 9.0d + 1.0d) * 10000.0d);
                while (true) {
                    macByIpAddress = DalterexSDK.getModule(PhoneService.class).getImei() + '_' + suffix;
                    if (findDeviceByBssid(list, macByIpAddress) == null) {
                        break;
                    }
                    suffix++;
                }
            }
        }
        return macByIpAddress;
    }

    public static boolean isAlwaysSupported() {
        return true;
    }

    /**
     * Linear scan returning the first device whose bssid equals the given one. bssid must be
     * non-null, and every list element must be a Device.
     */
    public static Device findDeviceByBssid(List list, String bssid) {
        int size = list.size();
        for (int index = 0; index < size; index++) {
            Device device = (Device) list.get(index);
            if (bssid.equals(device.bssid)) {
                return device;
            }
        }
        return null;
    }

    public static boolean isNotSargoMode(Device device) {
        return DalterexSDK.appMode != AppMode.sargo;
    }

    /**
     * In kycam2 mode only YF devices get 0 and all others 30. In other modes iCatch-SoC, XM and
     * QIFEN devices get 0 and the rest 30.
     */
    public static int getTimeoutValue(Device device) {
        AppMode[] appModeArr = new AppMode[1];
        appModeArr[0] = AppMode.kycam2;
        return OemUtils.isCurrentAppMode(appModeArr) ? !OemUtils.isSpIn(device, "YF") ? 30 : 0 : ("iCatch".equalsIgnoreCase(device.soc) || OemUtils.isSpIn(device, "XM", "QIFEN")) ? 0 : 30;
    }

    public static boolean isGkugoOrRpgcam() {
        return OemUtils.isCurrentAppMode(AppMode.gkugo, AppMode.rpgcam);
    }

    public static String getHostIp() {
        return getHostIpFromWifi(DalterexSDK.getContext());
    }

    public static boolean isSjdcType6(Device device) {
        return OemUtils.isSpIn(device, "SJDC") && device.devType == 6;
    }

    public static String getHostIpFromWifi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        try {
            String formatIpAddress = Formatter.formatIpAddress(wifiManager.getDhcpInfo().serverAddress);
            if (!GpsStringChecks.isEmpty(formatIpAddress) && !formatIpAddress.equals("0.0.0.0")) {
                return formatIpAddress;
            }
        } catch (Exception e) {
            LogUtils.warn("SocUtils", "getHostIp.getDhcpInfo", e);
        }
        try {
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null) {
                String formatIpAddress2 = Formatter.formatIpAddress(connectionInfo.getIpAddress());
                if (!GpsStringChecks.isEmpty(formatIpAddress2) && !formatIpAddress2.equals("0.0.0.0")) {
                    return formatIpAddress2.substring(0, formatIpAddress2.lastIndexOf(46)) + ".1";
                }
            }
        } catch (Exception e) {
            LogUtils.warn("SocUtils", "getHostIp.WifiInfo", e);
        }
        return null;
    }

    /**
     * Requires the CameraService module. With a stick device, the rule depends on the mode. In
     * xiaoshuai, yilu or lenovo the model H2980II qualifies; in pasens or carpotato the model m6a
     * does; in any other mode a HALO sp does. Papago with a GoSafe900 also qualifies. The five
     * listed modes qualify even with no stick device.
     */
    public static boolean isStickDeviceMode() {
        CameraService cameraService = DalterexSDK.getModule(CameraService.class);
        if (cameraService != null) {
            Device stickDevice = cameraService.getStickDevice();
            if (stickDevice != null) {
                String model = stickDevice.getModel();
                if (DalterexSDK.appMode == AppMode.xiaoshuai || DalterexSDK.appMode == AppMode.yilu || DalterexSDK.appMode == AppMode.lenovo) {
                    if ("H2980II".equalsIgnoreCase(model)) {
                        return true;
                    }
                } else if (DalterexSDK.appMode != AppMode.pasens && AppMode.carpotato != DalterexSDK.appMode) {
                    if ("HALO".equalsIgnoreCase(stickDevice.sp)) {
                        return true;
                    }
                } else if ("m6a".equalsIgnoreCase(model)) {
                    return true;
                }
                if (OemUtils.isCurrentAppMode(AppMode.papago) && OemUtils.isModelIn(stickDevice, "GoSafe900")) {
                    return true;
                }
            }
            if (OemUtils.isCurrentAppMode(AppMode.feichang, AppMode.kamatto, AppMode.faimee, AppMode.autosight, AppMode.autovue)) {
                return true;
            }
        }
        return false;
    }

    /**
     * devType 10 gets 70, and devTypes 8 and 2 get 60. For devType 1 the card size picks the tier:
     * at least 2^39 bytes gives 180, 2^38 gives 120 and 2^37 gives 60. For example a card of
     * exactly 2^38 bytes gets 120. Smaller cards and all other types get 20.
     */
    public static int getBitrateLimit(Device device) {
        int devType = device.devType;
        if (devType == 10) {
            return 70;
        }
        if (devType == 8 || devType == 2) {
            return 60;
        }
        if (devType == 1) {
            double capacityBytes = CapacityUtils.toBytes(device.sdCapacity);
            if (capacityBytes >= 549755813888.0d) {
                return 180;
            }
            if (capacityBytes >= 274877906944.0d) {
                return 120;
            }
            if (capacityBytes >= 137438953472.0d) {
                return 60;
            }
        }
        return 20;
    }

    /**
     * Never legacy in papago or gosafe mode; elsewhere mov, avi and ts files are legacy, in any
     * letter case.
     */
    public static boolean isLegacyVideoFormat(String fileName) {
        String extension = FileExtUtils.getExtension(fileName);
        return (OemUtils.isCurrentAppMode(AppMode.papago, AppMode.gosafe) || (!extension.equalsIgnoreCase("mov") && !extension.equalsIgnoreCase("avi") && !extension.equalsIgnoreCase("ts"))) ? false : true;
    }

    /**
     * A primary-camera match wins with 9. API type 4 gives 1 when a connection exists and
     * FileStatusChecker reports status 0 for it, and 12 otherwise. Remaining devices give 8 for
     * devType 7 and 10 for the rest.
     */
    public static int getDownloadMode(Device device) {
        if (isPrimaryCameraMatch(device)) {
            return 9;
        }
        if (device.devApiType == 4) {
            if (ConnectionHolder.getInstance().connection != null && FileStatusChecker.check(device, ConnectionHolder.getInstance().connection).status == 0) {
                return 1;
            }
            return 12;
        }
        return device.devType == 7 ? 8 : 10;
    }

    public static boolean needsSpecialPlayback(Device device) {
        // The stick-mode result is computed up front because it is both the answer for a null
        // device and the fallback at the end.
        boolean isStickDeviceMode = isStickDeviceMode();
        if (device == null) {
            return isStickDeviceMode;
        }
        // HYT devices are decided here: the three listed models and the Hi3516CV610 SoC are
        // excluded, and all others need it.
        if ("HYT".equalsIgnoreCase(device.sp)) {
            if (OemUtils.isModelIn(device, "HC101", "SUXI_S500pro", "F9 Lite")) {
                return false;
            }
            return !"Hi3516CV610".equalsIgnoreCase(device.soc);
        }
        // Each nested test below returns true as soon as its device rule fails. YOUQING F7N,
        // LIANGCAI or JHT sp, model G840H, and a playback digit of 1 or 2 all give true. eeasytech
        // and lombotech SoCs also give true, except LINGTUO with eeasytech, which gives false.
        if (!"YOUQING".equalsIgnoreCase(device.sp) || !OemUtils.isModelIn(device, "F7N")) {
            if (!"LIANGCAI".equalsIgnoreCase(device.sp) && !"JHT".equalsIgnoreCase(device.sp) && !"G840H".equalsIgnoreCase(device.model)) {
                DeviceCap deviceCap = device.capacity;
                int playbackType = deviceCap.playbackType;
                if (playbackType != 2 && playbackType != 1) {
                    if ("LINGTUO".equalsIgnoreCase(device.sp) && "eeasytech".equalsIgnoreCase(device.soc)) {
                        return false;
                    }
                    if (!"eeasytech".equalsIgnoreCase(device.soc) && !"lombotech".equals(device.soc)) {
                        // Past the SoC checks, devType 8, devType 1 under nicedvr, and a MEIXIN
                        // device under autosight or autovue need it; anything else follows stick
                        // mode.
                        if (device.devType == 8) {
                            return true;
                        }
                        if (OemUtils.isCurrentAppMode(AppMode.nicedvr) && device.devType == 1) {
                            return true;
                        }
                        if (!OemUtils.isCurrentAppMode(AppMode.autosight, AppMode.autovue) || !OemUtils.isSpIn(device, "MEIXIN")) {
                            return isStickDeviceMode;
                        }
                    }
                }
                return true;
            }
            return true;
        }
        return true;
    }

    // The capability string holds one digit per feature flag, by position
    public static void parseCapability(Device device, String capability) {
        LogUtils.info("SocUtils", "capability:" + capability);
        if (GpsStringChecks.isEmpty(capability)) {
            // An empty string only restores any uiType saved by an earlier override and leaves the
            // capacity fields as they are.
            if (DalterexSDK.appMode.savedUiType != -1) {
                DalterexSDK.appMode.uiType = DalterexSDK.appMode.savedUiType;
            }
            return;
        }
        String trim = capability.trim();
        int length = trim.length();
        DeviceCap deviceCap = device.capacity;
        deviceCap.devCapabilityStr = trim;
        try {
            if (length > 0) {
                // Digit 0 is the gps flag. A value of 5 also stores a setting and posts a config
                // event on the EventBus.
                deviceCap.gps = Integer.parseInt(trim.substring(0, 1));
                if (device.capacity.gps == 5) {
                    SettingsStore.put("connect_ride_track_camera_tagboolean", Boolean.TRUE);
                    EventBus.getDefault().post(new ConfigEBusMsg(2, null));
                }
            }
            AppMode appMode = DalterexSDK.appMode;
            int savedUiType = appMode.savedUiType;
            // Restoring the saved uiType before reading digit 1 keeps a previous camera's override
            // from carrying over to this one.
            if (savedUiType != -1) {
                appMode.uiType = savedUiType;
            }
            if (length > 1) {
                // Digit 1 '1' forces uiType 1. Digit 1 '2' marks a police body camera and sets use
                // type 3, which hasParkAlbum and isAiguozheDevice react to. The original uiType is
                // saved only when nothing is saved yet, so repeated overrides still restore the
                // pre-override value.
                if (trim.charAt(1) == '1') {
                    AppMode currentMode = DalterexSDK.appMode;
                    if (currentMode.savedUiType == -1) {
                        currentMode.savedUiType = currentMode.uiType;
                    }
                    currentMode.uiType = 1;
                } else if (trim.charAt(1) == '2') {
                    SettingsStore.put("connect_police_body_camera_tagboolean", Boolean.TRUE);
                    device.setUseType(3);
                }
                // These brand and model pairs force uiType 2, but only when the string has at
                // least two digits.
                if (("TANLINK".equalsIgnoreCase(device.brand) && "REDTIGER-H1".equalsIgnoreCase(device.model))
                        || ("AKEEYO".equalsIgnoreCase(device.brand) && "AKY-M1".equalsIgnoreCase(device.model))
                        || "JARVIS".equalsIgnoreCase(device.model)) {
                    AppMode currentMode = DalterexSDK.appMode;
                    if (currentMode.savedUiType == -1) {
                        currentMode.savedUiType = currentMode.uiType;
                    }
                    currentMode.uiType = 2;
                }
            }
            // Each later position maps to one capacity field. A non-digit throws
            // NumberFormatException, which stops parsing at that position: earlier fields keep
            // their new values and later ones keep their old values. For example "0123" sets gps
            // 0, uiType 1, park album 2 and lock-video 3.
            if (length > 2) {
                device.capacity.cameraParkAlbum = Integer.parseInt(trim.substring(2, 3));
            }
            if (length > 3) {
                device.capacity.canLockVideo = Integer.parseInt(trim.substring(3, 4));
            }
            if (length > 4) {
                device.capacity.cannotDeleteLockVideo = Integer.parseInt(trim.substring(4, 5));
            }
            if (length > 5) {
                device.capacity.snapScreen = Integer.parseInt(trim.substring(5, 6));
            }
            if (length > 6) {
                device.capacity.playbackType = Integer.parseInt(trim.substring(6, 7));
            }
            if (length > 7) {
                device.capacity.snapshot = Integer.parseInt(trim.substring(7, 8));
            }
            if (length > 8) {
                device.capacity.wifiInfoModify = Integer.parseInt(trim.substring(8, 9));
            }
            if (length > 9) {
                device.capacity.copyFile = Integer.parseInt(trim.substring(9, 10));
            }
            if (length > 10) {
                device.capacity.videoDownType = Integer.parseInt(trim.substring(10, 11));
            }
            if (length > 11) {
                device.capacity.recordCtrl = Integer.parseInt(trim.substring(11, 12));
            }
            if (length > 12) {
                device.capacity.ptsErr = Integer.parseInt(trim.substring(12, 13));
            }
        } catch (Exception e) {
            LogUtils.error("SocUtils", "capability is invalid:" + e.getMessage());
        }
    }

    public static boolean isNeverSupported(Device device) {
        return false;
    }

    /**
     * True only when CameraService is registered and reports a GPS-part device.
     */
    public static boolean hasGpsPartDevice() {
        CameraService cameraService = DalterexSDK.getModule(CameraService.class);
        return (cameraService == null || cameraService.getGpsPartDevice() == null) ? false : true;
    }

    public static boolean isNotLanboH5(Device device) {
        return !OemUtils.isSpIn(device, "LANBO") || !OemUtils.isModelIn(device, "H5-V533");
    }

    public static boolean isViifactoryCandidate(Device device) {
        if (device != null) {
            int devType = device.devType;
            if (devType != 9 && devType != 8) {
                boolean debug = DalterexSDK.IS_DEBUG;
                AppMode mode = AppMode.Viifactory;
            }
        }
        return false;
    }

    /**
     * In looking mode a MEIXIN device never matches. Otherwise an ARK device of GOCAM, BAINUO,
     * HUANXIANG or PAPAGO brand matches, as does a devType 1 device when uiType is 1 or the sp is
     * SPT. getDownloadMode returns 9 for a match.
     */
    public static boolean isPrimaryCameraMatch(Device device) {
        if (!OemUtils.isCurrentAppMode(AppMode.looking) || !OemUtils.isSpIn(device, "MEIXIN")) {
            return isArkGocamDevice(device) || (device.devType == 1 && (DalterexSDK.appMode.uiType == 1 || OemUtils.isSpIn(device, "SPT")));
        }
        return false;
    }

    public static boolean isNeverEnabled(Device device) {
        return false;
    }

    /**
     * Decided by API type. Type 4 needs an open connection in mode 1, and type 7 follows the
     * global preview mode. Type 1 is refused over tcp, in papago, gocam or gosafe, and for three
     * sps. Type 10 is refused only over tcp. Types 7, 1 and 10 return directly, so the
     * pasens/carpotato model override at the end applies only to types 4, 2 and others.
     */
    public static boolean isRtspPreviewEnabled(Device device) {
        String sp = device.getSp();
        String model = device.getModel();
        int devApiType = device.devApiType;
        boolean enabled;
        if (devApiType == 4) {
            enabled = ConnectionHolder.getInstance().connection != null && ConnectionHolder.getInstance().connection.getMode() == 1;
        } else if (devApiType != 2) {
            if (devApiType == 7) {
                return PreviewConfig.previewMode == 0;
            }
            if (devApiType == 1) {
                return !"tcp".equalsIgnoreCase(device.streamTransport)
                        && !OemUtils.isCurrentAppMode(AppMode.papago, AppMode.gocam, AppMode.gosafe)
                        && !OemUtils.isSpIn(device, "JGHT", "JINGUANG", "WANHUI");
            }
            if (devApiType == 10) {
                return !"tcp".equalsIgnoreCase(device.streamTransport);
            }
            enabled = false;
        } else {
            // && binds tighter than ||, so this is true for an empty brand, for a brand other than
            // WJC and pasens outside the listed modes, or for the model C029HM.
            enabled = GpsStringChecks.isEmpty(device.getBrand())
                    || !device.getBrand().equals("WJC") && !device.getBrand().equals("pasens")
                    && !OemUtils.isCurrentAppMode(AppMode.feichang, AppMode.papago, AppMode.gocam, AppMode.mgdvrpro, AppMode.kamatto, AppMode.gosafe, AppMode.faimee)
                    || !GpsStringChecks.isEmpty(model) && model.equalsIgnoreCase("C029HM");
            if (!GpsStringChecks.isEmpty(sp)) {
                if ("OULI".equalsIgnoreCase(sp)) {
                    String ouliCode = OuliConfig.ouliCode;
                    // An OULI code shorter than 24 characters leaves RTSP on; otherwise character
                    // 23 being '1' turns it off.
                    enabled = GpsStringChecks.isEmpty(ouliCode) || ouliCode.length() < 24 || ouliCode.charAt(23) != '1';
                    if (OemUtils.isCurrentAppMode(AppMode.hpmizhi) && OemUtils.isModelIn(device, "x3")) {
                        enabled = false;
                    }
                } else if ("LELIAN".equalsIgnoreCase(device.sp) || "JIMU".equalsIgnoreCase(device.sp)) {
                    enabled = false;
                }
            }
            // The stream transport has the last word for API type 2: tcp forces it off and udp
            // forces it on.
            if ("tcp".equalsIgnoreCase(device.streamTransport)) {
                enabled = false;
            } else if ("udp".equalsIgnoreCase(device.streamTransport)) {
                enabled = true;
            }
        }
        if (OemUtils.isCurrentAppMode(AppMode.pasens, AppMode.carpotato)) {
            if (OemUtils.isModelIn(device, "m6a", "g13max")) {
                return true;
            }
        }
        return enabled;
    }

    /**
     * Each listed mode accepts only its own brand, sp or version prefix. The feichang-family modes
     * compare the lower-cased, trimmed firmware version against fc, dvr, dch and sunlink. Modes
     * not listed accept every device.
     */
    public static boolean isModeBrandMatch(Device device) {
        if (OemUtils.isCurrentAppMode(AppMode.feichang, AppMode.mgdvrpro, AppMode.kamatto, AppMode.faimee)) {
            String version = device.getVersion();
            if (!GpsStringChecks.isEmpty(version)) {
                String trim = version.toLowerCase(Locale.ENGLISH).trim();
                if (trim.startsWith("fc") || trim.startsWith("dvr") || trim.startsWith("dch") || trim.startsWith("sunlink")) {
                    return true;
                }
            }
            return false;
        } else if (AppMode.papago == DalterexSDK.appMode) {
            String brand = device.getBrand();
            if (!GpsStringChecks.isEmpty(brand) && brand.equalsIgnoreCase("PAPAGO")) {
                return true;
            }
            return false;
        } else if (DalterexSDK.appMode == AppMode.gosafe) {
            String brand = device.getBrand();
            if (!GpsStringChecks.isEmpty(brand) && brand.equalsIgnoreCase("GOSAFE")) {
                return true;
            }
            return false;
        } else if (DalterexSDK.appMode == AppMode.sgktest) {
            return "SGK".equalsIgnoreCase(device.getBrand());
        } else {
            if (DalterexSDK.appMode == AppMode.boult) {
                String brand = device.getBrand();
                if (!GpsStringChecks.isEmpty(brand) && brand.equalsIgnoreCase("YCSJ")) {
                    return true;
                }
                return false;
            } else if (DalterexSDK.appMode == AppMode.axiomcam) {
                String brand = device.getBrand();
                if (!GpsStringChecks.isEmpty(brand) && brand.equalsIgnoreCase("Axiom")) {
                    return true;
                }
                return false;
            } else if (DalterexSDK.appMode == AppMode.honda) {
                String brand = device.getBrand();
                if (!GpsStringChecks.isEmpty(brand) && brand.equalsIgnoreCase("Honda")) {
                    return true;
                }
                return false;
            } else if (DalterexSDK.appMode == AppMode.qfhisi) {
                String sp = device.getSp();
                if (!GpsStringChecks.isEmpty(sp) && sp.equalsIgnoreCase("QIFEN")) {
                    return true;
                }
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * An unset ptsErr (-1) or 0 counts as no error, and so does a null device.
     */
    public static boolean hasPtsError(Device device) {
        if (device == null) {
            return false;
        }
        return device.capacity.ptsErr > 0;
    }

    public static boolean isSamoonOnAkeeyo(Device device) {
        if (OemUtils.isCurrentAppMode(AppMode.akeeyo)) {
            return OemUtils.isSpIn(device, "SAMOON");
        }
        return false;
    }

    public static boolean isUseTypeFive(Device device) {
        return device.getUseType() == 5;
    }

    /**
     * Both alternative-stream tests go through isAlternativeStreamDevice, so neither is ever true
     * in a daping mode.
     */
    public static boolean isAlternativeStreamType2(Device device) {
        if (device == null) {
            return false;
        }
        boolean isAlternativeStreamDevice = isAlternativeStreamDevice(device);
        return device.devType == 2 ? isAlternativeStreamDevice : false;
    }

    /** The other alternative-stream cameras (not devType 2): their album lists its files page by page. */
    public static boolean isAlternativeStreamType1(Device device) {
        return device != null && device.devType != 2 && isAlternativeStreamDevice(device);
    }

    /**
     * Only "preview", "video" and "all" (any case) get a menu-scoped key; for example ("main",
     * "Video") gives "menu_main_Video". key must be non-null.
     */
    public static String buildMenuKey(String menuName, String key) {
        if (!key.equalsIgnoreCase("preview") && !key.equalsIgnoreCase("video") && !key.equalsIgnoreCase("all")) {
            return key;
        }
        return "menu_" + menuName + "_" + key;
    }

    public static boolean isLingtuoType10(Device device) {
        if (device == null) {
            return false;
        }
        if (device.devType == 10) {
            return OemUtils.isSpIn(device, "LINGTUO");
        }
        return false;
    }

    public static boolean isTerunsoulNonType7(Device device) {
        if (device.getDevType() == 7) {
            return false;
        }
        return OemUtils.isCurrentAppMode(AppMode.terunsoul);
    }

    public static boolean isArkGocamDevice(Device device) {
        if ("ARK".equalsIgnoreCase(device.sp) && "GOCAM".equalsIgnoreCase(device.brand)) {
            return true;
        }
        if (OemUtils.isSpIn(device, "ARK") && OemUtils.isBrandIn(device, "BAINUO", "HUANXIANG")) {
            return true;
        }
        return "ARK".equalsIgnoreCase(device.sp) && "PAPAGO".equalsIgnoreCase(device.brand);
    }

    /**
     * Looking mode always refuses. Outside papago and gosafe, devType 7, XYCYZ and BSD sps, the
     * listed modes, and nicedvr with devType 2 are allowed. Papago and gosafe refuse a device with
     * more than two cameras. In all other cases support follows whether the front view has been
     * seen.
     */
    public static boolean isFrontViewUnsupported(Device device) {
        if (OemUtils.isCurrentAppMode(AppMode.looking)) {
            return true;
        }
        if (DalterexSDK.appMode != AppMode.papago && DalterexSDK.appMode != AppMode.gosafe) {
            if (device.getDevType() == 7) {
                return false;
            }
            if (OemUtils.isSpIn(device, "XYCYZ", "BSD")) {
                return false;
            }
            if (OemUtils.isCurrentAppMode(AppMode.hpmizhi, AppMode.mufuvideo, AppMode.wuling, AppMode.motocam, AppMode.kycam2, AppMode.gaadicam, AppMode.hfkeyr, AppMode.avylet, AppMode.rpgcam, AppMode.veecar, AppMode.honda)) {
                return false;
            }
            if (OemUtils.isCurrentAppMode(AppMode.nicedvr) && device.getDevType() == 2) {
                return false;
            }
            return true ^ device.params.isViewedFront();
        }
        if (device.params.getCamCount(device) > 2) {
            return true;
        }
        return !device.params.isViewedFront();
    }

    public static boolean isDisabledDevice(Device device) {
        return false;
    }

    /**
     * suichepai mode and a null device always allow deletion. A devType 1 device with an unset
     * digit (-1) allows it only in fitcamx. Otherwise a digit of 1 or nicedvr mode forbids it.
     */
    public static boolean canDeleteLockedVideo(Device device) {
        if (DalterexSDK.appMode == AppMode.suichepai) {
            return true;
        }
        if (device == null) {
            return true;
        }
        if (device.devType == 1 && device.capacity.cannotDeleteLockVideo == -1) {
            if (OemUtils.isCurrentAppMode(AppMode.fitcamx)) {
                return true;
            }
            return false;
        }
        return device.capacity.cannotDeleteLockVideo != 1 && DalterexSDK.appMode != AppMode.nicedvr;
    }

    /**
     * Returns false only in lingjing mode for a JL5601 model; every other mode or an empty model
     * gives true.
     */
    public static boolean isJl5601Excluded(Device device) {
        String model;
        if (DalterexSDK.appMode != AppMode.lingjing || GpsStringChecks.isEmpty(model = device.model)) {
            return true;
        }
        return !model.equalsIgnoreCase("JL5601");
    }

    /**
     * Order matters here. Papago and gosafe accept devType 1 and 6 before the nicedvr rule can
     * refuse devType 1.
     */
    public static boolean shouldUseRecordDuration(Device device) {
        if (OemUtils.isCurrentAppMode(AppMode.papago, AppMode.gosafe)) {
            int devType = device.devType;
            if (devType == 1 || devType == 6) {
                return true;
            }
        }
        if (device.devType == 1 && OemUtils.isCurrentAppMode(AppMode.nicedvr)) {
            return false;
        }
        int devType = device.devType;
        if (devType == 1 || devType == 7) {
            return true;
        }
        // devType 10 accepts the listed SoCs or a device whose params ask for record time.
        // Otherwise only a sigmastar or hisoc SoC from GKUVISION is accepted.
        if (devType == 10) {
            if (!"eeasytech".equalsIgnoreCase(device.soc) && !"lombotech".equalsIgnoreCase(device.soc) && !"iCatch".equalsIgnoreCase(device.soc) && !"hongxin".equalsIgnoreCase(device.soc) && !device.params.needRecordTime) {
                if ("sigmastar".equalsIgnoreCase(device.soc) && OemUtils.isSpIn(device, "GKUVISION")) {
                    return true;
                }
                if (!"hisoc".equalsIgnoreCase(device.soc) || !OemUtils.isSpIn(device, "GKUVISION")) {
                    return false;
                }
                return true;
            }
            return true;
        }
        int currentDevType = device.devType;
        // devTypes 2 and 3 accept their listed sps and otherwise follow whether the long
        // connection has reported record-duration info. devType 6 accepts only SJDC and YF, and
        // every other type accepts only devType 8.
        if (currentDevType == 2) {
            if (OemUtils.isSpIn(device, "LING_DU")) {
                return true;
            }
            return device.status.hasLongConnectRecDurationInfo;
        } else if (currentDevType == 3) {
            if (OemUtils.isSpIn(device, "DSJET", "XYW")) {
                return true;
            }
            return device.status.hasLongConnectRecDurationInfo;
        } else if (currentDevType != 6 || !OemUtils.isSpIn(device, "SJDC", "YF")) {
            return device.devType == 8;
        } else {
            return true;
        }
    }

    /**
     * Whether the camera serves a file download while the background thumbnail queue runs. No
     * device here is known to, so the queue is paused around a download.
     */
    public static boolean supportsConcurrentDownload(Device device) {
        return false;
    }

    /**
     * The three daping modes turn off isAlternativeStreamDevice and are required by
     * isLlServiceIdle.
     */
    public static boolean isDapingMode() {
        return DalterexSDK.appMode == AppMode.xiaoshuai_daping || DalterexSDK.appMode == AppMode.yilu_daping || DalterexSDK.appMode == AppMode.Viidure_daping;
    }
}
