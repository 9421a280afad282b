/*
 * Queries video and audio rows from one table and tells them apart by MakeType: 10 marks audio and
 * 1 marks warning recordings, per the comments beside those filters. Each list query passes its
 * rows through handleVVideoDateExp. That method gives any row with a negative createTime the
 * current time and saves it before returning the list. Lists are paged newest first: a find-top
 * method returns the first page, and the matching find-more method, given the createTime of the
 * last row shown, returns the next older page. The count methods apply the same filters without
 * paging.
 */
package com.dalterex.app.core.modules.album.db;

import com.dalterex.app.core.fw.db.BaseDao;
import com.dalterex.app.core.fw.db.gdao.VVideoDao;
import com.dalterex.app.core.modules.album.model.VVideo;
import com.dalterex.app.core.modules.base.DalterexSDK;

import java.util.List;

/**
 * Dalterex 扩展Video工具类
 */
public class VVideoDaoPlus extends BaseDao {

    public VVideoDaoPlus() {
        // Needs DalterexSDK.daoSession set up before construction.
        dao = DalterexSDK.daoSession.getVVideoDao();
    }

    /**
     * 根据本地缓存路径，删除无效的数据
     *
     * @param localPath 本地缓存路径
     */
    public void deleteByLocalPath(String localPath) {
        VVideo vVideo = findByLocalPath(localPath);
        if (vVideo != null) {
            dao.delete(vVideo);
        }
    }

    /**
     * 获取所有的视频文件：只排除音频
     */
    public List<VVideo> findAllVideoCount(int pageSize) {
        // Only audio is filtered out, so warning recordings appear here too, unlike in
        // findTopCount.
        return handleVVideoDateExp((List<VVideo>) (List) dao.queryBuilder()
                .where(VVideoDao.Properties.MakeType.notEq(10))
                .orderDesc(VVideoDao.Properties.CreateTime).limit(pageSize).list());
    }

    /**
     * 获取更多所有的视频文件：只排除音频
     */
    public List<VVideo> findAllVideoMoreCount(int pageSize, long createTime) {
        // All conditions passed to where are combined with AND, so this keeps rows that are older
        // than the cursor and are not audio.
        return handleVVideoDateExp((List<VVideo>) (List) dao.queryBuilder()
                .where(VVideoDao.Properties.CreateTime.lt(createTime), VVideoDao.Properties.MakeType.notEq(10))
                .orderDesc(VVideoDao.Properties.CreateTime)
                .limit(pageSize).list());
    }

    /**
     * 获取音频文件的数量
     */
    public long findAudioCount() {
        return dao.queryBuilder()
                .where(VVideoDao.Properties.MakeType.eq(10))
                .count(); // 查询所有的音频文件的数量
    }

    /**
     * 根据视频的本地文件路径来查找视频文件
     *
     * @param localPath 视频的本地缓存文件路径
     * @return 返回视频文件数据
     */
    public VVideo findByLocalPath(String localPath) {
        // limit(1) keeps unique to a single row. No match gives null, which deleteByLocalPath
        // relies on to skip the delete.
        return (VVideo) dao.queryBuilder().where(VVideoDao.Properties.LocalUrl.eq(localPath)).limit(1).unique();
    }

    /**
     * 根据SD卡上的视频文件的名称查询视频文件数据
     *
     * @param name 本地视频文件的名称
     * @return 返回视频文件
     */
    public VVideo findByName(String name) {
        return (VVideo) dao.queryBuilder().where(VVideoDao.Properties.Name.eq(name)).limit(1).unique();
    }

    /**
     * 获取更多的音频
     */
    public List<VVideo> findMoreAudioCount(int pageSize, long createTime) {
        return handleVVideoDateExp((List<VVideo>) (List) dao.queryBuilder()
                .where(VVideoDao.Properties.MakeType.eq(10), VVideoDao.Properties.CreateTime.lt(createTime))
                .orderDesc(VVideoDao.Properties.CreateTime)
                .limit(pageSize).list());
    }

    /**
     * 获取更多的视频：排除预警、音频视频
     */
    public List<VVideo> findMoreCount(int pageSize, long createTime) {
        // Uses the same MakeType filter as findTopCount and findNotWarnVideoCount, so these pages
        // and that count agree: no warning rows and no audio rows, and only rows strictly older
        // than createTime.
        return handleVVideoDateExp((List<VVideo>) (List) dao.queryBuilder()
                .where(VVideoDao.Properties.CreateTime.lt(createTime)
                        , VVideoDao.Properties.MakeType.notEq(1)
                        , VVideoDao.Properties.MakeType.notEq(10))
                .orderDesc(VVideoDao.Properties.CreateTime)
                .limit(pageSize).list());
    }

    /**
     * 获取更多的预警视频
     */
    public List<VVideo> findMoreWarnVideoCount(int pageSize, long createTime) {
        return handleVVideoDateExp((List<VVideo>) (List) dao.queryBuilder()
                .where(VVideoDao.Properties.MakeType.eq(1)
                        , VVideoDao.Properties.CreateTime.lt(createTime))
                .orderDesc(VVideoDao.Properties.CreateTime)
                .limit(pageSize).list());
    }

    /**
     * 查询所有的的普通视频文件：即去除所有的预警和音频文件
     */
    public long findNotWarnVideoCount() {
        return dao.queryBuilder()
                .where(VVideoDao.Properties.MakeType.notEq(1)
                        , VVideoDao.Properties.MakeType.notEq(10))
                .count(); // 查询所有的普通视频抓录视频文件的数量
    }

    /**
     * 查询最近的音频的一部分的数量
     */
    public List<VVideo> findTopAudio(int pageSize) {
        return handleVVideoDateExp((List<VVideo>) (List) dao.queryBuilder()
                .where(VVideoDao.Properties.MakeType.eq(10)) // 只查询音频
                .orderDesc(VVideoDao.Properties.CreateTime).limit(pageSize).list());
    }

    /**
     * 查询最近的视频的一部分的数量 : 排除预警的文件
     */
    public List<VVideo> findTopCount(int pageSize) {
        return handleVVideoDateExp((List<VVideo>) (List) dao.queryBuilder().where(
                VVideoDao.Properties.MakeType.notEq(1)
                , VVideoDao.Properties.MakeType.notEq(10)) // 多增加了一个音频的文件的判断，防止音频的出现
                .orderDesc(VVideoDao.Properties.CreateTime).limit(pageSize).list()); // 根据创建时间来降序查找
    }

    /**
     * 查询预警抓录文件的最新前面的一部分数据
     */
    public List<VVideo> findTopWarnVideo(int pageSize) {
        return handleVVideoDateExp((List<VVideo>) (List) dao.queryBuilder()
                .where(VVideoDao.Properties.MakeType.eq(1)) // 只查询预警
                .orderDesc(VVideoDao.Properties.CreateTime).limit(pageSize).list()); // 根据创建时间来降序排列
    }

    /**
     * 查找所有的预警录制文件
     */
    public List<VVideo> findWarnVideo() {
        // Unlike the other list queries this one has no limit, so every warning row is loaded and
        // checked in one call.
        return handleVVideoDateExp((List<VVideo>) (List) dao.queryBuilder()
                .where(VVideoDao.Properties.MakeType.eq(1))
                .orderDesc(VVideoDao.Properties.CreateTime).list());
    }

    /**
     * 查询预警录制视频的文件数量
     */
    public long findWarnVideoCount() {
        return dao.queryBuilder()
                .where(VVideoDao.Properties.MakeType.eq(1))
                .count(); // 查询所有的预警抓录文件的数量
    }

    /**
     * 处理视频创建时间出现异常的情况
     *
     * @param vVideoList 视频
     */
    private synchronized List<VVideo> handleVVideoDateExp(List<VVideo> vVideoList) {
        // One timestamp for the whole batch, so all repaired rows get the same createTime. One caller at a time
        // (the album's start-up load runs on a worker), so a row is repaired and stored once.
        long locTime = System.currentTimeMillis();
        // A null or empty list is returned as it is, with nothing saved.
        if (vVideoList != null && !vVideoList.isEmpty()) {
            for (VVideo video : vVideoList) {
                // Only negative times count as broken, and zero passes. A row with createTime -1
                // is given locTime and written back, so the next query returns it with a valid
                // time and does not repair it again.
                if (video.getCreateTime() < 0) {
                    // 如果创建时间出现异常
                    video.setCreateTime(locTime);
                    this.save(video);
                }
            }
        }
        // The list is not re-sorted, so a repaired row keeps its place, usually at the end of a
        // newest-first page because negative times sort last, while it now holds the newest time.
        return vVideoList;
    }
}
