/*
 * Initialises DalterexSDK, saves five devices through CameraService and checks how
 * CameraListActivity orders them. Devices are grouped by groupId and, within a group, sorted by
 * weight from high to low, then by install position from low to high. Picking a row must finish
 * the page and make that device the stick device with a raised weight. The delete button must
 * remove every device once its confirm dialog is accepted. DalterexSDK.destroy after each test
 * ends the module state set up here.
 */
package com.dalterex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.CameraTestRig;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The saved cameras, grouped and ordered; picking one makes it the home screen's; delete all. */
@RunWith(RobolectricTestRunner.class)
public class CameraListActivityTest {
    private CameraService cameras;

    @Before
    public void setUp() throws Exception {
        DalterexSDK.init(RuntimeEnvironment.getApplication());
        cameras = DalterexSDK.getModule(CameraService.class);
        // Group 1 holds A, B and C, and group 2 holds D and E. B alone has a non-zero weight, so
        // it must lead its group even though its position is not the lowest.
        save("A", 1, 0, 3);
        save("B", 1, 2, 1);
        save("C", 1, 0, 2);
        save("D", 2, 0, 1);
        save("E", 2, 0, 0);
    }

    @After
    public void tearDown() {
        DalterexSDK.destroy();
    }

    private void save(String name, long group, int weight, int position) {
        Device d = new Device();
        d.deviceName = name;
        d.groupId = group;
        d.weight = weight;
        d.installPosition = position;
        d.lastAccessDate = System.currentTimeMillis();
        // The mac comes from the name, so each device differs in this input; the other arguments
        // are the same for all five.
        d.buildNewDevUUid("DEMO", "AW-100", "mac-" + name, null);
        cameras.saveDevice(d, true);
    }

    private static List<String> titles(CameraListActivity a) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // An exact width and up to 4000 px of height leave room for all five rows; rows outside
        // the laid-out area would be missing from getChildCount.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return names;
    }

    @Test
    public void listsGroupedByWeightThenPositionAndPicksOne() {
        CameraListActivity a = Robolectric.buildActivity(CameraListActivity.class).setup().get();
        // Group 1 gives B (weight 2) first, then C (position 2) before A (position 3). Group 2
        // gives E (position 0) before D (position 1).
        assertEquals(List.of("B", "C", "A", "E", "D"), titles(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnDelete).getVisibility());

        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Child 3 is E, the first row of group 2 in the order above; its weight goes from 0 at
        // save to the 3 asserted below.
        list.getChildAt(3).performClick();
        assertTrue(a.isFinishing());
        assertEquals("E", cameras.getStickDevice().deviceName);
        assertEquals(3, cameras.getStickDevice().weight);
    }

    @Test
    public void deleteAllAfterConfirming() {
        CameraListActivity a = Robolectric.buildActivity(CameraListActivity.class).setup().get();
        a.findViewById(R.id.btnDelete).performClick();
        // Idling the main looper runs pending work so the confirm dialog is showing before
        // getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The confirm button is found by its android.R.string.ok label inside the dialog's decor
        // view.
        CameraTestRig.button(confirm.getWindow().getDecorView(), a.getString(android.R.string.ok)).performClick();
        assertTrue(cameras.getDeviceList().isEmpty());
        assertTrue(a.isFinishing());
    }

}
