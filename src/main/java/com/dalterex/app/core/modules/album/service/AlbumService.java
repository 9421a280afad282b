package com.dalterex.app.core.modules.album.service;

import android.content.Context;

import com.dalterex.app.core.fw.db.gdao.DaoMaster;
import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.modules.base.AbsService;
import com.dalterex.app.core.modules.base.DalterexSDK;

import org.greenrobot.eventbus.EventBus;

/**
 * The album module ("module_album"): opens the album database, then loads the local album in the
 * background and posts AlbumEBusMsg 198657 when it is ready.
 */
public class AlbumService extends AbsService {
    public static final String DB_NAME = "dalterex_album.db";

    public LocalResService localResService;
    /** The connected camera's files. */
    public final RemoteResService remoteResService = new RemoteResService();
    /** Downloads batches of the camera's files into the album. */
    public final com.dalterex.app.core.modules.album.service.download.CameraDownloadMgr cameraDownloadMgr =
            new com.dalterex.app.core.modules.album.service.download.CameraDownloadMgr();

    public AlbumService(Context context) {
        super(context);
        if (DalterexSDK.daoSession == null) {
            DalterexSDK.daoSession = DaoMaster.newDevSession(context, DB_NAME);
        }
        localResService = new LocalResService();
    }

    @Override
    public void initInnerDelay() {
        localResService.loadDbFiles();
        localResService.fileChangDate = System.currentTimeMillis();
        EventBus.getDefault().post(new AlbumEBusMsg(198657, null));
    }

    @Override
    public void onDestroy() {
        if (DalterexSDK.daoSession != null) {
            DalterexSDK.daoSession.getDatabase().close();
            DalterexSDK.daoSession = null;
        }
    }
}
