/*
 * Checks CameraService against cam on loopback: connecting at the Wi-Fi gateway, the device record
 * it builds, noticing the link's loss, and a camera that is down. The test registers on the
 * default EventBus and records each CameraEBusMsg id in posted, so steps can wait for a given id.
 */
package com.dalterex.app.core.modules.camera.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.CameraTestRig;
import com.dalterex.app.core.modules.camera.model.Device;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.DashCamStandIn;

/** Connecting to the camera at the Wi-Fi gateway, the heartbeat, and a camera that does not answer. */
@RunWith(RobolectricTestRunner.class)
public class CameraServiceConnectTest {
    private DashCamStandIn cam;
    private CameraService cameras;
    /**
     * Copy-on-write because ids may be added from whichever thread posts while the test thread
     * reads the list.
     */
    public final List<Integer> posted = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onCameraMsg(CameraEBusMsg<?> msg) {
        posted.add(msg.msgId);
    }

    @Before
    public void setUp() throws Exception {
        CameraTestRig.wifiAtLoopback();
        cam = CameraTestRig.startCam();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (cam != null) cam.stop();
        DalterexSDK.destroy();
    }

    @Test
    public void connectsKeepsTheLinkAndNoticesItsLoss() throws Exception {
        // The service connects by itself when it starts; asking again gives the same camera.
        cameras = DalterexSDK.getModule(CameraService.class);
        Device d = cameras.connectCurWifiDevice();
        assertNotNull(d);
        assertTrue(cameras.isCurDevConnected());
        assertEquals("127.0.0.1", cam.logonIp);
        assertTrue(cam.date.matches("\\d{14}"));
        assertEquals("AW-100", d.model);
        // The UUID joins a fixed prefix, the model and the BSSID set by CameraTestRig, with @
        // between.
        assertEquals("DEMO@AW-100@02:00:00:00:00:01", d.devUuid);
        assertEquals(1, d.capacity.canLockVideo);
        assertEquals(1, d.params.camNumIndex);
        assertEquals("rtsp://127.0.0.1:8554/ch13", d.streamLiveUrl);
        assertEquals(0, d.status.sdcardState);
        assertTrue(d.recordInfo.isStarted);
        // Settings may arrive after connect returns, so the test waits for recordFileDuration
        // rather than reading it at once.
        assertTrue(CameraTestRig.await(() -> d.params.recordFileDuration == 1, 30_000));
        assertTrue(posted.contains(263425));
        assertEquals(1, cameras.devDao.findAll().size());
        assertEquals(d, cameras.getStickDevice());

        assertTrue(CameraTestRig.await(() -> cam.mailClientCount() == 1, 30_000));

        // The phone leaves the camera's Wi-Fi and the camera goes away.
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setDhcpInfo(new DhcpInfo());
        if (cam != null) cam.stop();
        // With an empty DhcpInfo the gateway is 0 and cam is stopped; once id 263426 is posted,
        // the device is disconnected and no current device remains.
        assertTrue(CameraTestRig.await(() -> posted.contains(263426), 30_000));
        assertFalse(d.isConnected());
        assertNull(cameras.curConnectedDevice);
    }

    @Test
    public void cameraThatDoesNotAnswerIsNotConnected() {
        // The camera is stopped before the service is first obtained, so the connection attempt
        // made at start finds nothing.
        if (cam != null) cam.stop();
        cameras = DalterexSDK.getModule(CameraService.class);
        assertNull(cameras.connectCurWifiDevice());
        assertFalse(cameras.isCurDevConnected());
        // The failed attempt posts id 262148 and stores no device.
        assertTrue(posted.contains(262148));
        assertTrue(cameras.getDeviceList().isEmpty());
    }
}
