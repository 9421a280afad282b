/*
 * Tests how BtSearchViewModel turns BLE scan results into tyre-sensor Device records and how it
 * picks front and rear tyre warning codes. setUp enables the shadow Bluetooth adapter and starts
 * scanning through the EdgoBzServices Bluetooth helper. parse pushes a made-up BleDevice into
 * BleManager's scan callback, runs the main looper so posted work completes, and reads deviceData.
 * tearDown stops the scan, clears the ViewModelStore and destroys DalterexSDK so module state does
 * not leak into other tests.
 */
package app.selranex.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.TiredInfo;
import com.dalterex.app.core.modules.edog.service.EdgoBzServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import common.JsonUtils;

/** The tyre-sensor advert parsing and the tyre warning codes of BtSearchViewModel. */
@RunWith(RobolectricTestRunner.class)
public class BtSearchViewModelTest {
    private final ViewModelStore store = new ViewModelStore();
    private BtSearchViewModel vm;

    @Before
    public void setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        vm = new ViewModelProvider(store, new ViewModelProvider.NewInstanceFactory()).get(BtSearchViewModel.class);
        EdgoBzServices.getInstance().bluetoothHelper.scan(true);
    }

    @After
    public void tearDown() {
        EdgoBzServices.getInstance().bluetoothHelper.stopScan();
        store.clear();
        DalterexSDK.destroy();
    }

    private Device parse(byte[] advert) {
        // Cleared first, so a null afterwards means this advert was rejected rather than left over
        // from an earlier parse.
        vm.getDeviceData().setValue(null);
        BleManager.getInstance().onScanResult(new BleDevice("TPMS", "C0:00:00:00:00:01", -40, advert));
        shadowOf(Looper.getMainLooper()).idle();
        return vm.getDeviceData().getValue();
    }

    /**
     * Builds an all-zero advert of the given length with only bytes 9 and 10 set. The tests accept
     * the values 0xAC and 0 and reject other combinations.
     */
    private static byte[] advert(int size, int b9, int b10) {
        byte[] data = new byte[size];
        data[9] = (byte) b9;
        data[10] = (byte) b10;
        return data;
    }

    @Test
    public void readsVoltagePressureTemperatureStatusVersionAndReversedBssid() {
        // The assertions below fix these mappings: byte 11 of 200 reads as 3.22 V, byte 12 of 255
        // as 801.72 kPa, byte 13 of 40 as -15 degrees, byte 14 of 1 as LOW status, byte 15 of 23
        // as V2.3, and bytes 23 to 25 read in reverse as 0FABCD.
        byte[] data = advert(26, 0xAC, 0);
        data[11] = (byte) 200;
        data[12] = (byte) 255;
        data[13] = 40;
        data[14] = 1;
        data[15] = 23;
        data[23] = (byte) 0xcd;
        data[24] = (byte) 0xab;
        data[25] = 0x0f;
        Device device = parse(data);
        assertEquals("0FABCD", device.bssid);
        assertEquals("V2.3", device.version);
        assertEquals("PAPAGO", device.brand);
        TiredInfo info = JsonUtils.fromJson(TiredInfo.class, device.getExtendInfo());
        assertEquals(3.22f, info.voltValue, 0.001f);
        // In unit index 3 the pressure is 801.72 / 98.0665, about 8.175, which shows as 8.18.
        assertEquals("801.72", info.tiredStr);
        assertEquals("Kpa", info.tireUnit);
        // shown in kgf/cm², 98.0665 kPa each
        assertEquals("8.18", info.getTiredStr(3));
        assertEquals(-15f, info.temperature, 0f);
        assertEquals(TiredInfo.LOW_STATUS, info.tireStatus);
    }

    @Test
    public void advertsThatAreNotTyreRecordsAreLeftOut() {
        // In order, these are rejected because byte 10 is not 0, because byte 9 is not 0xAC,
        // because the advert is 25 bytes and one short of reaching index 25, and because there is
        // no advert at all.
        assertNull(parse(advert(26, 0xAC, 1)));
        assertNull(parse(advert(26, 0xAB, 0)));
        assertNull(parse(advert(25, 0xAC, 0)));
        assertNull(parse(null));
    }

    /**
     * The status is stored as JSON in extendInfo, because the code-picking methods read it from
     * there. Abnormal means LOW_STATUS.
     */
    private static Device tyre(int position, boolean abnormal) {
        Device d = new Device();
        d.installPosition = position;
        TiredInfo info = new TiredInfo();
        info.tireStatus = abnormal ? TiredInfo.LOW_STATUS : TiredInfo.NORMAL_STATUS;
        d.extendInfo = JsonUtils.toJson(info);
        return d;
    }

    @Test
    public void frontAndRearWarningCodesFollowTheAbnormalTyres() {
        // Front tyres are positions 0 and 1: both abnormal give code list index 0, only position 1
        // gives index 1, only position 0 gives index 2, and none gives -1. Rear tyres are
        // positions 2 to 5: positions 2 and 5 give index 6, all four give index 0, and none gives
        // -1.
        assertEquals((int) vm.getFrontTireCodes().get(0), vm.getFrontTireCode(Arrays.asList(tyre(0, true), tyre(1, true))));
        assertEquals((int) vm.getFrontTireCodes().get(2), vm.getFrontTireCode(Arrays.asList(tyre(0, true), tyre(1, false))));
        assertEquals((int) vm.getFrontTireCodes().get(1), vm.getFrontTireCode(Collections.singletonList(tyre(1, true))));
        assertEquals(-1, vm.getFrontTireCode(Arrays.asList(tyre(0, false), tyre(1, false))));
        assertEquals((int) vm.getRearTireCodes().get(6),
                vm.getRearTireCode(Arrays.asList(tyre(2, true), tyre(3, false), tyre(4, false), tyre(5, true))));
        assertEquals((int) vm.getRearTireCodes().get(0),
                vm.getRearTireCode(Arrays.asList(tyre(2, true), tyre(3, true), tyre(4, true), tyre(5, true))));
        assertEquals(-1, vm.getRearTireCode(Arrays.asList(tyre(2, false), tyre(5, false))));
    }
}
