/*
 * Checks the query rules of the album's video, image and track tables through LocalResService's
 * DAOs. It covers which make types count as normal, warning or audio videos, paging backwards by
 * create time, lookup and deletion by local path, repair of a negative create time, and the
 * forgetting of rows whose files are gone. Each row points at a real file written into the app's
 * storage folders. AlbumTestSupport.tearDown closes the database after every test, so each test
 * starts with empty tables.
 */
package com.dalterex.app.core.modules.album.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalterex.app.core.modules.album.AlbumTestSupport;
import com.dalterex.app.core.modules.album.model.VBaseFile;
import com.dalterex.app.core.modules.album.model.VImage;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.album.model.VVideo;
import com.dalterex.app.core.modules.album.service.LocalResService;
import com.dalterex.app.core.modules.base.service.StorageMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The album tables' query rules: warning/audio/normal videos, paging by time, lookup by path. */
@RunWith(RobolectricTestRunner.class)
public class AlbumDaoRulesTest {
    /**
     * The album module of the current test, taken in setUp from that test's fresh SDK.
     */
    private LocalResService album;

    @Before
    public void setUp() {
        album = AlbumTestSupport.album();
    }

    @After
    public void tearDown() {
        AlbumTestSupport.tearDown();
    }

    /** A row of a video file in the album folder (the album drops rows of missing files). */
    private VVideo video(String name, long time, int makeType) throws Exception {
        VVideo video = new VVideo();
        video.setName(name);
        // Every file is written with modification time 1000, while the row's create time is set
        // separately, so the ordering checked below comes from the times passed in.
        video.setLocalUrl(AlbumTestSupport.write(StorageMgr.USER_VIDEO_PATH, name, 1000).getAbsolutePath());
        video.setCreateTime(time);
        video.setMakeType(makeType);
        album.videoDao.save(video);
        return video;
    }

    private static List<String> names(List<? extends VBaseFile> files) {
        List<String> names = new ArrayList<>();
        for (VBaseFile file : files) names.add(file.getName());
        return names;
    }

    @Test
    public void warningAndAudioAreKeptOutOfNormalVideos() throws Exception {
        // Make types 0 and 4 count as normal videos, 1 as a warning video and 10 as audio. Normal
        // videos are listed newest first, so pip at 200 comes before normal at 100.
        // findAllVideoCount holds every video but the audio one.
        video("normal.mp4", 100, 0);
        video("pip.mp4", 200, 4);
        video("warn.mp4", 300, 1);
        video("voice.mp3", 400, 10);

        assertEquals(List.of("pip.mp4", "normal.mp4"), names(album.videoDao.findTopCount(10)));
        assertEquals(List.of("warn.mp4"), names(album.videoDao.findTopWarnVideo(10)));
        assertEquals(List.of("voice.mp3"), names(album.videoDao.findTopAudio(10)));
        assertEquals(List.of("warn.mp4", "pip.mp4", "normal.mp4"), names(album.videoDao.findAllVideoCount(10)));
        assertEquals(2, album.videoDao.findNotWarnVideoCount());
        assertEquals(1, album.videoDao.findWarnVideoCount());
        assertEquals(1, album.videoDao.findAudioCount());
    }

    @Test
    public void pagesFollowOnFromTheOldestTimeWithoutRepeats() throws Exception {
        // Five normal videos at times 100 to 500, plus one warning video at 250 placed between
        // them.
        for (int i = 1; i <= 5; i++) video("v" + i + ".mp4", i * 100, 0);
        video("w.mp4", 250, 1);

        List<VVideo> first = album.videoDao.findTopCount(2);
        assertEquals(List.of("v5.mp4", "v4.mp4"), names(first));
        // findMoreCount returns rows strictly older than the given time. After v4 at 400 come v3
        // at 300 and v2 at 200, then v1 alone. The warning video at 250 never appears in a normal
        // page.
        List<VVideo> second = album.videoDao.findMoreCount(2, first.get(1).getCreateTime());
        assertEquals(List.of("v3.mp4", "v2.mp4"), names(second));
        assertEquals(List.of("v1.mp4"), names(album.videoDao.findMoreCount(2, second.get(1).getCreateTime())));
        // Warning pages follow the same rule: before 300 there is w at 250, but before 250 there
        // is nothing, so a row at the given time itself is excluded.
        assertEquals(List.of("w.mp4"), names(album.videoDao.findMoreWarnVideoCount(5, 300)));
        assertTrue(album.videoDao.findMoreWarnVideoCount(5, 250).isEmpty());
    }

    @Test
    public void rowsAreFoundAndDeletedByPath() throws Exception {
        String path = video("a.mp4", 100, 0).getLocalUrl();
        VImage image = new VImage();
        image.setLocalUrl(AlbumTestSupport.write(StorageMgr.USER_IMG_PATH, "a.jpg", 100).getAbsolutePath());
        image.setLatitude(22.5);
        album.imageDao.save(image);
        // The expected name a.txt below shows that a track row built from a video path takes the
        // video's base name with a .txt ending.
        album.trackDao.save(new VTrack(path));

        assertEquals("a.mp4", album.videoDao.findByLocalPath(path).getName());
        // A path with no row gives null.
        assertNull(album.videoDao.findByLocalPath(StorageMgr.USER_VIDEO_PATH + "b.mp4"));
        assertEquals(22.5, album.imageDao.findByLocalPath(image.getLocalUrl()).getLatitude(), 0);
        assertEquals("a.txt", album.trackDao.findByAssociationPath(path).getName());

        album.videoDao.deleteByLocalPath(path);
        assertNull(album.videoDao.findByLocalPath(path));
    }

    @Test
    public void aNegativeCreateTimeIsRepairedAndStored() throws Exception {
        long before = System.currentTimeMillis();
        // A create time of -1 is replaced by a time at or after the test's start.
        video("broken.mp4", -1, 0);

        long repaired = album.videoDao.findTopCount(1).get(0).getCreateTime();
        assertTrue(repaired >= before);
        // Clearing the DAO session drops cached entities. findByName then reads the row from the
        // database, which shows the repaired time was stored and not only set on the cached
        // object.
        com.dalterex.app.core.modules.base.DalterexSDK.daoSession.clear();
        assertEquals(repaired, album.videoDao.findByName("broken.mp4").getCreateTime());
    }

    @Test
    public void queriesSkipAndForgetFilesThatAreGone() throws Exception {
        // saveVideo registers both files with the media shadows and records them, and deleting one
        // file leaves its row behind.
        VBaseFile kept = AlbumTestSupport.saveVideo("kept.mp4", 1000, 0);
        VBaseFile gone = AlbumTestSupport.saveVideo("gone.mp4", 2000, 0);
        assertTrue(new File(gone.getLocalUrl()).delete());

        // queryResTopSizeExist returns only rows whose files exist and deletes the others, so the
        // gone row can no longer be found by its path.
        assertEquals(List.of(kept.getLocalUrl()), List.of(((VBaseFile) album.queryResTopSizeExist(4, 2).get(0)).getLocalUrl()));
        assertEquals(1, album.queryResTopSizeExist(4, 2).size());
        assertNull(album.videoDao.findByLocalPath(gone.getLocalUrl()));
        assertTrue(gone.getLocalUrl().startsWith(StorageMgr.USER_VIDEO_PATH));
    }
}
