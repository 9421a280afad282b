/*
 * Opens the device-type picker on a Robolectric-built activity and lays out its list at a phone
 * size so that rows exist. It clicks the second row, then checks that the callback received
 * exactly one tab, with type 5 and the car-tax title, and that the dialog removed itself.
 */
package com.dalterex.app.device.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.base.model.DeviceSelectorTab;
import com.dalterex.base.ui.activity.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The device-type picker lists the kinds of device and hands the chosen one on. */
@RunWith(RobolectricTestRunner.class)
public class SelectDeviceBottomDialogTest {
    @Test
    public void handsTheChosenTypeOn() {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        List<DeviceSelectorTab> picked = new ArrayList<>();
        SelectDeviceBottomDialog dialog = new SelectDeviceBottomDialog(host, picked::add);
        dialog.showInActivity(host);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.rv_list_view);
        // A RecyclerView creates no child rows until it is measured and laid out. The width is
        // exact and the height is capped, so both rows exist for getChildAt(1).
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(1).performClick();
        // The main looper is drained before the asserts, so anything the click posted, such as the
        // dismissal, has run.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, picked.size());
        assertEquals(5, picked.get(0).deviceType);
        assertEquals(host.getString(R.string.select_device_car_tax), picked.get(0).title);
        assertFalse(dialog.isAdded());
    }
}
