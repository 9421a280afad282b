// Stand-in for FastBle's BleManager (com.clj.fastble, not served; it talks to Bluetooth devices).
// Plain: the adapter state is the phone's (BluetoothAdapter, which Robolectric's shadows set); scan
// results are the ones the host or a test hands on through onScanResult while a scan runs; a
// connection succeeds only to a device seen in the current scan, and no data is exchanged.
package com.clj.fastble;

import android.bluetooth.BluetoothAdapter;

import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

public class BleManager {
    private static final BleManager INSTANCE = new BleManager();

    private BleScanCallback scanCallback;
    private final List<BleDevice> results = new ArrayList<>();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public synchronized void scan(BleScanCallback callback) {
        scanCallback = callback;
        results.clear();
        callback.onScanStarted(isBlueEnable());
    }

    public synchronized void cancelScan() {
        BleScanCallback callback = scanCallback;
        scanCallback = null;
        if (callback != null) callback.onScanFinished(new ArrayList<>(results));
    }

    /** Hands one advertisement on to the running scan (none running: it is dropped). */
    public synchronized void onScanResult(BleDevice device) {
        if (scanCallback == null) return;
        results.add(device);
        scanCallback.onScanning(device);
    }

    /** True when the device with this address was seen in the current scan. */
    public synchronized boolean connect(String mac) {
        for (BleDevice d : results) {
            if (d.getMac() != null && d.getMac().equalsIgnoreCase(mac)) return true;
        }
        return false;
    }

    public synchronized void disconnectAllDevice() {
    }
}
