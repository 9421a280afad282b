/*
 * Tests play, download and delete camera videos in the player activity against a local camera
 * started over loopback Wi-Fi. setUp writes three minimal MP4 files into the camera's folders,
 * each with a THM file and a one-line GPS text file. It registers each playback URL with
 * ShadowMediaPlayer so the fake player can prepare it, then connects and fetches the camera's file
 * list. open fills tmpDownFileList and builds the activity from position extras. The tests then
 * advance the main looper by time through idle, wait for background work with
 * AccountServerRule.waitFor, and compare the played path, button visibility, trackVideos, pathList
 * and the camera's folder.
 */
package com.dalterex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.dalterex.app.R;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.account.AccountServerRule;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.album.service.RemoteResService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.CameraTestRig;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.widget.player.PlayViewLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import standin.DashCamStandIn;

/** The camera's videos in the player, opened as the album grid opens it; download, delete. */
@RunWith(RobolectricTestRunner.class)
public class RemoteVideoPlayerActivityTest {
    /**
     * Three videos in one folder; each test counts on exactly three at the start.
     */
    private static final String[] NAMES = {"20260101_100000_F.MP4", "20260101_100100_F.MP4", "20260101_100200_F.MP4"};
    private DashCamStandIn cam;
    private RemoteResService remote;

    @Before
    public void setUp() throws Exception {
        CameraTestRig.wifiAtLoopback();
        cam = CameraTestRig.startCam();
        for (String name : NAMES) {
            // An MP4 as the camera writes it (ftyp, then mdat), with its thumbnail beside it.
            byte[] data = new byte[4000];
            // Builds a 16-byte ftyp box (size 16, brand isom, minor version 0x200), then an mdat
            // header whose size 4000 - 16 = 3984 covers the rest of the buffer, which stays zero.
            ByteBuffer.wrap(data).putInt(16).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200)
                    .putInt(data.length - 16).put("mdat".getBytes(StandardCharsets.US_ASCII));
            File f = new File(cam.mediaDir, "DCIM/Movie/" + name);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), data);
            // The thumbnail begins with the JPEG start-of-image marker 0xFF 0xD8, followed by two
            // filler bytes.
            Files.write(new File(f.getPath().replace(".MP4", ".THM")).toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2});
            File gps = new File(cam.mediaDir, "DCIM/GPSdata/" + name.replace(".MP4", ".TXT"));
            gps.getParentFile().mkdirs();
            Files.write(gps.toPath(), "$GPRMC,100000.00,A,3110.1234,N,12130.5678,E,10.5,90.0,010126,,,A*00\n"
                    .getBytes(StandardCharsets.US_ASCII));
            // ShadowMediaPlayer only prepares sources it has info for; each URL gets a 5000 ms
            // duration and a 10 ms preparation delay, and must match the URL the player is given.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:8082/DCIM/Movie/" + name),
                    new ShadowMediaPlayer.MediaInfo(5000, 10));
        }
        CameraService cameras = DalterexSDK.getModule(CameraService.class);
        assertNotNull(cameras.connectCurWifiDevice());
        cameras.deviceRouter.handleDeviceRemoteFileList(cameras.curConnectedDevice);
        remote = DalterexSDK.getModule(AlbumService.class).remoteResService;
    }

    @After
    public void tearDown() {
        if (cam != null) cam.stop();
        DalterexSDK.destroy();
    }

    /** As RemoteAlbumListLayout.openRemoteVideoPlayer: the videos go to tmpDownFileList, the position to img_pos. */
    private ActivityController<RemoteVideoPlayerActivity> open(int pos) {
        remote.tmpDownFileList.clear();
        for (RemoteFile f : remote.recyclerVideoList) {
            // Only files with mediaType 2 are copied, so the player's list holds the videos alone.
            if (f.mediaType == 2) remote.tmpDownFileList.add(f);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("img_pos", pos);
        bundle.putInt("from_where", 0);
        return Robolectric.buildActivity(RemoteVideoPlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RemoteVideoPlayerActivity.class).putExtras(bundle)).setup();
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task due within that time, such as
        // the player's delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String playing(RemoteVideoPlayerActivity page) {
        // The path given to the player inside the current page's PlayViewLayout.
        return ((PlayViewLayout) page.currentView).playerLib.getPath();
    }

    private void confirmDelete(RemoteVideoPlayerActivity page) {
        page.findViewById(R.id.bt_delete).performClick();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The confirm button is found by its text among the dialog's decor views.
        CameraTestRig.button(root, page.getString(R.string.btn_confirm)).performClick();
    }

    @Test
    public void playsDownloadsAndDeletesCameraVideos() throws Exception {
        ActivityController<RemoteVideoPlayerActivity> controller = open(1);
        RemoteVideoPlayerActivity page = controller.get();
        assertEquals(3, page.trackVideos.size());
        RemoteVideo video = page.trackVideos.get(1);
        idle(500);
        // Played from the camera by its playback URL.
        String url = "http://127.0.0.1:8082/" + video.remoteUrl.replaceFirst("^/", "");
        assertEquals(url, page.pathList.get(1));
        assertEquals(url, playing(page));
        assertEquals(2, ((PlayViewLayout) page.currentView).playerLib.getState());
        // Playing fetches the video's GPS track from the camera (the camera keeps GPS).
        AccountServerRule.waitFor(() -> new VTrack(video.remoteUrl).exist());
        assertTrue(new VTrack(video.remoteUrl).exist());
        // The track's arrival (album message 197638) brings up the map panel: the camera's files are online.
        AccountServerRule.waitFor(() -> page.mapView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.mapView.getVisibility());
        assertEquals(View.VISIBLE, page.downloadButton.getVisibility());
        assertEquals(View.GONE, page.shareButton.getVisibility());

        // Download: the download page gets this video and puts it in the local album.
        page.downloadButton.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(FileDownloadActivity.class.getName(), next.getComponent().getClassName());
        // The player replaces tmpDownFileList with only this video before starting the download
        // page.
        assertEquals(1, remote.tmpDownFileList.size());
        FileDownloadActivity download = Robolectric.buildActivity(FileDownloadActivity.class, next).setup().get();
        // The file is in place before it is recorded: wait for the page to close, which it does when all is done.
        AccountServerRule.waitFor(download::isFinishing);
        assertTrue(video.isDownloaded());
        assertNotNull(DalterexSDK.getModule(AlbumService.class).localResService.videoDao
                .findByLocalPath(video.getLocalDestPath()));
        // Back on the player: the video now plays from its local copy, and can be shared.
        controller.pause().resume();
        idle(500);
        assertEquals(video.localFile.getLocalUrl(), playing(page));
        assertEquals(View.GONE, page.downloadButton.getVisibility());
        assertEquals(View.VISIBLE, page.shareButton.getVisibility());

        // Delete: the camera loses the file, the player the page.
        confirmDelete(page);
        AccountServerRule.waitFor(() -> page.trackVideos.size() == 2);
        assertEquals(2, page.trackVideos.size());
        assertEquals(2, page.pathList.size());
        assertFalse(new File(cam.mediaDir, "DCIM/Movie/" + video.name).exists());
        // Only the two other MP4 files remain in the camera's folder.
        assertEquals(2, new File(cam.mediaDir, "DCIM/Movie").list((d, n) -> n.endsWith(".MP4")).length);
        assertFalse(page.trackVideos.contains(video));
    }

    @Test
    public void startPageIsClampedAndLastDeletionMovesBack() throws Exception {
        // With three videos, an img_pos of 9 has to be clamped to the last index, 2.
        RemoteVideoPlayerActivity page = open(9).get();
        // img_pos past the end opens the last video.
        assertEquals(2, page.currentIndex);
        idle(500);
        confirmDelete(page);
        AccountServerRule.waitFor(() -> page.trackVideos.size() == 2);
        idle(500);
        // The last of three deleted: the player moves back to the new last one and plays it.
        assertEquals(1, page.currentIndex);
        assertEquals(page.pathList.get(1), playing(page));
    }

    @Test
    public void failedDeleteKeepsTheVideoAndLostCameraClosesThePlayer() throws Exception {
        RemoteVideoPlayerActivity page = open(0).get();
        idle(500);
        // The camera is stopped before the delete, so the request fails and both lists keep three
        // entries.
        cam.stop();
        confirmDelete(page);
        AccountServerRule.waitFor(() -> page.getString(R.string.delete_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(page.getString(R.string.delete_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(3, page.trackVideos.size());
        assertEquals(3, page.pathList.size());

        // A CameraEBusMsg with code 263426 and no payload; after 100 ms of looper time the player
        // is expected to be finishing.
        EventBus.getDefault().post(new CameraEBusMsg<>(263426, null));
        idle(100);
        assertTrue(page.isFinishing());
    }
}
