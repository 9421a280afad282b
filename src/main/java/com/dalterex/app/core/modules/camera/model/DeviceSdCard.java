package com.dalterex.app.core.modules.camera.model;

import java.io.Serializable;

/** One storage of a camera: its type ("0" = SD card) and state (0 = working). */
public class DeviceSdCard implements Serializable {
    public String type = "0";
    public int status;
    public long totalSize;
    public long freeSize;

    public int getStatus(Device device) {
        return status;
    }
}
