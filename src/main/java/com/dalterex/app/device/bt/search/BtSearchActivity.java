/*
 * Runs one Bluetooth search screen around BtSearchViewModel. onCreate wires the search button,
 * subscribes to the model's status, paired-detector and tyre-reading streams, builds the car view,
 * then starts a search. Each stream redraws its own section: status picks a string by index,
 * detectors are rebuilt from each full list, and tyre readings pile up in an ordered map keyed by
 * sensor. onDestroy disconnects through the same model.
 */
package com.dalterex.app.device.bt.search;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.clj.fastble.data.BleDevice;
import com.dalterex.app.R;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.TiredInfo;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.custom.papago.widget.PPGFourWheelCarView;
import com.dalterex.app.custom.papago.widget.PPGTwoWheelCarView;
import com.dalterex.base.ui.activity.BaseActivity;
import com.xiaojinzi.component.anno.RouterAnno;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.selranex.ble.BtSearchViewModel;
import common.JsonUtils;
import utils.NumberUtils;
import viewmodel.ViewModelUtils;

/**
 * Route app/bt_search: the Bluetooth search of BtSearchViewModel. It lists the radar detectors
 * found (a tap pairs one) and the tyre sensors heard, with pressure, temperature and battery; an
 * abnormal tyre shows red. The trailer's tyres (the ones the add-tire screen made, else the paired
 * ones) show on the two- or four-wheel car view, where a tap on a tyre pairs the next sensor heard.
 */
@RouterAnno(host = "app", path = "bt_search")
public class BtSearchActivity extends BaseActivity {
    /**
     * Indexed by the status code the view model posts, so the order here must match its codes 0 to
     * 6.
     */
    private static final int[] STATUS_TEXTS = {R.string.bt_status_unopen, R.string.bt_status_searching,
            R.string.bt_status_search_fail, R.string.bt_status_search_success, R.string.bt_status_connect_fail,
            R.string.bt_status_connect_success, R.string.bt_status_connecting};

    public BtSearchViewModel viewModel;
    public PPGTwoWheelCarView carView;
    /**
     * Insertion-ordered and keyed by bssid, so a new reading from a known sensor replaces its
     * value but keeps its row position; entries are never removed while the screen lives.
     */
    private final Map<String, Device> tires = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.start_title_bt_search);
        setContentView(R.layout.activity_bt_search);
        viewModel = ViewModelUtils.get(this, BtSearchViewModel.class);
        findViewById(R.id.btn_search).setOnClickListener(v -> viewModel.startSearch());
        viewModel.getStatusData().observe(this, this::showStatus);
        viewModel.getConnectedDeviceData().observe(this, this::showDetectors);
        viewModel.getDeviceData().observe(this, this::showTire);
        showCar();
        viewModel.startSearch();
    }

    private void showCar() {
        CameraService cameraService = DalterexSDK.getModule(CameraService.class);
        // Only a null temp list falls back to the saved devices filtered to useType 7 or 8; an
        // empty temp list, or no matching saved device, shows no car at all.
        List<Device> tireDevices = cameraService.getTempDeviceList();
        if (tireDevices == null) {
            tireDevices = new ArrayList<>();
            for (Device d : cameraService.getDeviceList()) {
                if (d.useType == 7 || d.useType == 8) tireDevices.add(d);
            }
        }
        if (tireDevices.isEmpty()) return;
        boolean fourWheels = false;
        // One device of useType 8 is enough: for useTypes [7, 7, 8] the loop ends true and the
        // four-wheel view is chosen.
        for (Device d : tireDevices) fourWheels |= d.useType == 8;
        // The four-wheel view is stored in a field typed as the two-wheel view, so it must be a
        // subclass of it.
        carView = fourWheels ? new PPGFourWheelCarView(this) : new PPGTwoWheelCarView(this);
        carView.attachViewModel(viewModel);
        ((LinearLayout) findViewById(R.id.layout_car)).addView(carView);
        // The car view draws its tyres only once it is attached to the window.
        List<Device> devices = tireDevices;
        carView.post(() -> carView.updateDeviceList(devices));
    }

    @Override
    protected void onDestroy() {
        // Disconnects while the activity is still alive, before the base class tears it down.
        viewModel.disconnect();
        super.onDestroy();
    }

    private void showStatus(Integer status) {
        TextView text = findViewById(R.id.tv_status);
        // Null or out-of-range codes blank the text; for example 3 shows the search-success
        // string, while 7 shows "".
        text.setText(status == null || status < 0 || status >= STATUS_TEXTS.length ? "" : getString(STATUS_TEXTS[status]));
    }

    private void showDetectors(List<BleDevice> devices) {
        LinearLayout list = findViewById(R.id.list_detectors);
        list.removeAllViews();
        // A null list leaves the section empty, because the old rows were already removed.
        if (devices == null) return;
        for (BleDevice device : devices) {
            TextView row = row(device.getName() + "  " + device.getMac());
            // Each row's listener captures its own device, so a tap hands that exact device to the
            // view model.
            row.setOnClickListener(v -> viewModel.handleBleDevice(device));
            list.addView(row);
        }
    }

    private void showTire(Device device) {
        tires.put(device.bssid, device);
        LinearLayout list = findViewById(R.id.list_tires);
        list.removeAllViews();
        int tireUnit = DalterexSDK.configMgr.config.tireUnit;
        int tempUnit = DalterexSDK.configMgr.config.tempUnit;
        for (Device d : tires.values()) {
            // A reading whose extend info does not parse is skipped but stays in the map, so a
            // later good reading from that sensor shows again.
            TiredInfo info = JsonUtils.fromJson(TiredInfo.class, d.getExtendInfo());
            if (info == null) continue;
            TextView row = row(d.bssid + "  " + info.getTiredStr(tireUnit) + info.getTireUnit(tireUnit)
                    + "  " + info.getTempStr(tempUnit) + info.getTempUnit(tempUnit)
                    + "  " + NumberUtils.formatDecimal(info.voltValue, 2) + info.voltUnit);
            // Only tireStatus 0 counts as normal; any other value paints the row red.
            row.setTextColor(ContextCompat.getColor(this, info.tireStatus == 0 ? R.color.green : R.color.red));
            list.addView(row);
        }
    }

    private TextView row(String text) {
        TextView row = new TextView(this);
        // Padding is 8 dp in pixels; at density 2.0 that gives 16 px on each side.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setText(text);
        return row;
    }
}
