/*
 * Shows a camera's live video. onCreate takes the device CameraService already has connected;
 * otherwise it connects to the camera on the current Wi-Fi in the background. The record and
 * live-mode controls are enabled only once showDevice runs with a known device. showDevice asks
 * the device router, when there is one, for the preview address and otherwise uses the device's
 * own streamLiveUrl. startPreview then plays that address in the VideoView on the UI thread, and
 * the static helpers give other code access to the activity's binding, service and device.
 */
package com.dalterex.app.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.databinding.ActivityCameraPreviewBinding;
import com.dalterex.base.ui.activity.BaseActivity;
import com.dalterex.base.ui.activity.CommonFragmentActivity;
import com.xiaojinzi.component.impl.Router;
import com.xiaojinzi.component.anno.RouterAnno;

import async.AsyncTaskRunner;
import dialog.LoadingDialog;

/**
 * Route app/device_preview: the connected camera's live view. The stream address comes from the
 * camera's router; the record button starts and stops recording, the live-mode button switches
 * the camera's live mode (SwitchLiveModeTask pauses recording around the switch).
 */
@RouterAnno(host = "app", path = "device_preview")
public class CameraPreviewActivity extends BaseActivity {
    public ActivityCameraPreviewBinding binding;
    public CameraService cameraService;
    public Device device;
    public String previewUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.start_title_device_preview);
        binding = ActivityCameraPreviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        cameraService = DalterexSDK.getModule(CameraService.class);
        // The controls stay disabled until a device is known, so a click can never reach
        // onRecordClick while device is null.
        setControlsEnabled(this, false);
        device = cameraService.curConnectedDevice;
        if (device != null) {
            showDevice();
            return;
        }
        // No camera yet: connect to the one on the phone's Wi-Fi (or wait for the connection running).
        binding.textSubTwoNine.setText(R.string.device_preview_connecting);
        // The connection runs off the main thread; the callback receives the connected device, or
        // null when none was found.
        AsyncTaskRunner.run(() -> cameraService.connectCurWifiDevice(), connected -> {
            // The activity may have closed while connecting; its views are then left alone.
            if (isDestroyed()) return;
            device = connected;
            if (device == null) {
                binding.textSubTwoNine.setText(R.string.device_preview_no_camera);
            } else {
                showDevice();
            }
        });
    }

    private void showDevice() {
        binding.textSubTwoNine.setText(device.deviceName);
        setControlsEnabled(this, true);
        // The listeners are set here rather than in onCreate, so they exist only once device is
        // non-null.
        binding.actionRecord.setOnClickListener(this::onRecordClick);
        binding.actionMore.setOnClickListener(this::onLiveModeClick);
        findViewById(R.id.action_playback).setOnClickListener(this::onPlaybackClick);
        // The device's own address is used when there is no router, and it stands until the router
        // answers.
        previewUrl = device.streamLiveUrl;
        final AbsDeviceRouter router = cameraService.deviceRouter;
        if (router != null) {
            // The router's answer replaces previewUrl even when it is null, and startPreview then
            // plays nothing.
            AsyncTaskRunner.run(() -> router.queryPreviewUrl(device), url -> {
                previewUrl = url;
                startPreview(this);
            });
        } else {
            startPreview(this);
        }
    }

    public final void onRecordClick(View v) {
        // Acts as a toggle: a running recording is stopped, and otherwise a recording is started.
        final boolean start = !device.recordInfo.isStarted;
        setControlsEnabled(this, false);
        // The controls come back once the camera command returns, whatever its result.
        AsyncTaskRunner.run(() -> cameraService.cmdSender.setMediaRecordStatus(device, start), r -> setControlsEnabled(this, true));
    }

    public final void onLiveModeClick(View v) {
        LoadingDialog dialog = LoadingDialog.create(this, getString(R.string.device_preview_switching), false);
        dialog.show(this);
        setControlsEnabled(this, false);
        // A curLiveMode of 0 asks for mode 1, and any other value asks for 0; the task is handed
        // the target mode and the open dialog.
        new SwitchLiveModeTask(this, cameraService.curLiveMode == 0 ? 1 : 0, dialog).execute();
    }

    /** The camera's playback timeline (its recordings by time) in the fragment host page. */
    public final void onPlaybackClick(View v) {
        // The fragment is named by a string holding its class name, so renaming that class means
        // changing this string too.
        Router.with(this).host("modbase").path("common_activity")
                .putString(CommonFragmentActivity.EXTRA_FRAGMENT, "com.dalterex.app.device.playback.CameraPlaybackTimeRulerFragment")
                .putString(CommonFragmentActivity.EXTRA_TITLE, getString(R.string.playback_camera_entry))
                .forward();
    }

    public static void startPreview(final CameraPreviewActivity a) {
        // Everything runs inside runOnUiThread, so this helper can be called from any thread.
        a.runOnUiThread(() -> {
            // With no address there is no playback, and the views keep what they already show.
            if (a.previewUrl == null) return;
            // The stream address is also shown as text, beside the video.
            a.binding.textSubTwoTen.setText(a.previewUrl);
            a.binding.videoView.setVideoURI(Uri.parse(a.previewUrl));
            a.binding.videoView.start();
        });
    }

    public static void stopPreview(final CameraPreviewActivity a) {
        a.runOnUiThread(() -> a.binding.videoView.stopPlayback());
    }

    public static CameraService getCameraManager(CameraPreviewActivity a) {
        return a.cameraService;
    }

    public static Device getDevice(CameraPreviewActivity a) {
        return a.device;
    }

    /**
     * Only the record and live-mode buttons are toggled; the playback button stays clickable.
     */
    public static void setControlsEnabled(CameraPreviewActivity a, boolean enabled) {
        a.binding.actionRecord.setEnabled(enabled);
        a.binding.actionMore.setEnabled(enabled);
    }

    public static View getPortraitMicButton(CameraPreviewActivity a) {
        return a.binding.persistentButton;
    }

    public static View getLandscapeMicButton(CameraPreviewActivity a) {
        return a.binding.persistentButtonIcon;
    }

    /** The microphone icon: on or off by the camera's setting (1 = on). */
    public static int getMicIcon(CameraPreviewActivity a, boolean portrait, int voiceMicrophone) {
        // Only voiceMicrophone decides the icon: 1 gives the speak-now icon, and any other value
        // gives the silent one.
        return voiceMicrophone == 1 ? android.R.drawable.ic_btn_speak_now : android.R.drawable.ic_lock_silent_mode;
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that happens before the binding was inflated.
        if (binding != null) binding.videoView.stopPlayback();
        super.onDestroy();
    }
}
