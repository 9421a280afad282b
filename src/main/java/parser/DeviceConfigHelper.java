package parser;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.libs.transport.model.HisiP2PResponse;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Applies a HiSilicon P2P camera's key=value replies to the Device's params, the keys being the
 * DeviceParamInfo field names: numbers into int fields, comma lists into String[] option fields.
 */
public class DeviceConfigHelper {

    /** Setting values (int fields). */
    public void applyConfig(Device device, DeviceParamInfo cfg, Map<String, String> data) {
        for (Map.Entry<String, String> e : data.entrySet()) {
            Field f = field(e.getKey());
            if (f == null || f.getType() != int.class) continue;
            try {
                f.setInt(cfg, Integer.parseInt(e.getValue().trim()));
            } catch (NumberFormatException | IllegalAccessException ignored) {
                // a value the field cannot hold stays unset
            }
        }
    }

    /** Option lists (String[] fields), each "a,b,c". */
    public void applyConfigValues(Device device, DeviceParamInfo cfg, Map<String, String> data) {
        for (Map.Entry<String, String> e : data.entrySet()) {
            Field f = field(e.getKey());
            if (f == null || f.getType() != String[].class || e.getValue() == null) continue;
            try {
                f.set(cfg, e.getValue().split(","));
            } catch (IllegalAccessException ignored) {
                // public fields only
            }
        }
    }

    /** Values and options in one reply, and its result code. */
    public void applyConfigResponse(Device device, DeviceParamInfo cfg, Map<String, String> data, HisiP2PResponse resp) {
        applyConfig(device, cfg, data);
        applyConfigValues(device, cfg, data);
        resp.returnValue = (int) protocol.ParamReader.readResult(resp);
    }

    /** A reply to one command: its result becomes the response's result. */
    public void applyApiResponse(Device device, AbsApi api, HisiP2PResponse resp) {
        resp.returnValue = (int) protocol.ParamReader.readResult(resp);
    }

    private static Field field(String name) {
        try {
            return DeviceParamInfo.class.getField(name);
        } catch (NoSuchFieldException e) {
            return null;
        }
    }
}
