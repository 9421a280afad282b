package com.dalterex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.CameraTestRig;
import com.dalterex.app.core.modules.camera.service.CameraService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import standin.DashCamStandIn;

/** The live-view screen opens on the connected camera's stream; switching the live mode pauses recording. */
@RunWith(RobolectricTestRunner.class)
public class CameraPreviewActivityTest {
    private DashCamStandIn cam;
    private CameraService cameras;

    @Before
    public void setUp() throws Exception {
        CameraTestRig.wifiAtLoopback();
        cam = CameraTestRig.startCam();
        cameras = DalterexSDK.getModule(CameraService.class);
        cameras.connectCurWifiDevice();
    }

    @After
    public void tearDown() {
        // cam is null if setUp failed before startCam returned, and the check keeps teardown from
        // hiding that failure behind a NullPointerException.
        if (cam != null) cam.stop();
        DalterexSDK.destroy();
    }

    /**
     * Idles the main looper on every poll, since work posted to the UI thread only reaches the
     * views when Robolectric runs it; the condition is retried up to the 30_000 limit passed to
     * await.
     */
    private static boolean awaitMain(BooleanSupplier c) throws InterruptedException {
        return CameraTestRig.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return c.getAsBoolean();
        }, 30_000);
    }

    @Test
    public void showsTheStreamAndSwitchesLiveModeAroundRecording() throws Exception {
        CameraPreviewActivity a = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();
        assertTrue(awaitMain(() -> "rtsp://127.0.0.1:8554/ch13".equals(a.binding.textSubTwoTen.getText().toString())));
        assertEquals("AW-100", a.binding.textSubTwoNine.getText().toString());

        // Clearing the log first keeps commands sent while the page opened out of the order check
        // below.
        cam.received.clear();
        a.binding.actionMore.performClick();
        assertTrue(awaitMain(() -> cameras.curLiveMode == 1 && a.binding.actionMore.isEnabled()));
        List<String> sent = cam.received;
        int stop = sent.indexOf("Media_Record_SetStatus {-value=0}");
        int sw = sent.indexOf("Media_Switch_LiveMode {-value=1}");
        int resume = sent.indexOf("Media_Record_SetStatus {-value=1}");
        // indexOf gives -1 for a command that never came, so stop >= 0 with stop < sw < resume
        // fails on any missing or out-of-order command; the whole log is the failure message.
        assertTrue(sent.toString(), stop >= 0 && stop < sw && sw < resume);
        assertTrue(cam.recording);
        assertEquals(1, cam.liveMode);
        // A switch that worked tells of no failure.
        assertFalse(ShadowToast.showedToast(a.getString(com.dalterex.app.R.string.keep_get_beacon_failed)));
    }

    @Test
    public void withoutACameraTheControlsStayOff() throws Exception {
        // The camera went away: the page tries to connect again, fails, and keeps its controls off.
        cameras.deviceDisconnect(cameras.curConnectedDevice);
        cam.stop();
        CameraPreviewActivity a = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();
        String noCamera = a.getString(com.dalterex.app.R.string.device_preview_no_camera);
        assertTrue(awaitMain(() -> noCamera.equals(a.binding.textSubTwoNine.getText().toString())));
        assertFalse(a.binding.actionRecord.isEnabled());
        assertFalse(a.binding.actionMore.isEnabled());
    }
}
