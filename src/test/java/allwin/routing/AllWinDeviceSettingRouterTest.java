/*
 * Robolectric tests that run AllWinDeviceSettingRouter and DeviceApi against a DashCamStandIn
 * reached over loopback. The first test loads capabilities and item values into device.params,
 * changes one, and checks both the camera's stored setting and the params. The second makes the
 * camera refuse the all-items query, then checks the router's retry and that params stay
 * untouched. setUp starts a camera for each test, and tearDown stops it and destroys the SDK.
 */
package allwin.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.CameraTestRig;
import com.dalterex.app.core.modules.camera.model.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.DeviceApi;
import standin.DashCamStandIn;

/** The camera's settings are loaded, one is changed, and the camera keeps the change. */
@RunWith(RobolectricTestRunner.class)
public class AllWinDeviceSettingRouterTest {
    private DashCamStandIn cam;
    private Device device;

    @Before
    public void setUp() throws Exception {
        CameraTestRig.wifiAtLoopback();
        cam = CameraTestRig.startCam();
        device = new Device();
        device.ipAddrStr = "127.0.0.1";
        device.httpPort = DashCamStandIn.HTTP_PORT;
    }

    @After
    public void tearDown() {
        if (cam != null) cam.stop();
        // Destroying the SDK keeps its state from carrying into the next test.
        DalterexSDK.destroy();
    }

    @Test
    public void loadsSettingsThenChangesOne() {
        AllWinDeviceSettingRouter router = new AllWinDeviceSettingRouter(RuntimeEnvironment.getApplication());
        // Capabilities are loaded first; the item values asserted below come from
        // loadingSettingItems.
        router.loadingSettingCapability(device);
        assertTrue(router.loadingSettingItems(device).isSuccess());
        assertEquals(1, device.params.recordFileDuration);
        assertEquals("1080P", device.params.videoGraphicQC.name);
        assertEquals(0, device.params.videoGraphicQC.index);
        assertEquals(1, device.params.wdrSwitch);
        assertEquals(2, device.params.voiceSpeaker);

        // Index 2 is sent and the camera stores the label 5MIN for it, while the params keep the
        // index 2.
        device.params.recordFileDuration = 2;
        assertTrue(DeviceApi.request(device, AbsApi.Config_Video_FileDuration).isSuccess());
        assertEquals("5MIN", cam.settings.get("Config_Video_FileDuration"));
        assertEquals(2, device.params.recordFileDuration);
    }

    @Test
    public void refusedItemQueryIsAskedTwiceAndLeavesParams() throws Exception {
        // The default camera is stopped so that a subclass can take its place on the same media
        // directory, answering -1 to Config_All_Items_Value only.
        if (cam != null) cam.stop();
        cam = CameraTestRig.startCam(new DashCamStandIn(cam.mediaDir) {
            @Override
            protected synchronized int answer(String cmd, java.util.Map<String, String> q, org.json.JSONObject data) throws Exception {
                return "Config_All_Items_Value".equals(cmd) ? -1 : super.answer(cmd, q, data);
            }
        });
        AllWinDeviceSettingRouter router = new AllWinDeviceSettingRouter(RuntimeEnvironment.getApplication());
        assertFalse(router.loadingSettingItems(device).isSuccess());
        // A count of two refused queries means the router asked once more after the first refusal.
        long asks = cam.received.stream().filter(c -> c.equals("Config_All_Items_Value")).count();
        assertEquals(2, asks);
        // recordFileDuration is still -1, so the failed load wrote nothing into params.
        assertEquals(-1, device.params.recordFileDuration);
    }
}
