package allwin.routing;

import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.camera.model.Device;

import java.io.File;

import common.FileExtUtils;
import common.LogUtils;
import transfer.TransferException;

/**
 * Small thumbnails of the camera's files: the camera keeps one beside each file, same name with
 * the extension ".THM" (a JPEG).
 */
final class ThumbnailHelper {
    private static final String TAG = "ThumbnailHelper";

    private ThumbnailHelper() {
    }

    static boolean fetchThumbnail(Device device, RemoteFile file) {
        String path = file.remoteUrl.startsWith("/") ? file.remoteUrl : "/" + file.remoteUrl;
        File dest = new File(FileExtUtils.prepareFilePath(file.getThumbnailLocalPath()));
        // Fetched beside it and renamed whole: a screen never finds a half-written thumbnail.
        File part = new File(dest.getPath() + ".part");
        try {
            device.getTransportLayer(Device.FILE_TP).downloadFile(FileExtUtils.stripExtension(path) + ".THM", part, null, false);
            return part.length() > 0 && part.renameTo(dest);
        } catch (TransferException e) {
            LogUtils.error(TAG, e);
            return false;
        } finally {
            part.delete();
        }
    }
}
