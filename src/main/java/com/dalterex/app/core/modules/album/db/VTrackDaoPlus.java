/*
 * Looks up and deletes track rows through the track dao of the shared session. One row is matched
 * by local path, by name, or by the path of the video it belongs to. Deletion goes through
 * findByLocalPath and does nothing when no row matches.
 */
package com.dalterex.app.core.modules.album.db;

import com.dalterex.app.core.fw.db.BaseDao;
import com.dalterex.app.core.fw.db.gdao.VTrackDao;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.base.DalterexSDK;

/**
 * Dalterex 扩展Track工具类
 */
public class VTrackDaoPlus extends BaseDao {

    public VTrackDaoPlus() {
        // Needs DalterexSDK.daoSession set up before construction.
        dao = DalterexSDK.daoSession.getVTrackDao();
    }

    /**
     * 清除数据库中的无效的文件
     */
    public void deleteByLocalPath(String localPath) {
        VTrack vTrack = findByLocalPath(localPath);
        if (vTrack != null) {
            dao.delete(vTrack);
        }
    }

    /**
     * 查询与视频文件相关的轨迹文件
     *
     * @param path 视频文件缓存路径
     * @return 返回轨迹文件数据
     */
    public VTrack findByAssociationPath(String path) {
        // Matches the stored video path exactly, so a track is found only when the caller passes
        // the same path string that was saved with it. limit(1) keeps unique to one row.
        return (VTrack) dao.queryBuilder().where(VTrackDao.Properties.AssociaVideoUrl.eq(path)).limit(1).unique();
    }

    /**
     * 查询本地缓存的文件路径获取轨迹文件
     */
    public VTrack findByLocalPath(String localPath) {
        return (VTrack) dao.queryBuilder().where(VTrackDao.Properties.LocalUrl.eq(localPath)).limit(1).unique();
    }

    /**
     * 根据轨迹文件名称精确查询获取轨迹文件
     *
     * @param name 本地轨迹文件名称
     */
    public VTrack findByName(String name) {
        return (VTrack) dao.queryBuilder().where(VTrackDao.Properties.Name.eq(name)).limit(1).unique();
    }
}
