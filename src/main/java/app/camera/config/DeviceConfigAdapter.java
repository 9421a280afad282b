/*
 * Converts camera config traffic in both directions for a device: handleResponse takes a HisiP2P
 * reply and hands its data to a helper chosen by the API's enum ordinal, while formatValue builds
 * an outgoing request body from the device's stored parameters. Both methods cast the transport
 * object's context to Device and read its params, so the caller must set context to a Device whose
 * params are filled in. Many parameters are stored as an index into a matching options array and
 * are sent as that array's entry, so each index must stay within its array. Within this class,
 * only handleResponse uses the shared helper.
 */
package app.camera.config;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.libs.transport.model.HisiP2PResponse;
import com.dalterex.libs.transport.model.TransportRequest;
import com.dalterex.libs.transport.model.TransportResponse;

import protocol.ParamReader;
import parser.DeviceConfigHelper;

import app.oem.ModelFlags;

public class DeviceConfigAdapter extends BaseConfigAdapter {
    /**
     * Each adapter instance creates its own helper. The field is public, so replacing it changes
     * how every later response is applied.
     */
    public DeviceConfigHelper helper = new DeviceConfigHelper();

    /**
     * Returns with no effect when the response is not a HisiP2PResponse, when errorCode is
     * nonzero, or when data is null. Otherwise it passes the device, its params and the payload to
     * the helper or reader chosen by the switch.
     */
    @Override
    public void handleResponse(AbsApi api, TransportResponse resp) {
        if (resp instanceof HisiP2PResponse) {
            HisiP2PResponse hisiP2PResp = (HisiP2PResponse) resp;
            // This check comes before the context cast. A failed reply is therefore dropped even
            // when its context is not a Device.
            if (resp.errorCode != 0) {
                return;
            }
            Device device = (Device) resp.context;
            DeviceParamInfo cfg = device.params;
            if (hisiP2PResp.data == null) {
                return;
            }

            // dispatch by the api's position in AbsApi
            switch (api.ordinal()) {
                case 34:
                    // Only this branch and the ordinal 181 branch get the whole response object.
                    // The ordinal 33 and 43 branches get just the data payload.
                    helper.applyConfigResponse(device, cfg, hisiP2PResp.data, hisiP2PResp);
                    break;
                case 33:
                    helper.applyConfig(device, cfg, hisiP2PResp.data);
                    break;
                case 43:
                    helper.applyConfigValues(device, cfg, hisiP2PResp.data);
                    break;
                case 181:
                    helper.applyApiResponse(device, api, hisiP2PResp);
                    break;
                case 45:
                    // Replaces the transport error code with the result read from the payload.
                    // Anything that reads errorCode after this method sees that value, not the
                    // original one.
                    hisiP2PResp.errorCode = (int) ParamReader.readResult(hisiP2PResp);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Always returns an empty string; the formatted request goes into holder.body instead. The
     * body starts as the prefix from buildCommand, and the selected parameter is appended as text.
     * APIs without a case get the bare prefix.
     */
    @Override
    public String formatValue(AbsApi api, TransportRequest holder) {
        Device device = (Device) holder.context;
        DeviceParamInfo cfg = device.params;
        String value = buildCommand(api, device);
        switch (api) {
            // normal config item formater
            // video or mode relative
            case Config_Video_AutoRecord:
                value += cfg.autoRecord;
                break;
            case Config_Video_MotionCheck:
                value += cfg.motionCheck;
                break;
            case Config_Video_DisplayMode:
                // Option-based cases work the same way. If displayModeOptions has three entries
                // and displayMode is 2, the third entry is appended. If displayMode is 3, the
                // lookup throws ArrayIndexOutOfBoundsException, and a null array throws
                // NullPointerException.
                value += cfg.displayModeOptions[cfg.displayMode];
                break;
            case Config_Video_WideDynamic:
                // On NeoMe models the stored flag is sent inverted. A wdrSwitch of 1 sends 0, and
                // any other value, such as 0 or 2, sends 1.
                if (ModelFlags.isNeoMe) {
                    value += (cfg.wdrSwitch == 1 ? 0 : 1);
                } else {
                    value += cfg.wdrSwitch;
                }
                break;
            case Config_Video_FileDuration:
                value += cfg.recordFileDurationOptions[cfg.recordFileDuration];
                break;
            case Config_Video_Exposure:
                value += cfg.movieExposureOptions[cfg.movieExposure];
                break;
            case Config_Video_Watermark:
                value += cfg.videoOsd;
                break;
            case Config_Video_Watermark_Items:
                value += cfg.videoOsdItemOptions[cfg.videoOsdItem];
                break;
            case Config_Video_Horizontal_MIRROR:
                value += cfg.horizontalMirrorMode;
                break;
            case Config_Video_Vertical_FLIP:
                value += cfg.verticalMirrorMode;
                break;
            case Config_Video_ALL_MIRROR:
                value += cfg.allMirrorMode;
                break;
            case Config_Video_color:
                value += cfg.videoColorOptions[cfg.videoColor];
                break;
            case Config_Video_RecordResolution:
                // Sends the index field of the resolution object rather than an entry from an
                // options array, so videoGraphicQC must not be null.
                value += cfg.videoGraphicQC.index;
                break;
            case Config_Video_AntiProtect:
                value += cfg.antiProtect;
                break;
            case Config_Video_bitRate:
                value += cfg.bitRateOptions[cfg.bitRate];
                break;
            case Config_Video_Play_SlowMotion:
                value += cfg.slowMotionPlayOptions[cfg.slowMotionPlay];
                break;
            case Config_Video_Delay_Rec:
                value += cfg.delayRecSwitch;
                break;
            case Config_Video_Pre_Rec:
                value += cfg.preRecSwitch;
                break;
            case Config_Video_Watermark_LOGO:
                value += cfg.logoOSDSwitch;
                break;
            case Config_Video_LER:
                value += cfg.videoLER;
                break;
            case Config_Video_Super_night:
                value += cfg.videoSuperNight;
                break;
            case Config_Video_OSD_Speed:
                value += cfg.osdSpeed;
                break;
            case Config_Video_ENC:
                value += cfg.videoEncodeOptions[cfg.videoEncode];
                break;
            case Config_Video_FILE_FORMAT:
                value += cfg.videoFileFormatOptions[cfg.videoFileFormat];
                break;

            case Config_BSD_Voice_Switch:
                value += cfg.bsdVoiceSwitch;
                break;
            case Config_Voice_SpeakerLevel:
                value += cfg.voiceSpeakerOptions[cfg.voiceSpeaker];
                break;
            case Config_BSD_Voice_Mode:
                value += cfg.bsdVoiceModeOptions[cfg.bsdVoiceMode];
                break;
            case Config_HUD_Mode:
                value += cfg.hudModeOptions[cfg.hudMode];
                break;
            case Config_Voice_Speaker_Switch:
                value += cfg.voiceSpeakerSwitch;
                break;
            case Config_Voice_Ctrl_Switch:
                value += cfg.voiceCtrlSwitch;
                break;
            case Config_Voice_Microphone:
                value += cfg.voiceMicrophone;
                break;
            case Config_Voice_StartUp:
                value += cfg.startupVoiceSwitch;
                break;
            case Config_VOICE_EMOTION_TIP:
                value += cfg.emotionTip;
                break;
            case Config_Voice_Tone:
                // The same NeoMe inversion as for the wide dynamic setting applies here. A
                // toneSwitch of 1 sends 0, and anything else sends 1.
                if (ModelFlags.isNeoMe) {
                    value += (cfg.toneSwitch == 1 ? 0 : 1);
                } else {
                    value += cfg.toneSwitch;
                }
                break;
            // snapshot relative
            case Config_Snapshot_ImageSize:
                value += cfg.captureResolutionOptions[cfg.captureResolution];
                break;
            case Config_Snapshot_ImageQuality:
                value += cfg.captureQualityOptions[cfg.captureQuality];
                break;
            case Config_Snapshot_SensorLevel:
                // device.params is the same object as cfg, so this index is read from the same
                // parameter set as the array.
                value += cfg.gSensorOptions[device.params.gSensor];
                break;
            case Config_Tilt_Snapshoot:
                value += cfg.tiltSnapshootSwitch;
                break;
            case Config_Microphone_Record_Sentivity:
                value += cfg.micSensitivityOptions[cfg.micSensitivity];
                break;

            case Config_Parking_Sensor:
                // Like the G-sensor case, this reads the index through device.params, which is the
                // same object as cfg.
                value += cfg.parkingSensorOptions[device.params.parkingSensor];
                break;
            case Config_Parking_Mode:
                value += cfg.parkModeOptions[cfg.parkMode];
                break;
            case Config_Parking_DurationLimit:
                value += cfg.timelapseRecDurationOption[cfg.timelapseRecDuration];
                break;

            case Config_Parking_RecFrame:
                value += cfg.timelapseRecFrameRateOptions[cfg.timelapseRecFrameRate];
                break;
            case Config_Parking_Vibration_Rec:
                value += cfg.vibrationRecSwitch;
                break;
            case Config_Parking_Guard:
                value += cfg.parkProtect;
                break;
            // format relative
            case Config_format_time_duration:
                value += cfg.formateTimeDurationOptions[cfg.formateTimeDuration];
                break;
            case Config_format_type:
                value += cfg.formateTypeOptions[cfg.formateType];
                break;
            case Config_Format_Alert:
                value += cfg.formatAlert;
                break;
            case Config_Volgate_level:
                // The voltage is sent in tenths, and the cast to int truncates toward zero. For
                // example, 12.35 times 10 gives about 123.5, which is sent as 123.
                value += (int) (cfg.voltage * 10);
                break;
            case Config_PowerOff_Delay:
                value += cfg.autoPowerOffDurationOptions[cfg.autoPowerOffDuration];
                break;
            case Config_Dev_WorkMode:
                value += cfg.devWorkModeOptions[cfg.devWorkMode];
                break;
            case Config_Device_ScreenLight:
                value += cfg.screenLightOptions[cfg.screenLight];
                break;
            case Config_Rear_Mirror:
                // Falls back to sending the raw rearMirror value when no options array is set.
                // This is the only case here that checks its array for null first.
                if (cfg.rearMirrorOptions != null) {
                    value += cfg.rearMirrorOptions[cfg.rearMirror];
                } else {
                    value += cfg.rearMirror;
                }
                break;
            case Basic_Device_SetLanguage:
                value += cfg.languageOptions[cfg.language];
                break;
            case Config_Device_ScreenSaverDuration:
                value += cfg.autoScreenSaverDurationOptions[cfg.autoScreenSaverDuration];
                break;
            case Config_Power_save:
                value += cfg.powerSaveSwitch;
                break;
            case Config_UNIT_SPEED:
                value += cfg.speedUnitOptions[cfg.speedUnit];
                break;
            case Config_ANTI_FLICKER:
                value += cfg.antiFlickerOptions[cfg.antiFlicker];
                break;
            case Config_Volgate_level_items:
                value += cfg.voltageOptions[cfg.voltageIndex];
                break;
            case Config_Motion_Detect:
                value += cfg.motionDetectOptions[cfg.motionDetect];
                break;
            case Config_ALARM_ADAS:
                value += cfg.adasSwitch;
                break;
            case Config_ALARM_ADAS_ITEMS:
                value += cfg.adasItemOptions[cfg.adasItem];
                break;
            case Config_BSD_Item:
                value += cfg.bsdOptions[cfg.bsd];
                break;
            case Config_Driving_Fatigue:
                value += cfg.drivingFatigueDurationOptions[cfg.drivingFatigueDuration];
                break;

            case Config_BackCar_Signal_Switch:
                value += cfg.backCarSignalSwitch;
                break;

            case Config_Cycle_Rec_Switch:
                value += cfg.cycleRecSwitch;
                break;
            default:
                break;
        }
        // The body is overwritten, not appended to. A body already in the holder is lost, and the
        // returned empty string carries nothing.
        holder.body = value;
        return "";
    }
}
