/*
 * buildRequest turns the request's parameter into text: nothing for null, "1" or "0" for a
 * Boolean, otherwise its string form. parseResponse takes the "value" of a successful MapResponse
 * and stores it on the Device according to the command. Config_All_Capability fills the options
 * fields by reflection through applyOptions. Config_All_Items_Value splits its map into one
 * single-value response per known AbsApi name and passes each to ConfigCommandHandler, so each
 * setting is decoded as if it had been queried alone. Commands not listed are ignored.
 */
package app.command;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.libs.transport.model.MapResponse;
import com.dalterex.libs.transport.model.TransportRequest;
import com.dalterex.libs.transport.model.TransportResponse;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import quirks.DeviceQuirks;

/**
 * Codec of the device-state commands (live view, recording, SD card, camera count, capability)
 * and of the two whole-settings queries: Config_All_Capability gives each setting's options
 * (keyed by the DeviceParamInfo field, e.g. "recordFileDurationOptions"), Config_All_Items_Value
 * each setting's value keyed by its AbsApi name, decoded by the config codec.
 */
public class DeviceCommandHandler extends BaseCommandHandler {
    /**
     * One config codec, reused for every entry of a whole-settings value reply.
     */
    private final ConfigCommandHandler configHandler = new ConfigCommandHandler();

    public DeviceCommandHandler() {
    }

    @Override
    public String buildRequest(AbsApi api, TransportRequest parms) {
        Object p = parms.param;
        if (p == null) return "";
        if (p instanceof Boolean) return ((Boolean) p) ? "1" : "0";
        return String.valueOf(p);
    }

    @Override
    public void parseResponse(AbsApi api, TransportResponse response) {
        // Failed replies and other response types leave the device unchanged.
        if (!(response instanceof MapResponse) || response.returnValue != 0) return;
        Map<String, Object> data = ((MapResponse) response).data;
        if (data == null) return;
        Device device = (Device) response.device;
        Object v = data.get("value");
        // Values may arrive as any JSON type; they are compared and parsed as text, e.g. the
        // number 1 becomes "1".
        String value = v == null ? null : String.valueOf(v);
        switch (api) {
            case Basic_Device_GetCapability:
                DeviceQuirks.parseCapability(device, value);
                break;
            case Media_Play_GetCameraNum:
                if (value != null && !value.isEmpty()) {
                    // Example: "1,2" becomes {"1","2"}. A null or empty value keeps the previous
                    // options.
                    device.params.camNumOptions = value.split(",");
                }
                break;
            case DEV_SDCARD_STATUS_QUERY:
                // trim accepts surrounding whitespace such as "2\n".
                if (value != null) device.status.sdcardState = Integer.parseInt(value.trim());
                break;
            case Media_Record_GetStatus:
            case Media_Record_SetStatus:
                // Any value other than "1", including null, marks recording as stopped.
                device.recordInfo.isStarted = "1".equals(value);
                break;
            case Config_QUERY_Voice_Microphone:
                if (value != null) device.params.voiceMicrophone = Integer.parseInt(value.trim());
                break;
            case DEV_QUERY_BLE_info:
                device.bleInfo = value;
                break;
            case Config_All_Capability:
                applyOptions(device.params, data);
                break;
            case Config_All_Items_Value:
                for (Map.Entry<String, Object> e : data.entrySet()) {
                    AbsApi item;
                    try {
                        // Keys that are not an AbsApi constant are skipped.
                        item = AbsApi.valueOf(e.getKey());
                    } catch (IllegalArgumentException unknown) {
                        continue;
                    }
                    MapResponse one = new MapResponse();
                    one.device = device;
                    one.context = device;
                    // Each value is wrapped as {"value": text}, the same shape as a single-setting
                    // reply; a null value stays null.
                    one.data = Collections.singletonMap("value", e.getValue() == null ? null : String.valueOf(e.getValue()));
                    configHandler.parseResponse(item, one);
                }
                break;
            default:
                break;
        }
    }

    /** Sets each String[] options field named in data; "videoGraphicQCOptions" lists resolution names. */
    private static void applyOptions(DeviceParamInfo params, Map<String, Object> data) {
        for (Map.Entry<String, Object> e : data.entrySet()) {
            // Entries that are not lists are skipped.
            if (!(e.getValue() instanceof List)) continue;
            List<?> list = (List<?>) e.getValue();
            if ("videoGraphicQCOptions".equals(e.getKey())) {
                List<DeviceParamInfo.RecordResolutionInfo> res = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    DeviceParamInfo.RecordResolutionInfo r = new DeviceParamInfo.RecordResolutionInfo();
                    r.name = String.valueOf(list.get(i));
                    // index is the position in the list, e.g. ["1080P","720P"] gives 720P index 1.
                    r.index = i;
                    res.add(r);
                }
                params.videoGraphicQCOptions = res;
                continue;
            }
            try {
                // getField finds only public fields. A name that is not a public String[] field of
                // DeviceParamInfo is skipped.
                Field f = DeviceParamInfo.class.getField(e.getKey());
                if (f.getType() != String[].class) continue;
                String[] arr = new String[list.size()];
                for (int i = 0; i < arr.length; i++) arr[i] = String.valueOf(list.get(i));
                f.set(params, arr);
            } catch (NoSuchFieldException | IllegalAccessException ignored) {
                // an option list this app does not show
            }
        }
    }
}
