/*
 * Answers feature and lookup questions for the rest of the app by testing the global
 * DalterexSDK.appMode, a device's identity fields and capability flags, and the VIP permission
 * info in ConfigMgr.appInfo. Besides returning answers, initPlateDetFlags and updateCarPlateConfig
 * write PlateDetFlags and a SettingsStore entry, and isArSupported calls both before it decides.
 * needStopRecordWhenPreview can also set recordInfo.previewResumeRecord on the device passed in.
 * supportsCarPlateFunc, isHcxaiBetaDevice and updateCarPlateConfig replace a null device with the
 * camera service's last connected device. The tail of the class repeats earlier gates under other
 * names.
 */
package app.oem;

import android.text.TextUtils;
import android.util.Pair;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.account.model.VIPPermissionInfo;
import com.dalterex.app.core.modules.account.model.VIPPermissionUtils;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.model.AppInfo;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.netdev.fw.Func;
import com.dalterex.app.core.fw.db.SettingsStore;
import com.dalterex.libs.video.VideoLib;

import context.AppContext;
import common.LogUtils;
import plate.PlateDetFlags;
import quirks.DeviceQuirks;
import collection.CollectionUtil;
import utils.GpsStringChecks;
import utils.HardwareUtils;
import region.RegionHelper;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static feature gates keyed on the global DalterexSDK.appMode and on a device's sp, brand, model
 * and devType. Name checks go through isSpIn, isBrandIn and isModelIn, which ignore case and
 * return false for a null device or an empty field.
 */
public abstract class OemUtils {

    /**
     * Log tag for the LogUtils.w calls in the gyro and AR checks.
     */
    public static final String TAG = "OemUtils";

    /**
     * useType 3 also gets special handling in supportLockVideo, hasVoiceMicrophone and
     * needStopRecordWhenPreview; getUseType is evaluated first, so the device must be non-null
     * even in aiguozhe mode.
     */
    public static boolean isPlaybackOrAiguozhe(Device device) {
        return device.getUseType() == 3 || DalterexSDK.appMode == AppMode.aiguozhe;
    }

    /**
     * True when the test tool has chosen any non-empty mode name, or when the current mode is
     * sgktest.
     */
    public static boolean isTestToolMode() {
        return !TextUtils.isEmpty(AppContext.testToolSelectAppMode) || isCurrentAppMode(AppMode.sgktest);
    }

    public static boolean isGocamOrPapago() {
        return isCurrentAppMode(AppMode.gocam, AppMode.papago);
    }

    /**
     * Membership test against eight modes; isGocamOrPapago tests a two-mode subset of this list,
     * so it implies this gate.
     */
    public static boolean isGocamFamily() {
        return isCurrentAppMode(
                AppMode.papago,
                AppMode.gocam,
                AppMode.peztio,
                AppMode.navycrest,
                AppMode.gosafe,
                AppMode.vycol,
                AppMode.pelseedashcam,
                AppMode.avylet
        );
    }

    public static boolean isPapagoMode() {
        return isCurrentAppMode(AppMode.papago);
    }

    /**
     * In papago mode the answer is true; in any other mode it is the value of
     * DalterexSDK.IS_DEBUG.
     */
    public static boolean isPapagoOrDebug() {
        if (DalterexSDK.appMode != AppMode.papago) {
            boolean isDebug = DalterexSDK.IS_DEBUG;
            AppMode mode = AppMode.Viifactory;
            return isDebug;
        }
        return true;
    }

    /**
     * Requires the Viidure mode and all three of model, brand and sp to match together, each
     * compared ignoring case; one or two matching fields are not enough.
     */
    public static boolean isViidureShunchiDevice(Device device) {
        return isCurrentAppMode(AppMode.Viidure)
                && device != null
                && (isModelIn(device, "M20PRO")
                && isBrandIn(device, "SHUNCHI")
                && isSpIn(device, "JINGUANG"))
                ;
    }

    /**
     * Only in papago mode; the model must equal one of the two names ignoring case, with no prefix
     * matching.
     */
    public static boolean isPapagoB100Series(Device device) {
        return DalterexSDK.appMode == AppMode.papago && isModelIn(device, "B100", "B120");
    }

    /**
     * sp may be either of two values, and brand and model must also match; A11 also appears in the
     * R list of isMotocamSeries, so a device can satisfy both gates.
     */
    public static boolean isSargoG10Series(Device device) {
        return (
                (isSpIn(device, "JGHT") || isSpIn(device, "JINGUANG"))
                        &&
                        isBrandIn(device, "SARGO")
                        &&
                        isModelIn(device, "G10", "G10+", "A11", "G11")
        );
    }

    /**
     * Same sp and brand test as isSargoG10Series with another model list; A7 and A13 also appear
     * in the R list of isMotocamSeries.
     */
    public static boolean isSargoA7Series(Device device) {
        return (
                (isSpIn(device, "JGHT") || isSpIn(device, "JINGUANG"))
                        &&
                        isBrandIn(device, "SARGO")
                        &&
                        isModelIn(device, "A7", "A13")
        );
    }

    /**
     * The S branch compares sp and brand with case-sensitive equals, so sp "jght" fails there,
     * while the R branch uses the case-insensitive helpers; device.sp is read directly, so the
     * device must be non-null.
     */
    public static boolean isMotocamSeries(Device device) {
        boolean isSargo_S_series =
                ("JGHT".equals(device.sp) && "Motocam".equals(device.brand) && isModelIn(device, "S2", "S2+", "S5", "S5Pro"));
        boolean isSargo_R_series =
                ((isSpIn(device, "JGHT") || isSpIn(device, "JINGUANG"))
                        &&
                        isBrandIn(device, "SARGO")
                        &&
                        isModelIn(device, "A11", "G20", "G20Pro", "A9PRO", "G21", "A7", "A13")
                );
        // Either branch is enough, but a capability string of exactly "01" vetoes the result; the
        // literal is on the left, so a null devCapabilityStr does not veto.
        return (isSargo_S_series || isSargo_R_series) && !"01".equals(device.capacity.devCapabilityStr);
    }

    /**
     * isSargoA7Series is not consulted, yet A7 and A13 devices still qualify through the R list of
     * isMotocamSeries unless their capability string is "01".
     */
    public static boolean isSargoDevice(Device device) {
        return isSargoG10Series(device) || isMotocamSeries(device);
    }

    /**
     * A battery capacity of zero or below counts as no battery; in the looking mode the answer is
     * always false.
     */
    public static boolean isBatteryPresent(Device device) {
        return DalterexSDK.appMode != AppMode.looking && device.status.batteryCapactiy > 0;
    }

    /**
     * Order of rules: model "NA" is rejected first in every mode, then four modes reject every
     * device, then papago rejects three models; everything else passes. Example: papago with model
     * "ppg_d88t" returns false, since isModelIn ignores case.
     */
    public static boolean isNotExcludedModel(Device device) {
        if ("NA".equalsIgnoreCase(device.model)) return false;
        if (isCurrentAppMode(AppMode.kycam2, AppMode.lenovo, AppMode.carpotato, AppMode.boult)) return false;
        if (isCurrentAppMode(AppMode.papago)) return !isModelIn(device, "PPG_D88C", "PPG_D88T", "PPG_D88E");
        return true;
    }

    /**
     * Papago playback devices (useType 3) never lock video; otherwise the device-info flag or
     * capacity.canLockVideo equal to 1 enables it.
     */
    public static boolean supportLockVideo(Device device) {
        if (DalterexSDK.appMode == AppMode.papago && device.getUseType() == 3) {
            return false;
        }
        return AppContext.getInstance().deviceModule.getDeviceInfo(device).isSupportLockVideo
                || device.capacity.canLockVideo == 1;
    }

    /**
     * Returns false for a null device before any field is read; storageList is indexed by
     * params.sdcard, so that index must lie inside the list, and the slot's type must be the
     * string "0".
     */
    public static boolean hasCopyableSdCard(Device device) {
        return device != null
                && (device.params.isCanCopy || device.capacity.copyFile == 1)
                && device.params.storageList != null
                && device.params.storageList.get(device.params.sdcard).type.equals("0");
    }

    /**
     * Every condition must hold: not a playback device, voiceMicrophone other than -1, none of the
     * four listed modes, and ModelFlags.isNeoMe off.
     */
    public static boolean hasVoiceMicrophone(Device device) {
        return device.getUseType() != 3
                && device.params.voiceMicrophone != -1
                && DalterexSDK.appMode != AppMode.honourrobot
                && DalterexSDK.appMode != AppMode.hpmizhi
                && DalterexSDK.appMode != AppMode.mufuvideo
                && DalterexSDK.appMode != AppMode.aiguozhe
                && !ModelFlags.isNeoMe;
    }

    /**
     * Ten modes form this family; isFamilyMode delegates here.
     */
    public static boolean isPapagoFamilyMode() {
        return isCurrentAppMode(AppMode.Viidure, AppMode.papago, AppMode.gosafe, AppMode.motocam, AppMode.aobenma , AppMode.youche, AppMode.hfkeyr,AppMode.finalcamx, AppMode.airide, AppMode.gkugo);
    }

    public static boolean isPelseeOrVycol() {
        return isCurrentAppMode(AppMode.pelseedashcam, AppMode.vycol);
    }

    public static boolean isVeecarOrAvylet() {
        return isCurrentAppMode(AppMode.veecar, AppMode.avylet);
    }

    /**
     * Either condition is enough: the file module reporting online, or HardwareUtils reporting the
     * hardware not ready.
     */
    public static boolean isLocalPlaybackOnly() {
        return AppContext.getInstance().deviceModule.fileModule.isOnline() || !HardwareUtils.isHardwareReady();
    }

    /**
     * Same test as isHfkeyrMode; isLoginSkippable relies on that one.
     */
    public static boolean isHfkeyrFamily(){
        return isCurrentAppMode(AppMode.hfkeyr);
    }

    public static boolean isHfkeyrMode() {
        return isCurrentAppMode(AppMode.hfkeyr);
    }

    /**
     * Both params must equal 1; any other value in either one turns live OSD off.
     */
    public static boolean hasLiveOsd(Device device) {
        return device.params.displayLiveOSD == 1
                && device.params.videoOsd == 1
                ;
    }

    /**
     * True for four modes; needStopRecordWhenPreview checks this gate before anything else.
     */
    public static boolean isDvrFamilyMode(Device device) {
        return isCurrentAppMode(AppMode.nicedvr, AppMode.gaadicam, AppMode.looking, AppMode.utour);
    }

    /**
     * hasVipFunc returns true at once when this holds, before it looks at any permission info.
     */
    public static boolean supportsNoUserVipFunc() {
        return VIPPermissionUtils.supportNoUserVipFuncDevice();
    }

    public static boolean isAkeeyoOrViidure() {
        return isCurrentAppMode(AppMode.akeeyo, AppMode.Viidure);
    }

    /**
     * Needs one of two modes and, in addition, RegionHelper reporting mainland or traditional
     * Chinese.
     */
    public static boolean supportsRegionFeature() {
        return isCurrentAppMode(AppMode.Viidure, AppMode.acercam)
                && (RegionHelper.isMainland() || RegionHelper.isTraditionalChinese());
    }

    /**
     * When the device is null and the camera service module exists, the last connected device is
     * used; it may itself be null when passed to the VIP checks. Plate support or line-and-plate
     * support is enough.
     */
    public static boolean supportsCarPlateFunc(Device device) {
        if(device == null){
            CameraService cameraService = DalterexSDK.getModule(CameraService.class);
            if(cameraService != null){
                device = cameraService.getLastConnectedDev();
            }
        }
        return VIPPermissionUtils.supportCarPlateFuncDevice(device) || VIPPermissionUtils.supportCarLineAndPlateFuncDevice(device);
    }

    /**
     * @param device input device
     * @return 是否需要手工断录
     */
    public static boolean shouldStopRecWhenMicOff(Device device) {
        // Without this capability flag no device needs the manual stop, whatever its brand or sp.
        if (!device.capacity.isNeedStopRecWhenMicSwitch) return false;
        // For brand PAPAGO only two models return true, compared ignoring case; other models of
        // that brand return false without reaching the sp checks.
        if ("PAPAGO".equalsIgnoreCase(device.brand))
            return "F666".equalsIgnoreCase(device.getModel()) || "p200pro".equalsIgnoreCase(device.getModel());
        // sp ZHENXIANG needs the manual stop whenever the capability flag is set.
        if ("ZHENXIANG".equalsIgnoreCase(device.sp))
            return true;
        // Remaining devices return false whatever their devType or sp.
        if (device.devType == 2 || ModelFlags.isNeoMe) {
            if ("LELIAN".equals(device.sp) || "LUKE".equals(device.sp) || "JIMU".equals(device.sp)) {
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * First match wins: ten modes force true for any device, lenovo then forces false, and
     * otherwise the device's sp decides.
     */
    public static boolean isDualChannelDevice(Device argDevice) {
        if (isCurrentAppMode(AppMode.fitcamx, AppMode.skycamm, AppMode.motocam, AppMode.gaadicam, AppMode.pelseedashcam, AppMode.vycol, AppMode.gkugo, AppMode.finalcamx, AppMode.hpmizhi, AppMode.spedal)) {
            return true;
        }

        // Because this comes before the sp test, lenovo with sp CZS returns false.
        if (DalterexSDK.appMode == AppMode.lenovo) {
            return false;
        }

        if (isSpIn(argDevice, "CZS", "DANHAI", "XYW")) {
            return true;
        }

        return false;
    }

    public static boolean isNotAvyletOrTerunsoul() {
        return !isCurrentAppMode(AppMode.avylet, AppMode.terunsoul);
    }

    public static boolean isGeqimoFamily() {
        return isCurrentAppMode(AppMode.geqimo, AppMode.faninso, AppMode.mohawk, AppMode.carlover);
    }

    public static boolean isLegacyFirmwareDevice(Device device) {
        if (device.devType == 3) {
            // The next test also catches FH, so every devType 3 device whose sp is neither
            // JUNTAIDA nor XYW ends true; FH with model X1 skips this branch but passes the next.
            if (isSpIn(device, "FH") && !isModelIn(device, "X1", "2950")) {
                return true;
            }
            if (!isSpIn(device, "JUNTAIDA", "XYW")) {
                return true;
            }
        }

        // devType 1 counts unless sp is Goke or GSHJ, and devType 4 always counts; other types,
        // and devType 3 with JUNTAIDA or XYW, return false.
        if (device.devType == 1 && !(isSpIn(device, "Goke", "GSHJ"))) {
            return true;
        }

        return device.devType == 4;
    }

    /**
     * 走CGI控制的方案
     */
    public static boolean isCgiSupported(Device argDev) {
        // With cgiSwitch off CGI is ruled out first; devTypes 1, 7 and 8 never use it, and the two
        // sp values below are excluded ignoring case.
        if (!argDev.params.cgiSwitch) return false;
        if (argDev.devType == 1
                || argDev.devType == 7
                || argDev.devType == 8
        ) return false;

        return !"BOTAI".equalsIgnoreCase(argDev.sp) && !"Yeestek".equalsIgnoreCase(argDev.sp);
    }

    /**
     * Depends only on the current mode.
     */
    public static boolean isAiguozheMode(Device argDevice) {
        return DalterexSDK.appMode == AppMode.aiguozhe;
    }

    /**
     * In aiguozhe mode the answer is whether sp is DSJ; in every other mode it is false.
     */
    public static boolean isDsjAiguozhe(Device argDevice) {
        if (isCurrentAppMode(AppMode.aiguozhe)) {
            return isSpIn(argDevice, "DSJ");
        }
        return false;
    }

    /**
     * False in four modes and true in every other mode.
     */
    public static boolean isNotRestrictedMode() {
        return DalterexSDK.appMode != AppMode.zjty && DalterexSDK.appMode != AppMode.heaboli && DalterexSDK.appMode != AppMode.lincoln && DalterexSDK.appMode != AppMode.changma;
    }

    /**
     * 做集客授权控制的通用入口方法
     */
    public static boolean hasVipFunc(Func... argFuncs) {
        // The no-user VIP device check grants every function, even with no permission info loaded.
        if (supportsNoUserVipFunc()) {
            return true;
        }

        // Permission info comes from the static app config; a null array, null info or an empty
        // func list all give false.
        VIPPermissionInfo permissionInfo = ConfigMgr.appInfo.vipPermissionInfo;
        if (argFuncs != null && permissionInfo != null && !CollectionUtil.isEmpty(permissionInfo.func)) {
            //先确定如果过期了不显示任何功能
            if ((permissionInfo.isFuncExpired()) || (permissionInfo.alarm == 1)) {
                return false;
            }

            // Any one requested function is enough: hasVipFunc(A, B) is true when only B's code is
            // in the granted list.
            for (Func f : argFuncs) {
                if (permissionInfo.func.contains(f.code)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Checks run in order and the first true answer returns; the no-user VIP check is the last
     * one. isVipVerified delegates here.
     */
    public static boolean needVerifyDevice(Device device) {
        if (isHcxaiBetaDevice(device)) {
            return true;
        }
        if (VIPPermissionUtils.supportVerifyCarPlateDevice(device)) {
            return true;
        }
        if (VIPPermissionUtils.supportVerifyCarLineAndPlateDevice(device)) {
            return true;
        }
        if (VIPPermissionUtils.supportVerifyVipDevice(device)) {
            return true;
        }
        return VIPPermissionUtils.supportVerifyNoUserVipDevice(device);
    }

    /**
     * Only honda mode gets the two-element array of 72 and 68; every other mode gets null, which
     * callers must handle.
     */
    public static int[] getHondaSizeArray(Device device) {
        if (isCurrentAppMode(AppMode.honda)) {
            return new int[]{72, 68};
        }
        return null;
    }

    /**
     * Viidure mode only: either a devType 1 device with non-empty bleInfo, or a device matching
     * isViidureShunchiDevice.
     */
    public static boolean isBleOrShunchiDevice(Device device) {
        return isCurrentAppMode(AppMode.Viidure) && device != null && ((device.devType == 1 && !TextUtils.isEmpty(device.bleInfo)) || isViidureShunchiDevice(device));
    }

    /**
     * Three sp and devType pairings qualify, the third also needing brand PAPAGO; device.sp is
     * read directly, so a null device throws, and every call logs the result at warning level.
     */
    public static final boolean isGyroSupported(Device device) {
        //是否支持陀螺仪
        boolean isGSensorSupported = ("HYT".equalsIgnoreCase(device.sp) && device.devType == 6) ||
                ("ARK".equalsIgnoreCase(device.sp) && device.devType == 1) ||
                ("HUAXIN".equalsIgnoreCase(device.sp)
                        && device.devType == 10
                        && "PAPAGO".equalsIgnoreCase(device.brand));

        LogUtils.w(TAG, "isSupport gyro:" + isGSensorSupported);
        return isGSensorSupported;
    }

    /**
     * Returns the embedded text only for sp ARK together with brand BAINUO, compared ignoring
     * case; every other device, and null, gets an empty string.
     */
    public static String getBainuoPublicKey(Device device) {
        String publicKey = "";
        if (isSpIn(device, "ARK") && isBrandIn(device, "BAINUO")) {
            return "MFwwDQYJKoZIh121EBBQADSwAw12121J03MGP/ZwsdB/zwI4Zah7mEGl50Q+BEJGV74OWCk55fmlwDOEDPNCi4MFqve+sbznlT21p9Q1nRK3Kx/GusSC0CAwEAAQ==";
        }
        return publicKey;
    }

    /**
     * Returns true in every case.
     */
    public static boolean isAlwaysSupported(Device device) {
        return true;
    }

    public static boolean isAlwaysAvailable() {
        return true;
    }

    public static boolean isUnrestricted() {
        return true;
    }

    /**
     * True when the current mode's modeType equals 1; for such modes needStopRecordWhenPreview
     * returns false unless the mode is in the DVR family or is kycam2.
     */
    public static boolean hasModeFlag() {
        return DalterexSDK.appMode.modeType == 1;
    }

    /**
     * A null device is replaced by the last connected device; sp HCXAI then qualifies in camaster
     * or pasens mode, or in Viidure_daping mode on a beta build, and every other case is false.
     */
    public static boolean isHcxaiBetaDevice(Device device){
        if(device == null){
            CameraService cameraService = DalterexSDK.getModule(CameraService.class);
            if(cameraService != null){
                device = cameraService.getLastConnectedDev();
            }
        }
        if (device != null && "HCXAI".equalsIgnoreCase(device.sp)) {
            if (isCurrentAppMode(AppMode.camaster) || isCurrentAppMode(AppMode.pasens)) {
                return true;
            }
            if (isCurrentAppMode(AppMode.Viidure_daping) && AppInfo.isBetaVersion()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Refreshes the plate flags and the car plate setting before it decides, so each call writes
     * PlateDetFlags and SettingsStore.
     */
    public static boolean isArSupported() {
        initPlateDetFlags();
        updateCarPlateConfig(null);
        // Gates are passed null, so supportsCarPlateFunc and isHcxaiBetaDevice fall back to the
        // last connected device; papago and gosafe are enough on their own.
        boolean supportAR = supportsArFeature(null)
                || supportsCarPlateFunc(null)
                || DalterexSDK.appMode == AppMode.papago
                || DalterexSDK.appMode == AppMode.gosafe;
        LogUtils.w(TAG,"support ar:" + supportAR);
        // This override comes after the log line, so in a Viidure develop build the log may show
        // false while true is returned.
        if (isCurrentAppMode(AppMode.Viidure) && AppInfo.isDevelopVersion()) {
            return true;
        }
        return supportAR;
    }

    /**
     * 是否支持AR功能
     */
    public static boolean supportsArFeature(Device device) {
        // Either the HCXAI beta device test or AR support in the app-side preview is enough.
        return isHcxaiBetaDevice(device) || isPreviewArSupported(device);
    }

    /**
     * Starts from the VIP_AR function and lets line-and-plate support grant it too, then turns it
     * off whenever the preview uses the hardware decoder. Example: VIP_AR granted but
     * usesHwDecoder true gives false.
     */
    public static boolean isPreviewArSupported(Device device){
        boolean isArSupportedFromApp = hasVipFunc(Func.VIP_AR);
        if(VIPPermissionUtils.supportCarLineAndPlateFuncDevice(device)){
            isArSupportedFromApp = true;
        }
        // hardware-decoded preview cannot be used for AR
        if(isArSupportedFromApp){
            boolean isUseHwDeocde = DeviceQuirks.usesHwDecoder(device);
            isArSupportedFromApp = !isUseHwDeocde;
            LogUtils.w(TAG,"preview is use hw decode:" + isUseHwDeocde + ",so support ar:" + isArSupportedFromApp + ",config HwDecoder:" + DalterexSDK.configMgr.config.getIsHwDecoder());
        }

        LogUtils.w(TAG,"isSupportPreviewArFromApp is:" + isArSupportedFromApp);
        return isArSupportedFromApp;
    }

    /**
     * Both pairs share the first number; only the second changes, 16 in veecar mode and 22
     * otherwise, and the raw Pair type leaves the element types to the caller.
     */
    public static Pair getVeecarEightPair(Device device) {
        return isCurrentAppMode(AppMode.veecar) ? Pair.create(8, 16) : Pair.create(8, 22);
    }

    public static Pair getVeecarFourPair(Device device) {
        return isCurrentAppMode(AppMode.veecar) ? Pair.create(4, 16) : Pair.create(4, 22);
    }

    /**
     * Needs the device info to report recordable and capacity.recordCtrl to equal 0.
     */
    public static boolean isRecordControlNotRequired(Device device) {
        return AppContext.getInstance().deviceModule.getDeviceInfo(device).isRecordable() && device.capacity.recordCtrl == 0;
    }

    /**
     * Starts at true, so a null device is allowed; devType 7 also needs status.isCanDeleteFile.
     * canManageFiles delegates here.
     */
    public static boolean isUpdateDeviceSdManager(Device device){
        boolean canUpdate = true;
        if (device != null) {
            boolean supported = AppContext.getInstance().deviceModule.getDeviceInfo(device).updateDeviceSdManager();
            if (device.devType == 7) {
                canUpdate = supported && device.status.isCanDeleteFile;
            } else {
                canUpdate = supported;
            }
        }
        return canUpdate;
    }

    /**
     * fitcamx gets an empty array, so no prefix can match; kycam2 builds one prefix from the
     * device's own SSID, which needs a non-null device.
     */
    public static String[] getSsidPrefixes(Device device) {
        switch (DalterexSDK.appMode) {
            case fitcamx:
                return new String[]{};

            case kycam2:
                String ssid = device.ssid;
                if (!GpsStringChecks.isValid(ssid)) {
                    return new String[]{"MT53_"};
                }
                // Splits on underscore or hyphen; with more than one part and a first part of at
                // most ten characters, the prefix is that part plus the separator after it.
                // Example: "CAM01_ABC" gives "CAM01_"; "ABC_" splits into one part, since trailing
                // empties are dropped, and falls back to "MT53_".
                String[] parts = ssid.split("_|-");
                if (parts.length > 1 && parts[0].length() <= 10) {
                    return new String[]{ssid.substring(0, parts[0].length() + 1)};
                }
                return new String[]{"MT53_"};

            case papago:
                // Papago gets this list in place of the default list.
                return new String[]{"F666_", "PAPAGO_", "P100pro_I6-", "S100pro_I6-", "P500pro_", "PPG_S60_", "P600_", "F888_", "GS970_", "S36-4K-", "PAPAGO-N291-", "PAPAGO-N291S-", "S200pro_", "RayP_", "PPG_S60-", "Ray9_", "P200pro-", "MotoOne-", "GS110-", "P5_", "F300_", "PAPAGO-Moto3-", "GS560WiFi-", "PPG_S60P_", "PAPAGO-Moto5-", "P6_", "P300P_", "G360_", "N200_", "P200_", "N200pro_", "P100plus_", "P200_", "S100plus_", "N200pro_", "P100plus_", "F222_", "S200plus_", "Ray500_", "G640_", "G620_"};
            
            // Every other mode gets the general list; case variants such as "CAR-", "car-" and
            // "car_" are listed separately.
            default:
                return new String[]{
                        "DB-1_", "WJC_", "WJC-", "hp_", "NVT_", "SAMEUO_", "FISANG-",
                        "SUNLINK", "CARDV-", "CarDV_", "XB", "D1Plus-", "GS560WiFi-",
                        "MT", "CAR-", "car-", "car_", "Lhd_", "youpuda_", "YPD_", "CAR_",
                        "H6_", "BDDVR_", "HiDvr_", "himc_", "Playing_", "car boy dvr",
                        "P5_", "hp_", "HALO ", "CVR_", "M-",
                        "D100_","BSJ_","X9_", "H2930_", "H2980_", "R815_",
                        "SUNLINK",
                        "HimDvr_", "LLHT301_", "DY831_", "D101_", "Peztio_","NPD_",
                        "hp_","wifi_camera_ac54_","MATEGO-","Numbus-", "Midland ", "GPCVR_", "GPLUSPRO", "PILOT ", "BD_", "fvDvr_", "GS970_", "S36-4K-", "RayP_", "Ray9_", "BSJ_S8PRO_", "Onlook_", "CC_"
                };
        }
    }

    /**
     * Both plate flags get the same value from a list of 17 modes; papago is not in that list, so
     * in papago mode isSupportPlateImgDet stays false while isSupportPlateDet is reset below.
     */
    public static void initPlateDetFlags() {
        // 车牌检测
        // 是否支持车牌识别
        PlateDetFlags.isSupportPlateDet = PlateDetFlags.isSupportPlateImgDet = isCurrentAppMode(
                AppMode.Viidure,
                AppMode.carpotato,
                AppMode.pasens,
                AppMode.hccamx,
                AppMode.honnmono,
                AppMode.finalcamx,
                AppMode.roadvideo,
                AppMode.feixiang,
                AppMode.iiwey,
                AppMode.shengli,
                AppMode.alpine,
                AppMode.onguard,
                AppMode.qfhisi,
                AppMode.autosight,
                AppMode.autovue,
                AppMode.youche,
                AppMode.carlover
        );

        if (isCurrentAppMode(AppMode.papago)){
            CameraService cameraService = DalterexSDK.getModule(CameraService.class);
            // With no camera service the model check gets null and gives false, turning plate
            // detection off for papago.
            PlateDetFlags.isSupportPlateDet = isModelIn(
                    cameraService != null ? cameraService.getLastConnectedDev() : null,
                    "N291lite", "N291plus", "N291pro", "N100", "N120", "N279", "N279plus", "GoSafe981", "N288", "N288pro",
                    "GoSafe900", "N260", "N280", "F888pro", "F222", "F300", "F500", "F580", "P100plus", "S100", "S100pro",
                    "S200pro", "P600pro", "P100 2K", "P200", "S100plus", "S100max");
        }
    }

    /**
     * 更新车牌的配置
     *
     * @param device 设备信息
     */
    public static void updateCarPlateConfig(Device device) {
        // AR-capable preview clears the show-only flag both in memory and in SettingsStore, and
        // returns before any device fallback.
        boolean isArPreviewSupported = isPreviewArSupported(device);
        if(isArPreviewSupported){
            PlateDetFlags.isOnlySupportShowCarPlate = false;
            SettingsStore.put("ONLY_SUPPORT_SHOW_CAR_PLATE_tagboolean", false);
            return;
        }
        if(device == null){
            CameraService cameraService = DalterexSDK.getModule(CameraService.class);
            if(cameraService != null){
                device = cameraService.getLastConnectedDev();
            }
        }
        boolean supportShowCarPlate = VIPPermissionUtils.supportCarPlateFuncDevice(device);
        // Plate support only ever stores true; without it the value stored by an earlier call
        // stays, so the flag can remain true until an AR-capable call resets it.
        if(supportShowCarPlate){
            SettingsStore.put("ONLY_SUPPORT_SHOW_CAR_PLATE_tagboolean", true);
        }
        // The key reads as false when it was never stored; the cast expects SettingsStore to
        // return a Boolean for it.
        PlateDetFlags.isOnlySupportShowCarPlate = (Boolean) SettingsStore.get("ONLY_SUPPORT_SHOW_CAR_PLATE_tagboolean", false);
    }

    /**
     * A non-null device is ruled out by devApiType 7 or 8, devType 4 or a positive playbackType;
     * then four modes rule out every device, and a null device is judged on the mode alone.
     */
    public static boolean isPreviewRecordable(Device device) {
        if (device != null) {
            if (device.devApiType == 8
                    || device.devApiType == 7
                    || device.devType == 4
                    || device.capacity.playbackType > 0
            ) {
                return false;
            }
        }
        return !isCurrentAppMode(AppMode.redtiger, AppMode.wolfbox, AppMode.asanicam, AppMode.veecar);
    }

    /**
     * Branches run top to bottom and the first sp and brand pair that matches wins, both compared
     * ignoring case. Order matters where rows overlap: sp HYT with brand BAINUO hits its own row
     * before the HYT-only row at the end. No match, or a null device, gives an empty string.
     */
    public static String getCertificatePublicKey(Device device) {
        String publicKey = "";
        if (isSpIn(device, "FH") && isBrandIn(device, "Carlover")) {
            publicKey = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAOC8HDApGc5LXidF8Xpvtcu0n22EhbEpnyKqPPWmnOdcuLXH4e5UpcQOwlKF/HJ2eFERAl9TMC+ZECYRF75q4B0CAwEAAQ==";
        } else if (isSpIn(device, "MEIXIN") && isBrandIn(device, "XINGCHI")) {
            publicKey ="MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAIsYlypIOEIek795yHkYflMOvEWyieRyzpPfgLj2k6+It3HZMWJjbPAQQeHnAuQhcZP6JOF1SoyzOJ9ey4R64+0CAwEAAQ==";
        } else if (isSpIn(device, "QIFEN") && isBrandIn(device, "QIFEN")) {
            publicKey = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAMfDifICBvjJBEOe/buGNvGyUB46DJ+y9TarG+WRj9+jSakTsJ7uaLvBn7DsgX6nVP5NzXSq10D6HFZzKJhkUgUCAwEAAQ==";
        } else if (isSpIn(device, "HUIYING") && isBrandIn(device, "Alpine")) {
            publicKey = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAIKmsnAS9DzdSvPM55rC1+J01Q4yz/8LVFOZZDDDD2DCqjoDPvhtQN3rWLcbkWReeCZW0FY/BGiUfkzSNC4RfPMCAwEAAQ==";
        } else if (isSpIn(device, "YOUQING") && isBrandIn(device, "IIWEY")) {
            publicKey = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAMRBrFXmw8bEajSI2xKZTK4HBQhVbDftcIh47PuSsYXRzgdyJ6e9QWdyrSdlZx9yJKThq0lSYn5waPVadYXKO6ECAwEAAQ==";
        } else if (isSpIn(device, "LUKE", "FH", "SGK", "QIFEN", "OULI") && isBrandIn(device, "FEIXIANG")) {
            publicKey = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAKq4LrqHhKwLu8TvLWPAJMrCX2p32K0iaFBVPhwG/PUpB1qX+oDo9qy9H2rjErdA4qW/KycRh0kmzFEJhSbasq8CAwEAAQ==";
        } else if ((isSpIn(device, "HUIYING") && isBrandIn(device, "TaiHua"))) {
            publicKey = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAI61DjNoQoWHn9Suo7/UShleQqFSBAG+qD8ZIySLn1NOh0hRourUZFgd333krmrLokCwLnOOjWKCG8zLiNBsnisCAwEAAQ==";
        } else if (isSpIn(device, "HUAXIN") && isBrandIn(device, "Honnmono")){
            publicKey = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAK20HZkKHEL5GXatQkgzJ77wKcdar4vbM1eAKLDj7QJQa3/uoFWZnEsky5zp14jHslekWneLssO+M1su3RNhK4MCAwEAAQ==";
        }else if(isCurrentAppMode(AppMode.hccamx) && isBrandIn(device, "HUACHONG")){
            publicKey = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJ2UQOVpTgJa0+77oTGSHjVDvYNm92MyyaIYCPPsYP2W5digjWqqjlRcIZmEJXuv7000C3O/Kd+bGxIQ6sh8bYECAwEAAQ==";
        }else if(isSpIn(device, "SGK", "LINGTUO") && isBrandIn(device, "CHEKESHI")){
            publicKey = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAKJ0l0pK+yrDa6ZelvvaqRmWfVLGPYB3QW8OwepqL2cDZXFbBLvuirtvLASHcHeg4GyEO57YYy/7b2pzwgIVuSUCAwEAAQ==";
        }else if(isSpIn(device, "SGK", "LINGTUO") && isBrandIn(device, "GELUSHI")){
            publicKey = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAK9M3kuxg0AymGV++iv1tvCn8UdQzXcO7YQhU38EPKYMuDwpQzQHuhfElgtphFbcEUQqmeT3zEJDfBreUISwcU0CAwEAAQ==";
        }else if(isSpIn(device, "HUAXIN") && isBrandIn(device, "pasens")){
            publicKey = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAIqXJGbCsKic91EkpD6S058jPPmSMocyZT1s7YHVtqIOFU67c+3CT+yI3RbAkoFn8fgHh9KlU61/x+qgkxM0ccECAwEAAQ==";
        }else if(isSpIn(device, "ARK", "HYT") && isBrandIn(device, "HUANXIANG")){
            publicKey = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAISr6jANC4Zz6fE5UgeefrDcQWZQTYpQ0TNWg+0EST4TKQf27xzZDrM6OK4GJXI9Z8gIGSjxTxMr1lTn+M5OHPMCAwEAAQ==";
        }else if (isSpIn(device, "ARK", "HYT", "HUIYING") && isBrandIn(device, "BAINUO")) {
            publicKey = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBALapTarZdS75XGPJ8sDyL5sCcw15hbT0PaOj0qIeYub/KIUAdXWrtvUsnSbamyI7aO5l/DoWtu44SfryC5fMbb8CAwEAAQ==";
        } else if(isSpIn(device, "LINGTUO", "XYW") && isBrandIn(device, "TENGDA")){
            publicKey = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAKrlgEicH3c2lx2XE7EReBv942zEilpapwVi2qoJioRTKg/Dvk702P2qLO+lJHT/BeoQM/gw6iw6nHn7r8zQp4UCAwEAAQ==";
        } else if (isSpIn(device, "HUIYING" ,"LIANGCAI") && isBrandIn(device, "ZHONGLIAN")){
            publicKey = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAMZAhVfu2jffbQ/VNhFjpP7dGmggpfTeoKNNEljEQ6UU073HTL5jXh3N83mp6aXuoc+lPtFZ6HCm1BS6p+dFsC0CAwEAAQ==";
        }else if(isSpIn(device, "HCXAI")){
            publicKey = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJ03MGP/ZwsdB/zwI4Zah7mEGl50Q+BEJGV74OWCk55fmlwDOEDPNCi4MFqve+sbznlT21p9Q1nRK3Kx/GusSC0CAwEAAQ==";
        }else if(isSpIn(device, "HYT")){
            publicKey = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJd/TXW1pzR7D1CwNWS0zfL1oJxU2yMgfrbo6Xx02Tzmpc/Z2U4P4Aqq/XXwIAmaK/7VVf4i7TvWdiZ65sksBqkCAwEAAQ==";
        }
        return publicKey;
    }

    /**
     * Same test as isOnreal2App.
     */
    public static boolean isOnreal2Mode() {
        return isCurrentAppMode(AppMode.onreal2);
    }

    public static boolean isOnreal2App() {
        return isCurrentAppMode(AppMode.onreal2);
    }

    /**
     * The DVR family and kycam2 always stop recording for preview. Otherwise a non-playback device
     * needs a stop when the mode's modeType is not 1 and the mode is not aiguozhe, except two
     * kinds of device that keep recording. Playback devices, modeType 1 modes and aiguozhe return
     * false.
     */
    public static boolean needStopRecordWhenPreview(Device device) {
        if (isDvrFamilyMode(device)) {
            return true;
        }
        if (isCurrentAppMode(AppMode.kycam2)) {
            return true;
        }
        if (device.getUseType() != 3) {
            AppMode appMode = DalterexSDK.appMode;
            if (appMode.modeType != 1 && appMode != AppMode.aiguozhe) {
                // these devices keep recording; mark that recording resumes after preview
                if (device.devType == 7 && isSpIn(device, "BSD")) {
                    // Writes to the caller's device object; devices that take neither exception
                    // keep whatever previewResumeRecord value they already had.
                    device.recordInfo.previewResumeRecord = true;
                    return false;
                }
                // The devType 8 exception needs gkugo mode, sp GKUVISION and one of two models all
                // at once.
                if (device.devType == 8 && isCurrentAppMode(AppMode.gkugo) && isSpIn(device, "GKUVISION") && isModelIn(device, "D900", "D1000")) {
                    device.recordInfo.previewResumeRecord = true;
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * The regex needs "PPG_", a run of letters, digits or hyphens, an underscore, then at least
     * one more character; the class excludes underscores, so the group ends at the first
     * underscore after "PPG_". Example: "PPG_S60_A1" gives "PPG_S60_", while "PPG_S60_" alone
     * gives null.
     */
    public static String getPapagoSsidPrefix(Device device) {
        if (TextUtils.isEmpty(device.ssid)) return null;
        if (DalterexSDK.appMode == AppMode.papago) {
            Matcher matcher = Pattern.compile("^(PPG_[A-Za-z0-9-]+_).+").matcher(device.ssid);
            if (matcher.find()) {
                String result = matcher.group(1); // 获取第一个捕获组的内容
                if (result != null && device.ssid.startsWith(result)) {
                    return result;
                }
            }
        }
        return null;

    }

    /**
     * TS文件是否支持转c
     *
     * @param argFile 文件地址
     */
    public static boolean isConvertibleVideoFile(String argFile) {
        // Tests the end of the lower-cased path, so "A.TS" matches too; argFile must not be null.
        if (argFile.toLowerCase(Locale.ENGLISH).endsWith("ts")) {
            //如果支持确认转C
            return VideoLib.getInstance().isSupportConvertCodeCWhenDown(argFile);
        }
        // MOV files convert only while the current connected device has sp HUAXIN; this path
        // requires the camera service module to be present.
        if (argFile.toLowerCase(Locale.ENGLISH).endsWith("mov")) {
            Device device = DalterexSDK.getModule(CameraService.class).curConnectedDevice;
            if (device != null && "HUAXIN".equalsIgnoreCase(device.sp)){
                return VideoLib.getInstance().isSupportConvertCodeCWhenDown(argFile);
            }
        }
        return false;
    }

    /**
     * Case-sensitive comparison, unlike isSpIn; the device must be non-null.
     */
    public static boolean isRoadrayDevice(Device device) {
        return "ROADRAY".equals(device.sp);
    }

    /**
     * Compares enum constants by identity; an empty or null array gives false. isAnyOf, isAppMode
     * and isMode delegate here.
     */
    public static boolean isCurrentAppMode(AppMode... modes) {
        if (modes == null) {
            return false;
        }
        for (AppMode mode : modes) {
            if (DalterexSDK.appMode == mode) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty brands array is also rejected up front, which gives the same false as an empty
     * loop; a null element in brands would throw when equalsIgnoreCase is called on it.
     */
    public static boolean isBrandIn(Device device, String... brands) {
        if (device != null && !TextUtils.isEmpty(device.brand) && brands != null && brands.length != 0) {
            for (String brand : brands) {
                if (brand.equalsIgnoreCase(device.brand)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whole-string match ignoring case, with no prefix or substring test, so "G10" does not match
     * a device model of "G10+".
     */
    public static boolean isModelIn(Device device, String... models) {
        if (device != null && !TextUtils.isEmpty(device.model) && models != null) {
            for (String model : models) {
                if (model.equalsIgnoreCase(device.model)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same rules as isModelIn, applied to sp; callers pass several values to accept any of them.
     */
    public static boolean isSpIn(Device device, String... sps) {
        if (device != null && !TextUtils.isEmpty(device.sp) && sps != null) {
            for (String sp : sps) {
                if (sp.equalsIgnoreCase(device.sp)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Scans the camera service's device list and returns at the first sp match; a missing service,
     * a null list or an empty list gives false.
     */
    public static boolean hasDeviceWithSp(String... sps) {
        if (sps == null) {
            return false;
        }
        CameraService cameraService = DalterexSDK.getModule(CameraService.class);
        if (cameraService == null) {
            return false;
        }
        List<Device> deviceList = cameraService.getDeviceList();
        if (CollectionUtil.isEmpty(deviceList)) {
            return false;
        }
        for (Device device : deviceList) {
            if (isSpIn(device, sps)) {
                return true;
            }
        }
        return false;
    }

    // Names the callers use for the gates above.

    public static boolean isAnyOf(AppMode... modes) {
        return isCurrentAppMode(modes);
    }

    public static boolean isAppMode(AppMode... modes) {
        return isCurrentAppMode(modes);
    }

    public static boolean isMode(AppMode... modes) {
        return isCurrentAppMode(modes);
    }

    public static boolean hasFunc(Func... funcs) {
        return hasVipFunc(funcs);
    }

    public static boolean isFuncEnabled(Func... funcs) {
        return hasVipFunc(funcs);
    }

    public static boolean isSupportGyro(Device device) {
        return isGyroSupported(device);
    }

    /**
     * Runs isArSupported, so it also refreshes the plate flags and the stored setting.
     */
    public static boolean isSupportAlg() {
        return isArSupported();
    }

    public static boolean canManageFiles(Device device) {
        return isUpdateDeviceSdManager(device);
    }

    /** Devices that must pass the certificate handshake after logon. */
    public static boolean isVipVerified(Device device) {
        return needVerifyDevice(device);
    }

    /** Recording is not stopped for preview, so it is started when the camera connects without it. */
    public static boolean isPreviewRecordDisabled(Device device) {
        // Negation of needStopRecordWhenPreview, so calling it may also set previewResumeRecord on
        // the device.
        return !needStopRecordWhenPreview(device);
    }

    /** A device the app can work with: known and not an excluded model. */
    public static boolean checkDevice(Device device) {
        // Checks for null here because isNotExcludedModel reads device.model without a check.
        return device != null && isNotExcludedModel(device);
    }

    /** Remote files play in the app unless the camera plays them back itself (playbackType > 0). */
    public static boolean canShowPlayButton(Device device) {
        // Zero and negative playbackType values both allow the button.
        return device != null && device.capacity.playbackType <= 0;
    }

    public static boolean isFamilyMode() {
        return isPapagoFamilyMode();
    }

    /** Map beside the video (not below it) in local playback. */
    public static boolean isSideMapMode() {
        return isGocamOrPapago();
    }

    /** Picture-in-picture composition is the video-overlay VIP function. */
    public static boolean isPipSupported() {
        return hasVipFunc(Func.VIP_VIDEO_OVERLAY);
    }

    /** Login may be skipped except in the mode whose pages need an account. */
    public static boolean isLoginSkippable() {
        // Negates isHfkeyrMode, so only the hfkeyr mode returns false.
        return !isHfkeyrMode();
    }

    /** Editing may copy the stream without re-encoding when the video library can convert it. */
    public static boolean isCopyCodecSupported() {
        // Uses util.HardwareUtils, written out in full because the simple name resolves to the
        // imported utils.HardwareUtils; isHwEncodeEnabled runs the same test, so the two gates
        // always agree.
        return !util.HardwareUtils.isLegacyHardware();
    }

    /** The phone's hardware encoder is trusted (not a legacy 32-bit phone). */
    public static boolean isHwEncodeEnabled() {
        return !util.HardwareUtils.isLegacyHardware();
    }
}
