/*
 * Checks a saved camera's bottom details sheet and its delete action. Two cameras are saved
 * through the camera service; the sheet shows the first one, then a click on delete and on the
 * confirmation's OK button removes it. The test then checks the callback, the service's in-memory
 * list and the stored rows, which all have to agree. The SDK is initialised inside the test and
 * destroyed afterwards, so no saved device reaches the next test.
 */
package com.dalterex.app.ui.widget.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.CameraTestRig;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.base.ui.activity.BaseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A saved camera's details sheet, and deleting it after the confirmation. */
@RunWith(RobolectricTestRunner.class)
public class BottomDeviceInfoDialogTest {

    @After
    public void tearDown() {
        // Destroying the SDK drops the module instances and their device lists, so the next test
        // starts empty.
        DalterexSDK.destroy();
    }

    /**
     * Saves a device with a fixed model and a two-line version string; the device id is built from
     * the fixed brand, model and bssid, so the two calls differ only by name and bssid.
     */
    private static Device saved(CameraService cameras, String name, String bssid) {
        Device d = new Device();
        d.deviceName = name;
        d.model = "AW-100";
        d.bssid = bssid;
        d.version = "V1\nbuild 7";
        d.buildNewDevUUid("DEMO", "AW-100", bssid, null);
        cameras.saveDevice(d, true);
        return d;
    }


    @Test
    public void showsTheCameraAndDeletesItAfterConfirming() throws Exception {
        DalterexSDK.init(RuntimeEnvironment.getApplication());
        CameraService cameras = DalterexSDK.getModule(CameraService.class);
        Device first = saved(cameras, "Front cam", "02:00:00:00:00:0a");
        Device second = saved(cameras, "Rear cam", "02:00:00:00:00:0b");
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        List<Device> removed = new ArrayList<>();
        // The callback records the device the sheet reports as deleted, so the test can wait for
        // it.
        BottomDeviceInfoDialog sheet = new BottomDeviceInfoDialog(host, first).setCallback(d -> removed.add((Device) d));
        sheet.showInActivity(host);
        // Idling the main looper lets the sheet inflate and bind its views before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("AW-100", ((TextView) sheet.findViewById(R.id.tv_model)).getText().toString());
        assertEquals("Front cam", ((TextView) sheet.findViewById(R.id.tv_device_name)).getText().toString());
        // The line break in the saved version is shown as a space.
        assertEquals("V1 build 7", ((TextView) sheet.findViewById(R.id.tv_version_value)).getText().toString());
        assertEquals("02:00:00:00:00:0a", ((TextView) sheet.findViewById(R.id.tv_mac)).getText().toString());

        sheet.findViewById(R.id.tv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation's OK button is found by its text in the dialog's view tree, not by id.
        CameraTestRig.button(confirm.getWindow().getDecorView(), host.getString(android.R.string.ok)).performClick();
        // Deleting can finish on another thread, so the poll idles the main looper each time to
        // let posted callbacks run, and gives up after 30 seconds.
        assertTrue(CameraTestRig.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return !removed.isEmpty();
        }, 30_000));

        assertEquals(first, removed.get(0));
        // Only the second camera is left, both in the service's list and in the stored rows.
        assertEquals(1, cameras.getDeviceList().size());
        assertEquals(second, cameras.getDeviceList().get(0));
        assertEquals(1, cameras.devDao.findAll().size());
    }
}
