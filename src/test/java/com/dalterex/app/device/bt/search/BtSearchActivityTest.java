/*
 * Exercises BtSearchActivity under Robolectric by pushing BleDevice scan results into BleManager.
 * It then reads the page's two lists, its status text, its notifications and what CameraService
 * saved. tireAdvert builds sensor payloads, advert delivers one and idles the main looper, and
 * waitFor polls for results that come later. The first test runs a whole search: listing, a
 * warning for a known tyre, success after the search period, and pairing a detector by tap. The
 * second hands a detector to the view model directly and expects the connection to fail.
 */
package com.dalterex.app.device.bt.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.activity.MainActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The Bluetooth search (the device picker's second choice) lists detectors and tyre sensors from their adverts and pairs a detector. */
@RunWith(RobolectricTestRunner.class)
public class BtSearchActivityTest {
    /**
     * Held so tearDown can close the page a test built before DalterexSDK.destroy resets the
     * static SDK state.
     */
    private ActivityController<BtSearchActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        DalterexSDK.destroy();
    }

    /** A tyre-sensor advert: 0xAC at byte 9, then volt, pressure, temperature+55, status, version; bssid reversed in 23..25. */
    static byte[] tireAdvert(int volt, int pressure, int tempRaw, int status, int b23, int b24, int b25, int size) {
        // size sets the payload length, and every byte not written below stays zero.
        byte[] data = new byte[size];
        data[9] = (byte) 0xAC;
        data[11] = (byte) volt;
        data[12] = (byte) pressure;
        data[13] = (byte) tempRaw;
        data[14] = (byte) status;
        // Byte 15, the version, is 12 in every advert built here.
        data[15] = 12;
        // With size 25 or less the bssid bytes are skipped, since index 25 would be out of range.
        // The test uses such a payload to show that a too-short advert is not listed.
        if (size > 25) {
            data[23] = (byte) b23;
            data[24] = (byte) b24;
            data[25] = (byte) b25;
        }
        return data;
    }

    /**
     * Joins the text of each row in a list, with a newline after each, so an empty list gives an
     * empty string. Every child is cast to TextView.
     */
    private static String rows(BtSearchActivity page, int listId) {
        LinearLayout list = page.findViewById(listId);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) sb.append(((TextView) list.getChildAt(i)).getText()).append('\n');
        return sb.toString();
    }

    /**
     * Idling after each advert lets its reading reach the lists before the next one is sent.
     */
    private static void advert(BleDevice device) {
        BleManager.getInstance().onScanResult(device);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to 60 seconds in 50 ms sleeps, idling the main looper each round so posted work
     * runs. It returns quietly on timeout, leaving the caller's assertion to fail, and idles once
     * more so work posted by the last step also runs.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end && !condition.getAsBoolean(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsDetectorsAndTyreSensorsFromAdvertsAndPairsADetector() throws Exception {
        // Bluetooth is turned on and notification permission granted, so the page can scan and
        // post the tyre warning.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        CameraService cameraService = DalterexSDK.getModule(CameraService.class);
        // A rear trailer tyre (position 2 of group 77) paired before.
        Device paired = new Device();
        paired.bssid = "665544";
        paired.useType = 8;
        paired.groupId = 77;
        paired.installPosition = 2;
        // Saved before the page opens so this bssid is already known. Its warning is later looked
        // up under id 77, the same number as its groupId.
        cameraService.saveDevice(paired, true);

        // The home screen's add button, then the picker's second choice (radar detector).
        Intent search = MainActivityTest.addDevice(AppMode.Viidure, 1);
        assertEquals(BtSearchActivity.class.getName(), search.getComponent().getClassName());
        controller = Robolectric.buildActivity(BtSearchActivity.class, search).setup();
        BtSearchActivity page = controller.get();
        assertEquals(page.getString(R.string.bt_status_searching), ((TextView) page.findViewById(R.id.tv_status)).getText().toString());

        // The adverts arrive one after another (the view model posts each reading).
        advert(new BleDevice("BT_EDOG_01", "AA:BB:CC:DD:EE:01", -60, new byte[31]));
        // First tyre: bytes 0x33, 0x22, 0x11 read reversed as 112233, and raw 80 minus 55 gives
        // 25.0 °C, with status 0. Second tyre: 0x44, 0x55, 0x66 read as 665544, the paired tyre,
        // and 85 gives 30.0 °C, with status 1.
        advert(new BleDevice("TPMS", "C0:00:00:11:22:33", -50, tireAdvert(100, 80, 80, 0, 0x33, 0x22, 0x11, 26)));
        advert(new BleDevice("TPMS", "C0:00:00:44:55:66", -55, tireAdvert(90, 50, 85, 1, 0x44, 0x55, 0x66, 31)));
        // Too short to hold a bssid: not read as a tyre.
        advert(new BleDevice("TPMS", "C0:00:00:77:88:99", -55, tireAdvert(90, 50, 85, 1, 0, 0, 0, 25)));

        // The detector row shows name and address. Each tyre row shows bssid, pressure,
        // temperature and voltage in that order. The 25-byte advert adds no row.
        assertEquals("BT_EDOG_01  AA:BB:CC:DD:EE:01\n", rows(page, R.id.list_detectors));
        assertEquals("112233  2.52Bar  25.0°C  2.22V\n665544  1.57Bar  30.0°C  2.12V\n", rows(page, R.id.list_tires));
        LinearLayout tires = page.findViewById(R.id.list_tires);
        // Row colour follows the status byte: 0 gives green, 1 gives red.
        assertEquals(page.getColor(R.color.green), ((TextView) tires.getChildAt(0)).getCurrentTextColor());
        assertEquals(page.getColor(R.color.red), ((TextView) tires.getChildAt(1)).getCurrentTextColor());
        // The paired tyre's low pressure is warned of; the unknown sensor is only shown.
        NotificationManager nm = (NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(nm).getNotification(77) != null);
        // Exactly one notification is posted, for the paired tyre. The unknown sensor 112233
        // raises none and is not saved as a device.
        assertNotNull(shadowOf(nm).getNotification(77));
        assertEquals(1, shadowOf(nm).size());
        assertNull(cameraService.getDeviceList().stream().filter(d -> "112233".equals(d.bssid)).findFirst().orElse(null));

        // Ten seconds of main-looper time is enough for the page to move from searching to search
        // success.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(page.getString(R.string.bt_status_search_success), ((TextView) page.findViewById(R.id.tv_status)).getText().toString());

        // Pairing: a tap on the detector connects it and saves it as the connected radar detector.
        ((LinearLayout) page.findViewById(R.id.list_detectors)).getChildAt(0).performClick();
        TextView status = page.findViewById(R.id.tv_status);
        waitFor(() -> page.getString(R.string.bt_status_connect_success).contentEquals(status.getText()));
        assertEquals(page.getString(R.string.bt_status_connect_success), status.getText().toString());
        // The connected detector gets useType 5, a fixed brand and the default name. assertSame
        // proves the saved list holds this same object, not just an equal one.
        Device detector = cameraService.currentConnectedEDogDevice;
        assertEquals("AA:BB:CC:DD:EE:01", detector.bssid);
        assertEquals(5, detector.useType);
        assertEquals("SUANDA", detector.brand);
        assertEquals(page.getString(R.string.bt_default_edog_name), detector.deviceName);
        assertSame(detector, cameraService.getDeviceList().stream().filter(d -> d.useType == 5).findFirst().orElse(null));
    }

    @Test
    public void aDetectorThatIsNotInRangeFailsToPair() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        controller = Robolectric.buildActivity(BtSearchActivity.class).setup();
        BtSearchActivity page = controller.get();
        // Starts a connection without any scan or list row. The status must end at connect-fail
        // and nothing is stored as the connected detector.
        page.viewModel.handleBleDevice(new BleDevice("BLE_DOG_7", "AA:BB:CC:DD:EE:07", -90, new byte[31]));
        TextView status = page.findViewById(R.id.tv_status);
        waitFor(() -> page.getString(R.string.bt_status_connect_fail).contentEquals(status.getText()));
        assertEquals(page.getString(R.string.bt_status_connect_fail), status.getText().toString());
        assertNull(DalterexSDK.getModule(CameraService.class).currentConnectedEDogDevice);
    }
}
