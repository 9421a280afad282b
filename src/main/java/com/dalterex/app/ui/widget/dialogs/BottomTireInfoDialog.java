package com.dalterex.app.ui.widget.dialogs;

import common.JsonUtils;

import async.AsyncTaskRunner;

import callback.DeviceCallback;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.TiredInfo;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.base.ui.activity.BaseActivity;
import com.dalterex.base.widget.dialogs.BottomFragmentDialog;

import utils.TimeFormatter;

import helper.DialogFactory;

import dialog.ConfirmDialog;

/**
 * Like the device info sheet, but shows tire pressure, voltage and temperature read from the
 * device's extend info JSON.
 */
public class BottomTireInfoDialog extends BottomFragmentDialog {
    public Device device;

    public DeviceCallback<Device> callback;
    public TextView tireLabel;
    public TextView tireText;
    public TextView voltLabel;
    public TextView voltText;
    public TextView tempLabel;
    public TextView tempText;
    public TextView versionLabel;
    public TextView versionText;
    public TextView bssidLabel;
    public TextView bssidText;
    public TextView timeLabel;
    public TextView timeText;
    public TextView closeButton;
    public TextView deleteButton;

    public BottomTireInfoDialog() {
    }

    public BottomTireInfoDialog(BaseActivity activity, Device device) {
        super(activity, 2131493020);
        this.device = device;
    }

    public BottomTireInfoDialog setCallback(DeviceCallback<Device> callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void initView() {
        tireLabel = (TextView) findViewById(2131297967);
        tireText = (TextView) findViewById(2131297966);
        voltLabel = (TextView) findViewById(2131298115);
        voltText = (TextView) findViewById(2131298113);
        tempLabel = (TextView) findViewById(2131298051);
        tempText = (TextView) findViewById(2131298050);
        versionLabel = (TextView) findViewById(2131297895);
        versionText = (TextView) findViewById(2131297894);
        bssidLabel = (TextView) findViewById(2131297852);
        bssidText = (TextView) findViewById(2131297851);
        timeLabel = (TextView) findViewById(2131297919);
        timeText = (TextView) findViewById(2131297918);
        closeButton = (TextView) findViewById(2131297804);
        deleteButton = (TextView) findViewById(2131297845);
    }

    @Override
    public void initData() {
        // When this yields null, the pressure, voltage and temperature rows all show "-".
        TiredInfo tiredInfo = (TiredInfo) JsonUtils.fromJson(TiredInfo.class, device.getExtendInfo());
        bssidLabel.setText(getString(2131821531) + ":");
        bssidText.setText(!TextUtils.isEmpty(device.bssid) ? device.bssid : "-");
        // Units are read from config each time the sheet is shown. Each value and its unit suffix
        // use the same unit setting, so they always match.
        int tireUnit = DalterexSDK.configMgr.config.getTireUnit();
        int tempUnit = DalterexSDK.configMgr.config.getTempUnit();
        tireLabel.setText(getString(2131821230) + ":");
        tireText.setText(tiredInfo != null ? tiredInfo.getTiredStr(tireUnit) + tiredInfo.getTireUnit(tireUnit) : "-");
        voltLabel.setText(getString(2131821286) + ":");
        // Voltage is shown as the raw value followed by its own unit, with no conversion.
        voltText.setText(tiredInfo != null ? tiredInfo.voltValue + tiredInfo.voltUnit : "-");
        tempLabel.setText(getString(2131821256) + ":");
        tempText.setText(tiredInfo != null ? tiredInfo.getTempStr(tempUnit) + tiredInfo.getTempUnit(tempUnit) : "-");
        versionLabel.setText(getString(2131821298) + ":");
        // Line breaks in the version are turned into spaces so it stays on one line.
        versionText.setText(!TextUtils.isEmpty(device.version) ? device.version.replace("\n"," ") : "-");
        timeLabel.setText(getString(2131821299) + ":");
        timeText.setText(TimeFormatter.formatTime(device.lastAccessDate, true));
        closeButton.setOnClickListener(this::onCloseClicked);
        deleteButton.setOnClickListener(this::onDeleteClicked);
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    private void onDeleteClicked(View v) {
        showDeleteConfirm(device);
    }

    /**
     * Static, so the background step captures only the device.
     */
    private static void deleteDevice(Device device) {
        DalterexSDK.getModule(CameraService.class).deviceDelete(device);
    }

    /**
     * The callback gets the device before this dialog closes. hideLoading ends the loading shown
     * when the delete was confirmed.
     */
    private void onDeleteConfirmed(Device device, BaseActivity activity) {
        if (callback != null) {
            callback.invoke(device);
        }
        this.dismiss();
        activity.hideLoading();
    }

    /**
     * On confirm, the confirm dialog closes, loading shows, the device is deleted in the
     * background, and onDeleteConfirmed runs after it.
     */
    private void showDeleteConfirm(Device device) {
        BaseActivity activity = (BaseActivity) activity2;
        ConfirmDialog dialog = DialogFactory.createConfirmDialog(activity, getString(2131820734), "con_confirm_delete_camera");
        dialog.setConfirmColor(2131100048);
        dialog.setOnConfirmListener((v)-> {
            dialog.dismiss();
            activity.showLoading(10);
            AsyncTaskRunner.runAsync(()-> deleteDevice(device), ()-> onDeleteConfirmed(device, activity));
        });
        dialog.show(activity2);
    }
}
