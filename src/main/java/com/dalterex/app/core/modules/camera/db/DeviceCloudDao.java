package com.dalterex.app.core.modules.camera.db;

import com.dalterex.app.core.modules.camera.model.DeviceCloud;

import java.util.ArrayList;
import java.util.List;

/** The cameras bound to the user's cloud account, as the server last listed them. */
public class DeviceCloudDao {
    private final List<DeviceCloud> list = new ArrayList<>();

    public synchronized List<DeviceCloud> findAll() {
        return new ArrayList<>(list);
    }

    public synchronized void replaceAll(List<DeviceCloud> devices) {
        list.clear();
        list.addAll(devices);
    }
}
