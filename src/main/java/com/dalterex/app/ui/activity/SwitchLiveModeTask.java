/*
 * Switches a preview activity's live mode on a background thread, then restores the screen.
 * doInBackground stops the preview, pauses recording when the work mode is 1 and recording has
 * started, asks the camera manager to switch to the given mode, resumes recording if it paused it,
 * and restarts the preview before returning the switch result. onPostExecute hands that result to
 * onResult, which dismisses the dialog, re-enables the controls, refreshes both microphone buttons
 * and shows a failure toast unless the result is TRUE.
 */
package com.dalterex.app.ui.activity;

import android.view.View;

import com.dalterex.app.R;

import toast.ToastUtils;

import common.ClickUtils;

import task.BackgroundTask;

import dialog.LoadingDialog;

import app.oem.OemUtils;

public class SwitchLiveModeTask extends BackgroundTask {
    public final CameraPreviewActivity previewActivity;
    public final int mode;
    public final LoadingDialog dialog;

    public SwitchLiveModeTask(CameraPreviewActivity activity, int mode, LoadingDialog dialog) {
        this.previewActivity = activity;
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public void onPostExecute(Object result) {
        onResult((Boolean) result);
    }

    @Override
    public Boolean doInBackground(Object param) {
        // The preview stays off for the whole switch, including any recording pause and resume,
        // and is restarted only at the end.
        CameraPreviewActivity.stopPreview(previewActivity);
        boolean needOpenVideo = false;
        // 正在录像时先停止录像，切换完成后再恢复
        if (CameraPreviewActivity.getCameraManager(previewActivity).curWorkMode == 1) {
            if (CameraPreviewActivity.getDevice(previewActivity).recordInfo.isStarted) {
                CameraPreviewActivity.getCameraManager(previewActivity).cmdSender.setMediaRecordStatus(CameraPreviewActivity.getDevice(previewActivity), false);
                needOpenVideo = true;
            }
        }

        // A null result counts as failure later, because onResult accepts only Boolean.TRUE.
        final Boolean success = CameraPreviewActivity.getCameraManager(previewActivity).switchLiveMode(CameraPreviewActivity.getDevice(previewActivity), mode);

        if (needOpenVideo) {
            CameraPreviewActivity.getCameraManager(previewActivity).cmdSender.setMediaRecordStatus(CameraPreviewActivity.getDevice(previewActivity), true);
        }
        CameraPreviewActivity.startPreview(previewActivity);

        return success;
    }

    public void onResult(Boolean needOpenKeepAlive) {
        dialog.dismiss();
        // At most one mic button ends up visible: the one matching the current orientation, and
        // neither when the device has no voice microphone.
        CameraPreviewActivity.setControlsEnabled(previewActivity,true);
        // 根据布局模式更新音频按钮可见性
        CameraPreviewActivity.getPortraitMicButton(previewActivity).setVisibility(OemUtils.hasVoiceMicrophone(CameraPreviewActivity.getDevice(previewActivity)) && !previewActivity.isLandscape() ? View.VISIBLE : View.GONE);
        CameraPreviewActivity.getLandscapeMicButton(previewActivity).setVisibility(OemUtils.hasVoiceMicrophone(CameraPreviewActivity.getDevice(previewActivity)) && previewActivity.isLandscape()? View.VISIBLE : View.GONE);

        // Both icons are refreshed from the device's voiceMicrophone parameter, including the
        // hidden one, so switching orientation shows a current icon.
        ClickUtils.setIcon(CameraPreviewActivity.getMicIcon(previewActivity, true,  CameraPreviewActivity.getDevice(previewActivity).params.voiceMicrophone),
                CameraPreviewActivity.getPortraitMicButton(previewActivity));
        ClickUtils.setIcon(CameraPreviewActivity.getMicIcon(previewActivity, false, CameraPreviewActivity.getDevice(previewActivity).params.voiceMicrophone),
                CameraPreviewActivity.getLandscapeMicButton(previewActivity));
        if (!Boolean.TRUE.equals(needOpenKeepAlive)) {
            ToastUtils.show(R.string.keep_get_beacon_failed);
        }
        if (!previewActivity.isDestroyed()) {
            previewActivity.isFinishing();
        }
    }
}
