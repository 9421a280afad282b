package utils;

import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.camera.model.Device;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Where the app keeps GPS files: a device's live GPS log, its split trips, exports and shares. */
public final class GpsPathUtils {
    private GpsPathUtils() {
    }

    /** The GPS log that the app keeps for a device while it is connected. */
    public static String gpsFilePath(Device device) {
        String id = device.bssid != null ? device.bssid : device.ssid;
        return StorageMgr.USER_TRACK_PATH + "DevGps_" + String.valueOf(id).replace(':', '_') + ".txt";
    }

    /** The folder of the trips split out of the devices' GPS logs. */
    public static String stickTrackDir() {
        File dir = new File(StorageMgr.USER_TRACK_PATH, "stick");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    public static String gpxFilePath() {
        return exportPath("gpx");
    }

    public static String kmlFilePath() {
        return exportPath("kml");
    }

    /** A new PNG in the app's image folder. */
    public static String newImagePath() {
        return StorageMgr.USER_IMG_PATH + "Track_" + stamp() + ".png";
    }

    /**
     * A new track file of the phone's GPS assistant for this user (or phone) id:
     * USER_TRACK_PATH/PTrack_<id>_<yyyyMMddHHmmss>.txt.
     */
    public static String getGpsPathByPhone(String userId) {
        File dir = new File(StorageMgr.USER_TRACK_PATH);
        dir.mkdirs();
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(new Date());
        return new File(dir, "PTrack_" + userId + "_" + time + ".txt").getAbsolutePath();
    }

    /** The GPS track file of the video at this path or URL (see VTrack). */
    public static String getGpsPath(String videoUrl) {
        return new com.dalterex.app.core.modules.album.model.VTrack(videoUrl).getLocalUrl();
    }

    /** A new snapshot picture in the app's image folder. */
    public static String getSnapshotPath() {
        return StorageMgr.USER_IMG_PATH + "Snap_" + stamp() + ".jpg";
    }

    private static String exportPath(String ext) {
        File dir = new File(StorageMgr.TEMP_CACHE_FILE_PATH, "export");
        dir.mkdirs();
        return new File(dir, "Track_" + stamp() + "." + ext).getAbsolutePath();
    }

    private static String stamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
    }
}
