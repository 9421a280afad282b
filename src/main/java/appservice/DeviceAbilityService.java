package appservice;

import android.content.Context;

import com.dalterex.app.core.modules.camera.model.Device;

import quirks.SettingTable;

/** What the modules may ask the app about a camera: its settings table and its texts. */
public interface DeviceAbilityService {
    SettingTable getSettingTable(Device device);

    String getErrString(String errCode, Device device);

    void loadCustomDevString(Context context, Device device);
}
