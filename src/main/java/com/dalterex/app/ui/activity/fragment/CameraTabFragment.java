package com.dalterex.app.ui.activity.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.custom.papago.PPGSelectDeviceActivity;
import com.dalterex.app.custom.spedal.CameraConnectGuideActivity;
import com.dalterex.app.device.list.SelectDeviceBottomDialog;
import com.dalterex.base.ui.activity.CommonFragmentActivity;
import com.dalterex.base.ui.fragment.BaseTabFragment;
import com.xiaojinzi.component.impl.Router;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.oem.OemUtils;
import async.AsyncTaskRunner;
import routing.RouterHelper;

/**
 * The home screen's camera tab: the stuck (or connected) camera with its state, and the entries
 * to its live view, to the camera list and to adding a device: the picker's dash cam opens the connect guide (in the
 * PAPAGO family modes the equipment page, which also adds trailer tyres), its radar detector the Bluetooth search.
 */
public class CameraTabFragment extends BaseTabFragment {
    /** Set when the add-camera page returned OK: the tab looks for the new camera when shown. */
    public static boolean isGotoDiscover = false;

    public CameraService cameraService;
    public TextView tvName;
    public TextView tvState;

    @Override
    public View onBindView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_home_camera_tab, container, false);
    }

    @Override
    public void initView() {
        cameraService = DalterexSDK.getModule(CameraService.class);
        tvName = findViewById(R.id.tv_camera_name);
        tvState = findViewById(R.id.tv_camera_state);
        findViewById(R.id.btn_camera_preview).setOnClickListener(v -> RouterHelper.navigate(requireActivity(), "device_preview", null, null));
        findViewById(R.id.btn_camera_album).setOnClickListener(v -> openCameraAlbum());
        findViewById(R.id.btn_device_list).setOnClickListener(v -> RouterHelper.navigate(requireActivity(), "device_list", null, null));
        findViewById(R.id.btn_add_device).setOnClickListener(v -> new SelectDeviceBottomDialog(baseActivity, tab -> {
            if (!isAdded()) return;
            if (tab.deviceType == 0 && OemUtils.isPapagoFamilyMode()) PPGSelectDeviceActivity.start(requireActivity());
            else if (tab.deviceType == 0) CameraConnectGuideActivity.launch(requireActivity());
            else if (tab.deviceType == 5) RouterHelper.navigate(requireActivity(), "bt_search", null, null);
        }).showInActivity(baseActivity));
    }

    @Override
    public void initData() {
        EventBus.getDefault().register(this);
        showDevice();
    }

    @Override
    public void onResume() {
        super.onResume();
        showDevice();
        discoverIfAsked();
    }

    @Override
    public void onTabFragmentAppear() {
        discoverIfAsked();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * The camera's album by category: the connected camera's files are listed (off the main
     * thread) and their thumbnails fetched in the background, then the category page opens.
     */
    private void openCameraAlbum() {
        final Device d = cameraService.curConnectedDevice;
        final AbsDeviceRouter router = cameraService.deviceRouter;
        AsyncTaskRunner.runAsync(() -> {
            if (d != null && router != null) router.handleDeviceRemoteFileList(d);
        }, () -> {
            if (!isAdded()) return;
            DalterexSDK.getModule(AlbumService.class).remoteResService.downloadKeeper.resume();
            Router.with(requireActivity()).host("modbase").path("common_activity")
                    .putString(CommonFragmentActivity.EXTRA_FRAGMENT, "com.dalterex.app.device.custom.xc.CameraAlbumCategoryFragment")
                    .forward();
        });
    }

    /** After a camera was added: connect to the camera of the phone's Wi-Fi. */
    private void discoverIfAsked() {
        if (!isGotoDiscover || tvState == null) return;
        isGotoDiscover = false;
        tvState.setText(R.string.device_preview_connecting);
        AsyncTaskRunner.run(() -> cameraService.connectCurWifiDevice(), d -> {
            if (isAdded()) showDevice();
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraMsg(CameraEBusMsg<?> msg) {
        if (msg.msgId == 263425 || msg.msgId == 263426) showDevice();
    }

    private void showDevice() {
        if (tvName == null) return;
        Device d = cameraService.curConnectedDevice != null ? cameraService.curConnectedDevice : cameraService.getStickDevice();
        if (d == null) {
            tvName.setText(R.string.camera_tab_no_camera);
            tvState.setText("");
            return;
        }
        tvName.setText(!TextUtils.isEmpty(d.deviceName) ? d.deviceName : !TextUtils.isEmpty(d.ssid) ? d.ssid : d.model);
        tvState.setText(d.isConnected() ? R.string.camera_tab_connected : R.string.camera_tab_disconnected);
    }
}
