package com.dalterex.app.core.modules.camera.model;

import java.io.Serializable;

/**
 * Live state of a camera. sdcardState is the device's SD code: 0 = card in and working, 1 = no
 * card, other values = a card the camera cannot use.
 */
public class DeviceStatus implements Serializable {
    public boolean isConnected;
    public int sdcardState = -1;
    public int batteryCapactiy = -1;
    public boolean isCanDeleteFile = true;
    public boolean hasLongConnectRecDurationInfo;
    public int gpsStatus;
    public int gpsDataStatus;
    /** The camera asked for its password to be reset; the prompt is shown once. */
    public boolean isShowResetPasswordDialog;

    public boolean isTFUnPlugin() {
        return sdcardState == 1;
    }

    public boolean isTFCanWork() {
        return sdcardState == 0;
    }

    public boolean isStorageCanWork() {
        return isTFCanWork();
    }
}
