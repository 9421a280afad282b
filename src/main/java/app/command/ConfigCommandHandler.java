/*
 * Converts camera settings between the strings the device exchanges and the fields held in
 * device.params. parseResponse reads the "value" entry of a successful reply and, depending on the
 * api, stores it as a parsed integer, a 0/1 flag, or its position in the matching options array.
 * buildRequest reads the same fields back and turns them into the string to send, so for each api
 * both methods must use the same encoding. A speed-unit reply also updates and saves the app-wide
 * configuration when the unit differs from it.
 */
package app.command;

import app.param.ParamOptionMatcher;
import app.util.StringTool;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.libs.transport.model.MapResponse;
import com.dalterex.libs.transport.model.TransportRequest;
import com.dalterex.libs.transport.model.TransportResponse;

import java.util.Map;

public class ConfigCommandHandler extends BaseCommandHandler {

    public ConfigCommandHandler() {
    }

    @Override
    public void parseResponse(AbsApi api, TransportResponse response) {
        // Only a MapResponse with returnValue 0 and a non-null data map is applied; anything else
        // leaves device.params unchanged.
        if (response instanceof MapResponse) {
            if (response.returnValue == 0) {
                Map<String, Object> value = ((MapResponse) response).data;
                if (value == null) {
                    return;
                }
                // Scratch variable shared by the rear-mirror, duration-limit and cycle-record
                // cases.
                String result;
                Device device = (Device) response.device;
                switch (api) {
                    case Config_Video_OSD_Speed:
                        // Integer.parseInt throws NumberFormatException if "value" is missing or
                        // not a plain integer, and that ends the whole parse.
                        device.params.osdSpeed = Integer.parseInt((String) value.get("value"));
                        break;
                    case Config_Video_Watermark:
                        device.params.videoOsd = Integer.parseInt((String) value.get("value"));
                        break;
                    case Config_Video_OSD_GPS:
                        device.params.osdGps = Integer.parseInt((String) value.get("value"));
                        break;
                    case Config_Video_Watermark_Items:
                        // Option-type settings store the position of the reported string in the
                        // options array, not the string itself. buildRequest indexes that array to
                        // send it back.
                        device.params.videoOsdItem = ParamOptionMatcher.indexOf(device.params.videoOsdItemOptions, (String) value.get("value"));
                        break;
                    case Config_Video_ENC:
                        device.params.videoEncode = ParamOptionMatcher.indexOf(device.params.videoEncodeOptions, (String) value.get("value"));
                        break;
                    case Config_Video_Horizontal_MIRROR:
                        // ON maps to 1, OFF to 0, and any other value to -1. buildRequest sends
                        // "ON" only for 1, so -1 goes back as "OFF".
                        int horizontalMirrorMode = -1;
                        if ("ON".equals(value.get("value"))) {
                            horizontalMirrorMode = 1;
                        } else if ("OFF".equals(value.get("value"))) {
                            horizontalMirrorMode = 0;
                        }
                        device.params.horizontalMirrorMode = horizontalMirrorMode;
                        break;
                    case Config_Video_Vertical_FLIP:
                        int verticalMirrorMode = -1;
                        if ("ON".equals(value.get("value"))) {
                            verticalMirrorMode = 1;
                        } else if ("OFF".equals(value.get("value"))) {
                            verticalMirrorMode = 0;
                        }
                        device.params.verticalMirrorMode = verticalMirrorMode;
                        break;
                    case Config_Video_Exposure:
                        DeviceParamInfo param = device.params;
                        param.movieExposure = ParamOptionMatcher.indexOf(param.movieExposureOptions, (String) value.get("value"));
                        break;
                    case Config_Video_RecordResolution:
                        // A new object replaces the previous selection, so it keeps the reported
                        // name even when no option matches.
                        DeviceParamInfo.RecordResolutionInfo resolutionInfo = new DeviceParamInfo.RecordResolutionInfo();
                        resolutionInfo.name = (String) value.get("value");
                        device.params.videoGraphicQC = resolutionInfo;
                        // Takes the first option whose name equals the reported one. If none
                        // matches, this loop never sets index.
                        for (int i = 0, N = device.params.videoGraphicQCOptions.size(); i < N; i++) {
                            if (device.params.videoGraphicQCOptions.get(i).name.equals(resolutionInfo.name)) {
                                device.params.videoGraphicQC.index = i;
                                break;
                            }
                        }
                        break;
                    case Config_Video_FileDuration:
                        device.params.recordFileDuration = ParamOptionMatcher.indexOf(device.params.recordFileDurationOptions, (String) value.get("value"));
                        break;
                    case Config_Snapshot_ImageSize:
                        device.params.captureResolution = ParamOptionMatcher.indexOf(device.params.captureResolutionOptions, (String) value.get("value"));
                        break;
                    case Config_Voice_SpeakerLevel:
                        device.params.voiceSpeaker = ParamOptionMatcher.indexOf(device.params.voiceSpeakerOptions, (String) value.get("value"));
                        break;
                    case Config_Voice_Microphone:
                        device.params.voiceMicrophone = Integer.parseInt( (String) value.get("value") );
                        break;
                    case Config_Voice_Ctrl_Switch:
                        device.params.voiceCtrlSwitch = Integer.parseInt((String) value.get("value"));
                        break;
                    case Config_Voice_Tone:
                        // Only the exact string "1" counts as on; "0", any other text or a missing
                        // value all store 0.
                        device.params.toneSwitch = "1".equals(value.get("value")) ? 1 : 0;
                        break;
                    case Config_Voice_StartUp:
                        device.params.startupVoiceSwitch = "1".equals(value.get("value")) ? 1 : 0;
                        break;
                    case Config_Device_ScreenSaverDuration:
                        device.params.autoScreenSaverDuration = ParamOptionMatcher.indexOf(device.params.autoScreenSaverDurationOptions, (String) value.get("value"));
                        break;
                    case Config_ANTI_FLICKER:
                        device.params.antiFlicker = ParamOptionMatcher.indexOf(device.params.antiFlickerOptions, (String) value.get("value"));
                        break;
                    case Config_Video_WideDynamic:
                        // Stored as 0 or 1, which buildRequest uses directly as an index into
                        // wdrSwitchOptions.
                        device.params.wdrSwitch = "ON".equals(value.get("value")) ? 1 : 0;
                        break;
                    case Config_Parking_Sensor:
                        device.params.parkingSensor = ParamOptionMatcher.indexOf(device.params.parkingSensorOptions, (String) value.get("value"));
                        break;
                    case Config_Parking_Mode:
                        device.params.parkMode = ParamOptionMatcher.indexOf(device.params.parkModeOptions, (String) value.get("value"));
                        break;
                    case Config_Rear_Mirror:
                        // The device reports either numeric or ON/OFF values; keep options in the same form
                        result = (String) value.get("value");
                        // Example: "1" gives options {"0","1"}, while "ON" gives {"OFF","ON"}. In
                        // either case the matching entry can be found, and the display labels stay
                        // OFF/ON.
                        if( "0".equals(result) || "1".equals(result) ){
                            device.params.rearMirrorOptions = new String[]{ "0", "1" };
                        }else{
                            device.params.rearMirrorOptions = new String[]{ "OFF", "ON" };
                        }
                        device.params.rearMirrorLabels = new String[]{ "OFF", "ON" };
                        // The index must be computed after the options are replaced, because it
                        // refers to the new array.
                        device.params.rearMirror = ParamOptionMatcher.indexOf(device.params.rearMirrorOptions, result);
                        break;
                    case Config_Snapshot_SensorLevel:
                        device.params.gSensor = ParamOptionMatcher.indexOf(device.params.gSensorOptions, (String) value.get("value"));
                        break;
                    case Config_UNIT_SPEED:
                        device.params.speedUnit = ParamOptionMatcher.indexOf(device.params.speedUnitOptions, (String) value.get("value"));
                        // A negative index would be out of bounds for speedUnitLabels, so the
                        // label lookup runs only for a non-negative index.
                        if( device.params.speedUnit >= 0 ){
                            // Keep the app's speed unit in sync with the device
                            String speedUnitLabel = device.params.speedUnitLabels[device.params.speedUnit];
                            if( !StringTool.isEmpty(speedUnitLabel) ){
                                // The comparison ignores case, and the config is saved only when
                                // the label differs, so repeated queries with an unchanged unit do
                                // not write again.
                                if( !speedUnitLabel.equalsIgnoreCase( DalterexSDK.configMgr.config.getSpeedUnit() ) ){
                                    // The config is updated in memory first, then saved through
                                    // configDao.
                                    DalterexSDK.configMgr.config.setSpeedUnit( speedUnitLabel );
                                    ConfigMgr configMgr = DalterexSDK.configMgr;
                                    configMgr.configDao.save(configMgr.config);
                                }
                            }
                        }
                        break;
                    case Config_ALARM_ADAS:
                        device.params.adasSwitch = "ON".equals(value.get("value")) ? 1 : 0;
                        break;
                    case Config_Parking_TimeLapseSwitch:
                        // Devices whose sp equals this name (ignoring case) report the switch as
                        // ON/OFF text. All others report a number, which is stored as is.
                        if( "JUNTAIDA".equalsIgnoreCase(device.sp) ){
                            device.params.timelapseRecMode = "ON".equals(value.get("value")) ? 1 : 0;
                        } else{
                            device.params.timelapseRecMode = Integer.parseInt((String) value.get("value"));
                        }
                        break;
                    case Config_Parking_DurationLimit:
                    case Config_Parking_DurationLimit_1:
                        result = (String) value.get("value");
                        // A numeric reply is stored as the raw duration, and any other text is
                        // stored as its position in timelapseRecDurationLabels. The field
                        // therefore holds either a duration or a label index, and buildRequest
                        // tells them apart the same way.
                        if( StringTool.isNumeric(result) ){
                            device.params.timelapseRecDuration = Integer.parseInt(result);
                        } else{
                            device.params.timelapseRecDuration = ParamOptionMatcher.indexOf(device.params.timelapseRecDurationLabels, result);
                        }
                        break;
                    case Config_Cycle_Rec_Switch:
                        result = (String) value.get("value");
                        // "1" maps to 1, "0" to 0, and anything else to -1. buildRequest sends
                        // this number back unchanged, so -1 goes out as "-1".
                        device.params.cycleRecSwitch = "1".equals(result) ? 1 : ( "0".equals(result) ? 0 : -1 );
                        break;
                    case Config_Volgate_level_items:
                        device.params.voltageIndex = ParamOptionMatcher.indexOf(device.params.voltageOptions, (String) value.get("value"));
                        break;
                    case Config_Power_Supply_Mode:
                        device.params.powerSupplyMode = Integer.parseInt( (String) value.get("value") );
                        break;
                    case Config_Parking_RecFrame:
                        device.params.timelapseRecFrameRate = ParamOptionMatcher.indexOf(device.params.timelapseRecFrameRateOptions, (String) value.get("value"));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public String buildRequest(AbsApi api, TransportRequest parms) {
        // Cases that read device.params dereference the device, so param-based requests need a
        // non-null device.
        Device device = (Device) parms.device;
        String onOff;
        switch (api) {
            case Config_Video_Watermark:
                return String.valueOf(device.params.videoOsd);
            case Config_Video_OSD_Speed:
                return String.valueOf(device.params.osdSpeed);
            case Config_Video_OSD_GPS:
                return String.valueOf(device.params.osdGps);
            case Config_Video_Watermark_Items:
                // Each index lookup like this requires the stored index to lie within its options
                // array, otherwise ArrayIndexOutOfBoundsException is thrown.
                return device.params.videoOsdItemOptions[device.params.videoOsdItem];
            case Config_Video_ENC:
                return device.params.videoEncodeOptions[device.params.videoEncode];
            case Config_Video_Horizontal_MIRROR:
                onOff = "OFF";
                // Any value other than 1, including -1 from an unrecognised reply, is sent as
                // "OFF".
                if (device.params.horizontalMirrorMode == 1) {
                    onOff = "ON";
                }
                return onOff;
            case Config_Video_Vertical_FLIP:
                onOff = "OFF";
                if (device.params.verticalMirrorMode == 1) {
                    onOff = "ON";
                }
                return onOff;
            case Config_Video_Exposure:
                return device.params.movieExposureOptions[device.params.movieExposure];
            case Config_Video_RecordResolution:
                // Sends the stored name rather than an index, so a resolution not among the
                // options is sent back unchanged.
                return device.params.videoGraphicQC.name;
            case Config_Video_FileDuration:
                return device.params.recordFileDurationOptions[device.params.recordFileDuration];
            case Config_Parking_Mode:
                return device.params.parkModeOptions[device.params.parkMode];
            case Config_Snapshot_ImageSize:
                return device.params.captureResolutionOptions[device.params.captureResolution];
            case Config_Voice_SpeakerLevel:
                // Unlike the other cases, the speaker level comes from the request's param rather
                // than device.params. A null param throws NullPointerException on unboxing.
                int speakerIndex = (Integer) parms.param;
                return device.params.voiceSpeakerOptions[speakerIndex];
            case Config_Voice_Microphone:
                return String.valueOf(device.params.voiceMicrophone);
            case Config_Voice_Ctrl_Switch:
                return String.valueOf(device.params.voiceCtrlSwitch);
            case Config_Voice_Tone:
                return String.valueOf(device.params.toneSwitch);
            case Config_Voice_StartUp:
                return String.valueOf(device.params.startupVoiceSwitch);
            case Config_Device_ScreenSaverDuration:
                return device.params.autoScreenSaverDurationOptions[device.params.autoScreenSaverDuration];
            case Config_ANTI_FLICKER:
                return device.params.antiFlickerOptions[device.params.antiFlicker];
            case Config_Video_WideDynamic:
                // wdrSwitch holds 0 or 1 after a parse, so wdrSwitchOptions needs at least two
                // entries.
                return device.params.wdrSwitchOptions[device.params.wdrSwitch];
            case Config_Parking_Sensor:
                return device.params.parkingSensorOptions[device.params.parkingSensor];
            case Config_Rear_Mirror:
                return device.params.rearMirrorOptions[device.params.rearMirror];
            case Config_Snapshot_SensorLevel:
                return device.params.gSensorOptions[device.params.gSensor];
            case Config_UNIT_SPEED:
                return device.params.speedUnitOptions[device.params.speedUnit];
            case Config_ALARM_ADAS:
                onOff = "OFF";
                if (device.params.adasSwitch == 1) {
                    onOff = "ON";
                }
                return onOff;
            case Config_Parking_TimeLapseSwitch:
                // Mirrors the parse: for this sp a 1 goes out as "ON" and anything else as "OFF",
                // while other devices get the number.
                if( "JUNTAIDA".equalsIgnoreCase(device.sp) ){
                    return (device.params.timelapseRecMode == 1) ? "ON" : "OFF";
                }
                return String.valueOf(device.params.timelapseRecMode);
            case Config_Parking_DurationLimit:
            case Config_Parking_DurationLimit_1:{
                // Send the label unless labels come from the app's XML, then send the raw duration
                if( device.params.timelapseRecDurationLabels != null ){
                    String[] labels = device.params.timelapseRecDurationLabels;
                    // Example: with three labels, a duration of 2 sends labels[2], while a
                    // duration of 5 fails the bounds check and sends "5". Labels flagged as coming
                    // from the app's XML are never sent.
                    if( labels.length > 0 && device.params.timelapseRecDuration >= 0 && labels.length > device.params.timelapseRecDuration && !device.params.timelapseRecDurationLabelsFromAppXml ){
                        return labels[device.params.timelapseRecDuration];
                    }
                }
                return String.valueOf(device.params.timelapseRecDuration);
            }
            case Config_Cycle_Rec_Switch:
                return String.valueOf(device.params.cycleRecSwitch);
            case Config_Volgate_level_items:
                // The stored voltageIndex must be a valid position in voltageOptions.
                return device.params.voltageOptions[device.params.voltageIndex];
            case Config_Parking_RecFrame:
                // Follows the same index-into-options encoding that parseResponse uses for the
                // frame rate.
                return device.params.timelapseRecFrameRateOptions[device.params.timelapseRecFrameRate];
            default:
                return "";
        }
    }
}
