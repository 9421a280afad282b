/*
 * Shows the camera service's devices as a list with two row types: devices whose use type is 7 or
 * 8 get the tire layout, and the rest get the camera layout. initData copies the service list into
 * deviceList, and initViews regroups it through sortDevices before the adapter reads it. The
 * adapter and both holders work on that one field, so removals and updates go through it. Updates
 * from the search view model replace the matching entry in place. Tapping a row selects that
 * device and closes the screen, while the detail dialogs can remove rows and close the screen once
 * none remain.
 */
package com.dalterex.app.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.selranex.ble.BtSearchViewModel;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.TiredInfo;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.netdev.service.NetdevService;
import com.dalterex.app.ui.widget.dialogs.BottomDeviceInfoDialog;
import com.dalterex.app.ui.widget.dialogs.BottomTireInfoDialog;
import com.dalterex.base.ui.activity.AbsActionbarActivity;
import com.xiaojinzi.component.anno.RouterAnno;

import common.JsonUtils;

import collection.CollectionUtil;
import utils.GpsStringChecks;
import utils.TimeFormatter;

import helper.DialogFactory;

import dialog.ConfirmDialog;

import viewmodel.ViewModelUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RouterAnno(host = "app", path = "device_list")
public class CameraListActivity extends AbsActionbarActivity {
    /**
     * Created in initViews; onDeviceChanged and the holders' removal paths use it, so they depend
     * on initViews having run first.
     */
    public DeviceAdapter adapter;
    /**
     * Working copy of the service's devices. sortDevices swaps in a new list, so the adapter reads
     * this field on every call instead of keeping its own reference.
     */
    public List<Device> deviceList = new ArrayList<>();

    public CameraService cameraService;
    public NetdevService netdevService;
    public BtSearchViewModel searchViewModel;

    @Override
    public int getLayoutId() {
        return R.layout.activity_camera_list;
    }

    @Override
    public boolean initData(Bundle savedInstanceState) {
        cameraService = DalterexSDK.getModule(CameraService.class);
        netdevService = DalterexSDK.getModule(NetdevService.class);
        // Copying means removals and regrouping here change only this activity's list, not the
        // collection the service returned.
        deviceList = new ArrayList<>(cameraService.getDeviceList());
        searchViewModel = ViewModelUtils.get(this, BtSearchViewModel.class);
        // Reports whether any device was copied, so the result is false when the service holds
        // none.
        return !deviceList.isEmpty();
    }
    @Override
    public void setupListeners() {
        // Observing with this activity as lifecycle owner limits delivery to its lifecycle, and
        // each new value goes to onDeviceChanged.
        searchViewModel.getDeviceData().observe(this, this::onDeviceChanged);
    }

    @Override
    public void initViews() {
        super.initViews();
        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        findViewById(R.id.ivBack).setOnClickListener(this::onBackClick);
        // Must run before the adapter exists, because it replaces deviceList and the first layout
        // pass should see the grouped order.
        sortDevices();
        // The delete-all button is made visible and wired only when five or more devices are
        // listed; with fewer it keeps whatever visibility the layout gives it.
        if (deviceList.size() >= 5) {
            findViewById(R.id.btnDelete).setVisibility(View.VISIBLE);
            findViewById(R.id.btnDelete).setOnClickListener(this::onDeleteClick);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeviceAdapter();
        recyclerView.setAdapter(adapter);
    }

    public final void onDeviceChanged(Device device) {
        // Devices not already in the list are ignored inside updateDevice.
        adapter.updateDevice(device);
    }

    public final void onBackClick(View view) {
        finish();
    }

    public final void onDeleteClick(View view) {
        showDeleteConfirm();
    }

    public final void showDeleteConfirm() {
        final ConfirmDialog dialog = DialogFactory.createConfirmDialog(this,
                getString(com.dalterex.base.R.string.tip_confirm_delete_camera), "con_confirm_delete_camera");
        dialog.setConfirmColor(com.dalterex.app.R.color.bg_tip_corner_30dp);
        // The listener captures the dialog so onDeleteConfirmed can dismiss it before calling
        // deviceDeleteAll.
        dialog.setOnConfirmListener(view -> onDeleteConfirmed(dialog, view));
        dialog.show(this);
    }

    public final void onDeleteConfirmed(ConfirmDialog dialog, View view) {
        dialog.dismiss();
        cameraService.deviceDeleteAll();
        // deviceList itself is not cleared, so finishing the activity is what keeps its old rows
        // from being shown again.
        finish();
    }

    /**
     * Camera row holder; one listener serves both the whole row and its detail button, and onClick
     * tells them apart by view id.
     */
    public class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Device device;

        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.findViewById(R.id.btnDetail).setOnClickListener(this);
        }
        /**
         * Removes by equals from the shared list. An emptied list closes the screen instead of
         * showing nothing; otherwise every row is rebound because later positions shift.
         */
        public final void removeDevice(Device d) {
            deviceList.remove(d);
            if (deviceList.isEmpty()) {
                finish(); // 必须 删光了，就退出
            }else{
                adapter.notifyDataSetChanged();
            }
        }
        /**
         * Looks up its views on every bind instead of caching them as TireViewHolder does.
         */
        public void bind(Device device) {
            this.device = device;
            TextView nameText = itemView.findViewById(R.id.tv_title);
            TextView timeText = itemView.findViewById(R.id.tv_time);
            TextView versionText = itemView.findViewById(R.id.tv_version);
            ImageView starIcon = itemView.findViewById(R.id.iv_star);
            ImageView connectIcon = itemView.findViewById(R.id.img_helper);

            nameText.setText(device.deviceName);

            // 设置更新时间
            String timeStr = TimeFormatter.format(device.lastAccessDate, true);
            timeText.setText(getText(R.string.textMdvrHelper_100) + " :" + timeStr);

            // 设置版本号
            if (GpsStringChecks.isNotEmpty(device.version)) {
                // Newlines become spaces, then anything longer than 20 characters is cut. For
                // example, a 26-character version shows its first 20 characters plus three dots,
                // while one of exactly 20 is shown whole.
                versionText.setVisibility(View.VISIBLE);
                // 将多行文本转换为单行显示
                String singleLineVersion = device.version.replace("\n", " ");
                // 限制版本号长度,超过20个字符则截断
                String displayVersion = singleLineVersion.length() > 20
                    ? singleLineVersion.substring(0, 20) + "..."
                    : singleLineVersion;
                versionText.setText(getText(R.string.textMdvrHelper_93) + " :" + displayVersion);
            } else {
                versionText.setVisibility(View.GONE);
            }

            // 设置连接状态图标
            if (device.isConnected()) {
                connectIcon.setBackgroundResource(R.drawable.connect);
            } else {
                connectIcon.setBackgroundResource(R.drawable.unconnect);
            }

            // 设置置顶状态
            starIcon.setVisibility(device.weight > 0 ? View.VISIBLE : View.GONE);

            // Weight above zero gets the star and the highlighted background; zero or below gets
            // the dim background.
            itemView.setBackgroundResource(device.weight > 0 ? R.drawable.cameradevice_highlightbg : R.drawable.cameradevice_dim_bg);
        }
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The detail dialog's callback hands back the device to drop from this list; any other
            // click, including one on the row itself, selects the device.
            if (id == R.id.btnDetail) {
                // 显示详细信息弹窗
                new BottomDeviceInfoDialog(CameraListActivity.this, device)
                    .setCallback(d -> {
                        removeDevice(d);
                    })
                    .showInActivity(CameraListActivity.this);
            } else {
                // 默认处理点击事件
                selectDevice(device);
            }
        }
    }

    /**
     * Tire row holder that caches its views once in the constructor. When a device carries no tire
     * data, the row falls back to the device's last access time.
     */
    public class TireViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Device device;
        public final TextView nameText;
        public final ImageView starIcon;
        public final ImageView statusIcon;
        public final TextView tireText;
        public final View statusBar;
        public final TextView timeText;

        public TireViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_title);
            starIcon = itemView.findViewById(R.id.iv_star);
            statusIcon = itemView.findViewById(R.id.img_helper);
            tireText = itemView.findViewById(R.id.tv_tire);
            statusBar = itemView.findViewById(R.id.view_status);
            timeText = itemView.findViewById(R.id.tv_time);
            itemView.setOnClickListener(this);
            // 详情按钮点击事件
            itemView.findViewById(R.id.btnDetail).setOnClickListener(this);

        }
        /**
         * Applies the same removal rule as the camera holder: close the screen when the list
         * empties, otherwise rebind all rows.
         */
        private void removeDevice(Device d) {
            deviceList.remove(d);
            if (deviceList.isEmpty()) {
                finish(); // 必须 删光了，就退出
            }else{
                adapter.notifyDataSetChanged();
            }
        }
        public void bind(Device device) {
            this.device = device;
            // Joins name and bssid with a hyphen, so name Front with bssid AA shows Front-AA.
            nameText.setText(device.deviceName + "-" + device.bssid);
            starIcon.setVisibility(device.weight > 0 ? View.VISIBLE : View.GONE);
            itemView.setBackgroundResource(device.weight > 0 ? R.drawable.cameradevice_highlightbg : R.drawable.cameradevice_dim_bg);

            // The device's extended info is parsed as JSON into TiredInfo; a null result selects
            // the fallback branch below.
            TiredInfo tiredInfo = (TiredInfo) JsonUtils.fromJson(TiredInfo.class, device.getExtendInfo());
            if (tiredInfo != null) {
                // 使用 updateTime 字段来显示时间
                String updateTime = TimeFormatter.format(tiredInfo.updateTime, true);
                timeText.setText(getText(R.string.textMdvrHelper_100) + " :" + updateTime);

                // The unit comes from the global config and is handed to getTiredStr, which
                // formats the reading.
                int tireUnit = DalterexSDK.configMgr.config.getTireUnit();

                // 设置状态图标
                statusIcon.setBackgroundResource(R.drawable.tire_status);
                // Status 0 gets the first label and the light_0 bar colour; any other value,
                // negative included, gets the second label and text_eip.
                if (tiredInfo.tireStatus == 0) {
                    tireText.setText(getString(R.string.textMdvrHelper_170) + ":" +
                            tiredInfo.getTiredStr(tireUnit));
                    statusBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.light_0));
                } else {
                    tireText.setText(getString(R.string.textMdvrHelper_169) + ":" +
                            tiredInfo.getTiredStr(tireUnit));
                    statusBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_eip));
                }
            } else {
                // 无胎压信息
                String lastTime = TimeFormatter.format(device.lastAccessDate, true);
                timeText.setText(getText(R.string.textMdvrHelper_100) + " :" + lastTime);
                // The text must be cleared because recycled holders may still show a previous
                // device's reading.
                tireText.setText("");
                statusIcon.setBackgroundResource(R.drawable.tire_unconnect);
                statusBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.rose_size12));
            }
        }
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btnDetail) {
                // 显示详细信息弹窗
                new BottomTireInfoDialog(CameraListActivity.this, device)
                    .setCallback(d -> {
                        removeDevice(d);
                    })
                    .showInActivity(CameraListActivity.this);
            } else {
                // 默认处理点击事件
                selectDevice(device);
            }
        }
    }

    /**
     * Reads deviceList through the outer field on every call, so it follows whichever list
     * sortDevices installed.
     */
    public class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return deviceList.size();
        }

        @Override
        public int getItemViewType(int position) {
            Device device = deviceList.get(position);
            int useType = device.getUseType();
            // Use types 7 and 8 map to view type 1, the tire row; every other value maps to 0.
            if(useType == 7 || useType == 8) {
                return 1;
            }
            return 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Must agree with getItemViewType: 1 inflates the tire layout, and anything else
            // inflates the camera layout.
            if(viewType==1){
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_tire_device, parent, false);
                return new TireViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_camera_device, parent, false);
                return new DeviceViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Dispatches on holder class, since the two holders share no bind method.
            if (holder instanceof TireViewHolder) {
                ((TireViewHolder) holder).bind(deviceList.get(position));
            } else if (holder instanceof DeviceViewHolder) {
                ((DeviceViewHolder) holder).bind(deviceList.get(position));
            }
        }

        /**
         * Looks the entry up by equals, so a new instance replaces the old one only when
         * Device.equals matches them; only that row is redrawn.
         */
        public void updateDevice(Device device) {
            int index = deviceList.indexOf(device);
            if (index < 0) {
                return;
            }
            deviceList.set(index, device);
            notifyItemChanged(index);
        }
    }

    /**
     * Only a device with weight zero is stuck, redrawn and has its status checked; any other
     * weight goes straight to closing the screen.
     */
    public final void selectDevice(Device device) {
        if (device.weight == 0) {
            //非StickyPosition，选择此设备后，设置为StickyPosition
            cameraService.setDeviceStick(device);
            adapter.notifyDataSetChanged();
            netdevService.checkStatus(device.devUuid, true);
        }
        finish();
    }

    /**
     * Groups by groupId and orders each group by weight descending, then installPosition
     * ascending. A group holding any positive weight is inserted in front of everything added so
     * far; others are appended. For example, group A with weights 0,0 and group B with weights 2,0
     * end up as B's rows (weight 2 first) followed by A's, whichever order the map yields them in.
     */
    public final void sortDevices() {
        Map<Long, List<Device>> groupedDevices = CollectionUtil
                .groupBy(deviceList, device -> device.groupId);
        // The groups still hold the old elements, so replacing the field loses nothing.
        deviceList = new ArrayList<>(deviceList.size());
        for (Map.Entry<Long, List<Device>> entry : groupedDevices.entrySet()) {
            List<Device> value = entry.getValue();
            Collections.sort(value,
                    (lhs, rhs) -> lhs.weight == rhs.weight ? Integer.compare(lhs.installPosition, rhs.installPosition)
                            : Integer.compare(rhs.weight, lhs.weight));
            if (null != CollectionUtil.find(value, device -> (device).weight > 0)) {
                deviceList.addAll(0, value);
            } else {
                deviceList.addAll(value);
            }
        }
    }
}
