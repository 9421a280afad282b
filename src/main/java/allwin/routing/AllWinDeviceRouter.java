/*
 * Adapts the generic device router to this camera family, covering connection and login, preview
 * and playback URLs, downloads, thumbnails and the remote file listing. Each of these goes through
 * DeviceApi requests, cmdSender calls or the device's file transport layer. connectDev runs logon
 * and then initDeviceBaseInfo. getDevInfosWhenConnected fills in camera index, SD card and
 * recording state, then starts the setting router built in the constructor. The file list is read
 * from the device's SQLite media index, fetched over HTTP on port 8082 and split into image,
 * normal, locked and parking lists, with the event file-list request used for some devices or when
 * the fetch fails. Shared state lives on the Device object, chiefly params.camNumIndex and uCode.
 */
package allwin.routing;

import common.FileExtUtils;
import utils.IoUtils;
import common.LogUtils;
import common.ThreadUtils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteImage;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.libs.transport.model.ApiResult;
import com.dalterex.libs.transport.model.TransportInfo;

import utils.GpsStringChecks;

import app.oem.OemUtils;

import quirks.DeviceQuirks;

import api.DeviceApi;
import bus.MessageBus;
import download.FileDownloader;
import progress.ProgressListener;
import transfer.TransferException;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class AllWinDeviceRouter extends AbsDeviceRouter {
    private static final String TAG = "AllWinDeviceRouter";

    /**
     * Installs the setting router that loadingItemsIntoSetting and getDevInfosWhenConnected
     * delegate to.
     */
    public AllWinDeviceRouter(Context cxt) {
        super(cxt);
        this.settingRouter = new AllWinDeviceSettingRouter(cxt);
    }

    @Override
    public ApiResult queryMicStatus(Device device) {
        return DeviceApi.request(device, AbsApi.Config_QUERY_Voice_Microphone);
    }

    /**
     * The type code is checked first, then the lowercased name, so a name such as "REC_T001.MP4"
     * counts through "_t" even with an ordinary type code; a null cloudCode throws
     * NullPointerException.
     */
    public static boolean isParkOrTimeLapse(String name, String cloudCode) {
        if (cloudCode.endsWith("_PARK"))
            return true;
        if (name.toLowerCase(Locale.ENGLISH).contains("_t")) {
            return true;
        }
        return false;
    }

    /**
     * Underscores are removed before the first 14 characters are parsed with sf, which the caller
     * builds as yyyyMMddHHmmss, so eight date digits, an underscore and six time digits become one
     * 14-digit string. A parse failure returns -1; a name shorter than 14 characters after
     * stripping throws StringIndexOutOfBoundsException, which is not caught here.
     */
    public final long parseFileTime(String fileName, SimpleDateFormat sf) {
        fileName = fileName.replace("_", "");
        String timeStr = fileName.substring(0, 14);
        try {
            Date d = sf.parse(timeStr);
            return d.getTime();
        } catch (ParseException e) {
            LogUtils.error(TAG, e);
        }
        return -1;
    }


    /**
     * Markers are tested in the order b, c, l, r, each as "x_" or "_x" anywhere in the lowercased
     * type, and the first hit wins: "NORMAL_B" gives 2, "C_SOS" gives 5, and anything without a
     * marker gives 1. fileName is not used.
     */
    public final int getCameraPosition(String type, String fileName) {
        type = type.toLowerCase(Locale.ENGLISH);
        if (type.contains("b_") || type.contains("_b")) {
            return 2;
        } else if (type.contains("c_") || type.contains("_c")) {
            return 5;
        } else if (type.contains("l_") || type.contains("_l")) {
            return 3;
        } else if (type.contains("r_") || type.contains("_r")) {
            return 4;
        }
        return 1;
    }

    @Override
    public int switchCamera(Device device) {
        // Steps cyclically through the options: with three options and index 2 the next index is
        // (2+1)%3 = 0; with no options it falls back to 0.
        String[] camNumOptions = device.params.camNumOptions;

        int camNumIndex = 0;
        if (camNumOptions != null) {
            camNumIndex = (device.params.camNumIndex + 1) % camNumOptions.length;
        }

        DeviceParamInfo params = device.params;
        // Only devices accepted by isSpIn for these two values get the switch command; for the
        // rest only the stored index changes, which queryPreviewUrl then uses to pick the stream.
        if (OemUtils.isSpIn(device, "QICHENG", "LANBO")) {
            DeviceApi.requestWithArg(device, AbsApi.Media_Play_SwitchCamera,
                    camNumIndex);
        }
        params.camNumIndex = camNumIndex;
        params.camNumHistoryIndex = camNumIndex;

        ApiResult r = new ApiResult();
        return r.code;
    }

    @Override
    public int connectDev(Device device, int loginLevel, boolean changeUser) {
        // uCode is cleared before logon, and initDeviceBaseInfo runs only when logon returns code
        // 0.
        device.loginLevel = loginLevel;
        device.uCode = 0;
        ApiResult res = cmdSender.logon(device);
        int errorCode = res.code;
        if (errorCode == 0) {
            errorCode = initDeviceBaseInfo(device);
        }

        // A failure from either step sets uCode to a fixed code and posts a bus message carrying
        // the device, and the original error code is still returned.
        if (errorCode != 0) {
            LogUtils.warn(TAG, "auth falied.");
            device.uCode = 131332;
            MessageBus.getInstance().post(new CameraEBusMsg<>(
                    262148, device));
        }
        return errorCode;
    }

    @Override
    public ApiResult takePhoto(Device device, int locCode, int mode) {
        // locCode and mode are ignored; the snapshot request always carries a null argument.
        return DeviceApi.requestWithArg(device, AbsApi.Media_Snapshot_TakePhotoByLive, null);
    }

    @Override
    public boolean downloadTrack(Device device, RemoteVideo rv, VTrack vt) {
        // The gyro path is remoteUrl with its extension stripped plus "_gyro.txt", and it is set
        // before the base class downloads the track.
        rv.gyroPath = FileExtUtils.stripExtension(rv.remoteUrl) + "_gyro.txt";
        return super.downloadTrack(device, rv, vt);
    }

    @Override
    public void downloadVideo(Device device, RemoteFile rf, ProgressListener listener) throws TransferException {
        // Ensures a leading slash: "DCIM/a.mp4" becomes "/DCIM/a.mp4" and "/DCIM/a.mp4" stays as
        // it is.
        String srcPath = "/" + rf.remoteUrl;
        String path = rf.remoteUrl;
        srcPath = path.startsWith("/") ? path : srcPath;

        File destFile = new File(FileExtUtils.prepareFilePath(rf.getTmpDownloadDestPath()));
        device.getTransportLayer(Device.FILE_TP).downloadFile(srcPath, destFile, listener, true);

        // The track is fetched only once the file reports itself downloaded; rf is cast to
        // RemoteVideo, so this method expects video files.
        if (rf.isDownloaded()) {
            RemoteVideo v = (RemoteVideo) rf;
            downloadTrack(device, v, new VTrack(v.remoteUrl));
        }
    }

    @Override
    public void downloadImage(Device device, RemoteFile rf, ProgressListener listener) throws TransferException {
        String srcPath = "/" + rf.remoteUrl;
        String path = rf.remoteUrl;
        srcPath = path.startsWith("/") ? path : srcPath;
        File destFile = new File(FileExtUtils.prepareFilePath(rf.getTmpDownloadDestPath()));

        device.getTransportLayer(Device.FILE_TP).downloadFile(srcPath, destFile, listener, true);

        // For devices flagged by DeviceQuirks, the image is deleted on the camera after the
        // transfer, and the delete result is ignored.
        if (DeviceQuirks.isDisabledDevice(device)) {
            deleteRemoteFile(device, rf);
        }
    }

    @Override
    public ApiResult intoSettingUi(Device device, boolean open) {
        // On entry, Media_Start_Live is sent with 0 and recording is set off before the UI
        // command. On exit, and only after a successful UI command, it is sent with 1, followed by
        // a 200 ms pause before recording status is read back.
        if (open) {
            DeviceApi.requestWithArg(device, AbsApi.Media_Start_Live, 0);
            cmdSender.setMediaRecordStatus(device, false);
        }

        ApiResult res = DeviceApi.requestWithArg(device, AbsApi.UI_Into_Setting,
                open);
        if (res.isSuccess() && !open) {
            DeviceApi.requestWithArg(device, AbsApi.Media_Start_Live, 1);
            ThreadUtils.sleep(200);
            cmdSender.getMediaRecordStatus(device);
        }
        return res;
    }

    @Override
    public ApiResult loadingItemsIntoSetting(Device device) {
        // Capabilities load before item values; only the item request's result is returned.
        settingRouter.loadingSettingCapability(device);
        return settingRouter.loadingSettingItems(device);
    }

    @Override
    public ApiResult intoPlaybackUi(Device device, boolean open) {
        // Same live-stream sequence as intoSettingUi, applied before the base class handles the
        // playback UI change.
        if (open) {
            DeviceApi.requestWithArg(device, AbsApi.Media_Start_Live, 0);
        } else {
            DeviceApi.requestWithArg(device, AbsApi.Media_Start_Live, 1);
            ThreadUtils.sleep(200);
        }
        return super.intoPlaybackUi(device, open);
    }

    @Override
    public ApiResult handleDeviceRemoteFileList(Device device) {
        // Only the event-request branches replace this result; on the database path the method
        // returns it with code -1 even after lists are published.
        ApiResult res = new ApiResult();
        res.code = -1;
        // Devices with allWinFileListType 1, or accepted by isSpIn for this value, skip the
        // database and use the event file-list request.
        if (device.params.allWinFileListType == 1 || OemUtils.isSpIn(device, "SJDC"))  {
            res = DeviceApi.request(device, AbsApi.Album_Event_FileList);
            return res;
        }

        // The device exposes its media index as a SQLite database over HTTP.
        FileDownloader downloader = new FileDownloader();
        // The index is fetched from a fixed path into the temp cache, and any earlier copy is
        // deleted first so a stale file is not opened if nothing arrives.
        String remotePath = "http://" + device.ipAddrStr + ":8082"
                + "/tmp/sqlite/sunxi.db";
        String fileName = FileExtUtils.getFileName(remotePath);
        File file = new File(StorageMgr.TEMP_CACHE_FILE_PATH + fileName);
        if (file.exists() && file.isFile()) {
            file.delete();
        }

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            downloader.download(remotePath, file, null, false);
            if (file.exists()) {
                db = SQLiteDatabase.openOrCreateDatabase(file, null);
                cursor = db.rawQuery("select * from MediaFile", new String[0]);
                if (cursor != null) {
                    // Times come from the file names until one fails to parse, then from the "time" column.
                    boolean playbackParkingFiles = true;
                    List<RemoteFile> imgs = new LinkedList<RemoteFile>();
                    List<RemoteFile> videos = new LinkedList<RemoteFile>();
                    List<RemoteFile> lockedVideos = new LinkedList<RemoteFile>();
                    List<RemoteFile> parkingVideos = new LinkedList<RemoteFile>();

                    SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
                    while (cursor.moveToNext()) {
                        String remotePath2 = cursor.getString(cursor
                                .getColumnIndex("file"));
                        String fileName2 = FileExtUtils.getFileName(remotePath2);

                        // With the fallback, a "time" of 1000 seconds becomes 1000000 ms, and a
                        // missing column leaves fileTime at 0. Once one name fails to parse, the
                        // flag stays false for every later row.
                        long fileTime = 0;
                        if (playbackParkingFiles) {
                            fileTime = parseFileTime(fileName2, sf);
                            if (-1 == fileTime) {
                                int timeIndex = cursor.getColumnIndex("time");
                                if (timeIndex > -1) {
                                    long t = cursor.getLong(timeIndex);
                                    fileTime = t * 1000;
                                }
                                playbackParkingFiles = false;
                            }
                        } else {
                            int timeIndex = cursor.getColumnIndex("time");
                            if (timeIndex > -1) {
                                long t = cursor.getLong(timeIndex);
                                fileTime = t * 1000;
                            }
                        }

                        // Unlike "time" and "GPSPATH", the "type", "size" and "file" columns are
                        // read without checking that they exist.
                        String cloudCode = cursor.getString(cursor
                                .getColumnIndex("type"));
                        int fileSize = cursor.getInt(cursor.getColumnIndex("size"));
                        String gpsPath = null;
                        // A GPSPATH value that fails GpsStringChecks.isValid becomes null. Without
                        // the column, one sp value gets a path under /mnt/extsd/GPSdata/ named
                        // after the file with a .TXT extension.
                        int gpsPathIndex = cursor.getColumnIndex("GPSPATH");
                        if (gpsPathIndex > -1) {
                            gpsPath = cursor.getString(gpsPathIndex);
                            if (!GpsStringChecks.isValid(gpsPath)) {
                                gpsPath = null;
                            }
                        } else {
                            if ("HYT".equalsIgnoreCase(device.sp)) {
                                gpsPath = "/mnt/extsd/GPSdata/"
                                        + FileExtUtils.stripExtension(fileName2) + ".TXT";
                            }
                        }

                        LogUtils.info(TAG, "FILE INFO:remotePath:" + remotePath2 + ",c:" + fileTime + ",type:" + cloudCode + ",fileSize:" + fileSize + ",gpsPath:" + gpsPath);
                        if (FileExtUtils.isVideoFile(remotePath2)) {
                            RemoteVideo rv = new RemoteVideo();
                            rv.createTime = fileTime;
                            rv.fileSize = fileSize;
                            rv.name = fileName2;
                            rv.remoteUrl = remotePath2;
                            // startTime is in seconds, while createTime stays in milliseconds.
                            rv.startTime = fileTime / 1000;
                            rv.gpsPath = gpsPath;
                            // Position is set only for multi-camera devices; otherwise it keeps
                            // the model's default.
                            if (device.isMultiCam()) {
                                rv.postion = getCameraPosition(cloudCode, fileName2);
                            }

                            // The parking test comes first, so a name containing "_t" lands in
                            // parkingVideos even when the type ends with "_SOS". makeType 8 and 1
                            // tag the two special groups, and normal videos keep the default.
                            if (isParkOrTimeLapse(rv.name, cloudCode)) {
                                parkingVideos.add(rv);
                                rv.makeType = 8;
                            } else if (cloudCode.endsWith("_SOS")) {
                                lockedVideos.add(rv);
                                rv.makeType = 1;
                            } else {
                                videos.add(rv);
                            }
                        } else {
                            // Every row that isVideoFile rejects is treated as an image.
                            RemoteFile rf = new RemoteImage();
                            rf.createTime = fileTime;
                            rf.fileSize = fileSize;
                            rf.name = fileName2;
                            rf.remoteUrl = remotePath2;
                            if (device.isMultiCam()) {
                                rf.postion = getCameraPosition(cloudCode, fileName2);
                            }
                            imgs.add(rf);
                        }
                    }

                    cursor.close();
                    // Each list is sorted by RemoteFile's natural order, then all four go to the
                    // album service in a single call.
                    Collections.sort(imgs);
                    Collections.sort(videos);
                    Collections.sort(lockedVideos);
                    Collections.sort(parkingVideos);
                    DalterexSDK.getModule(AlbumService.class).remoteResService
                            .remoteFileListChanged(imgs, videos, lockedVideos,
                                    parkingVideos);
                }
            }
        } catch (IOException e) {
            // Only IOException from the download or database triggers the event file-list
            // fallback, whose result is returned.
            LogUtils.error(TAG, e);
            res = DeviceApi.request(device, AbsApi.Album_Event_FileList);
        } finally {
            // closeQuietly also receives a cursor or db that is still null when an earlier step
            // failed.
            IoUtils.closeQuietly(cursor);
            IoUtils.closeQuietly(db);
        }
        return res;
    }

    @Override
    public ApiResult restoreFactorySettings(Device device) {
        return cmdSender.setDeviceReset(device);
    }

    @Override
    public int initDeviceBaseInfo(Device device) {
        // Device time, capability and base info are sent in that order, and their results are not
        // checked. Only VIP-verified devices run shakeHandsDev, whose nonzero uCode becomes the
        // return value.
        device.uCode = 0;
        cmdSender.setDeviceDatetime(device);
        DeviceApi.request(device, AbsApi.Basic_Device_GetCapability);
        cmdSender.getDeviceBaseinfo(device);

        if (OemUtils.isVipVerified(device)) {
            shakeHandsDev(device);
            if (device.uCode != 0) {
                return device.uCode;
            }
        }

        return 0;
    }

    @Override
    public int getDevInfosWhenConnected(Device device) {
        // An unset camNumIndex defaults to 1 when the device reports more than one camera and to 0
        // otherwise, so a two-camera device starts at index 1.
        device.lastAccessDate = System.currentTimeMillis();
        DeviceApi.request(device, AbsApi.Media_Play_GetCameraNum);
        DeviceParamInfo params = device.params;
        if (params.camNumIndex == -1) {
            params.camNumIndex = params.getCamCount(device) > 1 ? 1 : 0;
        }

        // The same bus message is posted twice: once right after marking the device connected, and
        // again after settings loading starts and the device is saved.
        device.status.isConnected = true;
        MessageBus.getInstance().post(
                new CameraEBusMsg<>(4214801,
                        device));

        DeviceApi.request(device, AbsApi.DEV_QUERY_BLE_info);
        // SD card presence is queried a second time only if the first query fails, and the retry's
        // result is not checked.
        ApiResult r = cmdSender.sdcardPresentQuery(device);
        if (!r.isSuccess()) {
            cmdSender.sdcardPresentQuery(device);
        }

        cmdSender.getMediaRecordStatus(device);

        // Recording is started only when it is not already running, sdcardState is 0 and
        // isPreviewRecordDisabled returns true.
        if (!device.recordInfo.isStarted && device.status.sdcardState == 0 && OemUtils.isPreviewRecordDisabled(device)) {
            cmdSender.setMediaRecordStatus(device, true);
        }
        settingRouter.asynLoadingSetting(device);
        devDao.save(device);
        MessageBus.getInstance().post(
                new CameraEBusMsg<>(4214801,
                        device));
        return 0;
    }

    @Override
    public String getPlayBackFileUrl(Device device, TransportInfo tran, RemoteFile rf) {
        // Uses the same leading-slash rule as the downloads, joining tran.protocol, "://",
        // tran.host, ":8082" and the path.
        String playUrl = rf.remoteUrl;
        String remoteUrl = "/" + rf.remoteUrl;
        remoteUrl = playUrl.startsWith("/") ? playUrl : remoteUrl;
        return tran.protocol + "://" + tran.host + ":8082" + remoteUrl;
    }

    @Override
    public String queryPreviewUrl(Device device) {
        DeviceParamInfo params = device.params;
        // Without a usable option list or index, the stream name is fixed: ch13 when camNumIndex
        // is 1, otherwise ch01. With options, the stream name is camNumOptions[camNumIndex] on
        // port 8554, so the index must lie inside the array.
        if (params.camNumIndex == -1
                || params.camNumOptions == null
                || params.camNumOptions.length <= 0) {
            if (params.camNumIndex == 1) {
                device.streamLiveUrl = "rtsp://" + device.ipAddrStr + ":"
                        + "8554" + "/" + "ch13";
            } else {
                device.streamLiveUrl = "rtsp://" + device.ipAddrStr + ":"
                        + "8554" + "/" + "ch01";
            }
        } else {
            device.streamLiveUrl = "rtsp://" + device.ipAddrStr + ":"
                    + "8554" + "/"
                    + params.camNumOptions[params.camNumIndex];
        }
        return device.streamLiveUrl;
    }

    @Override
    public int getHttpPort() {
        return 8082;
    }

    @Override
    public boolean downloadFileThumbnail(Device device, RemoteFile file) {
        // Only big thumbnails of mediaType 1 are fetched here, by downloading the remote file
        // itself. A result of 3000 bytes or less counts as a failure and is deleted; every other
        // case goes to ThumbnailHelper.
        if (file.isNeedDownBigThumb && file.mediaType == 1) {
            File tmpFile = new File(file.getBigThumbnailLocalPath());
            try {
                String srcPath = "/" + file.remoteUrl;
                String rp = file.remoteUrl;
                srcPath = rp.startsWith("/") ? rp : srcPath;
                device.getTransportLayer(Device.FILE_TP).downloadFile(srcPath, tmpFile, null, true);
                if (tmpFile.exists() && tmpFile.length() > 3000) {
                    return true;
                } else if (tmpFile.exists()) {
                    tmpFile.delete();
                }
            } catch (TransferException e) {
                LogUtils.error(TAG, e);
            }
            return false;
        }
        return ThumbnailHelper.fetchThumbnail(device, file);
    }

    @Override
    public boolean deleteRemoteFile(Device device, RemoteFile rf) {
        // The RemoteFile itself is the request argument, and the method returns true only when the
        // result reports success.
        ApiResult res = DeviceApi.requestWithArg(device,
                AbsApi.Album_Event_DeleteFile, rf);
        return res.isSuccess();
    }
}
