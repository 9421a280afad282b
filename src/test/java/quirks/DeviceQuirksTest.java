/*
 * Runs under Robolectric so DalterexSDK can be initialised with an Application and SettingsStore
 * can be read back. The tests feed capability strings to DeviceQuirks.parseCapability and check
 * which digits reach which Device.capacity fields. They also check the changes to the static
 * Viidure uiType and savedUiType and the flags stored in SettingsStore, and they check times
 * parsed from file names. setUp and tearDown reset uiType to 0 and savedUiType to -1 because
 * parseCapability changes these shared static fields.
 */
package quirks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.fw.db.SettingsStore;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** The capability string's rules and the file-time and preview rules of DeviceQuirks. */
@RunWith(RobolectricTestRunner.class)
public class DeviceQuirksTest {
    private Device device;

    @Before
    public void setUp() {
        DalterexSDK.init(RuntimeEnvironment.getApplication());
        DalterexSDK.appMode = AppMode.Viidure;
        AppMode.Viidure.uiType = 0;
        AppMode.Viidure.savedUiType = -1;
        device = new Device();
    }

    @After
    public void tearDown() {
        AppMode.Viidure.uiType = 0;
        AppMode.Viidure.savedUiType = -1;
    }

    @Test
    public void capabilityDigitsByPosition() {
        // The spaces around the string are trimmed before it is stored. The first digit is gps and
        // the fourth is canLockVideo, which the parse of "5001x1" below confirms.
        DeviceQuirks.parseCapability(device, " 1001021100012 ");
        assertEquals("1001021100012", device.capacity.devCapabilityStr);
        assertEquals(1, device.capacity.gps);
        assertEquals(1, device.capacity.canLockVideo);
        assertEquals(0, device.capacity.cannotDeleteLockVideo);
        assertEquals(2, device.capacity.snapScreen);
        assertEquals(1, device.capacity.playbackType);
        assertEquals(1, device.capacity.snapshot);
        assertEquals(1, device.capacity.recordCtrl);
        assertEquals(2, device.capacity.ptsErr);
        // A ptsErr of 2 makes hasPtsError true.
        assertTrue(DeviceQuirks.hasPtsError(device));
    }

    @Test
    public void uiTypeOverrideIsUndoneByTheNextCamera() {
        // A second digit of 1 sets uiType to 1 and keeps the earlier 0 in savedUiType.
        DeviceQuirks.parseCapability(device, "01");
        assertEquals(1, AppMode.Viidure.uiType);
        assertEquals(0, AppMode.Viidure.savedUiType);
        // The next camera has 0 as its second digit, so uiType goes back to the saved 0.
        DeviceQuirks.parseCapability(new Device(), "00");
        assertEquals(0, AppMode.Viidure.uiType);
        Device police = new Device();
        // A second digit of 2 gives use type 3 and stores the police body camera flag in
        // SettingsStore.
        DeviceQuirks.parseCapability(police, "02");
        assertEquals(3, police.getUseType());
        assertEquals(Boolean.TRUE, SettingsStore.get("connect_police_body_camera_tagboolean", false));
    }

    @Test
    public void badDigitStopsTheParseKeepingEarlierOnes() {
        // Parsing stops at the 'x', the fifth character. The earlier digits stay: gps 5, which
        // also stores the ride-track flag, and canLockVideo 1. snapScreen, which comes after the
        // 'x', stays at 0.
        DeviceQuirks.parseCapability(device, "5001x1");
        assertEquals(5, device.capacity.gps);
        assertEquals(Boolean.TRUE, SettingsStore.get("connect_ride_track_camera_tagboolean", false));
        assertEquals(1, device.capacity.canLockVideo);
        assertEquals(0, device.capacity.snapScreen);
        // An empty string leaves the previously stored capability string in place.
        DeviceQuirks.parseCapability(device, "");
        assertEquals("5001x1", device.capacity.devCapabilityStr);
    }

    @Test
    public void fileTimeFromTheName() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
        long t = f.parse("20240102030405").getTime();
        // The 20240102_030405 digits in the name give the same instant that the format reads from
        // 20240102030405.
        assertEquals(t, DeviceQuirks.parseFileTime("NOR_20240102_030405_F.MP4", f));
        // A name with no date and time in it gives -1.
        assertEquals(-1L, DeviceQuirks.parseFileTime("IMG.JPG", f));
        long before = System.currentTimeMillis();
        // When the name has no time, the OrNow variant falls back to the clock, so the result is
        // at least the time read just before the call.
        assertTrue(DeviceQuirks.parseFileTimeOrNow("IMG.JPG", f) >= before);
    }
}
