package com.dalterex.app.core.modules.camera;

import android.content.Context;

import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.db.DeviceDao;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.libs.transport.model.ApiResult;
import com.dalterex.libs.transport.model.TransportInfo;

import java.io.File;

import command.CmdSender;
import common.LogUtils;
import org.greenrobot.eventbus.EventBus;
import progress.ProgressListener;
import transfer.TransferException;

/**
 * How the app drives one family of cameras: connecting (logon, base info, state), live view,
 * settings, files. cmdSender sends the commands, devDao stores the camera, settingRouter loads
 * its settings.
 */
public abstract class AbsDeviceRouter {
    private static final String TAG = "AbsDeviceRouter";
    /** uCode of a camera that failed the certificate handshake. */
    public static final int UCODE_VERIFY_FAILED = 131332;

    protected final Context context;
    public AbsDeviceSettingRouter settingRouter;
    public final CmdSender cmdSender = new CmdSender();
    public final DeviceDao devDao;

    public AbsDeviceRouter(Context cxt) {
        this.context = cxt;
        this.devDao = DalterexSDK.getModule(CameraService.class).devDao;
    }

    /** Logs on and reads the camera's base info; 0 on success. */
    public abstract int connectDev(Device device, int loginLevel, boolean changeUser);

    public abstract int initDeviceBaseInfo(Device device);

    /** Reads the camera's state after connecting (cameras, SD card, recording, settings); 0 on success. */
    public abstract int getDevInfosWhenConnected(Device device);

    public abstract String queryPreviewUrl(Device device);

    public abstract int switchCamera(Device device);

    public abstract ApiResult queryMicStatus(Device device);

    public abstract ApiResult takePhoto(Device device, int locCode, int mode);

    public abstract ApiResult intoSettingUi(Device device, boolean open);

    public abstract ApiResult loadingItemsIntoSetting(Device device);

    public abstract ApiResult handleDeviceRemoteFileList(Device device);

    public abstract ApiResult restoreFactorySettings(Device device);

    public abstract void downloadVideo(Device device, RemoteFile rf, ProgressListener listener) throws TransferException;

    public abstract void downloadImage(Device device, RemoteFile rf, ProgressListener listener) throws TransferException;

    public abstract boolean downloadFileThumbnail(Device device, RemoteFile file);

    public abstract boolean deleteRemoteFile(Device device, RemoteFile rf);

    public abstract String getPlayBackFileUrl(Device device, TransportInfo tran, RemoteFile rf);

    /** The camera's HTTP port for commands and files. */
    public abstract int getHttpPort();

    public ApiResult intoPlaybackUi(Device device, boolean open) {
        return new ApiResult();
    }

    /**
     * Fetches the camera's GPS text of the video (rv.gpsPath) into the track's local file, then tells the players:
     * album message 197638 with the track's local path when it is on the phone, 197636 with the track when not.
     */
    public boolean downloadTrack(Device device, RemoteVideo rv, VTrack vt) {
        boolean ok = false;
        if (rv.gpsPath != null && vt.getLocalUrl() != null) {
            String src = rv.gpsPath.startsWith("/") ? rv.gpsPath : "/" + rv.gpsPath;
            try {
                device.getTransportLayer(Device.FILE_TP).downloadFile(src, new File(vt.getLocalUrl()), null, false);
                ok = true;
            } catch (TransferException e) {
                LogUtils.error(TAG, e);
            }
        }
        EventBus.getDefault().post(ok ? new AlbumEBusMsg(197638, vt.getLocalUrl()) : new AlbumEBusMsg(197636, vt));
        return ok;
    }

    /**
     * Fetches the camera's algorithm (AR) data of the video at remoteUrl. Cameras that keep such
     * data override this; the others have none to give.
     */
    public boolean downloadAlg(Device device, String remoteUrl) {
        return false;
    }

    /**
     * The certificate handshake of cameras that must prove they are genuine. No camera key
     * exchange is available to this app, so the camera is refused.
     */
    public void shakeHandsDev(Device device) {
        device.uCode = UCODE_VERIFY_FAILED;
    }
}
