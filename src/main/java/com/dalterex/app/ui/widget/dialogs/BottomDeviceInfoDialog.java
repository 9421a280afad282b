/*
 * Shows a bottom sheet with the details of one saved camera device and lets the user delete it.
 * initView binds the layout's text views and must run before initData. initData fills each value,
 * using "-" when a field is empty, and wires the close and delete buttons. A delete first asks for
 * confirmation. startDelete then closes the prompt, shows the host activity's loading state and
 * hands the CameraService delete to AsyncTaskRunner. onDeleteConfirmed is the follow-up action: it
 * notifies the callback and closes this sheet.
 */
package com.dalterex.app.ui.widget.dialogs;

import com.dalterex.app.R;
import async.AsyncTaskRunner;

import callback.DeviceCallback;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.oem.OemUtils;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.base.ui.activity.BaseActivity;
import com.dalterex.base.widget.dialogs.BottomFragmentDialog;

import utils.TimeFormatter;

import helper.DialogFactory;

import dialog.ConfirmDialog;

public class BottomDeviceInfoDialog extends BottomFragmentDialog {
    /**
     * The device that is shown and deleted. Only the two-argument constructor sets it, and
     * initData reads it, so it must be set before the sheet is built.
     */
    public Device device;
    /**
     * Optional. onDeleteConfirmed skips it when it is null, so the sheet still closes without a
     * listener.
     */
    public DeviceCallback<Device> callback;
    public TextView modelLabel;
    public TextView modelText;
    public TextView nameLabel;
    public TextView nameText;
    public TextView versionLabel;
    public TextView versionText;
    public TextView bssidLabel;
    public TextView bssidText;
    public TextView timeLabel;
    public TextView timeText;
    public TextView closeButton;
    public TextView deleteButton;

    public BottomDeviceInfoDialog() {
    }

    public BottomDeviceInfoDialog(BaseActivity activity, Device device) {
        super(activity, R.layout.dialog_bottom_device_info);
        this.device = device;
    }

    /**
     * Returns this so it can be chained after the constructor, as in new
     * BottomDeviceInfoDialog(activity, device).setCallback(cb).
     */
    public BottomDeviceInfoDialog setCallback(DeviceCallback<Device> callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void initView() {
        modelLabel = (TextView) findViewById(R.id.tv_model_label);
        modelText = (TextView) findViewById(R.id.tv_model);
        nameLabel = (TextView) findViewById(R.id.tv_device_name_label);
        nameText = (TextView) findViewById(R.id.tv_device_name);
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
        modelLabel.setText(getString(R.string.label_device_model) + ":");
        // The model is shown only if it is non-empty and OemUtils.isNotExcludedModel accepts the
        // device. Otherwise the row shows "-", so an excluded model stays hidden even when it is
        // known.
        modelText.setText(!TextUtils.isEmpty(device.model) && OemUtils.isNotExcludedModel(device) ? device.model : "-");
        nameLabel.setText(getString(R.string.label_device_name) + ":");
        // The name uses the SSID first, then deviceName, then "-". For example, an empty ssid with
        // deviceName "Cam1" shows "Cam1".
        String ssid = "-";
        if (!TextUtils.isEmpty(device.ssid)) {
            ssid = device.ssid;
        } else if (!TextUtils.isEmpty(device.deviceName)) {
            ssid = device.deviceName;
        }
        nameText.setText(ssid);
        versionLabel.setText(getString(R.string.label_firmware_version) + ":");
        // Line breaks become spaces so a version such as "1.2\nb5" reads "1.2 b5" on one row.
        versionText.setText(!TextUtils.isEmpty(device.version) ? device.version.replace("\n"," ") : "-");
        bssidLabel.setText(getString(R.string.label_device_mac) + ":");
        bssidText.setText(!TextUtils.isEmpty(device.bssid) ? device.bssid : "-");
        timeLabel.setText(getString(R.string.label_last_connected) + ":");
        // Unlike the other rows, this one has no "-" fallback; the last-access date goes straight
        // to TimeFormatter.
        timeText.setText(TimeFormatter.formatTime(device.lastAccessDate, true));
        closeButton.setOnClickListener(this::onCloseClicked);
        deleteButton.setOnClickListener(this::onDeleteClicked);
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    public final void onDeleteClicked(View v) {
        showDeleteConfirm(device);
    }

    /**
     * Static and free of view access, so it can be the AsyncTaskRunner task. It only asks the
     * CameraService module to delete the device.
     */
    public static void deleteDevice(Device device) {
        DalterexSDK.getModule(CameraService.class).deviceDelete(device);
    }

    /**
     * The follow-up to deleteDevice. The callback receives the same device so the caller can
     * update its own state. Then the sheet closes and the loading state opened in startDelete is
     * cleared.
     */
    public final void onDeleteConfirmed(Device device, BaseActivity activity) {
        if (callback != null) {
            callback.invoke(device);
        }
        this.dismiss();
        activity.hideLoading();
    }

    /**
     * The confirm dialog is dismissed first so it does not stay above the loading state.
     * deleteDevice is then the task and onDeleteConfirmed the second action.
     */
    public final void startDelete(ConfirmDialog dialog, BaseActivity activity, Device device, View v) {
        dialog.dismiss();
        activity.showLoading(10);
        AsyncTaskRunner.runAsync(()-> deleteDevice(device), ()-> onDeleteConfirmed(device, activity));
    }

    public final void showDeleteConfirm(Device device) {
        // activity2 comes from the base dialog. It is cast to BaseActivity because showLoading and
        // hideLoading need that type.
        BaseActivity activity = (BaseActivity) activity2;
        ConfirmDialog dialog = DialogFactory.createConfirmDialog(activity, getString(R.string.tip_delete_this_camera), "con_confirm_delete_camera");
        dialog.setConfirmColor(R.color.color_delete_red);
        dialog.setOnConfirmListener((v)-> startDelete(dialog, activity, device, v));
        dialog.show(activity2);
    }
}
