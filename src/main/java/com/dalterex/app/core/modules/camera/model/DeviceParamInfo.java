/*
 * Holds a camera's reported setting values and option lists. Because it is Serializable, it is
 * stored inside the Device blob that DeviceDao writes. Int items start at -1 and option arrays
 * start null until they are filled. The three helpers derive the camera count from camNumOptions,
 * multiple storage from storageList, and the camera in view from camNumIndex.
 */
package com.dalterex.app.core.modules.camera.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A camera's setting values as the device reports them. An int item holds either the value itself
 * or an index into its XOptions array (the strings the device sends); XLabels are the texts shown.
 * -1 marks an item the device did not report.
 */
public class DeviceParamInfo implements Serializable {

    /**
     * One video quality entry; index stays -1 until a value is set.
     */
    public static class RecordResolutionInfo implements Serializable {
        public String name;
        public int index = -1;
    }

    /**
     * Through getCamCount, this also decides Device.isMultiCam.
     */
    public String[] camNumOptions;
    /**
     * Both -1 (unset) and 0 count as the front camera in isViewedFront.
     */
    public int camNumIndex = -1;
    public int camNumHistoryIndex = -1;
    public boolean cgiSwitch;
    public boolean isCanCopy;
    public boolean needRecordTime;
    public boolean timelapseRecDurationLabelsFromAppXml;
    /**
     * Stays 0 until a value arrives, unlike the int items.
     */
    public float voltage;
    /**
     * Null until reported; hasMultiStorage returns false for null.
     */
    public List<DeviceSdCard> storageList;
    /**
     * The selected quality starts as an entry with index -1, never null, so its name and index can
     * be read before the camera reports.
     */
    public RecordResolutionInfo videoGraphicQC = new RecordResolutionInfo();
    /**
     * Starts empty, not null, so callers can iterate it before any options arrive.
     */
    public List<RecordResolutionInfo> videoGraphicQCOptions = new ArrayList<>();
    /**
     * When an item is an index, for example antiFlicker 1 with antiFlickerOptions {"A", "B"}, it
     * selects "B". An index is usable only when the array is non-null and the index is below its
     * length.
     */
    public int adasItem = -1;
    public int adasSwitch = -1;
    public int allMirrorMode = -1;
    public int allWinFileListType = -1;
    public int antiFlicker = -1;
    public int antiProtect = -1;
    public int autoPowerOffDuration = -1;
    public int autoRecord = -1;
    public int autoScreenSaverDuration = -1;
    public int backCarSignalSwitch = -1;
    public int bitRate = -1;
    public int bsd = -1;
    public int bsdVoiceMode = -1;
    public int bsdVoiceSwitch = -1;
    public int captureQuality = -1;
    public int captureResolution = -1;
    public int cycleRecSwitch = -1;
    public int delayRecSwitch = -1;
    public int devWorkMode = -1;
    public int displayLiveOSD = -1;
    public int displayMode = -1;
    public int drivingFatigueDuration = -1;
    public int emotionTip = -1;
    public int formatAlert = -1;
    public int formateTimeDuration = -1;
    public int formateType = -1;
    public int gSensor = -1;
    public int horizontalMirrorMode = -1;
    public int hudMode = -1;
    public int language = -1;
    public int logoOSDSwitch = -1;
    public int micSensitivity = -1;
    public int motionCheck = -1;
    public int motionDetect = -1;
    public int movieExposure = -1;
    public int osdGps = -1;
    public int osdSpeed = -1;
    public int parkMode = -1;
    public int parkProtect = -1;
    public int parkingSensor = -1;
    public int powerSaveSwitch = -1;
    public int powerSupplyMode = -1;
    public int preRecSwitch = -1;
    public int rearMirror = -1;
    public int recordFileDuration = -1;
    public int screenLight = -1;
    public int sdcard = -1;
    public int slowMotionPlay = -1;
    public int speedUnit = -1;
    public int startupVoiceSwitch = -1;
    public int tiltSnapshootSwitch = -1;
    public int timelapseRecDuration = -1;
    public int timelapseRecFrameRate = -1;
    public int timelapseRecMode = -1;
    public int toneSwitch = -1;
    public int verticalMirrorMode = -1;
    public int vibrationRecSwitch = -1;
    public int videoColor = -1;
    public int videoEncode = -1;
    public int videoFileFormat = -1;
    public int videoLER = -1;
    public int videoOsd = -1;
    public int videoOsdItem = -1;
    public int videoSuperNight = -1;
    public int voiceCtrlSwitch = -1;
    public int voiceMicrophone = -1;
    public int voiceSpeaker = -1;
    public int voiceSpeakerSwitch = -1;
    public int voltageIndex = -1;
    public int wdrSwitch = -1;
    /**
     * Each array stays null until the camera lists options for its item.
     */
    public String[] adasItemOptions;
    public String[] antiFlickerOptions;
    public String[] autoPowerOffDurationOptions;
    public String[] autoScreenSaverDurationOptions;
    public String[] bitRateOptions;
    public String[] bsdOptions;
    public String[] bsdVoiceModeOptions;
    public String[] captureQualityOptions;
    public String[] captureResolutionOptions;
    public String[] devWorkModeOptions;
    public String[] displayModeOptions;
    public String[] drivingFatigueDurationOptions;
    public String[] formateTimeDurationOptions;
    public String[] formateTypeOptions;
    public String[] gSensorOptions;
    public String[] hudModeOptions;
    public String[] languageOptions;
    public String[] micSensitivityOptions;
    public String[] motionDetectOptions;
    public String[] movieExposureOptions;
    public String[] parkModeOptions;
    public String[] parkingSensorOptions;
    public String[] rearMirrorLabels;
    public String[] rearMirrorOptions;
    public String[] recordFileDurationOptions;
    public String[] screenLightOptions;
    public String[] slowMotionPlayOptions;
    public String[] speedUnitLabels;
    public String[] speedUnitOptions;
    public String[] timelapseRecDurationLabels;
    public String[] timelapseRecDurationOption;
    public String[] timelapseRecFrameRateLabels;
    public String[] timelapseRecFrameRateOptions;
    public String[] videoColorOptions;
    public String[] videoEncodeOptions;
    public String[] videoFileFormatOptions;
    public String[] videoOsdItemOptions;
    public String[] voiceSpeakerOptions;
    public String[] voltageOptions;
    public String[] wdrSwitchOptions;

    /** Number of cameras: the stream options the device listed, at least one. */
    public int getCamCount(Device device) {
        // For example, camNumOptions {"front", "rear"} gives 2 and makes isMultiCam true, while an
        // empty array gives 1, just like null.
        return camNumOptions != null && camNumOptions.length > 0 ? camNumOptions.length : 1;
    }

    public boolean hasMultiStorage() {
        // Needs at least two entries; null, an empty list or a single storage give false.
        return storageList != null && storageList.size() > 1;
    }

    /** The front camera is the one shown when the current camera index is 0 (or not chosen). */
    public boolean isViewedFront() {
        // camNumIndex 1 gives false, so any camera past the first counts as not front.
        return camNumIndex <= 0;
    }
}
