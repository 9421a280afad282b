package com.dalterex.app.core.modules.camera.service;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import android.net.DhcpInfo;
import android.text.format.Formatter;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.base.AbsService;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.DeviceRouterFactory;
import com.dalterex.app.core.modules.camera.db.DeviceCloudDao;
import com.dalterex.app.core.modules.camera.db.DeviceDao;
import com.dalterex.app.core.modules.camera.model.Device;

import org.greenrobot.eventbus.EventBus;

import command.CmdSender;
import common.LogUtils;
import context.AppContext;
import com.dalterex.app.core.modules.base.handler.MacHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The cameras the app knows and the one it is connected to. Saved cameras are kept ordered by
 * weight (highest first: the "stuck" camera the home screen shows), then by last access.
 */
public class CameraService extends AbsService {
    public DeviceDao devDao;
    public DeviceCloudDao devCloudDao = new DeviceCloudDao();

    /** The camera connected now, or null. */
    public volatile Device curConnectedDevice;
    public Device currentConnectedEDogDevice;
    /** Live-view mode of the connected camera (0 = none). */
    public int curLiveMode;
    /** Work mode of the connected camera: 1 = video (recording applies). */
    public int curWorkMode = 1;
    public final CmdSender cmdSender = new CmdSender();
    /** The router of the connected (or last connecting) camera. */
    public volatile AbsDeviceRouter deviceRouter;
    /** Keeps the connected camera's link alive and notices its loss. */
    public final HeartbeatMgr heartbeatMgr = new HeartbeatMgr(this);

    private final List<Device> deviceList = new ArrayList<>();
    private List<Device> tempDeviceList;
    private Device lastConnectedDev;

    public CameraService(Context context) {
        super(context);
    }

    @Override
    public void init() {
        devDao = new DeviceDao(context);
        synchronized (deviceList) {
            deviceList.clear();
            deviceList.addAll(devDao.findAll());
            sortList();
        }
    }

    /** Connects to the camera of the phone's Wi-Fi, if the phone is on one. */
    @Override
    public void initInnerDelay() {
        connectCurWifiDevice();
    }

    @Override
    public void onDestroy() {
        heartbeatMgr.destroy();
        AppContext.getInstance().deviceModule.fileModule.setOnline(false);
    }

    private void sortList() {
        Collections.sort(deviceList, (a, b) -> a.weight != b.weight ? Integer.compare(b.weight, a.weight)
                : Long.compare(b.lastAccessDate, a.lastAccessDate));
    }

    /** The saved cameras (a copy, in the service's order). */
    public List<Device> getDeviceList() {
        synchronized (deviceList) {
            return new ArrayList<>(deviceList);
        }
    }

    /** The camera shown on the home screen: the highest weight, or null when none is saved. */
    public Device getStickDevice() {
        synchronized (deviceList) {
            return deviceList.isEmpty() ? null : deviceList.get(0);
        }
    }

    /** Puts the camera above all others. */
    public void setDeviceStick(Device device) {
        synchronized (deviceList) {
            int max = 0;
            for (Device d : deviceList) {
                if (!d.equals(device)) max = Math.max(max, d.weight);
            }
            device.weight = max + 1;
            saveDevice(device, device.id == null);
        }
    }

    public boolean isCurDevConnected() {
        Device d = curConnectedDevice;
        return d != null && d.isConnected();
    }

    /** The connected camera, else the one connected last, else the most recently used. */
    public Device getLastConnectedDev() {
        if (curConnectedDevice != null) return curConnectedDevice;
        if (lastConnectedDev != null) return lastConnectedDev;
        Device last = null;
        for (Device d : getDeviceList()) {
            if (last == null || d.lastAccessDate > last.lastAccessDate) last = d;
        }
        return last;
    }

    /** Stores the camera and puts it in (or updates it in) the list. */
    public void saveDevice(Device device, boolean isNew) {
        devDao.save(device);
        synchronized (deviceList) {
            int i = deviceList.indexOf(device);
            if (i >= 0) {
                deviceList.set(i, device);
            } else {
                deviceList.add(device);
            }
            sortList();
        }
    }

    public void updateDevices(List<Device> list) {
        for (Device d : list) {
            saveDevice(d, d.id == null);
        }
    }

    public void deviceDelete(Device device) {
        if (device.equals(curConnectedDevice)) {
            deviceDisconnect(device);
        }
        devDao.delete(device);
        synchronized (deviceList) {
            deviceList.remove(device);
        }
    }

    public void deviceDeleteAll() {
        if (curConnectedDevice != null) {
            deviceDisconnect(curConnectedDevice);
        }
        devDao.deleteAll();
        synchronized (deviceList) {
            deviceList.clear();
        }
    }

    /** Marks the camera as no longer connected and posts CameraEBusMsg 263426 (connection lost). */
    public void deviceDisconnect(Device device) {
        if (device == null) return;
        boolean wasConnected = device.status.isConnected;
        device.status.isConnected = false;
        if (device.equals(curConnectedDevice)) {
            lastConnectedDev = curConnectedDevice;
            curConnectedDevice = null;
            AppContext.getInstance().deviceModule.fileModule.setOnline(false);
        }
        heartbeatMgr.stop(device);
        if (wasConnected) {
            EventBus.getDefault().post(new CameraEBusMsg<>(263426, device));
        }
    }

    /**
     * Connects to the camera the phone's Wi-Fi leads to: the gateway is the camera, the Wi-Fi's
     * BSSID its MAC. A saved camera with that MAC is reused. Blocks; returns the connected camera
     * or null.
     */
    public synchronized Device connectCurWifiDevice() {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null) return null;
        DhcpInfo dhcp = wm.getDhcpInfo();
        int gateway = dhcp == null ? 0 : (dhcp.serverAddress != 0 ? dhcp.serverAddress : dhcp.gateway);
        if (gateway == 0) return null;
        String ip = Formatter.formatIpAddress(gateway);
        WifiInfo info = wm.getConnectionInfo();
        String bssid = info == null ? null : info.getBSSID();
        Device device = null;
        for (Device d : getDeviceList()) {
            if (bssid != null && bssid.equalsIgnoreCase(d.bssid)) device = d;
        }
        Device cur = curConnectedDevice;
        if (cur != null && cur.isConnected() && bssid != null && bssid.equalsIgnoreCase(cur.bssid)) {
            return cur;
        }
        if (device == null) {
            device = new Device();
            device.bssid = bssid;
            device.devApiType = 1;
        }
        device.ipAddrStr = ip;
        if (info != null) {
            String ssid = info.getSSID();
            device.ssid = ssid == null ? null : ssid.replace("\"", "");
            device.appIp = Formatter.formatIpAddress(info.getIpAddress());
        }
        return connectDevice(device) == 0 ? device : null;
    }

    /**
     * Connects to the camera: logon and base info through its router, then its state; the camera
     * is saved and becomes the connected one (CameraEBusMsg 263425). Returns 0 or the error code.
     */
    public int connectDevice(Device device) {
        AbsDeviceRouter router = DeviceRouterFactory.create(context, device);
        deviceRouter = router;
        device.httpPort = router.getHttpPort();
        int code = router.connectDev(device, device.loginLevel, false);
        if (code != 0) {
            LogUtils.warn("CameraService", "connect failed " + code + ": " + device);
            device.status.isConnected = false;
            return code;
        }
        if (device.devUuid == null) {
            String mac = device.bssid != null ? device.bssid : MacHandler.getMacByIpAddress(device.ipAddrStr);
            device.buildNewDevUUid(null, null, mac, device.ssid);
        }
        router.getDevInfosWhenConnected(device);
        router.queryPreviewUrl(device);
        curConnectedDevice = device;
        AppContext.getInstance().deviceModule.fileModule.setOnline(true);
        saveDevice(device, device.id == null);
        heartbeatMgr.initParamWhenConnect();
        heartbeatMgr.start(device);
        EventBus.getDefault().post(new CameraEBusMsg<>(263425, device));
        return 0;
    }

    /** Switches the camera's live-view mode; true when the camera took it. */
    public Boolean switchLiveMode(Device device, int mode) {
        boolean ok = CmdSender.send(device, AbsApi.Media_Switch_LiveMode, mode).isSuccess();
        if (ok) {
            curLiveMode = mode;
        }
        return ok;
    }

    /** Tire sensors (use type 7/8) of the same vehicle group as this one. */
    public List<Device> getTireDeviceListByDevice(Device device) {
        List<Device> list = new ArrayList<>();
        for (Device d : getDeviceList()) {
            if ((d.useType == 7 || d.useType == 8) && d.groupId == device.groupId) list.add(d);
        }
        return list;
    }

    public Device getGpsPartDevice() {
        for (Device d : getDeviceList()) {
            if (d.isGpsPart()) return d;
        }
        return null;
    }

    /** The saved camera whose Wi-Fi the phone is on now, or null. */
    public Device getDeviceOfCurWiFi() {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        if (info == null || info.getBSSID() == null) return null;
        for (Device d : getDeviceList()) {
            if (info.getBSSID().equalsIgnoreCase(d.bssid)) return d;
        }
        return null;
    }

    /** The e-dog (use type 5) with this Bluetooth address: the saved one, or a new one. */
    public Device deviceEDogBleDiscover(String mac) {
        for (Device d : getDeviceList()) {
            if (mac != null && mac.equalsIgnoreCase(d.bssid)) return d;
        }
        Device d = new Device();
        d.bssid = mac;
        d.useType = 5;
        return d;
    }

    /** Devices made by the add-tire screen, waiting to be paired. */
    public void setTempDeviceList(List<Device> list) {
        tempDeviceList = list;
    }

    /** The devices the add-tire screen made last, or null. */
    public List<Device> getTempDeviceList() {
        return tempDeviceList;
    }
}
