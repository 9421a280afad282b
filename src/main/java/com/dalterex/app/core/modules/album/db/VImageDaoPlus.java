/*
 * Queries and deletes image rows through the image dao taken from the shared session. Single rows
 * are found by local path or by name, and lists are read newest first. Deletion looks the row up
 * by path first and removes it only when one is found. A list is paged by calling findTopCount for
 * the first page, then findMoreCount with the createTime of the last row already shown, which
 * fetches strictly older rows.
 */
package com.dalterex.app.core.modules.album.db;

import com.dalterex.app.core.fw.db.BaseDao;
import com.dalterex.app.core.fw.db.gdao.VImageDao;
import com.dalterex.app.core.modules.album.model.VImage;
import com.dalterex.app.core.modules.base.DalterexSDK;

import java.util.List;

/**
 * Dalterex 扩展Image工具类
 */
public class VImageDaoPlus extends BaseDao {

    /**
     * Binds the inherited dao, so DalterexSDK.daoSession must already be set up before this is
     * constructed.
     */
    public VImageDaoPlus() {
        dao = DalterexSDK.daoSession.getVImageDao();
    }

    /**
     * 根据本地缓存路径删除数据库中已经删除了的文件
     */
    public void deleteByLocalPath(String localPath) {
        VImage image = findByLocalPath(localPath);
        if (image != null) {
            dao.delete(image);
        }
    }

    /**
     * 根据本地缓存路径查询图片文件数据
     */
    public VImage findByLocalPath(String localPath) {
        // limit(1) caps the query at one row, so unique gets null when nothing matches and one of
        // the matches when several rows share the path.
        return (VImage) dao.queryBuilder().where(VImageDao.Properties.LocalUrl.eq(localPath)).limit(1).unique();
    }

    /**
     * 根据本地SD卡中的图片文件名称查询图片文件数据
     *
     * @param name 本地图片文件名称
     * @return 返回本地图片文件数据
     */
    public VImage findByName(String name) {
        return (VImage) dao.queryBuilder().where(VImageDao.Properties.Name.eq(name)).limit(1).unique();
    }

    /**
     * 查询更多的图片数据
     */
    public List<VImage> findMoreCount(int pageSize, long createTime) {
        // Cursor paging: with pageSize 20 and a last shown createTime of 5000, this returns up to
        // 20 rows older than 5000. Rows whose time equals 5000 are not included.
        return (List<VImage>) (List) dao.queryBuilder()
                .where(VImageDao.Properties.CreateTime.lt(createTime))
                .orderDesc(VImageDao.Properties.CreateTime)
                .limit(pageSize).list();
    }

    /**
     * 查询图片数据表的最新增加的前一部分数据
     */
    public List<VImage> findTopCount(int pageSize) {
        return (List<VImage>) (List) dao.queryBuilder()
                .orderDesc(VImageDao.Properties.CreateTime).limit(pageSize).list();
    }

    /**
     * 查找所有的预警图片
     */
    public List<VImage> findWarnImage() {
        return (List<VImage>) (List) dao.queryBuilder()
                .where(VImageDao.Properties.MakeType.eq(1))
                .orderDesc(VImageDao.Properties.CreateTime).list();
    }

    /**
     * 获取预警图片的数量
     */
    public long findWarnImageCount() {
        return dao.queryBuilder()
                .where(VImageDao.Properties.MakeType.eq(1))
                .count(); // 查询所有的预警抓录图片的数量
    }
}
