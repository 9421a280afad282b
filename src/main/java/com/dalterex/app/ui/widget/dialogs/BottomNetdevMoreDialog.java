/*
 * Shows a bottom menu for a cloud device with entries for fences, sharing and push notifications.
 * initData sets a status line from the ownership state. It hides the share entry when the device
 * is neither bound by the current user nor shared with them. One shared click listener closes the
 * menu on every tap and then opens the chosen screen, passing the device as an intent extra. For a
 * device that is only shared with the user, the share entry instead asks to leave the share and
 * then runs ExitShareTask.
 */
package com.dalterex.app.ui.widget.dialogs;

import com.dalterex.app.R;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalterex.app.core.modules.camera.model.DeviceCloud;
import com.dalterex.app.ui.activity.netdev.NetdevFenceListActivity;
import com.dalterex.app.ui.activity.netdev.NetdevShareActivity;
import com.dalterex.app.ui.activity.netdev.NetdevWechatPushActivity;
import com.dalterex.base.ui.activity.BaseActivity;
import com.dalterex.base.widget.dialogs.BottomFragmentDialog;

import common.IntentExtras;

import helper.DialogFactory;

import dialog.ConfirmDialog;

public class BottomNetdevMoreDialog extends BottomFragmentDialog {
    public static final int GOTO_WIFI_LIST = 0;
    public static final int GOTO_ANOTHER_DEVICE = 1;
    public static final int GOTO_ADD_NEW_DEVICE = 2;
    /**
     * Read by initData and the click listener. ExitShareTask also reads it through this dialog to
     * get its devUuid.
     */
    public DeviceCloud device;
    public TextView statusText;

    public BottomNetdevMoreDialog() {
    }

    public BottomNetdevMoreDialog(BaseActivity activity, DeviceCloud device) {
        super(activity, R.layout.dialog_bottom_netdev_more);
        this.device = device;
    }

    @Override
    public void initView() {
        statusText = (TextView) findViewById(R.id.tv_netdev_status);
        findViewById(R.id.ll_netdev_fence).setOnClickListener(menuClickListener);
        findViewById(R.id.ll_netdev_share).setOnClickListener(menuClickListener);
        findViewById(R.id.ll_netdev_wechat_push).setOnClickListener(menuClickListener);
        findViewById(R.id.tv_bottom_close).setOnClickListener(menuClickListener);
    }

    @Override
    public void initData() {
        // The checks run in order, so a device that passes isBindMyslef shows the bound status
        // even if isShareUser would also hold. In the last branch the status text keeps whatever
        // the layout gave it.
        if (device.isBindMyslef()) {
            statusText.setText(R.string.netdev_status_bound_by_me);
        } else if (device.isShareUser()) {
            statusText.setText(R.string.netdev_status_shared_with_me);
        } else {
            findViewById(R.id.ll_netdev_share).setVisibility(View.GONE);
        }
    }

    /**
     * dismiss runs before the switch, so every tap closes the menu. The close button has no case
     * of its own and relies on this.
     */
    public View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            switch (v.getId()) {
                case R.id.ll_netdev_share: {
                    // The binding user opens the share management screen. Anyone else who reaches
                    // this entry is asked to leave the share instead.
                    if (device.isBindMyslef()) {
                        Intent intent = new Intent(activity2, NetdevShareActivity.class);
                        IntentExtras.putExtra(intent, device);
                        activity2.startActivity(intent);
                    } else {
                        showExitShareDialog();
                    }
                    break;
                }
                case R.id.ll_netdev_wechat_push: {
                    Intent intent = new Intent(activity2, NetdevWechatPushActivity.class);
                    IntentExtras.putExtra(intent, device);
                    activity2.startActivity(intent);
                    break;
                }
                case R.id.ll_netdev_fence: {
                    Intent intent = new Intent(activity2, NetdevFenceListActivity.class);
                    IntentExtras.putExtra(intent, device);
                    activity2.startActivity(intent);
                    break;
                }
            }
        }
    };

    public final void showExitShareDialog() {
        ConfirmDialog dialog = DialogFactory.createConfirmDialog(getContext(), getString(R.string.dlg_title_exit_share), "dlg_confirm_exit_share");
        dialog.setMessage(activity2.getString(R.string.msg_exit_share));
        dialog.setOnConfirmListener(v -> onExitShareConfirmed(dialog, v));
        dialog.show();
    }

    public final void onExitShareConfirmed(ConfirmDialog dialog, View v) {
        dialog.dismiss();
        // The tag passed here matches the one given to the confirm dialog. The task keeps this
        // dialog only to read its device.
        new ExitShareTask(this, "dlg_confirm_exit_share").start();
    }
}
