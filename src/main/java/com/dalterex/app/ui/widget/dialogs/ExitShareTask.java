/*
 * Leaves a device share that another user made with the current one. It runs as a BackgroundTask
 * started from BottomNetdevMoreDialog. vrun looks up the share for the dialog's device. If a share
 * exists, it is deleted through the cloud service first. A failed delete shows an error toast and
 * returns before exitShareUser.
 */
package com.dalterex.app.ui.widget.dialogs;

import com.dalterex.app.R;
import toast.ToastUtils;

import task.BackgroundTask;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.netdev.model.DevShare;
import com.dalterex.app.core.modules.netdev.service.NetdevService;

public class ExitShareTask extends BackgroundTask {
    private final BottomNetdevMoreDialog dialog;

    public ExitShareTask(BottomNetdevMoreDialog dialog, String tag) {
        super(tag);
        this.dialog = dialog;
    }

    @Override
    public void vrun() {
        NetdevService service = DalterexSDK.getModule(NetdevService.class);
        DevShare devShare = service.getShareWhithMe(dialog.device.devUuid);
        if (devShare != null) {
            boolean isOK = service.clouddevNao.shareDelete(devShare);
            if (!isOK) {
                ToastUtils.showToast(R.string.err_exit_share_failed);
                return;
            }
        }
        // Also reached when no share was found. In that case exitShareUser receives a null share.
        service.exitShareUser(dialog.device.devUuid, devShare);
    }
}
