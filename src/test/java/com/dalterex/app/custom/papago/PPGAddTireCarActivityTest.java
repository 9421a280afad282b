/*
 * Drives the flow that adds trailer tyres under Robolectric. In one app mode, the device picker
 * opens PPGSelectDeviceActivity. Its add-tire item starts PPGAddTireCarActivity for a result, and
 * the chosen car model leaves temporary devices in CameraService. BtSearchActivity then shows a
 * car view matching those devices, and a sensor advert fed to BleManager pairs the tapped tyre
 * position and shows its status. Bluetooth is enabled and the location and Bluetooth permissions
 * are granted before each test. tearDown closes any search page and resets DalterexSDK and its
 * static appMode.
 */
package com.dalterex.app.custom.papago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.custom.papago.widget.PPGFourWheelCarView;
import com.dalterex.app.custom.papago.widget.PPGTwoWheelCarView;
import com.dalterex.app.device.bt.search.BtSearchActivity;
import com.dalterex.app.ui.activity.MainActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** PAPAGO equipment (from the home screen in a PAPAGO mode), trailer tyres added on the 4- and 2-wheel pages, each tyre's status on the car view. */
@RunWith(RobolectricTestRunner.class)
public class PPGAddTireCarActivityTest {
    /**
     * Kept in a field so tearDown can pause, stop and destroy the search page a test opened. It
     * stays null in tests that open none.
     */
    private ActivityController<BtSearchActivity> search;

    @Before
    public void setUp() {
        // Set before any page is built, so the search page finds the adapter on and its runtime
        // permissions already held.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
    }

    @After
    public void tearDown() {
        if (search != null) search.pause().stop().destroy();
        // appMode and the SDK modules are static, so these resets keep the devices saved and the
        // mode switched in one test from carrying into the next.
        DalterexSDK.destroy();
        DalterexSDK.appMode = AppMode.Viidure;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /** The add-tire page (route app/activity.add_tire_car) with one model tapped: the devices it hands on. */
    private static List<Device> addTrailer(int itemId) {
        PPGAddTireCarActivity page = Robolectric.buildActivity(PPGAddTireCarActivity.class).setup().get();
        assertEquals(page.getString(R.string.ppg_select_truck_model), page.getTitle().toString());
        page.findViewById(itemId).performClick();
        // A tap on a model item must finish the page with RESULT_OK. The devices it created are
        // then read from CameraService's temp list, not from the result intent.
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        return DalterexSDK.getModule(CameraService.class).getTempDeviceList();
    }

    private BtSearchActivity openSearch() {
        search = Robolectric.buildActivity(BtSearchActivity.class).setup();
        // Runs the main looper's queued tasks so the search page has settled its car view before
        // the test inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return search.get();
    }

    @Test
    public void inPapagoModeTheDashCamChoiceOpensTheEquipmentPageWhoseTrailerShowsInTheBluetoothSearch() {
        // addDevice from MainActivityTest returns the intent the picker starts for a mode and a
        // choice index. Here, index 0 must lead to the select-device page.
        Intent intent = MainActivityTest.addDevice(AppMode.papago, 0);
        assertEquals(PPGSelectDeviceActivity.class.getName(), intent.getComponent().getClassName());
        PPGSelectDeviceActivity page = Robolectric.buildActivity(PPGSelectDeviceActivity.class, intent).setup().get();
        assertEquals(page.getString(R.string.select_equipment), page.getTitle().toString());
        assertEquals(page.getString(R.string.ppg_select_device), text(page.findViewById(R.id.item_select_device)));
        page.findViewById(R.id.item_add_tire_car).performClick();
        // The add-tire item starts the model page for a result. That intent is built into a real
        // PPGAddTireCarActivity so its result can be handed back.
        ShadowActivity.IntentForResult models = shadowOf(page).getNextStartedActivityForResult();
        PPGAddTireCarActivity tire = Robolectric.buildActivity(PPGAddTireCarActivity.class, models.intent).setup().get();
        tire.findViewById(R.id.item_four_wheel_car).performClick();
        // receiveResult delivers the model page's result code and data to the select page, which
        // must then finish once the looper idles.
        shadowOf(page).receiveResult(models.intent, shadowOf(tire).getResultCode(), shadowOf(tire).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());

        // Choice index 1 in the same mode opens the Bluetooth search, whose car view must now be
        // the four-wheel one because of the model chosen above.
        search = Robolectric.buildActivity(BtSearchActivity.class, MainActivityTest.addDevice(AppMode.papago, 1)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(search.get().carView instanceof PPGFourWheelCarView);
    }

    @Test
    public void fourWheelTrailerTyreIsPairedFromTheNextSensorAdvertAndShowsItsStatus() throws Exception {
        List<Device> devices = addTrailer(R.id.item_four_wheel_car);
        // The four-wheel model yields four devices, each with useType 8 and installPosition i + 2,
        // so positions 2 to 5 in order.
        assertEquals(4, devices.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(8, devices.get(i).useType);
            assertEquals(i + 2, devices.get(i).installPosition);
        }

        BtSearchActivity page = openSearch();
        assertTrue(page.carView instanceof PPGFourWheelCarView);
        TextView frontLeftDesc = page.findViewById(R.id.tv_front_left_click_desc);
        // Both the front-left and the rear-right positions show the unpaired prompt before any
        // sensor is heard.
        assertEquals(page.getString(R.string.tt_tire_click_position_paired), text(frontLeftDesc));
        assertEquals(page.getString(R.string.tt_tire_click_position_paired), text(page.findViewById(R.id.tv_rear_right_click_desc)));

        // Tapping the front-left tyre selects position 2 and sets the warning to the paired-count
        // prompt, so the next advert pairs to that position.
        page.findViewById(R.id.iv_front_left_tire).performClick();
        assertEquals(2, page.viewModel.getGroupInfo().getInstallPosition());
        assertEquals(Integer.valueOf(R.string.tt_tire_position_paired_count), page.viewModel.getTireWarningData().getValue());
        // Same layout as BtSearchActivityTest.tireAdvert. It has the 0xAC marker at byte 9, volt
        // 100, pressure 80, raw temperature 80 (25.0 °C after subtracting 55) and status byte 0.
        // The bssid bytes are stored reversed, so 0x33, 0x22, 0x11 read as 112233.
        byte[] advert = new byte[26];
        advert[9] = (byte) 0xAC;
        advert[11] = 100;
        advert[12] = 80;
        advert[13] = 80;
        advert[23] = 0x33;
        advert[24] = 0x22;
        advert[25] = 0x11;
        // Delivered through BleManager's scan callback as a real scan would be. The status appears
        // later, hence the polling loop below.
        BleManager.getInstance().onScanResult(new BleDevice("TPMS", "C0:00:00:11:22:33", -50, advert));
        TextView status = page.findViewById(R.id.tv_front_left_status);
        // Idles the main looper and sleeps in 50 ms steps until the status text is non-empty or 60
        // seconds pass. On timeout, the next assertion fails.
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end && text(status).isEmpty(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The status puts the bssid and pressure on one line and the voltage and temperature on
        // the next. It is green for status byte 0. The voltage shows one decimal here, while the
        // search list shows two for the same raw value.
        assertEquals("112233:2.52Bar\n2.2V-25.0°C", text(status));
        assertEquals(page.getColor(R.color.green), status.getCurrentTextColor());
        assertEquals("", text(frontLeftDesc));
        // After pairing, the selection is cleared (null group info, warning -1). The device is
        // saved with the advert's bssid, the tapped position 2 and useType 8.
        assertEquals(null, page.viewModel.getGroupInfo());
        assertEquals(Integer.valueOf(-1), page.viewModel.getTireWarningData().getValue());
        Device saved = DalterexSDK.getModule(CameraService.class).getDeviceList().get(0);
        assertEquals("112233", saved.bssid);
        assertEquals(2, saved.installPosition);
        assertEquals(8, saved.useType);
        // Only the tapped position gets a status; front-right stays empty.
        assertEquals("", text(page.findViewById(R.id.tv_front_right_status)));
    }

    @Test
    public void twoWheelTrailerShowsTheTwoWheelCar() {
        // The two-wheel model yields two devices. The second has useType 7 and position 1, and the
        // first carries the trailer-tyre name.
        List<Device> devices = addTrailer(R.id.item_two_wheel_car);
        assertEquals(2, devices.size());
        assertEquals(7, devices.get(1).useType);
        assertEquals(1, devices.get(1).installPosition);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ppg_trailer_tire), devices.get(0).deviceName);
        BtSearchActivity page = openSearch();
        // An exact class comparison rather than instanceof, so a subclass of the two-wheel view
        // would fail here.
        assertEquals(PPGTwoWheelCarView.class, page.carView.getClass());
        assertEquals(page.getString(R.string.tt_tire_click_position_paired), text(page.findViewById(R.id.tv_right_click_desc)));
    }
}
