/*
 * Implements DeviceAbilityService by handing each call to a shared helper. The setting table comes
 * from the SettingTableFactory singleton, and error strings and custom device strings go through
 * static methods on DeviceStringHelper. The ServiceAnno annotation registers this class as the
 * provider for that interface.
 */
package com.dalterex.app.ui.fw.services;

import appservice.DeviceAbilityService;

import settingtable.SettingTableFactory;

import android.content.Context;

import com.dalterex.app.core.modules.camera.model.Device;
import com.xiaojinzi.component.anno.ServiceAnno;

import quirks.SettingTable;

import devicestrings.DeviceStringHelper;

@ServiceAnno(DeviceAbilityService.class)
public class AppDeviceAbilityServicesImp implements DeviceAbilityService {
    @Override
    public SettingTable getSettingTable(Device device) {
        return SettingTableFactory.getInstance().getSettingTable(device);
    }

    @Override
    public String getErrString(String errCode, Device device) {
        return DeviceStringHelper.getErrString(errCode, device);
    }

    @Override
    public void loadCustomDevString(Context context, Device device) {
        DeviceStringHelper.loadCustomDevString(context, device);
    }
}
