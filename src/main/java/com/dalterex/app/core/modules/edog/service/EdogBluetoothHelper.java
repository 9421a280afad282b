package com.dalterex.app.core.modules.edog.service;

import androidx.lifecycle.MutableLiveData;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import callback.DeviceCallback;

/**
 * The phone's Bluetooth LE scan. Every advertisement goes to the added callbacks (the tyre sensors
 * are read there); during a search the devices whose name holds one of the searched names (the
 * radar detectors) are listed in devicesLiveData. scan(false) pauses that listing while the scan
 * goes on for the sensors; stopScan ends the scan.
 */
public class EdogBluetoothHelper {
    private final MutableLiveData<List<BleDevice>> devices = new MutableLiveData<>();
    private final List<DeviceCallback<BleDevice>> callbacks = new CopyOnWriteArrayList<>();
    private final List<BleDevice> found = new ArrayList<>();
    private String[] names = new String[0];
    private boolean paused;
    private boolean scanning;

    private final BleScanCallback scanCallback = new BleScanCallback() {
        @Override
        public void onScanStarted(boolean success) {
            if (!success) {
                synchronized (EdogBluetoothHelper.this) {
                    scanning = false;
                }
            }
        }

        @Override
        public void onScanning(BleDevice device) {
            for (DeviceCallback<BleDevice> cb : callbacks) cb.invoke(device);
            String name = device.getName();
            if (name == null || paused) return;
            for (String n : names) {
                if (name.contains(n)) {
                    addFound(device);
                    return;
                }
            }
        }

        @Override
        public void onScanFinished(List<BleDevice> scanResultList) {
            synchronized (EdogBluetoothHelper.this) {
                scanning = false;
            }
        }
    };

    private synchronized void addFound(BleDevice device) {
        for (BleDevice d : found) {
            if (d.getMac().equalsIgnoreCase(device.getMac())) return;
        }
        found.add(device);
        devices.postValue(new ArrayList<>(found));
    }

    /** The radar detectors found by the current search. */
    public MutableLiveData<List<BleDevice>> devicesLiveData() {
        return devices;
    }

    public void addCallback(DeviceCallback<BleDevice> callback) {
        callbacks.add(callback);
    }

    public void removeCallback(DeviceCallback<BleDevice> callback) {
        callbacks.remove(callback);
    }

    public boolean isEnabled() {
        return BleManager.getInstance().isBlueEnable();
    }

    /** Starts a search for devices whose name holds one of names; the list starts empty. */
    public synchronized void startScan(String... names) {
        this.names = names;
        found.clear();
        devices.postValue(new ArrayList<>());
        scan(true);
    }

    /** Resumes (true) or pauses (false) the search; the scan runs on while paused. */
    public synchronized void scan(boolean on) {
        paused = !on;
        if (!scanning) {
            scanning = true;
            BleManager.getInstance().scan(scanCallback);
        }
    }

    public synchronized void stopScan() {
        names = new String[0];
        scanning = false;
        BleManager.getInstance().cancelScan();
    }
}
