package quirks;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The settings a camera's settings page lists: the setting commands the camera knows, in order. */
public class SettingTable {
    public final Device device;
    public final List<AbsApi> items;

    public SettingTable(Device device, List<AbsApi> items) {
        this.device = device;
        this.items = Collections.unmodifiableList(new ArrayList<>(items));
    }
}
