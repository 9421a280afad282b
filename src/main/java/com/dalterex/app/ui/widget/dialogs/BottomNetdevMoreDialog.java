package com.dalterex.app.ui.widget.dialogs;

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

/**
 * Menu for a cloud device with fence list, share or exit share, push settings and close entries.
 */
public class BottomNetdevMoreDialog extends BottomFragmentDialog {
    public static final int GOTO_WIFI_LIST = 0;
    public static final int GOTO_ANOTHER_DEVICE = 1;
    public static final int GOTO_ADD_NEW_DEVICE = 2;
    public DeviceCloud device;
    public TextView statusText;

    public BottomNetdevMoreDialog() {
    }

    public BottomNetdevMoreDialog(BaseActivity activity, DeviceCloud device) {
        super(activity, 2131493015);
        this.device = device;
    }

    @Override
    public void initView() {
        statusText = (TextView) findViewById(2131297764);
        findViewById(2131296529).setOnClickListener(menuClickListener);
        findViewById(2131296532).setOnClickListener(menuClickListener);
        findViewById(2131296572).setOnClickListener(menuClickListener);
        findViewById(2131297804).setOnClickListener(menuClickListener);
    }

    @Override
    public void initData() {
        // Owners and share users get different status text. For any other user the share entry is
        // hidden, so its click handler only ever sees owners or share users.
        if (device.isBindMyslef()) {
            statusText.setText(2131820895);
        } else if (device.isShareUser()) {
            statusText.setText(2131820894);
        } else {
            findViewById(2131296532).setVisibility(View.GONE);
        }
    }

    public View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every entry dismisses the menu first. The close entry has no case because dismissing
            // is all it does.
            dismiss();
            switch (v.getId()) {
                case 2131296532: {
                    // The same entry opens sharing for the owner, and otherwise asks the share
                    // user to exit the share.
                    if (device.isBindMyslef()) {
                        Intent intent = new Intent(activity2, NetdevShareActivity.class);
                        IntentExtras.putExtra(intent, device);
                        activity2.startActivity(intent);
                    } else {
                        showExitShareDialog();
                    }
                    break;
                }
                case 2131296572: {
                    Intent intent = new Intent(activity2, NetdevWechatPushActivity.class);
                    IntentExtras.putExtra(intent, device);
                    activity2.startActivity(intent);
                    break;
                }
                case 2131296529: {
                    Intent intent = new Intent(activity2, NetdevFenceListActivity.class);
                    IntentExtras.putExtra(intent, device);
                    activity2.startActivity(intent);
                    break;
                }
            }
        }
    };

    public final void showExitShareDialog() {
        ConfirmDialog dialog = DialogFactory.createConfirmDialog(getContext(), getString(2131820876), "dlg_confirm_exit_share");
        dialog.setMessage(activity2.getString(2131820700));
        dialog.setOnConfirmListener(v -> onExitShareConfirmed(dialog, v));
        dialog.show();
    }

    public final void onExitShareConfirmed(ConfirmDialog dialog, View v) {
        dialog.dismiss();
        // Runs with the same tag as the confirm dialog. The task reads device from this dialog
        // instance.
        new ExitShareTask(this, "dlg_confirm_exit_share").start();
    }
}
