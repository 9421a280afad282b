/*
 * Bottom sheet offering ways out of a failed connection: pick from saved Wi-Fi, reconnect a given
 * device, set up a new device, or open a help link. initView wires the option rows to one shared
 * listener, and initData then fills the device row; the base class runs them in that order after
 * building the layout. Each tap dismisses the dialog first, then reports one of the three GOTO_
 * codes to the callback or opens the link.
 */
package com.dalterex.base.widget.dialogs;

import util.ConnectHelpCallback;

import browser.BrowserLauncher;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.base.R;
import com.dalterex.base.ui.activity.BaseActivity;

import utils.GpsStringChecks;
import common.SpeedUnitConverter;

public class BottomConnectHelpDialog extends BottomFragmentDialog {
    public static final int GOTO_WIFI_LIST         = 0;//记忆设备的WiFi列表
    public static final int GOTO_ANOTHER_DEVICE    = 1;//手动连接已保存设备
    public static final int GOTO_ADD_NEW_DEVICE    = 2;//新设备配网

    public ConnectHelpCallback callback;
    public TextView anotherDeviceView;
    /**
     * Read in initData; null hides the reconnect row together with its tv_another_dev_line view.
     */
    public Device device;

    public BottomConnectHelpDialog() {}//该方法不能删除，系统恢复时该方法就会被调到


    public BottomConnectHelpDialog(BaseActivity activity, ConnectHelpCallback cb) {
        super(activity, R.layout.dialog_bottom_connect_error_layout);
        callback = cb;
    }


    @Override
    public void initData() {
        if (device != null) {
            anotherDeviceView.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_another_dev_line).setVisibility(View.VISIBLE);
            // The device name is passed with a limit of 22 to GpsStringChecks.truncate before
            // being formatted into the label.
            anotherDeviceView.setText(String.format(getString(R.string.dlg_connect_another_wifi), GpsStringChecks.truncate(device.deviceName, 22)));
        } else {
            anotherDeviceView.setVisibility(View.GONE);
            findViewById(R.id.tv_another_dev_line).setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        anotherDeviceView = (TextView) findViewById(R.id.tv_another_dev);
        anotherDeviceView.setOnClickListener(clickListener);
        findViewById(R.id.tv_add_new_dev).setOnClickListener(clickListener);
        findViewById(R.id.tv_wifi).setOnClickListener(clickListener);
        findViewById(R.id.tv_cause).setOnClickListener(clickListener);
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);

        // The help row is made visible only when a help link string is configured; otherwise it
        // keeps the visibility from the layout.
        if (!SpeedUnitConverter.isEmpty(getString(R.string.link_help))) {
            findViewById(R.id.tv_cause).setVisibility(View.VISIBLE);
        }
    }

    public final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismisses before dispatching, so the cancel row needs no branch of its own: it only
            // closes.
            dismiss();
            int id = v.getId();
            if (id == R.id.tv_wifi) {
                callback.onOptionSelected(GOTO_WIFI_LIST);
            } else if (id == R.id.tv_another_dev) {
                callback.onOptionSelected(GOTO_ANOTHER_DEVICE);
            } else if (id == R.id.tv_add_new_dev) {
                callback.onOptionSelected(GOTO_ADD_NEW_DEVICE);
            } else if (id == R.id.tv_cause) {
                // Uses activity2, the activity given to the constructor or found in onCreate, to
                // open the help link together with the help label text.
                BrowserLauncher.openLink(activity2, getString(R.string.link_help), getString(R.string.lable_me_help));
            }
        }
    };
}
