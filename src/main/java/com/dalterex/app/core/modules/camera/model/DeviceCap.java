package com.dalterex.app.core.modules.camera.model;

import java.io.Serializable;

/**
 * What a camera can do, mostly from its capability string (one digit per feature, parsed by
 * DeviceQuirks.parseCapability).
 */
public class DeviceCap implements Serializable {
    public String devCapabilityStr;
    public int gps;
    public int cameraParkAlbum;
    public int canLockVideo;
    public int cannotDeleteLockVideo;
    public int snapScreen;
    public int playbackType;
    public int snapshot;
    public int wifiInfoModify;
    public int copyFile;
    public int videoDownType;
    public int recordCtrl;
    public int ptsErr;
    public boolean isNeedStopRecWhenMicSwitch;

    /** GPS data can be read while previewing (capability digit 0 set). */
    public boolean isSupportPreviewGps() {
        return gps > 0;
    }

    public boolean isSupportModifyWifiPwd() {
        return wifiInfoModify == 1;
    }
}
