/*
 * Checks the bottom "more" menu of a cloud device. show() builds the menu for a device inside a
 * host activity and waits until its status text view exists; the status line depends on the
 * device's bind type. One test follows the push entry to the next activity; the other logs in a
 * share member against the rule's local account server and leaves the share. The rule supplies the
 * server, the accounts and the waitFor helper, and the second test needs the login and the stored
 * device before the menu opens.
 */
package com.dalterex.app.ui.widget.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.account.AccountServerRule;
import com.dalterex.app.core.modules.account.model.User;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.DeviceCloud;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.activity.VipServiceActivity;
import com.dalterex.app.ui.activity.netdev.NetdevWechatPushActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static com.dalterex.app.core.modules.account.AccountServerRule.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The cloud device's "more" menu opens the WeChat push page, and a shared user leaves the share. */
@RunWith(RobolectricTestRunner.class)
public class BottomNetdevMoreDialogTest {
    /**
     * The rule runs the local account server and prepares the SDK for each test.
     */
    @Rule
    public final AccountServerRule rule = new AccountServerRule();

    /**
     * A cloud device with a fixed id and model; bindType picks the status line, 1 giving
     * bound-by-me and 2 shared-with-me in these tests.
     */
    private static DeviceCloud device(int bindType) {
        DeviceCloud d = new DeviceCloud();
        d.devUuid = "4G-0001";
        d.model = "DV-4G";
        d.bindType = bindType;
        d.devType = 1;
        return d;
    }

    private static BottomNetdevMoreDialog show(VipServiceActivity page, DeviceCloud d) throws InterruptedException {
        BottomNetdevMoreDialog dialog = new BottomNetdevMoreDialog(page, d);
        dialog.showInOwnActivity();
        // The status view is set up asynchronously, so the menu is not ready until it exists.
        waitFor(() -> dialog.statusText != null);
        return dialog;
    }

    @Test
    public void theMenuOpensTheWechatPushPageForTheDevice() throws Exception {
        VipServiceActivity page = Robolectric.buildActivity(VipServiceActivity.class).setup().get();
        BottomNetdevMoreDialog dialog = show(page, device(1));
        assertEquals(page.getString(R.string.netdev_status_bound_by_me), dialog.statusText.getText().toString());
        dialog.findViewById(R.id.ll_netdev_wechat_push).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(NetdevWechatPushActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aSharedUserLeavesTheShare() throws Exception {
        // Registers on the server a share of this device between the two test accounts, so the
        // leave request has a share to remove.
        rule.server.addShare("4G-0001", ALICE, BOB);
        User bob = new User();
        bob.username = BOB;
        bob.password = BOB_PW;
        // A login result of 0 is what the test needs before the leave request can be sent as this
        // user.
        assertEquals(0, rule.account().userNao.login(bob, null));
        CameraService cameras = DalterexSDK.getModule(CameraService.class);
        // The device is stored locally too, so the test can see it disappear once the share is
        // left.
        cameras.devCloudDao.replaceAll(Collections.singletonList(device(2)));

        VipServiceActivity page = Robolectric.buildActivity(VipServiceActivity.class).setup().get();
        BottomNetdevMoreDialog dialog = show(page, device(2));
        assertEquals(page.getString(R.string.netdev_status_shared_with_me), dialog.statusText.getText().toString());
        dialog.findViewById(R.id.ll_netdev_share).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        Button last = null;
        // The confirmation's action is taken to be its last button among the touchable views.
        for (View v : confirm.findViewById(android.R.id.content).getTouchables()) if (v instanceof Button) last = (Button) v;
        last.performClick();
        // The local list empties only after the server call returns, so wait for that before
        // checking both sides.
        waitFor(() -> cameras.devCloudDao.findAll().isEmpty());
        assertEquals(0, rule.server.shareCount());
        assertTrue(cameras.devCloudDao.findAll().isEmpty());
    }
}
