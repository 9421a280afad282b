/*
 * Drives the camera playback page against a camera served on loopback. setUp points Wi-Fi at
 * loopback, starts the camera with three recordings and connects to it. The test opens playback
 * from the live view, waits for the view model to list the three videos, then taps the time ruler
 * at 4 min 30 s after the first recording starts. Without the time_line VIP function the tap only
 * brings a dialog; with it the second file plays through the caching proxy at about a 90-second
 * offset. tearDown clears the VIP info, stops the proxy and the camera and destroys the SDK, in
 * that order.
 */
package com.dalterex.app.device.playback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.lifecycle.ViewModelProvider;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.account.model.VIPPermissionInfo;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.camera.CameraTestRig;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.device.playback.view.CameraPlaybackControllerView;
import com.dalterex.app.device.playback.view.TimeRulerView;
import com.dalterex.app.ui.activity.CameraPreviewActivity;
import com.dalterex.base.ui.activity.CommonFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import app.proxy.HttpProxyServer;
import camera.playback.CameraPlaybackViewModel;
import player.MediaPlayerController;
import standin.DashCamStandIn;

/**
 * From the live view, the playback timeline plays the camera's recording at the time chosen on its ruler;
 * the recording reaches the player through the local caching proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraPlaybackTimeRulerFragmentTest {
    /**
     * The names carry start times three minutes apart, so a time 4:30 after the first start falls
     * 1:30 into the second file.
     */
    private static final String[] VIDEOS = {"20260101_100000_F.MP4", "20260101_100300_F.MP4", "20260101_100600_F.MP4"};
    private DashCamStandIn cam;

    @Before
    public void setUp() throws Exception {
        CameraTestRig.wifiAtLoopback();
        cam = CameraTestRig.startCam();
        // The media info provider below gives each recording 180 000 ms, the same as the gap
        // between the names, so the three files cover the timeline end to end.
        for (String name : VIDEOS) {
            File f = new File(cam.mediaDir, "DCIM/Movie/" + name);
            f.getParentFile().mkdirs();
            // Each file gets the same short content, which the proxied download is later compared
            // with byte for byte.
            Files.write(f.toPath(), new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p'});
        }
        // The player is given the proxy's address, whose port is chosen when the proxy starts.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180_000, 0));
        // A null connection result fails setup, so no test runs without a connected camera.
        assertNotNull(DalterexSDK.getModule(CameraService.class).connectCurWifiDevice());
    }

    @After
    public void tearDown() {
        // ConfigMgr.appInfo is reached statically, so the VIP info set by the test would otherwise
        // carry into the next test.
        ConfigMgr.appInfo.vipPermissionInfo = null;
        HttpProxyServer.stop();
        if (cam != null) cam.stop();
        DalterexSDK.destroy();
    }

    /**
     * Idles the main looper on every poll, so posted work runs between checks. It returns whatever
     * CameraTestRig.await gives back for condition c within 30 s.
     */
    private static boolean awaitMain(BooleanSupplier c) throws InterruptedException {
        return CameraTestRig.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return c.getAsBoolean();
        }, 30_000);
    }

    /**
     * A down and an up at the same x, 50 ms apart, make a plain tap with no drag.
     */
    private static void tap(TimeRulerView ruler, float x) {
        long t = SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void choosingATimePlaysTheRecordingAtItsOffset() throws Exception {
        CameraPreviewActivity preview = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();
        preview.findViewById(R.id.action_playback).performClick();
        Intent opened = shadowOf(preview).getNextStartedActivity();
        assertEquals(CameraPlaybackTimeRulerFragment.class.getName(), opened.getStringExtra(CommonFragmentActivity.EXTRA_FRAGMENT));
        CommonFragmentActivity page = Robolectric.buildActivity(CommonFragmentActivity.class, opened).setup().get();
        CameraPlaybackViewModel vm = new ViewModelProvider(page).get(CameraPlaybackViewModel.class);
        assertTrue(awaitMain(() -> vm.getCurrentVideos().size() == 3));
        // Opening playback must have sent the camera the command that leaves live view, as
        // recorded in the camera's received list.
        assertTrue("the camera leaves live view for playback", cam.received.contains("Media_Start_Live {-value=0}"));

        CameraPlaybackControllerView window = page.findViewById(R.id.player_view);
        // The ruler is the controller view's first child. Its width must be positive, because the
        // x computation below divides by the time span it shows.
        TimeRulerView ruler = (TimeRulerView) window.getChildAt(0);
        assertTrue(ruler.getWidth() > 0);
        long start = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).parse("20260101100000").getTime();
        long chosen = start + (4 * 60 + 30) * 1000L;
        // The ruler maps [start, timeAt(width)] linearly onto [0, width]. For example, a 1080 px
        // ruler spanning 600 s puts the 270 s choice at x = 1080 * 270 / 600 = 486.
        float x = ruler.getWidth() * (chosen - start) / (float) (ruler.timeAt(ruler.getWidth()) - start);

        // Without the time-line VIP function the choice only brings the VIP dialog.
        tap(ruler, x);
        // idleFor moves the looper clock on by one second, so delayed work posted by the tap also
        // runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertNull(vm.getCurrentPlayLiveData().getValue());
        assertNotNull(ShadowDialog.getLatestDialog());

        VIPPermissionInfo paid = new VIPPermissionInfo();
        paid.func = Collections.singletonList("time_line");
        ConfigMgr.appInfo.vipPermissionInfo = paid;
        tap(ruler, x);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The second tap at the same x now passes the VIP check. The wait polls for up to 30 s for
        // a player that reports playing.
        assertTrue(awaitMain(() -> window.getMediaPlay() != null && window.getMediaPlay().isPlaying()));
        MediaPlayerController player = window.getMediaPlay();
        // The camera's file plays through the local caching proxy, which fetches it from the camera.
        String file = "http://127.0.0.1:8082/DCIM/Movie/20260101_100300_F.MP4";
        // The player's path is the proxy's own address with the full camera URL as its path. The
        // port is read from the running server, not fixed.
        String proxied = "http://127.0.0.1:" + HttpProxyServer.getServerSocket().getLocalPort() + "/" + file;
        assertEquals(proxied, player.getPath());
        // Reading through the proxy must return exactly the bytes written in setUp. The camera's
        // served log must then show that the proxy fetched that path.
        try (InputStream in = new URL(proxied).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(cam.mediaDir, "DCIM/Movie/20260101_100300_F.MP4").toPath()), in.readAllBytes());
        }
        assertTrue(cam.served.toString(), cam.served.stream().anyMatch(s -> s.startsWith("/DCIM/Movie/20260101_100300_F.MP4")));
        assertEquals("20260101_100300_F.MP4", vm.getCurrentPlayLiveData().getValue().getFirst().name);
        long offset = vm.getCurrentPlayLiveData().getValue().getSecond();
        // The second file starts 180 s after the first and the choice lies 270 s after it, so the
        // expected offset into that file is 90 000 ms. The 3 s slack absorbs the pixel rounding of
        // x.
        assertTrue("offset " + offset, Math.abs(offset - 90_000) < 3000);
        assertTrue(Math.abs(player.getCurrentPosition() - offset) < 3000);
    }
}
