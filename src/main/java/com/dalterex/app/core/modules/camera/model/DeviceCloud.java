package com.dalterex.app.core.modules.camera.model;

import java.io.Serializable;

/**
 * A camera bound to the user's cloud account. bindType 1 = bound by this user, 2 = shared with
 * this user; devType 1 = a network (4G) camera.
 */
public class DeviceCloud implements Serializable {
    public String devUuid;
    public String model;
    public String deviceName;
    public String imagePath;
    public int bindType;
    public int devType;

    public boolean isBindMyslef() {
        return bindType == 1;
    }

    public boolean isShareUser() {
        return bindType == 2;
    }

    public boolean isNetdev() {
        return devType == 1;
    }

    /** The image of the camera's model on the server, or null when none is known. */
    public String makeRemotePath() {
        return imagePath;
    }
}
