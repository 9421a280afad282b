package com.dalterex.app.core.modules.edog.service;

import com.clj.fastble.BleManager;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;

/**
 * The Bluetooth radar detectors (e-dogs, use type 5): the scan, the connection by address and the
 * device connected now. Connection types: 1 SUANDA, 2 SULIANXING, -1 unknown brand.
 */
public class EdgoBzServices {
    private static final EdgoBzServices INSTANCE = new EdgoBzServices();

    public final EdogBluetoothHelper bluetoothHelper = new EdogBluetoothHelper();
    private String connectedMac;
    private int connectedType = -1;

    public static EdgoBzServices getInstance() {
        return INSTANCE;
    }

    /** Connects to the detector with this address; blocks, true when connected. */
    public synchronized boolean connectByMacAddress(String mac, int type) {
        if (mac == null || !BleManager.getInstance().connect(mac)) {
            return false;
        }
        connectedMac = mac;
        connectedType = type;
        return true;
    }

    /** The connected detector's info on the given device, or null when it is not the connected one. */
    public synchronized Device getDeviceInfo(Device device) {
        if (device == null || connectedMac == null || !connectedMac.equalsIgnoreCase(device.bssid)) {
            return null;
        }
        device.useType = 5;
        if (connectedType == 1) device.brand = "SUANDA";
        if (connectedType == 2) device.brand = "SULIANXING";
        device.buildNewDevUUid(null, null, device.bssid, null);
        device.status.isConnected = true;
        return device;
    }

    /** Makes the detector the connected one; a stored one is saved again. */
    public void updateDevice(Device device) {
        CameraService cameraService = DalterexSDK.getModule(CameraService.class);
        cameraService.currentConnectedEDogDevice = device;
        if (device.id != null) {
            cameraService.saveDevice(device, false);
        }
    }
}
