/*
 * Tests the mail-socket path from a DashCamStandIn to the Device. MailSocketShakeHandler links to
 * the camera's mail socket, and AllWinSocketMailDataPhraser turns pushed JSON events into Device
 * field changes and CameraEBusMsg posts. The class registers itself on the default EventBus in
 * setUp and unregisters in tearDown, so every posted message lands in posted. One test drives the
 * live link until the camera stops; the other feeds raw byte arrays to the phraser directly.
 */
package allwin.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import apione.MailSocketShakeHandler;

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

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import standin.DashCamStandIn;

/** What the camera pushes on its mail socket reaches the device and posts its message. */
@RunWith(RobolectricTestRunner.class)
public class AllWinSocketMailDataPhraserTest {
    private DashCamStandIn cam;
    private Device device;
    /**
     * The subscriber may be called on a socket thread while the test thread polls and reads, so
     * the list is a copy-on-write one.
     */
    public final List<CameraEBusMsg<?>> posted = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onCameraMsg(CameraEBusMsg<?> msg) {
        posted.add(msg);
    }

    @Before
    public void setUp() throws Exception {
        CameraTestRig.wifiAtLoopback();
        cam = CameraTestRig.startCam();
        device = new Device();
        device.ipAddrStr = "127.0.0.1";
        device.httpPort = DashCamStandIn.HTTP_PORT;
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (cam != null) cam.stop();
        DalterexSDK.destroy();
    }

    @Test
    public void pushedEventsUpdateTheCameraUntilTheLinkDrops() throws Exception {
        AtomicInteger stopped = new AtomicInteger(0);
        MailSocketShakeHandler link = new MailSocketShakeHandler();
        // The callback records the code the link reports when it stops; the last step waits for -1
        // there.
        link.attach(device, cmd -> stopped.set(cmd));
        // Waits up to 30 seconds until the camera sees one mail client, so the pushes below have a
        // receiver.
        assertTrue(CameraTestRig.await(() -> cam.mailClientCount() == 1, 30_000));

        // Event 1 with value 1 sets sdcardState to 1, which isTFUnPlugin reports as true.
        cam.push(1, "1");
        assertTrue(CameraTestRig.await(() -> device.status.sdcardState == 1, 30_000));
        assertTrue(CameraTestRig.await(() -> !posted.isEmpty(), 30_000));
        assertEquals(4214801, posted.get(0).msgId);
        assertTrue(device.status.isTFUnPlugin());

        // An event without a value makes the app ask the camera.
        cam.recording = false;
        // isStarted is set by hand, so it can only turn false through the app asking the camera,
        // which is not recording.
        device.recordInfo.isStarted = true;
        cam.push(2, null);
        assertTrue(CameraTestRig.await(() -> !device.recordInfo.isStarted, 30_000));

        // Stopping the camera drops the link, and the handler's stop callback should then receive
        // -1.
        if (cam != null) cam.stop();
        assertTrue(CameraTestRig.await(() -> stopped.get() == -1, 30_000));
    }

    @Test
    public void mailsWithoutAKnownEventAreDropped() {
        // No socket is used here: onData takes a buffer and the number of valid bytes in it.
        AllWinSocketMailDataPhraser phraser = new AllWinSocketMailDataPhraser(device);
        // This HTTP reply, the unknown event 99 and the JSON with no event key must each leave
        // posted empty.
        byte[] noJson = "HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nok".getBytes(StandardCharsets.UTF_8);
        phraser.onData(noJson, noJson.length);
        byte[] unknown = "{\"event\":99,\"value\":\"1\"}".getBytes(StandardCharsets.UTF_8);
        phraser.onData(unknown, unknown.length);
        byte[] noEvent = "{\"value\":\"1\"}".getBytes(StandardCharsets.UTF_8);
        phraser.onData(noEvent, noEvent.length);
        assertTrue(posted.isEmpty());
        // Event 3 is known: value 0 sets voiceMicrophone to 0 and posts exactly one message.
        byte[] mic = "{\"event\":3,\"value\":\"0\"}".getBytes(StandardCharsets.UTF_8);
        phraser.onData(mic, mic.length);
        assertEquals(0, device.params.voiceMicrophone);
        assertEquals(1, posted.size());
    }
}
