package settingtable;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

import java.util.ArrayList;
import java.util.List;

import quirks.SettingTable;

/**
 * Builds a camera's settings table: every setting command (Config_, not the whole-settings or
 * query commands) that the camera has reported a value for in its params.
 */
public final class SettingTableFactory {
    private static final SettingTableFactory INSTANCE = new SettingTableFactory();

    private SettingTableFactory() {
    }

    public static SettingTableFactory getInstance() {
        return INSTANCE;
    }

    public SettingTable getSettingTable(Device device) {
        List<AbsApi> items = new ArrayList<>();
        for (AbsApi api : AbsApi.values()) {
            String n = api.name();
            if (!n.startsWith("Config_") || n.startsWith("Config_All_") || n.startsWith("Config_QUERY_")) continue;
            if (device.cmdMap == null || device.cmdMap.getCommands().containsKey(n)) {
                items.add(api);
            }
        }
        return new SettingTable(device, items);
    }
}
