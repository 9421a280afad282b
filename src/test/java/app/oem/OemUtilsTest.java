/*
 * Tests the OemUtils gates, which decide features from a Device's sp, brand, model, type and
 * params, from the SDK's static appMode, and from the VIP grant in ConfigMgr.appInfo. setUp
 * initialises the SDK in the default mode. tearDown restores that mode and clears the grant, since
 * both are static and would otherwise carry into later tests. One test also connects to a
 * DashCamStandIn to check local playback against the connection and the file module's state.
 */
package app.oem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.account.model.VIPPermissionInfo;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.camera.CameraTestRig;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.netdev.fw.Func;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import context.AppContext;
import standin.DashCamStandIn;

/** The OEM and app-mode gates for the cameras described here. */
@RunWith(RobolectricTestRunner.class)
public class OemUtilsTest {

    @Before
    public void setUp() {
        DalterexSDK.init(RuntimeEnvironment.getApplication());
        DalterexSDK.appMode = AppMode.Viidure;
    }

    @After
    public void tearDown() {
        DalterexSDK.appMode = AppMode.Viidure;
        ConfigMgr.appInfo.vipPermissionInfo = null;
    }

    /**
     * Sets only the three identity fields; each test sets whatever else it needs on the returned
     * Device.
     */
    private static Device cam(String sp, String brand, String model) {
        Device d = new Device();
        d.sp = sp;
        d.brand = brand;
        d.model = model;
        return d;
    }

    @Test
    public void dualChannelByModeThenVendor() {
        Device czs = cam("czs", "X", "M1");
        assertTrue(OemUtils.isDualChannelDevice(czs));
        assertFalse(OemUtils.isDualChannelDevice(cam("DEMO", "X", "M1")));
        DalterexSDK.appMode = AppMode.lenovo;
        assertFalse(OemUtils.isDualChannelDevice(czs));
        DalterexSDK.appMode = AppMode.spedal;
        assertTrue(OemUtils.isDualChannelDevice(cam("DEMO", "X", "M1")));
    }

    @Test
    public void sargoSeriesAndTheExcludedCapability() {
        // The brand matches in either letter case. For the A7, a capability string of 1 keeps it
        // in the series while 01 excludes it, and the X9 model fails.
        assertTrue(OemUtils.isSargoDevice(cam("JGHT", "sargo", "G10+")));
        Device a7 = cam("JINGUANG", "SARGO", "A7");
        a7.capacity.devCapabilityStr = "1";
        assertTrue(OemUtils.isSargoDevice(a7));
        a7.capacity.devCapabilityStr = "01";
        assertFalse(OemUtils.isSargoDevice(a7));
        assertFalse(OemUtils.isSargoDevice(cam("JGHT", "SARGO", "X9")));
    }

    @Test
    public void vipFuncNeedsALiveGrant() {
        // With no grant set, no function passes. A grant listing ar passes when AR is among the
        // requested functions; alarm 1 or an expiry in the past blocks it again.
        assertFalse(OemUtils.hasVipFunc(Func.VIP_AR));
        VIPPermissionInfo info = new VIPPermissionInfo();
        info.func = Arrays.asList("pan", "ar");
        ConfigMgr.appInfo.vipPermissionInfo = info;
        assertTrue(OemUtils.hasVipFunc(Func.VIP_TIME_LINE, Func.VIP_AR));
        assertFalse(OemUtils.hasVipFunc(Func.VIP_GPS_ASSISTANT));
        info.alarm = 1;
        assertFalse(OemUtils.hasVipFunc(Func.VIP_AR));
        info.alarm = 0;
        info.expire = System.currentTimeMillis() - 1000;
        assertFalse(OemUtils.hasVipFunc(Func.VIP_AR));
    }

    @Test
    public void localPlaybackFollowsTheDashCamAndItsFiles() throws Exception {
        // With no camera connected, local playback only is true. Connected, it stays true while
        // the file module is online, turns false once it goes offline, and is true again after the
        // disconnect.
        assertTrue(OemUtils.isLocalPlaybackOnly());
        CameraTestRig.wifiAtLoopback();
        DashCamStandIn cam = CameraTestRig.startCam();
        try {
            CameraService cameras = DalterexSDK.getModule(CameraService.class);
            assertNotNull(cameras.connectCurWifiDevice());
            assertTrue(OemUtils.isLocalPlaybackOnly());
            AppContext.getInstance().deviceModule.fileModule.setOnline(false);
            assertFalse(OemUtils.isLocalPlaybackOnly());
            cameras.deviceDisconnect(cameras.curConnectedDevice);
            assertTrue(OemUtils.isLocalPlaybackOnly());
        } finally {
            cam.stop();
            DalterexSDK.destroy();
        }
    }

    @Test
    public void cgiAndRecordingGates() {
        Device d = cam("DEMO", "X", "M1");
        // devType 2 alone does not enable CGI: it also needs params.cgiSwitch, and the sp value
        // set next turns it off again.
        d.devType = 2;
        assertFalse(OemUtils.isCgiSupported(d));
        d.params.cgiSwitch = true;
        assertTrue(OemUtils.isCgiSupported(d));
        d.sp = "botai";
        assertFalse(OemUtils.isCgiSupported(d));
        // Viidure stops recording for preview; a BSD camera of type 7 keeps recording.
        assertTrue(OemUtils.needStopRecordWhenPreview(d));
        assertFalse(OemUtils.isPreviewRecordDisabled(d));
        Device bsd = cam("BSD", "X", "M1");
        bsd.devType = 7;
        assertFalse(OemUtils.needStopRecordWhenPreview(bsd));
        // After these checks, the camera of type 7 also has recordInfo.previewResumeRecord set to
        // true.
        assertTrue(bsd.recordInfo.previewResumeRecord);
    }
}
