/*
 * Shows a bottom sheet for a tire-sensor device and lets the user delete it. It lists pressure,
 * voltage, temperature, firmware, MAC address and last-connected time. initView must bind the text
 * views before initData fills them. The sensor readings come from the device's extend-info JSON,
 * parsed into TiredInfo. Pressure and temperature use the units chosen in the app config. A delete
 * asks for confirmation, shows the activity's loading state and runs the CameraService delete
 * through AsyncTaskRunner. It then notifies the callback and closes the sheet.
 */
package com.dalterex.app.ui.widget.dialogs;

import com.dalterex.app.R;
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

public class BottomTireInfoDialog extends BottomFragmentDialog {
    public Device device;

    /**
     * Optional. onDeleteConfirmed skips it when it is null.
     */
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
        super(activity, R.layout.dialog_bottom_tire_info);
        this.device = device;
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public BottomTireInfoDialog setCallback(DeviceCallback<Device> callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void initView() {
        tireLabel = (TextView) findViewById(R.id.tv_tire_label);
        tireText = (TextView) findViewById(R.id.tv_tire_value);
        voltLabel = (TextView) findViewById(R.id.tv_volt_label);
        voltText = (TextView) findViewById(R.id.tv_volt_value);
        tempLabel = (TextView) findViewById(R.id.tv_temp_label);
        tempText = (TextView) findViewById(R.id.tv_temp_value);
        versionLabel = (TextView) findViewById(R.id.tv_version_label);
        versionText = (TextView) findViewById(R.id.tv_version_value);
        bssidLabel = (TextView) findViewById(R.id.tv_mac_label);
        bssidText = (TextView) findViewById(R.id.tv_mac);
        timeLabel = (TextView) findViewById(R.id.tv_time_label);
        timeText = (TextView) findViewById(R.id.tv_time_value);
        closeButton = (TextView) findViewById(R.id.tv_bottom_close);
        deleteButton = (TextView) findViewById(R.id.tv_delete);
    }

    @Override
    public void initData() {
        // The extend info is parsed each time initData runs. When parsing yields null, pressure,
        // voltage and temperature show "-". MAC, version and time still come from the device
        // itself.
        TiredInfo tiredInfo = (TiredInfo) JsonUtils.fromJson(TiredInfo.class, device.getExtendInfo());
        bssidLabel.setText(getString(R.string.label_device_mac) + ":");
        bssidText.setText(!TextUtils.isEmpty(device.bssid) ? device.bssid : "-");
        // The unit codes from the shared config go to TiredInfo for both the value string and the
        // unit label. That way a reading and its suffix come from the same code.
        int tireUnit = DalterexSDK.configMgr.config.getTireUnit();
        int tempUnit = DalterexSDK.configMgr.config.getTempUnit();
        tireLabel.setText(getString(R.string.label_tire_pressure) + ":");
        tireText.setText(tiredInfo != null ? tiredInfo.getTiredStr(tireUnit) + tiredInfo.getTireUnit(tireUnit) : "-");
        voltLabel.setText(getString(R.string.label_voltage) + ":");
        // Voltage is shown as stored, joining voltValue and voltUnit with no unit setting applied.
        voltText.setText(tiredInfo != null ? tiredInfo.voltValue + tiredInfo.voltUnit : "-");
        tempLabel.setText(getString(R.string.label_temperature) + ":");
        tempText.setText(tiredInfo != null ? tiredInfo.getTempStr(tempUnit) + tiredInfo.getTempUnit(tempUnit) : "-");
        versionLabel.setText(getString(R.string.label_firmware_version) + ":");
        // Line breaks in the version become spaces so it fits on one row.
        versionText.setText(!TextUtils.isEmpty(device.version) ? device.version.replace("\n"," ") : "-");
        timeLabel.setText(getString(R.string.label_last_connected) + ":");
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
     * Static and without view access, so it can be the AsyncTaskRunner task.
     */
    private static void deleteDevice(Device device) {
        DalterexSDK.getModule(CameraService.class).deviceDelete(device);
    }

    /**
     * Runs as the second action after deleteDevice. It notifies the callback with the same device,
     * closes the sheet and clears the loading state that the confirm listener showed.
     */
    private void onDeleteConfirmed(Device device, BaseActivity activity) {
        if (callback != null) {
            callback.invoke(device);
        }
        this.dismiss();
        activity.hideLoading();
    }

    private void showDeleteConfirm(Device device) {
        // activity2 from the base dialog is cast to BaseActivity for showLoading and hideLoading.
        BaseActivity activity = (BaseActivity) activity2;
        // The prompt reuses the same confirmation string and tag as the camera info sheet.
        ConfirmDialog dialog = DialogFactory.createConfirmDialog(activity, getString(R.string.tip_delete_this_camera), "con_confirm_delete_camera");
        dialog.setConfirmColor(R.color.color_delete_red);
        dialog.setOnConfirmListener((v)-> {
            // The confirm dialog closes before loading is shown. onDeleteConfirmed clears the
            // loading state afterwards.
            dialog.dismiss();
            activity.showLoading(10);
            AsyncTaskRunner.runAsync(()-> deleteDevice(device), ()-> onDeleteConfirmed(device, activity));
        });
        dialog.show(activity2);
    }
}
