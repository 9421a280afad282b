package com.dalterex.app.core.modules.album.service.download;

import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.modules.album.handler.GpsDataPhraseHandler;
import com.dalterex.app.core.modules.album.handler.parser.IGpsParser;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.model.VBaseFile;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.album.model.VVideo;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.album.service.LocalResService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import common.LogUtils;
import progress.ProgressListener;

/**
 * Downloads one file of the connected camera into the phone's album: the router fetches it to
 * its temporary path, it is moved to its album path and recorded in the local album (a locked
 * video as such), and a video's GPS track is made by the GPS parser of the camera's chip (from
 * the camera's GPS text file when it keeps one, else from the video). AlbumEBusMsg 197635 (param:
 * the file) tells the lists it is downloaded.
 */
public class DownloadHandler {
    private static final String TAG = "DownloadHandler";
    private final CameraService cameraService;

    public DownloadHandler(CameraService cameraService) {
        this.cameraService = cameraService;
    }

    public boolean downLoadFile(RemoteFile rf) {
        return downLoadFile(rf, null);
    }

    /** Returns whether the file is in the album afterwards. */
    public boolean downLoadFile(RemoteFile rf, ProgressListener listener) {
        if (rf.isDownloaded()) {
            return true;
        }
        Device device = cameraService.curConnectedDevice;
        AbsDeviceRouter router = cameraService.deviceRouter;
        if (device == null || router == null) {
            return false;
        }
        try {
            if (rf instanceof RemoteVideo) {
                router.downloadVideo(device, rf, listener);
            } else {
                router.downloadImage(device, rf, listener);
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "download failed: " + rf.remoteUrl, e);
            return false;
        }
        File tmp = new File(rf.getTmpDownloadDestPath());
        File dest = new File(rf.getLocalDestPath());
        if (!tmp.isFile() || tmp.length() == 0 || !(dest.exists() || tmp.renameTo(dest))) {
            return false;
        }
        LocalResService localResService = DalterexSDK.getModule(AlbumService.class).localResService;
        VBaseFile record = localResService.newFileSave(dest.getAbsolutePath());
        if (record instanceof VVideo && rf.makeType == 1) {
            record.setMakeType(1);
            localResService.videoDao.save(record);
        }
        rf.localFile = record;
        if (rf instanceof RemoteVideo) {
            makeTrack(device, (RemoteVideo) rf, dest.getAbsolutePath(), localResService);
        }
        EventBus.getDefault().post(new AlbumEBusMsg(197635, rf));
        return true;
    }

    private static void makeTrack(Device device, RemoteVideo rv, String localVideo, LocalResService localResService) {
        VTrack vt = new VTrack(localVideo);
        vt.setAssociaVideoUrl(localVideo);
        try {
            IGpsParser parser = GpsDataPhraseHandler.getGpsParser(device, localVideo);
            if (rv.gpsPath != null) {
                vt.setRemoteUrl(rv.gpsPath);
                parser.phraseHttpTxt(device, vt);
            } else {
                parser.phaserLocalFile(localVideo, vt.getLocalUrl(), (int) rv.duration);
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "no track for " + localVideo, e);
        }
        if (vt.exist()) {
            vt.setFileSize(new File(vt.getLocalUrl()).length());
            vt.setCreateTime(System.currentTimeMillis());
            localResService.trackDao.save(vt);
        }
    }
}
