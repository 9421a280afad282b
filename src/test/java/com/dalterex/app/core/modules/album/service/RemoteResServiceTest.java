/*
 * Checks RemoteResService after listing a camera's SD card: files sorted into lists by folder,
 * thumbnails fetched, a delete and downloads into the local album. Each test points Wi-Fi at
 * loopback, starts cam, writes files into cam.mediaDir with put, then connectAndList connects and
 * asks the device router for the file list; tearDown stops cam and destroys the SDK so the next
 * test starts over.
 */
package com.dalterex.app.core.modules.album.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.model.VVideo;
import com.dalterex.app.core.modules.album.service.download.DownloadHandler;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.CameraTestRig;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.DashCamStandIn;

/** Below the grid: the camera's files by folder, their thumbnails, delete and download into the local album. */
@RunWith(RobolectricTestRunner.class)
public class RemoteResServiceTest {
    private DashCamStandIn cam;
    private CameraService cameras;
    private Device device;
    private RemoteResService remote;

    @Before
    public void setUp() throws Exception {
        CameraTestRig.wifiAtLoopback();
        cam = CameraTestRig.startCam();
    }

    @After
    public void tearDown() {
        if (cam != null) cam.stop();
        DalterexSDK.destroy();
    }

    private byte[] put(String path, int size) throws Exception {
        byte[] data = new byte[size];
        // The fill byte is the path length, so files with different path lengths differ: the Movie
        // path has 32 characters, so its bytes are 32 apart from the header.
        Arrays.fill(data, (byte) path.length());
        if (path.endsWith(".MP4")) {
            // An MP4 as the camera writes it: an ftyp box, then the media data box.
            java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(data);
            // A 16-byte ftyp box (size, "ftyp", "isom", 0x200), then an mdat header whose size,
            // size - 16, covers the rest of the file.
            b.putInt(16).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200);
            b.putInt(size - 16).put("mdat".getBytes(StandardCharsets.US_ASCII));
        }
        File f = new File(cam.mediaDir, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
        // Every non-.TXT file gets a sibling .THM thumbnail; the regex swaps the final upper-case
        // extension, so 20260101_100300_F.JPG gets 20260101_100300_F.THM.
        if (!path.endsWith(".TXT")) {
            Files.write(new File(f.getPath().replaceAll("\\.[A-Z0-9]+$", ".THM")).toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2});
        }
        return data;
    }

    private void connectAndList() {
        cameras = DalterexSDK.getModule(CameraService.class);
        device = cameras.connectCurWifiDevice();
        assertNotNull(device);
        cameras.deviceRouter.handleDeviceRemoteFileList(device);
        remote = DalterexSDK.getModule(AlbumService.class).remoteResService;
    }

    @Test
    public void listsByFolderFetchesThumbnailsDeletesAndDownloads() throws Exception {
        byte[] loop = put("DCIM/Movie/20260101_100000_F.MP4", 3000);
        put("DCIM/EMR/20260101_100100_F.MP4", 2000);
        put("DCIM/Park/20260101_100200_F.MP4", 1000);
        put("DCIM/Photo/20260101_100300_F.JPG", 500);
        put("DCIM/Photo/20260101_100400_F.JPG", 600);
        // Created empty, with no .THM since it ends in .TXT, then overwritten with one $GPRMC
        // sentence.
        put("DCIM/GPSdata/20260101_100000_F.TXT", 0);
        Files.write(new File(cam.mediaDir, "DCIM/GPSdata/20260101_100000_F.TXT").toPath(),
                "$GPRMC,100000.00,A,3110.1234,N,12130.5678,E,10.5,90.0,010126,,,A*00\n".getBytes(StandardCharsets.US_ASCII));
        connectAndList();

        // The Movie, EMR, Park and Photo folders feed the video, warn, park and event lists; the
        // GPS text file lands in none of them.
        assertEquals(1, remote.recyclerVideoList.size());
        assertEquals(1, remote.warnFileList.size());
        assertEquals(1, remote.parkFileList.size());
        assertEquals(2, remote.eventFileList.size());
        assertEquals("newest photo first", "20260101_100400_F.JPG", remote.eventFileList.get(0).name);
        assertEquals(1, remote.warnFileList.get(0).makeType);
        assertEquals(8, remote.parkFileList.get(0).makeType);
        RemoteVideo video = (RemoteVideo) remote.recyclerVideoList.get(0);
        // The video is tied to the GPS file with the same base name, by card path with a leading
        // slash.
        assertEquals("/DCIM/GPSdata/20260101_100000_F.TXT", video.gpsPath);

        List<RemoteFile> all = new ArrayList<>(remote.eventFileList);
        // After moveJobsToFirst on a copy of the event list, the test waits up to 30 s for every
        // thumbnail to exist.
        remote.moveJobsToFirst(all);
        assertTrue(CameraTestRig.await(() -> all.stream().allMatch(RemoteFile::isThumbnailExists), 30_000));

        // Index 1 is the older photo, 20260101_100300_F.JPG, since the list is newest first.
        RemoteFile photo = remote.eventFileList.get(1);
        assertTrue(remote.deleteFile(photo, false, null));
        assertFalse(new File(cam.mediaDir, "DCIM/Photo/20260101_100300_F.JPG").exists());
        assertEquals(1, remote.eventFileList.size());

        assertTrue(new DownloadHandler(cameras).downLoadFile(video));
        assertTrue(video.isDownloaded());
        // The downloaded bytes must match the card file exactly, and the local video table must
        // hold a row for the destination path.
        assertArrayEquals(loop, Files.readAllBytes(new File(video.getLocalDestPath()).toPath()));
        LocalResService local = DalterexSDK.getModule(AlbumService.class).localResService;
        assertNotNull(local.videoDao.findByLocalPath(video.getLocalDestPath()));

        RemoteFile locked = remote.warnFileList.get(0);
        assertTrue(new DownloadHandler(cameras).downLoadFile(locked));
        VVideo lockedRecord = local.videoDao.findByLocalPath(locked.getLocalDestPath());
        // The makeType 1 that comes from the EMR folder survives the download into the local
        // record.
        assertEquals(1, lockedRecord.getMakeType());
    }

    @Test
    public void anEmptyCardListsNothing() {
        connectAndList();
        assertTrue(remote.recyclerVideoList.isEmpty());
        assertTrue(remote.warnFileList.isEmpty());
        assertTrue(remote.parkFileList.isEmpty());
        assertTrue(remote.eventFileList.isEmpty());
    }
}
