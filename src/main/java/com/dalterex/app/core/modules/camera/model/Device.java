package com.dalterex.app.core.modules.camera.model;

import android.text.TextUtils;

import com.dalterex.libs.transport.TransportLayer;

import java.io.Serializable;
import java.util.Objects;

/**
 * A camera the app knows: its identity (devUuid, sp = vendor, brand, model, soc), how to reach it
 * (ipAddrStr, ssid, bssid, devApiType = command protocol), and its state (params, status,
 * capacity, recordInfo). Saved cameras are ordered by weight (the stuck one is highest) and
 * grouped by groupId.
 */
public class Device implements Serializable {
    public static final int CMD_TP = 0;
    public static final int FILE_TP = 1;

    public Long id;
    public String devUuid;
    public String deviceName;
    public String sp;
    public String brand;
    public String model;
    public String soc;
    public String version;
    public String hardversion;
    public int devType;
    public int devApiType;
    public int useType;
    public String ssid;
    public String bssid;
    public String bleInfo;
    public String ipAddrStr;
    public String appIp;
    /** The camera's HTTP port for files (set from its router). */
    public int httpPort = 80;
    public long groupId;
    public int installPosition;
    public int weight;
    public String extendInfo;
    public int loginLevel;
    public int uCode;
    public String streamLiveUrl;
    public String streamTransport;
    public int encodec;
    /** SD card size as the camera reports it, e.g. "128GB". */
    public String sdCapacity;
    /** Push-mail socket: 1 supported, -1 keep trying, 0 unknown. */
    public int supportMailSocket;
    public long lastAccessDate;

    public DeviceCmdMap cmdMap;
    public DeviceParamInfo params = new DeviceParamInfo();
    public DeviceStatus status = new DeviceStatus();
    public DeviceCap capacity = new DeviceCap();
    public DeviceRecordInfo recordInfo = new DeviceRecordInfo();

    private transient TransportLayer fileTransport;

    public Long getId() {
        return id;
    }

    public int getUseType() {
        return useType;
    }

    public void setUseType(int useType) {
        this.useType = useType;
    }

    public String getModel() {
        return model;
    }

    public String getBrand() {
        return brand;
    }

    public String getSp() {
        return sp;
    }

    public int getDevType() {
        return devType;
    }

    public String getVersion() {
        return version;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setInstallPosition(int installPosition) {
        this.installPosition = installPosition;
    }

    public boolean isConnected() {
        return status.isConnected;
    }

    /** A GPS module paired to a camera (use type 6) rather than a camera. */
    public boolean isGpsPart() {
        return useType == 6;
    }

    public boolean isMultiCam() {
        return params.getCamCount(this) > 1;
    }

    public boolean isSameModelAndSp(String model, String sp) {
        return model.equalsIgnoreCase(this.model) && sp.equalsIgnoreCase(this.sp);
    }

    public boolean isSameModelAndBrand(String model, String brand) {
        return model.equalsIgnoreCase(this.model) && brand.equalsIgnoreCase(this.brand);
    }

    /** devUuid = brand@model@mac; a null brand or model keeps the device's own. */
    public void buildNewDevUUid(String brand, String model, String mac, String ssid) {
        String b = brand != null ? brand : this.brand;
        String m = model != null ? model : this.model;
        String id = !TextUtils.isEmpty(mac) ? mac : ssid;
        devUuid = (b == null ? "" : b) + "@" + (m == null ? "" : m) + "@" + (id == null ? "" : id);
    }

    /** The link used for a kind of traffic: FILE_TP moves files over the camera's HTTP port. */
    public TransportLayer getTransportLayer(int type) {
        if (fileTransport == null) {
            fileTransport = new TransportLayer(this);
        }
        return fileTransport;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Device)) return false;
        Device other = (Device) o;
        if (devUuid != null || other.devUuid != null) {
            return Objects.equals(devUuid, other.devUuid);
        }
        return id != null && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return devUuid != null ? devUuid.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "Device{" + deviceName + "," + devUuid + "," + sp + "/" + brand + "/" + model + "," + ipAddrStr + "}";
    }
}
