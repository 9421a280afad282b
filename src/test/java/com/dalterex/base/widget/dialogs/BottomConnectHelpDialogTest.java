/*
 * Checks the connect-help bottom sheet: with a saved device it offers that device under a
 * shortened name, and without one it hides that option. The sheet reports the option picked as an
 * int through the callback passed to its constructor, which here collects into one list.
 */
package com.dalterex.base.widget.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.base.R;
import com.dalterex.base.ui.activity.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The connect-help sheet offers the saved camera and hands the picked option on. */
@RunWith(RobolectricTestRunner.class)
public class BottomConnectHelpDialogTest {
    @Test
    public void offersTheSavedCameraAndHandsTheOptionOn() {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        List<Integer> picked = new ArrayList<>();
        // The callback receives the chosen option constant.
        BottomConnectHelpDialog sheet = new BottomConnectHelpDialog(host, picked::add);
        // The device is set before showing, since the sheet reads it when it binds its views.
        sheet.device = new Device();
        sheet.device.deviceName = "A camera with a rather long name";
        sheet.showInActivity(host);
        shadowOf(Looper.getMainLooper()).idle();

        TextView another = (TextView) sheet.findViewById(R.id.tv_another_dev);
        assertEquals(View.VISIBLE, another.getVisibility());
        // The 32-character name is cut to its first 19 characters plus three dots.
        assertEquals("Connect to A camera with a rat...", another.getText().toString());
        // The cause line stays hidden in this case.
        assertEquals(View.GONE, sheet.findViewById(R.id.tv_cause).getVisibility());
        sheet.findViewById(R.id.tv_add_new_dev).performClick();
        assertEquals(BottomConnectHelpDialog.GOTO_ADD_NEW_DEVICE, (int) picked.get(0));

        BottomConnectHelpDialog noDevice = new BottomConnectHelpDialog(host, picked::add);
        noDevice.showInActivity(host);
        shadowOf(Looper.getMainLooper()).idle();
        // With no device set, the option to connect to another device is hidden.
        assertEquals(View.GONE, noDevice.findViewById(R.id.tv_another_dev).getVisibility());
        noDevice.findViewById(R.id.tv_wifi).performClick();
        // contains is used because the list already holds the first sheet's pick.
        assertTrue(picked.contains(BottomConnectHelpDialog.GOTO_WIFI_LIST));
    }
}
