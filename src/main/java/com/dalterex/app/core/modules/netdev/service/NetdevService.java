package com.dalterex.app.core.modules.netdev.service;

import android.content.Context;

import com.dalterex.app.core.modules.base.AbsService;

import org.json.JSONObject;

import api.UrlConstants;
import http.HttpRequest;

/**
 * The 4G (cloud-connected) devices of the account server.
 */
public class NetdevService extends AbsService {
    public static final String NETDEV_STATUS = "netdev/status";

    /** The server's records of the devices: their tracks. */
    public final com.dalterex.app.core.modules.netdev.db.ClouddevNao clouddevNao =
            new com.dalterex.app.core.modules.netdev.db.ClouddevNao();

    public NetdevService(Context context) {
        super(context);
    }

    /** The share of the device with the logged-on user, or null. */
    public com.dalterex.app.core.modules.netdev.model.DevShare getShareWhithMe(String devUuid) {
        return clouddevNao.getShareWithMe(devUuid);
    }

    /** After leaving a share: the device is no longer one of the user's cloud devices. */
    public void exitShareUser(String devUuid, com.dalterex.app.core.modules.netdev.model.DevShare share) {
        final com.dalterex.app.core.modules.camera.service.CameraService cameraService =
                com.dalterex.app.core.modules.base.DalterexSDK.getModule(com.dalterex.app.core.modules.camera.service.CameraService.class);
        final java.util.List<com.dalterex.app.core.modules.camera.model.DeviceCloud> devices = cameraService.devCloudDao.findAll();
        devices.removeIf(d -> devUuid != null && devUuid.equals(d.devUuid));
        cameraService.devCloudDao.replaceAll(devices);
    }

    /**
     * Asks the server for the device's online status: 1 online, 0 offline, -1 no answer. force: ask even
     * when the device was checked before (the server stand-in always answers).
     */
    public int checkStatus(String devUuid, boolean force) {
        final JSONObject body = new JSONObject();
        try {
            body.put("devUuid", devUuid).put("force", force);
            final String text = HttpRequest.post(UrlConstants.APPGW_HOST, NETDEV_STATUS, body);
            if (text == null) {
                return -1;
            }
            final JSONObject data = new JSONObject(text).optJSONObject("data");
            return data == null ? -1 : data.optInt("online", -1);
        } catch (Exception e) {
            return -1;
        }
    }

    public static final String CLOUD_ALBUM_DELETE = "cloud/album/delete";

    /** Deletes the files from the cloud album; true when the server confirms. */
    public boolean delCloudAlbumFiles(java.util.List<com.dalterex.app.core.modules.netdev.model.CloudFile> files) {
        try {
            final org.json.JSONArray ids = new org.json.JSONArray();
            for (com.dalterex.app.core.modules.netdev.model.CloudFile file : files) {
                ids.put(file.id);
            }
            final String text = HttpRequest.post(UrlConstants.APPGW_HOST, CLOUD_ALBUM_DELETE, new JSONObject().put("ids", ids));
            return text != null && new JSONObject(text).optInt("code", -1) == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
