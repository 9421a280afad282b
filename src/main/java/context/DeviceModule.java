package context;

import com.dalterex.app.core.modules.camera.model.Device;

/** What the app knows about a kind of camera, and the state of the connected camera's file module. */
public final class DeviceModule {
    public final FileModule fileModule = new FileModule();

    public DeviceInfo getDeviceInfo(Device device) {
        return new DeviceInfo(device);
    }

    /** The connected camera's files (its file link): online while the app is connected to a camera. */
    public static final class FileModule {
        private volatile boolean online;

        public boolean isOnline() {
            return online;
        }

        public void setOnline(boolean online) {
            this.online = online;
        }
    }

    /** Per-camera answers drawn from its reported capability. */
    public static final class DeviceInfo {
        private final Device device;
        /** The camera reports that it can lock videos. */
        public final boolean isSupportLockVideo;

        DeviceInfo(Device device) {
            this.device = device;
            this.isSupportLockVideo = device != null && device.capacity.canLockVideo == 1;
        }

        /** A recording camera (not an e-dog, GPS part or tire sensor). */
        public boolean isRecordable() {
            if (device == null) return false;
            int t = device.getUseType();
            return t != 5 && t != 6 && t != 7 && t != 8;
        }

        /** The app may manage the camera's SD card (format, delete) once the card works. */
        public boolean updateDeviceSdManager() {
            return device != null && device.status.isTFCanWork();
        }
    }
}
